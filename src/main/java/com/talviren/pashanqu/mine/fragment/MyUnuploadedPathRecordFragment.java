/*
 * Shows the trajectory records that have not been uploaded, sorted by latest end time, and opens a
 * local PathDetailActivity when one is tapped. initData wires the list and then calls loadData.
 * loadData clears the adapter, then reads the records, their count and their total length on a
 * single background thread, sorts them there and posts the results to the UI thread. The posted
 * code casts the host to MySportPathActivity to update its title and its count and length totals
 * before filling the adapter. loadData is public, so the host can reload, and each call empties
 * the list first.
 */
package com.talviren.pashanqu.mine.fragment;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.talviren.pashanqu.R;
import com.talviren.pashanqu.base.BaseFragment;
import com.talviren.pashanqu.climb.db.ClimbMountainRecordDao;
import com.talviren.pashanqu.climb.db.TrajectoryRecordDto;
import com.talviren.pashanqu.home.activity.PathDetailActivity;
import com.talviren.pashanqu.mine.activity.MySportPathActivity;
import com.talviren.pashanqu.mine.adapter.MyUnuploadedPathAdapter;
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

@ContentView(R.layout.fragment_my_sport_path)
public class MyUnuploadedPathRecordFragment extends BaseFragment {
    @ViewInject(R.id.path_sport_list)
    LRecyclerView list;

    private MyUnuploadedPathAdapter adapter;
    
    private ExecutorService executor;

    
    public MyUnuploadedPathRecordFragment() {
        // Loads go into one queue and run one at a time, in the order loadData submitted them.
        executor = Executors.newSingleThreadExecutor();
    }

    private void setupList() {
        list.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        adapter = new MyUnuploadedPathAdapter(getActivity());
        // The LRecyclerViewAdapter wrapper supplies the click listener. Pull refresh and load-more
        // are turned off below because the whole local set is read in one go.
        LRecyclerViewAdapter recyclerAdapter = new LRecyclerViewAdapter(adapter);
        list.setAdapter(recyclerAdapter);
        list.setPullRefreshEnabled(false);
        list.setLoadMoreEnabled(false);
        recyclerAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent i = new Intent(getActivity(), PathDetailActivity.class);
                i.putExtra("IS_LOCAL_TRAJECT", true);
                i.putExtra("TRAJECT_ITEM_ORDER", position);
                // The position from the wrapper's listener indexes the inner adapter's items to
                // find the record id, and it is also sent as the item order.
                i.putExtra("PATH_FIND_ID", adapter.getItems().get(position).getId());
                startActivity(i);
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

        // The list is cleared on the calling thread before the background read starts, so a reload
        // shows the fresh result instead of appending it to rows already shown.
        adapter.clearItems();
        
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final List items = ClimbMountainRecordDao.getInstance().getHasNotUploadedRecord();

                // The count and the length are two more DAO calls made right after the list, so
                // the totals sent to the host come from separate reads.
                final int count = ClimbMountainRecordDao.getInstance().getHasNotUploadedRecordCount();
                final double length = ClimbMountainRecordDao.getInstance().getHasNotUploadedRecordLength();
                if(items != null) {
                    // Sorting happens on the worker so the UI thread receives an ordered list. A
                    // null result skips sorting.
                    Collections.sort(items, new CompareByEndTime());
                }
                
                if(getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // It may also be detached after this was posted and before it runs.
                            if (getActivity() == null) return;
                            ((MySportPathActivity)getActivity()).updateUnuploadedTitle(count);
                            ((MySportPathActivity)getActivity()).addPathRecord(count, length);
                            adapter.addItems(items);
                        }
                    });
                }
            }
        });
    }

    class CompareByEndTime implements Comparator {
        /**
         * For end times 500 and 300, comparing the 500 record with the 300 record gives -1, so the
         * record that ended at 500 is placed first.
         */
        public int compareEndTime(TrajectoryRecordDto lhs, TrajectoryRecordDto rhs){// latest end time first
            // Returns -1 when lhs ended later, 1 when earlier and 0 on a tie, so later records sort
            // first.
            return (lhs.getEndTime() - rhs.getEndTime()>0) ?-1:((lhs.getEndTime() - rhs.getEndTime()<0)?1:0);
        }
        @Override
        public int compare(Object lhs, Object rhs) {
            return compareEndTime((TrajectoryRecordDto)lhs, (TrajectoryRecordDto)rhs);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Redraws every row on each onStart. This dereferences adapter, which setupList creates
        // during initData.
        adapter.notifyDataSetChanged();
    }
}
