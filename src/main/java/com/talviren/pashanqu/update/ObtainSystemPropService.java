/*
 * Fetches server-wide tuning values once per start and copies the usable ones into the static
 * fields of UiConstants. start sends an intent with the PROP action; onHandleIntent matches that
 * action, fires an asynchronous request and returns. A successful body is handed to the shared
 * single-thread executor, where applySystemProps parses it and overwrites each field unless the
 * server sent 0. Errors and cancellations are ignored, so the fields keep their previous values.
 */
package com.talviren.pashanqu.update;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.talviren.httplib.own.DynamicService;
import com.talviren.httplib.own.dto.OverallDto;
import com.talviren.httplib.own.response.OverallResponse;
import com.talviren.pashanqu.base.UiConstants;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.xutils.common.Callback;

public class ObtainSystemPropService extends IntentService {
    /**
     * Parsing and the writes run on this one worker thread, off the callback thread, so successive
     * responses are applied one at a time in order. It is shared by every start of the service, so
     * the starts leave one worker thread, not one each.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public ObtainSystemPropService() {
        // The name labels the IntentService worker thread.
        super("ObtainSystemPropService");
    }

    private void requestSystemProp() {
        // The request is asynchronous. onHandleIntent returns right after this call, and the
        // result is handled later in the callbacks below.
        DynamicService.getSystemApi().getOverallProperty(new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(final String body) {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        applySystemProps(body);
                    }
                });
            }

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

    public static void start(Context context) {
        Intent intent = new Intent(context, ObtainSystemPropService.class);
        // This action string must equal the one checked in onHandleIntent, or the intent is
        // dropped without any request.
        intent.setAction("com.talviren.pashanqu.update.action.PROP");
        context.startService(intent);
    }

    /**
     * Applied only for a non-empty body with reCode "0". Each server value of 0 keeps the current
     * field, so a pathParam of 0 leaves UiConstants.pathParam unchanged and 5 sets it to 5.
     */
    private void applySystemProps(String body) {
        if (!TextUtils.isEmpty(body)) {
            OverallResponse response = JSON.parseObject(body, OverallResponse.class);

            // A null response, or any reCode other than "0", leaves every field unchanged.
            if (response != null && "0".equals(response.getReCode())) {
                OverallDto overall = response.getOverall();
                if (overall != null) {
                    UiConstants.pathParam = overall.getPathParam() == 0 ? UiConstants.pathParam : overall.getPathParam();
                    UiConstants.intervalPoint = overall.getIntervalPoint() == 0 ? UiConstants.intervalPoint : overall.getIntervalPoint();
                    UiConstants.intervalAltitude = overall.getIntervalAltitude() == 0 ? UiConstants.intervalAltitude : overall.getIntervalAltitude();
                    UiConstants.intervalLengthBig = overall.getIntervalLengthBig() == 0 ? UiConstants.intervalLengthBig : overall.getIntervalLengthBig();
                    UiConstants.intervalLengthMin = overall.getIntervalLengthMin() == 0 ? UiConstants.intervalLengthMin : overall.getIntervalLengthMin();
                    UiConstants.intervalTrajectory = overall.getIntervalTrajectory() == 0 ? UiConstants.intervalTrajectory : overall.getIntervalTrajectory();
                    // These three are compared after intValue, so any fractional part is dropped
                    // before both the zero test and the store. A value whose integer part is 0
                    // keeps the current field.
                    UiConstants.averageVelocity = overall.getAverageVelocity().intValue() == 0 ? UiConstants.averageVelocity : overall.getAverageVelocity().intValue();
                    UiConstants.averageAltitude = overall.getAverageAltitude().intValue() == 0 ? UiConstants.averageAltitude : overall.getAverageAltitude().intValue();
                    UiConstants.breakPointParam = overall.getBreakPointParam().intValue() == 0 ? UiConstants.breakPointParam : overall.getBreakPointParam().intValue();
                }
            }

        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            // An intent with any other action, or with no action, is ignored.
            if ("com.talviren.pashanqu.update.action.PROP".equals(action)) {
                requestSystemProp();
            }
        }
    }
}
