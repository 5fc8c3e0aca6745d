/*
 * Collects trajectory search filters and opens PathSearchResultActivity with them as string
 * extras: path id, province, city, keyword and user nickname. Province and city names come from
 * CityDao queries run on a cached thread pool, and the results are applied on the UI thread.
 * Choosing a province reloads the city spinner for that province. Position 0 in both spinners is
 * 不限, which maps to a null selection. initViews installs the dropdown sizing listener before
 * loading provinces, and loadProvinces sets up the city spinner before its query starts.
 */
package com.talviren.pashanqu.home.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.talviren.pashanqu.R;
import com.talviren.pashanqu.base.BaseActivity;
import com.talviren.pashanqu.db.CityDao;
import com.talviren.pashanqu.util.EmojiUtil;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_search_path)
public class PathSearchActivity extends BaseActivity {

    @ViewInject(R.id.relative_title)
    RelativeLayout relativeTitle;//标题
    @ViewInject(R.id.sp_province_name)
    Spinner provinceSpinner;//选择省
    @ViewInject(R.id.sp_city_name)
    Spinner citySpinner;//选择市
    @ViewInject(R.id.et_path_id)
    EditText pathIdInput;//路径Id输入框
    @ViewInject(R.id.et_keyword)
    EditText keywordInput;//路径关键词
    @ViewInject(R.id.et_user_name)
    EditText userNameInput;//用户昵称

    /**
     * Null means no province filter. The value is passed to the result screen as is.
     */
    private String selectedProvince;
    /**
     * Null means no city filter. It is reset whenever the province goes back to 不限.
     */
    private String selectedCity;
    private ArrayAdapter<String> cityAdapter;
    /**
     * Backs cityAdapter. It is filled in place on the UI thread, so the adapter always keeps the
     * same list object.
     */
    private List<String> cityList = new LinkedList<>();

    /**
     * Both the province query and each city query run on this pool, which keeps database work off
     * the UI thread.
     */
    private ExecutorService executor = Executors.newCachedThreadPool();//线程池

    /**
     * 加载城市列表
     */
    private void loadCities(final CityDao dao, final String province) {
        // A new task is queued on each province selection, so several city loads can be in flight
        // when the user changes province quickly.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The UI thread rebuilds the list with "不限" at index 0, then the province's cities
                // ordered by city_pinyin, so spinner positions match list indexes.
                final List<String> cities = dao.queryCities("city", "province=?", new String[]{province}, null, "city_pinyin");

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cityList.clear();
                        cityList.add("不限");
                        cityList.addAll(cities);
                        // Selection returns to 不限 so the spinner does not keep showing a city from
                        // the previous province.
                        citySpinner.setSelection(0);
                        // notifyDataSetChanged is needed because the list was changed in place
                        // instead of being replaced in a new adapter.
                        cityAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    /**
     * 设置下拉列表尺寸
     */
    private void setupDropDownSize() {
        //设置省和市的Spinner下拉列表宽，比原宽度大相应的padding值，高，原高度基础上加高度，作为底部的间隔
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver
                .OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so the sizing runs once, on the first layout
                // pass when spinner sizes are known.
                getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // The dropdown is widened by the bottom padding. For example, a 300px-wide spinner
                // with 10px bottom padding gets a 310px dropdown.
                provinceSpinner.setDropDownWidth(provinceSpinner.getWidth() + provinceSpinner.getPaddingBottom());
                citySpinner.setDropDownWidth(citySpinner.getWidth() + citySpinner.getPaddingBottom());
                //设置省和市下拉列表的边距
                provinceSpinner.setDropDownVerticalOffset(provinceSpinner.getHeight());
                // An offset equal to the spinner's height makes the dropdown open below the
                // spinner instead of over it.
                citySpinner.setDropDownVerticalOffset(citySpinner.getHeight());
            }
        });
    }

    /**
     * 加载省列表
     */
    private void loadProvinces() {
        // One dao is shared by the province query and, through the selection listener, by every
        // later city query.
        final CityDao dao = new CityDao(this);
        // The city spinner is set up before the query, so cityAdapter exists before any province
        // selection calls loadCities.
        setupCitySpinner();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final List<String> list = dao.queryCities("province", null, null, "province", "province_pinyin");//查询
                //子线程里不许有UI代码
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //设置适配器，将数据源中数据与view连接起来，并显示在UI上
                        if (list != null) {
                            // Prepending 不限 shifts the provinces by one, so list.get(position)
                            // matches the spinner position.
                            list.add(0, "不限");
                            ArrayAdapter<String> adapter = new ArrayAdapter<>(PathSearchActivity.this, android.R
                                    .layout.simple_spinner_dropdown_item, list);
                            provinceSpinner.setAdapter(adapter);
                            //给省列表spinner设置监听器，以根据选择加载不同城市
                            provinceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, final int position,
                                                           long id) {
                                    //因为position为0的时候，就是显示为不限选项，因此，此时视为没有选择该item，因此直接置空，让下一个spinner也为没有选则状态
                                    if (position == 0) {
                                        selectedProvince = null;
                                        citySpinner.setSelection(0);
                                        // The city spinner is disabled while no province is
                                        // chosen, so a city cannot be picked without a province.
                                        citySpinner.setEnabled(false);
                                        selectedCity = null;
                                    } else {
                                        // Any other position enables the city spinner and reloads
                                        // its cities for the chosen province.
                                        selectedProvince = list.get(position);
                                        citySpinner.setEnabled(true);
                                        loadCities(dao, selectedProvince);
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
     * 初始化城市选择框
     */
    private void setupCitySpinner() {
        // Until a province is chosen, the city list holds only 不限.
        cityList.add("不限");
        cityAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, cityList);
        citySpinner.setAdapter(cityAdapter);
        citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    selectedCity = null;
                } else {
                    // cityList is the adapter's own list, so the position indexes the same entries
                    // that the spinner shows.
                    selectedCity = cityList.get(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * 监听方法
     */
    @Event({R.id.activity_back, R.id.tv_search})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_back:
                finish();
                break;
            case R.id.tv_search:
                // The extra keys must match the keys that PathSearchResultActivity.initViews
                // reads.
                Intent searchIntent = new Intent(this, PathSearchResultActivity.class);
                // The path id is sent as a trimmed string; the result screen parses it to an int.
                searchIntent.putExtra("PATH_FIND_ID", pathIdInput.getText() == null ? null : pathIdInput.getText()
                        .toString().trim());
                searchIntent.putExtra("PATH_SELECTED_PROVINCE", selectedProvince);
                searchIntent.putExtra("PATH_SELECTED_CITY", selectedCity);
                // Only the keyword has emoji removed. The path id and nickname are only trimmed.
                searchIntent.putExtra("PATH_FIND_KEYWORD", keywordInput.getText() == null ? null : EmojiUtil
                        .removeEmoji(keywordInput.getText().toString().trim()));
                searchIntent.putExtra("PATH_FIND_USER_NAME", userNameInput.getText() == null ? null : userNameInput
                        .getText().toString().trim());
                startActivity(searchIntent);
                break;
            default:
                break;
        }
    }

    @Override
    public void initViews() {
        super.initViews();
        // Sizing is registered before loading, so it runs on the first layout whether or not the
        // provinces have arrived yet.
        setupScrollableLayout(relativeTitle, LinearLayout.LayoutParams.class);
        setupDropDownSize();
        loadProvinces();
    }

}
