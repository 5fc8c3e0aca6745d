/*
 * Lists the summit records stored on the device that are not uploaded, sorted by latest start
 * time, and opens SuccessSummitActivity with IS_NEED_SUBMIT false for a tapped record. initData
 * sets up the divider-decorated list and calls loadData. loadData empties the adapter, then reads
 * the records and their altitude, calorie and count totals on a single background thread, sorts
 * them by start time and posts to the UI thread. The posted code casts the host to
 * MySummitRecordActivity to update its title and totals, then fills the adapter.
 */
package com.talviren.pashanqu.mine.fragment;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.talviren.httplib.own.dto.MountainPoint;
import com.talviren.pashanqu.R;
import com.talviren.pashanqu.base.BaseFragment;
import com.talviren.pashanqu.climb.db.ClimbMountainRecordDao;
import com.talviren.pashanqu.climb.db.ClimbMountainTopDto;
import com.talviren.pashanqu.mine.activity.MySummitRecordActivity;
import com.talviren.pashanqu.mine.activity.SuccessSummitActivity;
import com.talviren.pashanqu.mine.adapter.UnuploadedTopAdapter;
import com.github.jdsjlzx.ItemDecoration.DividerDecoration;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_my_top_record)
public class MyUnuploadedTopRecordFragment extends BaseFragment {

    @ViewInject(R.id.summit_list)
    LRecyclerView list;

    private UnuploadedTopAdapter adapter;
    private ExecutorService executor;


    public MyUnuploadedTopRecordFragment() {
        // This single-thread executor queues loads and runs them one at a time, in the order
        // loadData submitted them.
        executor = Executors.newSingleThreadExecutor();
    }

    private void openSummit(int position) {
        // The position comes straight from the wrapper's click listener and indexes the inner
        // adapter's current items.
        ClimbMountainTopDto record = adapter.getItems().get(position);

        // The local record carries only a mountain name, so that one name fills the mountain
        // title, the full title and the city title alike. The end point name becomes the point
        // title.
        MountainPoint point = new MountainPoint();
        point.setMountainTitle(record.getMountainName());
        point.setMountainFullTitle(record.getMountainName());
        point.setTitle(record.getEndPointName());
        point.setAltitude(record.getAltitude());
        point.setCityTitle(record.getMountainName());

        Intent i = new Intent(getActivity(), SuccessSummitActivity.class);
        // Both the local record itself and the point derived from it are passed to the summit
        // screen.
        i.putExtra("TOP_RECORD", record);
        i.putExtra("MOUNTAIN_POINT", point);
        i.putExtra("IS_NEED_SUBMIT", false);
        startActivity(i);
    }

    private void setupList() {
        // The divider's height and colour come from the line_width dimension and line_color
        // resources. It is added to the list before the layout manager and adapter are set.
        DividerDecoration divider = new DividerDecoration.Builder(getActivity()).setHeight(R.dimen.line_width).setColorResource(R.color.line_color).build();
        list.addItemDecoration(divider);

        list.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        adapter = new UnuploadedTopAdapter(getActivity());
        LRecyclerViewAdapter recyclerAdapter = new LRecyclerViewAdapter(adapter);
        list.setAdapter(recyclerAdapter);
        // Pull refresh and load-more are both off, so loadData is the only path that fills this
        // list.
        list.setPullRefreshEnabled(false);
        list.setLoadMoreEnabled(false);
        recyclerAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                openSummit(position);
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        setupList();
        loadData();
    }

    public void loadData() {

        // Emptied before the background read, so a repeated loadData replaces the rows instead of
        // appending to them.
        adapter.clearItems();

        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The list and the three totals come from four separate DAO calls made one after
                // another on the worker thread.
                final List items = ClimbMountainRecordDao.getInstance().getLocalTopRecordWithUncompleted();
                final int altitude = ClimbMountainRecordDao.getInstance().getHasNotUploadTopUpAltitude();
                final int calorie = ClimbMountainRecordDao.getInstance().getHasNotUploadTopCalorie();
                final int count = ClimbMountainRecordDao.getInstance().getHasNotUploadTopCount();


                if(items != null) {
                    // The list is sorted on the worker before posting. A null list skips the sort.
                    Collections.sort(items, new CompareByStartTime());
                }

                if(getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // It may also be detached after this was posted and before it runs.
                            if (getActivity() == null) return;
                            ((MySummitRecordActivity)getActivity()).updateUnuploadedTitle(count);
                            ((MySummitRecordActivity)getActivity()).addTopRecord(count, altitude, calorie);
                            adapter.addItems(items);
                        }
                    });
                }
            }
        });
    }

    class CompareByStartTime implements Comparator {
        /**
         * For start times 900 and 400, comparing (900, 400) gives -1 and (400, 900) gives 1, so
         * the record that started at 900 sorts first.
         */
        public int compareStartTime(ClimbMountainTopDto lhs, ClimbMountainTopDto rhs){// latest start time first
            // Returns -1 when lhs started later, 1 when earlier and 0 on a tie.
            return (lhs.getStartDatetime() - rhs.getStartDatetime()>0) ?-1:((lhs.getStartDatetime() - rhs.getStartDatetime()<0)?1:0);
        }
        @Override
        public int compare(Object lhs, Object rhs) {
            return compareStartTime((ClimbMountainTopDto)lhs, (ClimbMountainTopDto)rhs);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Redraws every row on each resume. adapter must already exist here, and setupList creates
        // it during initData.
        adapter.notifyDataSetChanged();
    }
}
