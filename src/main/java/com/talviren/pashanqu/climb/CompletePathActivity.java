/*
 * Summary screen shown after a climb, for the TrajectoryRecordDto passed in the "TRAJECT_RECORD"
 * intent extra. initViews reads the record and fills start time, duration, distance, rise, descent
 * and average speed. Discard deletes the database row and the record's trajectory and map image
 * files. Save either keeps the record private, storing the entered names, or, when the visible box
 * is checked, requires login and both names, flags the record for upload and sends its fields and
 * files to the trajectory API. A success stores the server id and the uploaded flag; an error
 * closes the page with a toast saying the record will be sent once the network connects.
 */
package com.talviren.pashanqu.climb;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talviren.httplib.http.ResultCallback;
import com.talviren.httplib.http.config.ErrorStatus;
import com.talviren.httplib.own.DynamicService;
import com.talviren.httplib.own.UserSession;
import com.talviren.httplib.own.response.UploadTrajectoryResponse;
import com.talviren.pashanqu.R;
import com.talviren.pashanqu.base.BaseActivity;
import com.talviren.pashanqu.climb.db.ClimbMountainRecordDao;
import com.talviren.pashanqu.climb.db.TrajectoryRecordDto;
import com.talviren.pashanqu.login.LoginActivity;
import com.talviren.pashanqu.util.DateFormatUtil;
import com.talviren.pashanqu.util.ToastUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 活动完成
 */
@ContentView(R.layout.activity_complete_path)
public class CompletePathActivity extends BaseActivity {

    @ViewInject(R.id.relative_title)
    RelativeLayout titleLayout;
    /** 开始时间 */
    @ViewInject(R.id.tv_start_time)
    TextView startTimeText;
    /** 耗时 */
    @ViewInject(R.id.tv_cost_time)
    TextView costTimeText;
    /** 平均速度 */
    @ViewInject(R.id.tv_velocity)
    TextView velocityText;
    /** 路程长度 */
    @ViewInject(R.id.tv_path_length)
    TextView pathLengthText;
    /** 累计上升 */
    @ViewInject(R.id.tv_upsum)
    TextView riseText;
    /** 累计下降 */
    @ViewInject(R.id.tv_downsum)
    TextView descentText;
    /** 起始点*/
    @ViewInject(R.id.tv_start_point_name)
    EditText startPointEdit;
    /** 终点 */
    @ViewInject(R.id.tv_end_point_name)
    EditText endPointEdit;
    /** 路径描述 */
    @ViewInject(R.id.tv_path_desc)
    EditText pathDescEdit;
    /** 可见性开关*/
    @ViewInject(R.id.ck_visiable)
    CheckBox visibleCheckBox;

    /**
     * Read from the intent in initViews, then updated and saved in place by every path below.
     */
    private TrajectoryRecordDto trajectoryRecord;

    /**
     * Kept so onDestroy can cancel an upload still in flight.
     */
    private org.xutils.common.Callback.Cancelable uploadCancelable;

    /**
     * Without a record in the intent, every field keeps its layout default.
     */
    private void fillRecordInfo() {
        if (trajectoryRecord != null) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            // The duration below is the end minus the start divided by 1000, so 5400000 ms shows
            // as 5400 seconds, formatted.
            startTimeText.setText(format.format(new Date(trajectoryRecord.getStartTime())));

            //耗时单位秒
            costTimeText.setText(DateFormatUtil.formatDuration
                    ((trajectoryRecord.getEndTime() - trajectoryRecord.getStartTime()) / 1000));
            //路径总长度，单位米
            double pathLength = trajectoryRecord.getPathLength();
            // Under 1000 m the distance is shown in metres, otherwise in km: 850.5 shows as
            // "850.50m" and 2500 as "2.50km".
            if(pathLength < 1000){
                pathLengthText.setText(String.format(Locale.CHINA, "%.2f", pathLength)+"m");
            }else {
                pathLengthText.setText(String.format(Locale.CHINA, "%.2f", pathLength / 1000)+"km");
            }
            //累计上升距离，单位米
            riseText.setText(String.valueOf(trajectoryRecord.getCumulativeRise()));
            //累计下降距离，单位米
            descentText.setText(String.valueOf(trajectoryRecord.getCumulativeDecrease()));
            //每小时行走的千米
            double velocity = (pathLength / trajectoryRecord.getCostTime()) * 3.6;
            // Uses the stored cost time rather than the end-minus-start span above. The factor 3.6
            // turns metres per second into km/h, so 3600 m over 3600 s shows "3.60".
            velocityText.setText(String.format(Locale.CHINA,"%.2f", velocity));
        }
    }

    @Event({R.id.submit_path_discard, R.id.submit_path_record})
    private void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.submit_path_discard:
                // 删除此路径记录
                ClimbMountainRecordDao.getInstance().deleteTrajectRecordById(trajectoryRecord);

                // The database row is removed first, then both files. Files that were never made
                // (no path, e.g. a failed map screenshot) or no longer exist are skipped.
                File trajectoryFile = TextUtils.isEmpty(trajectoryRecord.getTrajectoryFile()) ? null : new File(trajectoryRecord.getTrajectoryFile());
                File mapImgFile = TextUtils.isEmpty(trajectoryRecord.getMapImgFile()) ? null : new File(trajectoryRecord.getMapImgFile());
                if (trajectoryFile != null && trajectoryFile.exists()) {
                    trajectoryFile.delete();
                }
                if (mapImgFile != null && mapImgFile.exists()) {
                    mapImgFile.delete();
                }
                // Closes even when a file is missing, since the row is already gone.
                finish();
                break;
            case R.id.submit_path_record:
                short visibility;
                // Checked means visible (0) and is uploaded. Unchecked means private (1) and is
                // only saved locally.
                visibility = (short) (visibleCheckBox.isChecked() ? 0 : 1);

                if (visibility == 0) {//可见
                    // 上传该记录
                    uploadRecord();
                } else {//不可见
                    // The flag is set only in memory. It is stored only if validateAndSaveNames
                    // succeeds, because that call performs the save.
                    trajectoryRecord.setIsNeedUpload("0");
                    if (validateAndSaveNames()) {
                        ToastUtil.showToast(this,"保存成功");
                        finish();
                    } else {
                        String startPoint = startPointEdit.getText().toString().trim();
                        String endPoint = endPointEdit.getText().toString().trim();
                        if (TextUtils.isEmpty(startPoint) ||
                                TextUtils.isEmpty(endPoint)) {
                            ToastUtil.showToast(this,"请输入起点和终点");
                        }
                    }
                }
                break;
        }
    }

    /**
     * 上传爬山记录
     */
    private void uploadRecord() {
        // Without a login the login screen opens and the record stays unchanged on this page.
        if (!UserSession.getInstance(this).isLoggedIn()) {
            startActivity(LoginActivity.class);
        } else if (!validateAndSaveNames()) {
            ToastUtil.showToast(this,"请输入起点和终点");
        } else {
            // The flag is saved before the request, so the record stays marked for upload if the
            // request fails.
            trajectoryRecord.setIsNeedUpload("1");
            ClimbMountainRecordDao.getInstance().saveOrUpdate(trajectoryRecord);

            uploadCancelable = DynamicService.getTrajectoryApi().uploadTrajectory(
                    UserSession.getInstance(this).getToken(),
                    trajectoryRecord.getServerId() == -1 ? 0 : trajectoryRecord.getServerId(),
                    UserSession.getInstance(this).getUserInfo().getOpenId(),
                    trajectoryRecord.getProvince(),
                    trajectoryRecord.getCity(),
                    trajectoryRecord.getTripImpression(),
                    trajectoryRecord.getStartTime(),
                    trajectoryRecord.getSharingTime(),
                    trajectoryRecord.getCostTime(),
                    trajectoryRecord.getEndTime(),
                    trajectoryRecord.getStartPointName(),
                    trajectoryRecord.getStartPointAltitude(),
                    trajectoryRecord.getStartPointLongitude(),
                    trajectoryRecord.getStartPointLatitude(),
                    trajectoryRecord.getEndPointName(),
                    trajectoryRecord.getEndPointLongitude(),
                    trajectoryRecord.getEndPointLatitude(),
                    trajectoryRecord.getSharingTimeAltitude(),
                    trajectoryRecord.getPathLength(),
                    trajectoryRecord.getAverageVelocity(),
                    trajectoryRecord.getCumulativeRise(),
                    trajectoryRecord.getCumulativeDecrease(),
                    TextUtils.isEmpty(trajectoryRecord.getMapImgFile())
                            ? null : new File(trajectoryRecord.getMapImgFile()),
                    TextUtils.isEmpty(trajectoryRecord.getTrajectoryFile())
                            ? null : new File(trajectoryRecord.getTrajectoryFile()),
                    trajectoryRecord.getIsComplete(),
                    (short) 0,
                    new ResultCallback<UploadTrajectoryResponse>(this) {
                        /** result不为null,且 Code == 0 表示上传成功*/
                        @Override
                        public void onResultSuccess(UploadTrajectoryResponse result, boolean isFromCache) {
                            if (result != null && "0".equals(result.getReCode())) {
                                trajectoryRecord.setHasUploaded("1");
                                // Storing the returned id lets a later upload of this record send
                                // it instead of 0.
                                trajectoryRecord.setServerId(result.getId());
                                ClimbMountainRecordDao.getInstance().saveOrUpdate(trajectoryRecord);
                                ToastUtil.showToast(CompletePathActivity.this,"提交成功");
                                finish();
                            } else {
                                ToastUtil.showToast(CompletePathActivity.this,"提交失败");
                            }
                        }

                        /** 上传出错时处理*/
                        @Override
                        public boolean onResultError(Throwable ex, ErrorStatus errorStatus) {
                            // Returning true means the base error handling is not run; the page
                            // closes right away.
                            ToastUtil.showToast(CompletePathActivity.this,"请检查网络,该记录会网络连通时自动提交");
                            finish();
                            return true;
                        }

                        @Override
                        public boolean onResultStart() {
                            return false;
                        }
                    });
        }
    }

    private void cancelUpload() {
        // The reference is cleared only when a live request is cancelled.
        if (uploadCancelable != null && !uploadCancelable.isCancelled()) {
            uploadCancelable.cancel();
            uploadCancelable = null;
        }
    }

    private boolean validateAndSaveNames() {
        boolean result = false;
        String startPoint = startPointEdit.getText().toString().trim();
        String endPoint = endPointEdit.getText().toString().trim();
        String pathDesc = pathDescEdit.getText().toString().trim();
        // Both trimmed names are required. The description may be empty and is saved as entered.
        if (!TextUtils.isEmpty(startPoint) &&
                !TextUtils.isEmpty(endPoint)) {
            result = true;
            trajectoryRecord.setStartPointName(startPoint);
            trajectoryRecord.setEndPointName(endPoint);
            trajectoryRecord.setTripImpression(pathDesc);
            ClimbMountainRecordDao.getInstance().saveOrUpdate(trajectoryRecord);
        }else {
            // This toast appears on every failed check, including those made from uploadRecord and
            // the private-save path.
            ToastUtil.showToast(this,"请输入起点和终点");
        }
        return result;
    }

    @Override
    public void initViews() {
        super.initViews();
        setupScrollableLayout(titleLayout, LinearLayout.LayoutParams.class);
        // The record must be Parcelable under this key; fillRecordInfo tolerates its absence.
        trajectoryRecord = getIntent().getParcelableExtra("TRAJECT_RECORD");

        fillRecordInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels after the base teardown, so a late callback cannot act on a finished page.
        cancelUpload();
    }
}
