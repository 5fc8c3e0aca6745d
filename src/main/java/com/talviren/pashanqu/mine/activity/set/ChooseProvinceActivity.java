/*
 * Lists the provinces and chains to the city screen to finish a two-step address pick, then saves
 * the pair to the server. A tap stores the province in selectedProvince and starts
 * ChooseCityActivity with request code 0. onActivityResult pairs the returned city with that
 * stored province and sends both through changeUserData. On success it writes them into the cached
 * UserInfoDto, saves that back to UserSession and finishes. PersonalSetActivity's onResume then
 * redraws the address.
 */
package com.talviren.pashanqu.mine.activity.set;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.talviren.httplib.http.ResultCallback;
import com.talviren.httplib.own.DynamicService;
import com.talviren.httplib.own.UserSession;
import com.talviren.httplib.own.dto.UserInfoDto;
import com.talviren.httplib.own.response.UserResponse;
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
 * 用户所在地界面
 */
@ContentView(R.layout.activity_choose_address)
public class ChooseProvinceActivity extends BaseActivity {
    @ViewInject(R.id.rv_choose_city)
    RecyclerView provinceRecycler;
    @ViewInject(R.id.tv_title)
    TextView titleText;
    /**
     * A single worker thread runs the database query in the background.
     */
    private ExecutorService executor;
    /**
     * Written when a province is tapped and read later in onActivityResult and its callback,
     * because the city screen returns only the city.
     */
    private String selectedProvince;

    public ChooseProvinceActivity() {
        this.executor = Executors.newSingleThreadExecutor();
    }

    private void loadProvinces() {
        final CityDao dao = new CityDao(this);
        this.executor.execute(new Runnable() {
            @Override
            public void run() {
                // Reads the province column with no filter, unlike the city screen, which filters
                // by province.
                final List<String> list = dao.queryCities("province", null, null, "province", "province_pinyin");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (list != null) {
                            provinceRecycler.setLayoutManager(new LinearLayoutManager(ChooseProvinceActivity.this, LinearLayoutManager.VERTICAL, false));
                            provinceRecycler.addItemDecoration(new MyRecyclerVIewDecoration(ChooseProvinceActivity.this, LinearLayoutManager.VERTICAL));
                            // Passes 0 as the last argument where the city screen passes 1.
                            final ChooseCityAdapter adapter = new ChooseCityAdapter(ChooseProvinceActivity.this, list, 0);
                            provinceRecycler.setAdapter(adapter);
                            adapter.setOnItemClickListener(new ChooseCityAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(View view, int position) {
                                    Intent intent = new Intent(ChooseProvinceActivity.this, ChooseCityActivity.class);
                                    // The province must be stored before the launch, because it is
                                    // needed again only after the city screen returns.
                                    selectedProvince = list.get(position);
                                    intent.putExtra("SELECTED_PROVINCE", selectedProvince);
                                    // Request code 0 is the value onActivityResult checks for.
                                    startActivityForResult(intent, 0);
                                }
                            });
                        } else {
                            ToastUtil.showToast(ChooseProvinceActivity.this, "获取省份列表失败");
                        }
                    }
                });
            }
        });

    }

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
        this.titleText.setText("选择省份");
        this.loadProvinces();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // ChooseCityActivity returns RESULT_CANCELED with data only after a tap. Pressing back
        // there returns no data, so this branch is skipped and nothing is saved.
        if (requestCode == 0 && resultCode == RESULT_CANCELED && data != null) {
            final String city = data.getStringExtra("SELECTED_CITY");
            // The cached object is fetched now, and the success callback modifies this same
            // instance.
            final UserInfoDto userInfo = UserSession.getInstance(this).getUserInfo();
            // Both halves of the address are required; if either is null, no request is sent.
            if (this.selectedProvince != null && city != null) {
                // City and province fill the second and third data slots. The token here is read
                // from the user info, not from UserSession.getToken.
                DynamicService.getUserApi().changeUserData(userInfo.getToken(), null, city, this.selectedProvince, null, null, null, new ResultCallback<UserResponse>(this) {
                    @Override
                    public void onResultSuccess(UserResponse response, boolean isCache) {
                        // A reCode of "0" is taken as success; any other code, or a null response,
                        // shows a failure toast and keeps the screen open.
                        if (response != null && "0".equals(response.getReCode())) {
                            // Updates and re-saves the local cached copy instead of using the user
                            // info returned in the response.
                            userInfo.setProvince(ChooseProvinceActivity.this.selectedProvince);
                            userInfo.setCity(city);
                            UserSession.getInstance(ChooseProvinceActivity.this).updateUserInfo(userInfo);
                            ChooseProvinceActivity.this.finish();
                        } else {
                            ToastUtil.showToast(ChooseProvinceActivity.this, "变更城市失败");
                        }
                    }
                });
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        // The worker thread ends once a load still queued has run.
        executor.shutdown();
        super.onDestroy();
    }
}
