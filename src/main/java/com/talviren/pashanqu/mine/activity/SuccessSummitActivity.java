/*
 * Shows the summit certificate for one climbing record and uploads that record to the server once.
 * initViews reads the record and its mountain point from the intent and decides from the end point
 * id whether there is a summit to show. Each onStart then runs uploadRecord, which formats the
 * start and summit times, fills the certificate and route panels, and may post the record, and
 * loadSaying, which fills a random quote off the main thread. A successful upload writes the
 * server id back into the local record, and share and delete both branch on that id.
 */
package com.talviren.pashanqu.mine.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talviren.httplib.image.ImageLoader;
import com.talviren.httplib.http.ResultCallback;
import com.talviren.httplib.own.DynamicService;
import com.talviren.httplib.own.UserSession;
import com.talviren.httplib.own.dto.MountainPoint;
import com.talviren.httplib.own.response.DeleteClimbResponse;
import com.talviren.httplib.own.response.UploadClimbResponse;
import com.talviren.pashanqu.R;
import com.talviren.pashanqu.base.BaseActivity;
import com.talviren.pashanqu.climb.db.ClimbMountainRecordDao;
import com.talviren.pashanqu.climb.db.ClimbMountainTopDto;
import com.talviren.pashanqu.db.RandomTextDao;
import com.talviren.pashanqu.event.DeleteTopRecordEvent;
import com.talviren.pashanqu.home.activity.SubmitDynamicActivity;
import com.talviren.pashanqu.login.LoginActivity;
import com.talviren.pashanqu.util.DateFormatUtil;
import com.talviren.pashanqu.util.ToastUtil;
import com.talviren.pashanqu.wxapi.ShareDialog;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * <p>
 * 登顶成功
 */

@ContentView(R.layout.activity_success_summit)
public class SuccessSummitActivity extends BaseActivity {
    @ViewInject(R.id.relative_title)
    RelativeLayout titleLayout;
    @ViewInject(R.id.mountain_name)
    TextView mountainName;
    @ViewInject(R.id.iv_user_head)
    ImageView userHead;
    @ViewInject(R.id.tv_success_tip)
    TextView successTip;
    @ViewInject(R.id.tv_user_name)
    TextView userName;
    @ViewInject(R.id.tv_point_name)
    TextView pointName;
    @ViewInject(R.id.tv_altitude)
    TextView altitude;
    @ViewInject(R.id.tv_date)
    TextView date;
    @ViewInject(R.id.summit_dynamic)
    TextView summitDynamic;

    @ViewInject(R.id.tv_start_point_name)
    TextView startPointName;
    @ViewInject(R.id.tv_point_subtitle)
    TextView pointSubtitle;
    @ViewInject(R.id.tv_start_point_time)
    TextView startPointTime;
    @ViewInject(R.id.mountain_top_name)
    TextView mountainTopName;
    @ViewInject(R.id.tv_mountain_top_time)
    TextView mountainTopTime;
    @ViewInject(R.id.tv_top_altitude)
    TextView topAltitude;
    @ViewInject(R.id.tv_time_cost)
    TextView timeCost;
    @ViewInject(R.id.tv_up_altitude)
    TextView upAltitude;
    @ViewInject(R.id.tv_climbed_distance)
    TextView climbedDistance;
    @ViewInject(R.id.tv_cost_energy)
    TextView costEnergy;

    @ViewInject(R.id.tv_saying)
    TextView saying;
    @ViewInject(R.id.tv_famous_men)
    TextView famousMen;

    /**
     * Record of this climb, from the "TOP_RECORD" extra; a server id of -1 is treated as not
     * uploaded by sharing and deleting.
     */
    private ClimbMountainTopDto topRecord;
    /**
     * Point reached at the end of the climb, from the "MOUNTAIN_POINT" extra; supplies the names,
     * altitude and city used by the views and the dynamic label.
     */
    private MountainPoint mountainPoint;
    /**
     * Avatar URL picked in bindSummaryViews for a logged-in user with an end point; otherwise it
     * stays null and is passed as is to the share dialog.
     */
    private String headUrl;

    /**
     * Set after a successful upload so later onStart calls in this activity do not post the same
     * record again.
     */
    private boolean uploaded = false;
    /**
     * From the "IS_NEED_SUBMIT" extra, default true; false shows the record without uploading it.
     */
    private boolean needSubmit = true;
    /**
     * False when the record's end point id is 0; hides the certificate card and the summit details
     * and blocks the upload.
     */
    private boolean hasEndPoint = true;

    /**
     * endTime is either "yyyy-MM-dd HH:mm:ss" or the not-measured text; only the part before the
     * first space is shown as the date, and a text with no space is shown whole.
     */
    private void bindSummaryViews(String endTime) {
        if (!hasEndPoint) {
            findViewById(R.id.fl_container).setVisibility(View.GONE);
        } else {
            // The full mountain title wins; the short title is used only when the full one is
            // empty.
            mountainName.setText(TextUtils.isEmpty(mountainPoint.getMountainFullTitle()) ? mountainPoint.getMountainTitle()
                    : mountainPoint.getMountainFullTitle());
            // Logged out: default avatar and plain frame, the tip is hidden and the name line
            // becomes a link to the login screen.
            if (!UserSession.getInstance(this).isLoggedIn()) {
                userHead.setImageResource(R.drawable.default_avatar);
                userHead.setBackgroundResource(R.mipmap.certificate_head_nor);
                userName.setText(R.string.go_login_and_save_record);
                successTip.setVisibility(View.GONE);
                userName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(LoginActivity.class);
                    }
                });
            } else {
                userHead.setBackgroundResource(R.mipmap.certificate_head);
                // The app-specific avatar is preferred, falling back to the general one when
                // empty; the nickname below follows the same rule.
                headUrl = TextUtils.isEmpty(UserSession.getInstance(this).getUserInfo().getHeadImgUrlPashanqu()) ? UserSession.getInstance(this).getUserInfo().getHeadImgUrl()
                        : UserSession.getInstance(this).getUserInfo().getHeadImgUrlPashanqu();
                ImageLoader.getInstance().loadCircle(this, headUrl, R.drawable.default_avatar, userHead);
                userName.setText(TextUtils.isEmpty(UserSession.getInstance(this).getUserInfo().getNickNamePashanqu()) ? UserSession.getInstance(this).getUserInfo().getNickname()
                        : UserSession.getInstance(this).getUserInfo().getNickNamePashanqu());
                successTip.setVisibility(View.VISIBLE);
            }
            pointName.setText(mountainPoint.getTitle());
            // The subtitle view is made visible only when a subtitle exists; otherwise it keeps
            // its layout visibility.
            if (!TextUtils.isEmpty(mountainPoint.getSubtitle())) {
                pointSubtitle.setVisibility(View.VISIBLE);
                pointSubtitle.setText(getString(R.string.mountain_point_subtitle, mountainPoint.getSubtitle()));
            }
            // MessageFormat groups digits by the default locale, so an altitude of 1234 shows as
            // 1,234 under an English or Chinese locale.
            altitude.setText(MessageFormat.format("海拔{0}米", mountainPoint.getAltitude()));
            date.setText(endTime.split(" ")[0]);
        }
    }

    /**
     * Start and summit names are always set; the summit time, altitude, duration, energy, climb
     * and distance rows are filled only when there is an end point.
     */
    private void bindTimeViews(String summitTime, String startTime) {
        // A null start point name is shown as empty text rather than "null".
        startPointName.setText(getString(R.string.climb_start, mountainPoint.getMountainTitle(), topRecord.getStartPointName() == null ? "" : topRecord.getStartPointName()));
        startPointTime.setText(getString(R.string.start_time, startTime));
        mountainTopName.setText(getString(R.string.top_name, mountainPoint.getMountainTitle(), topRecord.getEndPointName()));
        if (!hasEndPoint) {
            findViewById(R.id.line_container).setVisibility(View.GONE);
        } else {
            mountainTopTime.setText(getString(R.string.summit_time, summitTime));
            // An altitude of 0 leaves the top altitude row as laid out.
            if (mountainPoint.getAltitude() != 0) {
                topAltitude.setText(getString(R.string.top_altitude, String.valueOf(mountainPoint.getAltitude())));
            }
            // A duration is shown only when a real start time exists; duration is in milliseconds,
            // so 5400000 becomes 5400 seconds for formatDuration.
            if (!getString(R.string.not_measured).equals(startTime)) {
                timeCost.setText(getString(R.string.climb_time_cost, DateFormatUtil.formatDuration(topRecord.getDuration() / 1000L)));
            } else {
                timeCost.setText(getString(R.string.climb_time_cost, getString(R.string.not_measured)));
            }
            // Energy and distance use two decimals with Locale.CHINA, so 3.14159 shows as "3.14"
            // with a dot separator.
            costEnergy.setText(getString(R.string.energy_cost_num, String.format(Locale.CHINA, "%.2f", topRecord.getCalorie())));

            upAltitude.setText(getString(R.string.up_altitude, String.valueOf(topRecord.getUpSum())));
            climbedDistance.setText(getString(R.string.mileage_num, String.format(Locale.CHINA, "%.2f", topRecord.getPathSum())));
        }
    }

    /**
     * Each call builds a new single-thread executor, reads one random text pair from the local
     * database and posts it to the UI thread; the pair's key is shown as the saying and its value
     * as the author. A null or empty result leaves both views unchanged.
     */
    private void loadSaying() {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final ArrayMap<String, String> texts = new RandomTextDao(SuccessSummitActivity.this).pickRandomText("1");
                if (texts != null && !texts.isEmpty()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            saying.setText(texts.keyAt(0));
                            famousMen.setText(texts.valueAt(0));
                        }
                    });
                }
            }
        });
        // The worker thread ends once the read is done.
        executor.shutdown();
    }

    /**
     * Without a mountain point nothing is bound or uploaded. Binding happens here on every
     * onStart, so it reflects the current login state.
     */
    private void uploadRecord() {
        if (mountainPoint == null)
            return;

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        String summitTime = getString(R.string.not_measured);
        String startTime = getString(R.string.not_measured);
        // A start of 0, or a start equal to the end, stays not-measured; e.g. start and end both
        // 1000 give a not-measured start and so no duration.
        if (topRecord.getStartDatetime() != 0 && topRecord.getStartDatetime() != topRecord.getEndDatetime())
            startTime = df.format(new Date(topRecord.getStartDatetime()));
        if (topRecord.getEndDatetime() != 0)
            summitTime = df.format(new Date(topRecord.getEndDatetime()));

        bindSummaryViews(summitTime);
        bindTimeViews(summitTime, startTime);

        // Uploads only when logged in, not yet uploaded in this instance, allowed by the caller
        // and with an end point. The calorie is cut to an int, e.g. 152.9 is sent as 152.
        if (UserSession.getInstance(this).isLoggedIn() && !uploaded && needSubmit && hasEndPoint) {
            DynamicService.getClimbingApi().uploadClimbData(UserSession.getInstance(this).getToken(), topRecord.getMountainId(), topRecord.getStartPointId(), topRecord.getStartDatetime(),
                    topRecord.getEndPointId(), topRecord.getEndDatetime(), topRecord.getDuration(), (int) topRecord.getCalorie(), topRecord.getCreateTime(),
                    ClimbMountainTopDto.CLIMBED_TOP, new ResultCallback<UploadClimbResponse>(this) {
                        @Override
                        public boolean onResultStart() {
                            return false;
                        }

                        @Override
                        public void onResultSuccess(UploadClimbResponse body, boolean isCache) {
                            // A reCode of "0" marks the record uploaded ("1"), stores the server
                            // id and saves it locally so share and delete can use it, then shows
                            // the dynamic button. On failure uploaded stays false, so the next
                            // onStart tries again.
                            if (body != null && "0".equals(body.getReCode())) {
                                topRecord.setHasUploaded("1");
                                topRecord.setServerId(body.getClimbingId());
                                ClimbMountainRecordDao.getInstance().saveOrUpdate(topRecord);
                                ToastUtil.showToast(SuccessSummitActivity.this, "登顶数据上传成功");
                                uploaded = true;
                                summitDynamic.setVisibility(View.VISIBLE);
                            } else {
                                ToastUtil.showToast(SuccessSummitActivity.this, "登顶数据上传失败");
                            }
                        }
                    });
        }
    }

    /**
     * Only the positive button leads to deleteRecord; cancel just closes the dialog.
     */
    private void confirmDelete() {
        new AlertDialog.Builder(this)
                .setMessage("确定要删除该登顶记录吗")
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteRecord();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * A server id of -1 means a local-only record: success depends only on the local delete.
     * Otherwise the local row is removed first, when its id is not -1, with its result ignored,
     * and the toast, event and finish follow only when the server reports deleteStatus 0. The
     * event carries this class so receivers can tell where the delete came from.
     */
    private void deleteRecord() {
        if (topRecord.getServerId() == -1) {
            if (ClimbMountainRecordDao.getInstance().deleteTopRecordById(topRecord.getId())) {
                ToastUtil.showToast(SuccessSummitActivity.this, "删除成功");
                EventBus.getDefault().post(new DeleteTopRecordEvent(SuccessSummitActivity.class));
                finish();
            } else {
                ToastUtil.showToast(SuccessSummitActivity.this, "删除失败");
            }
            return;
        }

        if (topRecord.getId() != -1) {
            ClimbMountainRecordDao.getInstance().deleteTopRecordById(topRecord.getId());
        }

        DynamicService.getClimbingApi().deleteClimb(UserSession.getInstance(this).getToken(), topRecord.getServerId(),
                new ResultCallback<DeleteClimbResponse>(this) {
                    @Override
                    public void onResultSuccess(DeleteClimbResponse body, boolean isCache) {
                        if (body != null && body.getDeleteStatus() == 0) {
                            ToastUtil.showToast(SuccessSummitActivity.this, "删除成功");
                            EventBus.getDefault().post(new DeleteTopRecordEvent(SuccessSummitActivity.class));
                            SuccessSummitActivity.this.finish();
                        } else {
                            ToastUtil.showToast(SuccessSummitActivity.this, "删除失败");
                        }
                    }
                });
    }

    /**
     * xUtils binds clicks on these four view ids to this method.
     */
    @Event({R.id.activity_back, R.id.success_share, R.id.summit_dynamic, R.id.record_delete})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_back:
                finish();
                break;
            case R.id.success_share:
                // A record not yet uploaded has no certificate page on the server to share.
                if (topRecord.getServerId() == -1) {
                    ToastUtil.showToast(this, "登顶记录上传后才能分享");
                    break;
                }
                // The share title uses the record's end point name; the image is headUrl.
                new ShareDialog.Builder()
                        .setContext(this)
                        .setUrl(String.format(Locale.CHINA, "http://share.example/html/certificate_share.html?id=%d", topRecord.getServerId()))
                        .setImageUrl(headUrl)
                        .setTitle(String.format("今天我成功登顶%s，来挑战~", topRecord.getEndPointName()))
                        .setSummary(getString(R.string.sharing_text))
                        .show();
                break;
            case R.id.record_delete:
                confirmDelete();
                break;
            // Opens the post editor with a tag of "#" followed by city and mountain titles, e.g.
            // city "A" and mountain "B" give "#AB".
            case R.id.summit_dynamic:
                Intent it = new Intent(this, SubmitDynamicActivity.class);
                it.putExtra("LABEL_NAME_FROM_CLIMB_TOP", String.format("#%s%s", mountainPoint.getCityTitle(), mountainPoint.getMountainTitle()));
                startActivity(it);
                break;
        }
    }

    /**
     * Reads the extras before anything is bound; hasEndPoint comes from the record's end point id.
     * The dynamic button stays invisible unless the record's uploaded flag is "1" and appears
     * after a successful upload.
     */
    @Override
    public void initViews() {
        super.initViews();
        setupScrollableLayout(titleLayout, LinearLayout.LayoutParams.class);

        topRecord = getIntent().getParcelableExtra("TOP_RECORD");
        mountainPoint = getIntent().getParcelableExtra("MOUNTAIN_POINT");
        needSubmit = getIntent().getBooleanExtra("IS_NEED_SUBMIT", true);
        hasEndPoint = topRecord.getEndPointId() != 0;
        if (!"1".equals(topRecord.getHasUploaded())) {
            summitDynamic.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Runs on every start, so returning from login rebinds the card with the user and uploads if
     * now logged in; the uploaded flag keeps a later start from posting it twice.
     */
    @Override
    protected void onStart() {
        super.onStart();
        uploadRecord();
        loadSaying();
    }
}
