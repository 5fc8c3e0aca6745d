/*
 * Lets the user finish a recorded climb. It draws the saved track on an AMap map and collects
 * start and end names, a trip note and a visibility choice. initData sets up the map and reads the
 * record from the intent, then drawTrajectory reads the track file on one background thread and
 * hands the drawing back to the UI thread. submitRecord writes the form into the record and saves
 * it locally through ClimbMountainRecordDao. Only a public record is then uploaded, together with
 * its map image and track file. The upload handle is kept so that onDestroy can cancel it along
 * with the map view.
 */
package com.talviren.pashanqu.mine.activity.path;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.talviren.httplib.http.ResultCallback;
import com.talviren.httplib.own.DynamicService;
import com.talviren.httplib.own.UserSession;
import com.talviren.httplib.own.response.UploadTrajectoryResponse;
import com.talviren.pashanqu.R;
import com.talviren.pashanqu.base.BaseActivity;
import com.talviren.pashanqu.climb.db.ClimbMountainRecordDao;
import com.talviren.pashanqu.climb.db.TrajectoryPoint;
import com.talviren.pashanqu.climb.db.TrajectoryRecordDto;
import com.talviren.pashanqu.util.SharedPrefsHelper;
import com.talviren.pashanqu.util.ToastUtil;
import com.talviren.pashanqu.login.LoginActivity;
import com.talviren.pashanqu.view.MyScrollerView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 完成运动的经历页面
 */
@ContentView(R.layout.activity_complete_record_detail)
public class CompleteDetailRecordActivity extends BaseActivity {
    @ViewInject(R.id.relative_title)
    RelativeLayout titleLayout;
    @ViewInject(R.id.record_map)
    MapView mapView;
    @ViewInject(R.id.complete_scroller)
    ScrollView scrollView;
    @ViewInject(R.id.map_container)
    MyScrollerView mapContainer;
    @ViewInject(R.id.et_start_point_name)
    EditText startPointName;
    @ViewInject(R.id.et_end_point_name)
    EditText endPointName;
    @ViewInject(R.id.et_path_desc)
    EditText pathDesc;
    @ViewInject(R.id.ck_visiable)
    CheckBox visibleCheckBox;
    private AMap map;
    // 要使用的运动数据数据对象
    private TrajectoryRecordDto record;

    /**
     * Does nothing when the path is empty or the file does not exist. The file holds a JSON array
     * of points, which is read whole into memory, parsed and turned into LatLng values off the UI
     * thread; only the map calls are posted back to it.
     */
    private void drawTrajectory(final String path) {
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try (InputStream inputStream = new FileInputStream(path)) {
                        try (ByteArrayOutputStream output = new ByteArrayOutputStream()) {
                            byte[] bytes = new byte[1024];
                            int size;
                            while ((size = inputStream.read(bytes)) != -1) {
                                output.write(bytes, 0, size);
                                output.flush();
                            }

                            final List<LatLng> latLngs = new ArrayList<>();
                            List<TrajectoryPoint> points = JSON.parseArray(output.toString(), TrajectoryPoint.class);

                            if (null != points && !points.isEmpty()) {
                                for (TrajectoryPoint point : points) {
                                    latLngs.add(new LatLng(point.getLatitude(), point.getLongitude()));
                                }

                                // The icons are built on the worker thread; the UI runnable only
                                // places them.
                                final BitmapDescriptor startIcon = BitmapDescriptorFactory.fromResource(R.mipmap.tracking_start_point);
                                final BitmapDescriptor endIcon = BitmapDescriptorFactory.fromResource(R.mipmap.tracking_end_point);

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The camera centres on the first point, then zooms to the
                                        // user's stored map scale, and the track is drawn as a
                                        // green line of width 10. With a single point, the start
                                        // and end markers sit on the same spot.
                                        map.moveCamera(CameraUpdateFactory.newLatLng(latLngs.get(0)));
                                        map.moveCamera(CameraUpdateFactory.zoomTo(SharedPrefsHelper.getMapMultiple(CompleteDetailRecordActivity.this)));
                                        map.addPolyline(new PolylineOptions()
                                                .addAll(latLngs)
                                                .width(10).color(Color.GREEN));
                                        map.addMarker(new MarkerOptions().icon(startIcon).draggable(false).position(latLngs
                                                .get(0)));
                                        map.addMarker(new MarkerOptions().icon(endIcon).draggable(false).position
                                                (latLngs.get(latLngs.size() - 1)));
                                    }
                                });
                            } else {
                                // A null or empty point list shows a too-short message instead of
                                // drawing anything.
                                ToastUtil.showToast(CompleteDetailRecordActivity.this, "运动轨迹太短,无法显示");
                            }
                        }
                    } catch (Exception e) {
                        // Any read or parse failure shows the parse error message, and nothing is
                        // drawn.
                        e.printStackTrace();
                        ToastUtil.showToast(CompleteDetailRecordActivity.this, getString(R.string.parse_path_point_error));
                    }
                }
            });
        }
    }

    // 绘制出保存的轨迹
    private void drawSavedTrajectory() {
        // The record must already be set from the intent; its track file path decides what is
        // drawn.
        drawTrajectory(record.getTrajectoryFile());
    }

    /**
     * A single thread loads tracks in submission order. As a field initializer it is created with
     * the activity, before initData uses it.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    // 提交数据
    private void submitRecord() {
        // Signed-out users are sent to login, and nothing is saved.
        if (!UserSession.getInstance(this).isLoggedIn()) {
            startActivity(LoginActivity.class);
        } else {
            String startPoint = startPointName.getText().toString().trim();
            String endPoint = endPointName.getText().toString().trim();
            String desc = pathDesc.getText().toString().trim();

            // Both point names are required; the note may be empty.
            if (TextUtils.isEmpty(startPoint) || TextUtils.isEmpty(endPoint)) {
                ToastUtil.showToast(CompleteDetailRecordActivity.this, "请输入起点和终点");
            } else {
                // A checked box means public: 0 is public and 1 is private, and this value is also
                // sent to the server.
                short visible = visibleCheckBox.isChecked() ? (short) 0 : (short) 1;
                record.setStartPointName(startPoint);
                record.setEndPointName(endPoint);
                record.setTripImpression(desc);

                if (visible == 0) { // 如果选择是公开的就把isNeedUpload设置成1,提交到服务器上
                    record.setIsNeedUpload("1");
                }

                // The record is saved locally in both cases, so a private record, or a public one
                // whose upload fails, still keeps the entered names and note.
                ClimbMountainRecordDao.getInstance().saveOrUpdate(record);

                // A private record ends here without any network call.
                if (visible == 1) {
                    finish();
                    return;
                }

                // A server id of -1 is sent as 0, and any other id is passed through. An empty
                // image or track path is sent as a null file.
                uploadCall = DynamicService.getTrajectoryApi()
                        .uploadTrajectory(UserSession.getInstance(this).getToken(), record.getServerId() == -1 ? 0 : record.getServerId(),
                                UserSession.getInstance(this).getUserInfo().getOpenId(), record.getProvince(), record.getCity(),
                                record.getTripImpression(), record.getStartTime(), record.getSharingTime(), record
                                        .getCostTime(), record.getEndTime(),
                                record.getStartPointName(), record.getStartPointAltitude(), record
                                        .getStartPointLongitude(), record.getStartPointLatitude(),
                                record.getEndPointName(), record.getEndPointLongitude(), record.getEndPointLatitude(),
                                record.getSharingTimeAltitude(),
                                record.getPathLength(), record.getAverageVelocity(), record.getCumulativeRise(), record
                                        .getCumulativeDecrease(),
                                TextUtils.isEmpty(record.getMapImgFile()) ? null : new File(record.getMapImgFile()),
                                TextUtils.isEmpty(record.getTrajectoryFile()) ? null : new File(record
                                        .getTrajectoryFile()),
                                record.getIsComplete(), visible, new ResultCallback<UploadTrajectoryResponse>(this) {
                            @Override
                            public boolean onResultStart() {
                                return false;
                            }

                            @Override
                            public void onResultSuccess(UploadTrajectoryResponse result, boolean cache) {
                                // Only a response code of "0" counts as success: the record is
                                // then marked uploaded, takes the server id and is saved again.
                                // Either outcome closes the page.
                                if (null != result && "0".equals(result.getReCode())) {
                                    record.setHasUploaded("1");
                                    record.setServerId(result.getId());
                                    ClimbMountainRecordDao.getInstance().saveOrUpdate(record);
                                    ToastUtil.showToast(CompleteDetailRecordActivity.this, "提交成功");
                                    finish();
                                } else {
                                    ToastUtil.showToast(CompleteDetailRecordActivity.this, "提交失败");
                                    finish();
                                }
                            }
                        });
            }
        }
    }


    // 提交取消
    private Callback.Cancelable uploadCall;

    /**
     * Cancels the upload if it is still running and drops the handle.
     */
    private void cancelUpload() {
        if (null != uploadCall && !uploadCall.isCancelled()) {
            uploadCall.cancel();
            uploadCall = null;
        }
    }

    @Event({R.id.activity_back, R.id.btn_submit})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_back:
                finish();
                break;
            case R.id.btn_submit:
                submitRecord();
                break;
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setupScrollableLayout(titleLayout, LinearLayout.LayoutParams.class);
        // The map view gets the saved state before getMap is called on it.
        mapView.onCreate(savedInstanceState);
        mapContainer.setScrollView(scrollView);
        map = mapView.getMap();
        map.getUiSettings().setZoomControlsEnabled(false);

        // The starting intent must carry the record as a Parcelable under "TRAJECT_RECORD",
        // because drawing starts right after this line.
        record = getIntent().getParcelableExtra("TRAJECT_RECORD");
        drawSavedTrajectory();
    }

    @Override
    protected void onDestroy() {
        // The map view is destroyed after the activity's own teardown, and a pending upload is
        // cancelled.
        super.onDestroy();
        mapView.onDestroy();
        cancelUpload();
    }
}
