/*
 * Sends climbing data that is still marked pending to the server, and marks each record uploaded
 * when the server accepts it. start sends an intent with the upload action. onHandleIntent reads
 * the session token into a field and calls uploadAllRecords, which loads three kinds of pending
 * records from ClimbMountainRecordDao: trajectories, reached summits and reported places. Each
 * record gets its own asynchronous request, and the callbacks parse the body. Only for reCode "0"
 * do they set the uploaded flag and save the record back. Failed, rejected or unparseable uploads
 * leave the record pending, so a later start tries it again.
 */
package com.talviren.pashanqu.update;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.talviren.httplib.own.DynamicService;
import com.talviren.httplib.own.UserSession;
import com.talviren.httplib.own.response.UploadClimbResponse;
import com.talviren.httplib.own.response.UploadTrajectoryResponse;
import com.talviren.pashanqu.climb.db.ClimbMountainRecordDao;
import com.talviren.pashanqu.climb.db.ClimbMountainTopDto;
import com.talviren.pashanqu.climb.db.ReportAddressDto;
import com.talviren.pashanqu.climb.db.TrajectoryRecordDto;

import java.io.File;
import java.util.List;

import org.xutils.common.Callback;

public class UploadRecordService extends IntentService {

    /**
     * Session token captured for each intent. uploadTrajectory and uploadTopRecord send this
     * value, while uploadReportAddress reads the session again.
     */
    private String token;

    public UploadRecordService() {
        super("UploadRecordService");
    }

    /**
     * Requests are only started here. The loops finish before any response arrives, so several
     * uploads from one run can be in flight together.
     */
    private void uploadAllRecords() {
        List<TrajectoryRecordDto> recordDtoList = ClimbMountainRecordDao.getInstance().getHasNotUploadedRecord();
        for (TrajectoryRecordDto recordDto : recordDtoList) {
            // Of the list the DAO returns, only trajectories whose isNeedUpload is "1" are sent.
            if ("1".equals(recordDto.getIsNeedUpload())) {
                uploadTrajectory(recordDto);
            }
        }

        List<ClimbMountainTopDto> climbMountainTopDtoList = ClimbMountainRecordDao.getInstance().getHasNotUploadTopRecored();
        for (ClimbMountainTopDto recordDto : climbMountainTopDtoList) {
            // Every returned summit record is sent, with no extra filter.
            uploadTopRecord(recordDto);
        }

        List<ReportAddressDto> reportAddressDtoList = ClimbMountainRecordDao.getInstance().getHasNotUploadReportTopRecord();
        for (ReportAddressDto recordDto : reportAddressDtoList) {
            // Only reports whose isUpload is "0" are sent.
            if("0".equals(recordDto.getIsUpload())) {
                uploadReportAddress(recordDto);
            }
        }
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, UploadRecordService.class);
        intent.setAction("ACTION_UPLOAD");
        context.startService(intent);
    }

    /**
     * Calorie is cast to int, so a fractional value such as 152.8 would be sent as 152. The status
     * sent is always ClimbMountainTopDto.CLIMBED_TOP.
     */
    private void uploadTopRecord(final ClimbMountainTopDto recordDto) {
        DynamicService.getClimbingApi().uploadClimbDataCallback(token, recordDto.getMountainId(), recordDto.getStartPointId(),
                recordDto.getStartDatetime(), recordDto.getEndPointId(), recordDto.getEndDatetime(),
                recordDto.getDuration(), (int)recordDto.getCalorie(), recordDto.getCreateTime(), ClimbMountainTopDto.CLIMBED_TOP,
                new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String body) {
                        try {
                            if(!TextUtils.isEmpty(body)) {
                                UploadClimbResponse response = JSON.parseObject(body, UploadClimbResponse.class);
                                // Marked uploaded only when the server accepted it (reCode "0"). Any
                                // exception before saveOrUpdate leaves the stored record pending.
                                if (!"0".equals(response.getReCode())) return;
                                recordDto.setHasUploaded("1");//上传成功
                                recordDto.setServerId(response.getClimbingId());//到达点数据在服务端id
                                ClimbMountainRecordDao.getInstance().saveOrUpdate(recordDto);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Errors are ignored here, so the summit record stays pending.
                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {

                    }

                    @Override
                    public void onCancelled(CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }
                });

    }

    private void uploadReportAddress(final ReportAddressDto recordDto) {
        // Unlike the other two uploads, this one reads the token from UserSession at call time
        // instead of using the token field.
        DynamicService.getClimbingApi().uploadPlaceCallback(UserSession.getInstance(this).getToken(), recordDto.getLatitude(), recordDto.getLongitude(),
                recordDto.getAccuracy(), recordDto.getAltitude(), recordDto.getReportType(), recordDto.getMatchId(),
                recordDto.getMatchTitle(), recordDto.getMatchDistance(),
                recordDto.getMountainName(), recordDto.getPointName(),
                new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String body) {
                        try {
                            if (!TextUtils.isEmpty(body)) {
                                // Only an accepted report (reCode "0") counts as uploaded.
                                if (!"0".equals(JSON.parseObject(body, UploadClimbResponse.class).getReCode())) return;
                                // No server id is kept for reports; only the flag changes before
                                // the save.
                                recordDto.setIsUpload("1");//上传成功
                                ClimbMountainRecordDao.getInstance().saveOrUpdate(recordDto);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        // Only logged; the report keeps isUpload "0" and is picked up on a later
                        // start.
                        ex.printStackTrace();
                    }

                    @Override
                    public void onCancelled(CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }
                });
    }

    private void uploadTrajectory(final TrajectoryRecordDto recordDto) {
        // The openId comes from the session's user info at call time. An empty image or track path
        // is passed as null instead of a File.
        DynamicService.getTrajectoryApi().uploadTrajectory(token, 0, UserSession.getInstance(getApplicationContext()).getUserInfo().getOpenId(),
                recordDto.getProvince(), recordDto.getCity(), recordDto.getTripImpression(),
                recordDto.getStartTime(), recordDto.getSharingTime(),
                recordDto.getCostTime(), recordDto.getEndTime(),
                recordDto.getStartPointName(), recordDto.getStartPointAltitude(),
                recordDto.getStartPointLongitude(), recordDto.getStartPointLatitude(),
                recordDto.getEndPointName(), recordDto.getEndPointLongitude(),
                recordDto.getEndPointLatitude(), recordDto.getSharingTimeAltitude(),
                recordDto.getPathLength(), recordDto.getAverageVelocity(), recordDto.getCumulativeRise(),
                recordDto.getCumulativeDecrease(), TextUtils.isEmpty(recordDto.getMapImgFile()) ? null : new File(recordDto.getMapImgFile()),
                TextUtils.isEmpty(recordDto.getTrajectoryFile()) ? null : new File(recordDto.getTrajectoryFile()),
                recordDto.getIsComplete(), (short)0, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String body) {
                        try {
                            if(!TextUtils.isEmpty(body)) {
                                UploadTrajectoryResponse response = JSON.parseObject(body, UploadTrajectoryResponse.class);
                                // Any reCode other than "0" returns here, and the trajectory stays
                                // pending.
                                if (!"0".equals(response.getReCode())) return;
                                recordDto.setHasUploaded("1");//上传成功
                                recordDto.setServerId(response.getId());//轨迹数据在服务端id
                                ClimbMountainRecordDao.getInstance().saveOrUpdate(recordDto);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        ex.printStackTrace();
                    }

                    @Override
                    public void onCancelled(CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }
                });
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            if ("ACTION_UPLOAD".equals(action)) {
                // token must be set before uploadAllRecords, because uploadTrajectory and
                // uploadTopRecord read the field.
                token = UserSession.getInstance(getApplicationContext()).getToken();
                uploadAllRecords();
            }
        }
    }
}
