/*
 * Lists the climb records not yet uploaded. ClimbMountainRecordDao is read on a background thread,
 * and the result is handed to a LocalCollectionAdapter on the UI thread. initData builds the
 * adapter and binds it to the injected RecyclerView, and onActivityCreated starts the load. Adding
 * items uses the adapter, so initData has to have run before the posted update executes.
 */
package com.talviren.pashanqu.mine.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.talviren.pashanqu.R;
import com.talviren.pashanqu.base.BaseFragment;
import com.talviren.pashanqu.climb.db.ClimbMountainRecordDao;
import com.talviren.pashanqu.mine.adapter.LocalCollectionAdapter;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_local_collection)
public class LocalCollectionFragment extends BaseFragment{
    @ViewInject(R.id.local_list)
    RecyclerView list;

    private LocalCollectionAdapter adapter;
    private ExecutorService executor;
    public LocalCollectionFragment() {
        // This is a cached pool created per fragment instance, so each load runs on a pooled
        // worker thread rather than on the thread that calls loadRecords.
        executor = Executors.newCachedThreadPool();
    }

    private void loadRecords() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The database read runs off the main thread so it does not hold up the UI. Its
                // result may be null, which the UI-thread step checks before adding.
                final List records = ClimbMountainRecordDao.getInstance().getHasNotUploadedRecord();
                // the fragment may have been detached while loading
                if (getActivity() != null) {
                    // Adapter changes belong on the main thread, so the list is posted back
                    // instead of being applied from the worker.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(records != null) {
                                adapter.addItems(records);
                            }
                        }
                    });
                }
            }
        });

    }

    @Override
    public void initData() {
        super.initData();
        adapter = new LocalCollectionAdapter(getActivity());
        list.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        list.setAdapter(adapter);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadRecords();
    }
}
