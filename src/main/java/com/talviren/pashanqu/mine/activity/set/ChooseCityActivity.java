/*
 * Shows the cities of one province, loaded off the UI thread, and hands the tapped city back to
 * the screen that opened it. initViews stores the province passed in the "SELECTED_PROVINCE" extra
 * and then calls loadCities. loadCities queries CityDao on the single worker thread and builds the
 * list on the main thread. A tap puts the city in the "SELECTED_CITY" extra, sets the result and
 * finishes, and onDestroy stops the worker.
 */
package com.talviren.pashanqu.mine.activity.set;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.talviren.pashanqu.R;
import com.talviren.pashanqu.base.BaseActivity;
import com.talviren.pashanqu.db.CityDao;
import com.talviren.pashanqu.mine.adapter.ChooseCityAdapter;
import com.talviren.pashanqu.util.ToastUtil;
import com.talviren.pashanqu.view.MyRecyclerVIewDecoration;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 用户所在城市界面
 */
@ContentView(R.layout.activity_choose_address)
public class ChooseCityActivity extends BaseActivity {
    @ViewInject(R.id.rv_choose_city)
    RecyclerView cityRecycler;
    @ViewInject(R.id.tv_title)
    TextView titleText;
    /**
     * A single thread, so loads run one at a time in the order they are queued.
     */
    private ExecutorService executor;
    /**
     * Written on the main thread in initViews and read by the worker thread, so it must be set
     * before loadCities is called.
     */
    private String selectedProvince;

    /**
     * The executor is created with the instance, so it already exists when initViews runs and when
     * onDestroy shuts it down.
     */
    public ChooseCityActivity() {
        this.executor = Executors.newSingleThreadExecutor();
    }

    private void loadCities() {
        final CityDao dao = new CityDao(this);
        this.executor.execute(new Runnable() {
            @Override
            public void run() {
                // Filters rows to the stored province and passes city_pinyin where the province
                // screen passes province_pinyin.
                final List<String> list = dao.queryCities("city", "province=?", new String[]{selectedProvince}, null, "city_pinyin");
                // Views may only be touched on the main thread, so the result is handed back there
                // before the list is built.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null list is treated as a failed query and shows a toast; an empty
                        // list still builds an empty screen.
                        if (list != null) {
                            cityRecycler.setLayoutManager(new LinearLayoutManager(ChooseCityActivity.this, LinearLayoutManager.VERTICAL, false));
                            cityRecycler.addItemDecoration(new MyRecyclerVIewDecoration(ChooseCityActivity.this, LinearLayoutManager.VERTICAL));
                            // Passes 1 as the last argument where the province screen passes 0.
                            final ChooseCityAdapter adapter = new ChooseCityAdapter(ChooseCityActivity.this, list, 1);
                            cityRecycler.setAdapter(adapter);
                            adapter.setOnItemClickListener(new ChooseCityAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(View view, int position) {
                                    Intent intent = new Intent(ChooseCityActivity.this, ChooseProvinceActivity.class);
                                    // Position indexes the same list instance the adapter was
                                    // given.
                                    intent.putExtra("SELECTED_CITY", list.get(position));
                                    // ChooseProvinceActivity accepts exactly RESULT_CANCELED with
                                    // non-null data, so the two codes must change together. Only
                                    // the extra is read; the class set on the intent plays no part
                                    // in delivery.
                                    ChooseCityActivity.this.setResult(RESULT_CANCELED, intent);
                                    finish();
                                }
                            });
                        } else {
                            ToastUtil.showToast(ChooseCityActivity.this, "获取城市列表失败");
                        }
                    }
                });
            }
        });

    }

    /**
     * Finishing here sets no result data, so the province screen ignores the return.
     */
    @Event(R.id.activity_back)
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
        Intent intent = getIntent();
        this.selectedProvince = intent.getStringExtra("SELECTED_PROVINCE");
        this.titleText.setText("选择城市");
        this.loadCities();
    }

    @Override
    protected void onDestroy() {
        // The worker thread ends once a load still queued has run.
        executor.shutdown();
        super.onDestroy();
    }
}
