/*
 * Builds a search form for posts from a nickname box, province and city spinners, a sex radio
 * group and a label picked in AddLabelActivity. Each listener writes its choice into a field, and
 * null means "no filter". The search button copies those fields into an Intent for
 * SearchDynamicResultActivity. initViews runs setupListeners and then loadProvinces; loadProvinces
 * creates the city adapter before provinces are queried, so a province pick can refill the cities.
 * CityDao queries run on a cached thread pool, and their results are applied on the UI thread
 * through runOnUiThread.
 */
package com.talviren.pashanqu.home.activity;

import android.content.Intent;
import android.support.annotation.IdRes;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.talviren.pashanqu.R;
import com.talviren.pashanqu.constant.TrendsConstants;
import com.talviren.pashanqu.base.BaseActivity;
import com.talviren.pashanqu.db.CityDao;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_search_tour_fre)
public class SearchTourDynamicActivity extends BaseActivity {

    @ViewInject(R.id.relative_title)
    RelativeLayout titleLayout;
    @ViewInject(R.id.et_username)
    EditText usernameEdit;
    @ViewInject(R.id.sp_province_name)
    Spinner provinceSpinner;
    @ViewInject(R.id.sp_city_name)
    Spinner citySpinner;
    @ViewInject(R.id.rg_sex)
    RadioGroup sexGroup;
    @ViewInject(R.id.select_label)
    TextView labelText;// 标签选择框
    /**
     * labelId is set only from AddLabelActivity's result and stays null until then; the search
     * sends the id, not the name.
     */
    private String labelName,labelId;//标签名称、标签id
    /**
     * Holds "1" or "2" from the radio listener, or null for no sex filter.
     */
    private String sexType;
    /**
     * Both stay null while their spinner is at position 0, the "不限" row.
     */
    private String provinceName, cityName;
    private ArrayAdapter<String> cityAdapter;// 城市适配器
    /**
     * Backs cityAdapter and is changed in place, so notifyDataSetChanged shows the new contents;
     * assigning a new list here would leave the adapter showing the old one.
     */
    private List<String> cityList = new LinkedList<>();
    /**
     * Runs the CityDao queries off the UI thread.
     */
    private ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * 加载城市数据
     *
     * @param dao      城市信息dao
     * @param province 所属省份
     */
    private void loadCities(final CityDao dao, final String province) {
        // Queries the cities whose province matches the bound "province=?" argument, sorted on the
        // city_pinyin column.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The city list is rebuilt on the UI thread with "不限" always first, so index 0 in
                // the city spinner keeps meaning "no city filter".
                final List<String> cities = dao.queryCities("city", "province=?", new String[]{province}, null, "city_pinyin");
                // The list the adapter reads is changed only on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cityList.clear();
                        cityList.add("不限");
                        cityList.addAll(cities);
                        // Resets to the "不限" row so an index left over from the previous
                        // province's list is not kept.
                        citySpinner.setSelection(0);
                        cityAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    /**
     * 设置监听
     */
    private void setupListeners() {
        // 设置省份、城市下拉框的宽度和偏移
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes the sizing run once, on the first layout pass,
                // when the spinner sizes are known.
                getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Each drop-down is as wide as its spinner plus the spinner's bottom padding, and
                // opens one spinner height lower so it appears below the spinner.
                provinceSpinner.setDropDownWidth(provinceSpinner.getWidth() + provinceSpinner.getPaddingBottom());
                citySpinner.setDropDownWidth(citySpinner.getWidth() + citySpinner.getPaddingBottom());
                provinceSpinner.setDropDownVerticalOffset(provinceSpinner.getHeight());
                citySpinner.setDropDownVerticalOffset(citySpinner.getHeight());
            }
        });

        sexGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // The default branch covers the "不限" button and also a cleared group, where
                // checkedId is -1.
                switch (checkedId) {
                    case R.id.rbtn_male:// 男
                        sexType = "1";
                        break;
                    case R.id.rbtn_female:// 女
                        sexType = "2";
                        break;
                    default:// 不限
                        sexType = null;
                        break;
                }
            }
        });
    }

    /**
     * 加载省份数据
     */
    private void loadProvinces() {
        // This single dao is captured by the province listener and reused for each later city
        // query.
        final CityDao dao = new CityDao(this);
        // Done before the async query, so the city spinner already has its "不限" row and adapter
        // while provinces load.
        initCitySpinner();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final List<String> list = dao.queryCities("province", null, null,
                        "province", "province_pinyin");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // When the query returns null, the province spinner gets no adapter and no
                        // listener.
                        if (list != null) {
                            // The placeholder at index 0 shifts every province down one row, so
                            // list.get(position) matches the row the user tapped.
                            list.add(0, "不限");
                            ArrayAdapter<String> adapter = new ArrayAdapter<>(SearchTourDynamicActivity.this,
                                    android.R.layout.simple_spinner_dropdown_item, list);
                            provinceSpinner.setAdapter(adapter);
                            provinceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                    // Choosing "不限" clears both filters and locks the city spinner
                                    // on row 0; cityName is also cleared here directly, since the
                                    // city listener may not fire if row 0 was already selected.
                                    if (position == 0) {
                                        provinceName = null;
                                        citySpinner.setSelection(0);
                                        citySpinner.setEnabled(false);
                                        cityName = null;
                                    } else {
                                        provinceName = list.get(position);
                                        citySpinner.setEnabled(true);
                                        // Each province pick starts a new background query; the
                                        // results rebuild cityList when they arrive.
                                        loadCities(dao, provinceName);
                                    }
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {

                                }
                            });
                        }
                    }
                });
            }
        });
    }

    /**
     * 初始化城市选择
     */
    private void initCitySpinner() {
        // Seeds the placeholder row so row 0 means "no city filter" before any province is chosen.
        cityList.add("不限");
        cityAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_dropdown_item, cityList);
        citySpinner.setAdapter(cityAdapter);
        citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    cityName = null;
                } else {
                    // Rows above 0 come from cityList, which loadCities fills after the
                    // placeholder.
                    cityName = cityList.get(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * 点击事件
     *
     * @param v View
     */
    @Event({R.id.activity_back, R.id.tv_search,R.id.select_label})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_back:// 返回
                finish();
                break;
            case R.id.select_label://选择标签
                // Request code 204 is the one onActivityResult checks for the label result.
                startActivityForResult(204,AddLabelActivity.class);
                break;
            case R.id.tv_search:// 搜索
                Intent searchIntent = new Intent(this, SearchDynamicResultActivity.class);
                // The nickname is trimmed, so an empty box sends an empty string rather than null.
                searchIntent.putExtra("USER_NICK_NAME", (usernameEdit.getText() == null ? null :
                        usernameEdit.getText().toString().trim()));
                searchIntent.putExtra("USER_PROVINCE_NAME", provinceName);
                searchIntent.putExtra("USER_CITY_NAME", cityName);
                searchIntent.putExtra("USER_SEX_TYPE", sexType);
                searchIntent.putExtra("USER_DYNAMIC_LABEL", labelId);
                startActivity(searchIntent);
                break;
        }
    }

    @Override
    public void initViews() {
        super.initViews();
        setupScrollableLayout(titleLayout, LinearLayout.LayoutParams.class);
        setupListeners();
        loadProvinces();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 206 from the 204 request is taken as a chosen label; other results
        // leave the label unchanged.
        if (requestCode == 204 && resultCode == 206) {
            labelName = data.getStringExtra(TrendsConstants.TRENDS_RESULT);
            // A missing id extra falls back to 0, so labelId becomes "0".
            labelId =String.valueOf(data.getIntExtra(TrendsConstants.TRENDS_RESULT_ID,0));
            labelText.setText(labelName == null ? "" : labelName);
        }

    }
}
