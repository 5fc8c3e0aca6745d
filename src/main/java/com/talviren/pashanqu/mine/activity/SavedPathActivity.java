/*
 * Lists completed trajectory records saved on the device and shows their count above the list.
 * initViews sets up a list with no refresh or paging, then queues one database read on a single
 * worker thread. The result is handed back to the UI thread, which fills the count view and the
 * adapter. onDestroy shuts the worker down.
 */
package com.talviren.pashanqu.mine.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talviren.pashanqu.R;
import com.talviren.pashanqu.base.BaseActivity;
import com.talviren.pashanqu.climb.db.ClimbMountainRecordDao;
import com.talviren.pashanqu.mine.adapter.LocalCollectionAdapter;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_saved_path)
public class SavedPathActivity extends BaseActivity {

    @ViewInject(R.id.relative_title)
    RelativeLayout relativeTitle;
    @ViewInject(R.id.tv_title)
    TextView titleText;
    @ViewInject(R.id.local_list)
    LRecyclerView recyclerView;
    @ViewInject(R.id.tv_mine_collect_path_num)
    private TextView pathNumText;

    private LocalCollectionAdapter adapter;

    /**
     * A single worker thread, so loads queued by loadSavedPaths run one at a time in submission
     * order.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    private void initData() {

    }

    private void setupList() {
        titleText.setText(R.string.saved_path);
        adapter = new LocalCollectionAdapter(this);
        // The adapter is wrapped so LRecyclerView can use it. Pull-to-refresh and load-more are
        // both turned off below, so the list changes only through loadSavedPaths.
        LRecyclerViewAdapter recyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(recyclerViewAdapter);
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadMoreEnabled(false);
    }

    private void loadSavedPaths() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The database query runs on the worker thread, keeping it off the UI thread.
                final List results = ClimbMountainRecordDao.getInstance().findALLCompletedTrajectoryRecord();
                // Views may only be touched on the UI thread, so the result is posted back there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null result leaves both the count and the list unchanged; an empty
                        // list shows 0.
                        if (results != null) {
                            pathNumText.setText(String.valueOf(results.size()));
                            adapter.addItems(results);
                        }
                    }
                });
            }
        });
    }

    @Event({R.id.activity_back})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_back:
                finish();
                break;
        }
    }

    @Override
    public void initViews() {
        super.initViews();
        setupScrollableLayout(relativeTitle, LinearLayout.LayoutParams.class);
        // The list must exist before loadSavedPaths, because its callback uses adapter.
        setupList();
        loadSavedPaths();
        initData();
    }

    @Override
    protected void onDestroy() {
        // The worker thread ends once a load still queued has run.
        executor.shutdown();
        super.onDestroy();
    }
}
