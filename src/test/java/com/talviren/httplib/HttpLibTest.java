/*
 * Robolectric tests that send requests through the API classes with ResultCallback and
 * BaseHttpCallback, plus two checks on image crops. Each network test gets a user from login,
 * sends a request and uses waitUntil to wait until the callback fields, a counter or the list's
 * text reach the expected state. Toasts are read back through ShadowToast, and idle drains pending
 * main-thread work before counts are checked.
 */
package com.talviren.httplib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.talviren.httplib.http.HttpHelper;
import com.talviren.httplib.http.ResultCallback;
import com.talviren.httplib.http.base.BaseResponse;
import com.talviren.httplib.image.transform.CircleCropTransformation;
import com.talviren.httplib.image.transform.RoundedCornersTransformation;
import com.talviren.httplib.own.DynamicService;
import com.talviren.httplib.own.dto.UserInfoDto;
import com.talviren.httplib.own.response.FansListResponse;
import com.talviren.pashanqu.AppTestBase;
import com.talviren.pashanqu.base.BaseHttpCallback;
import com.talviren.pashanqu.base.RefreshHelper;
import com.talviren.pashanqu.mine.adapter.MyFansAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;

/** httplib against the replacement server: API classes, ResultCallback and BaseHttpCallback. */
public class HttpLibTest extends AppTestBase {

    /** A screen-like callback that keeps what arrived. */
    static class Got<T extends BaseResponse> extends ResultCallback<T> {
        /**
         * Each field stays null until its callback runs, which is what the tests poll for.
         */
        T ok, failed;

        Got(Activity activity) {
            super(activity);
        }

        @Override
        public void onResultSuccess(T t, boolean fromCache) {
            ok = t;
        }

        @Override
        public void onResultFailure(T t) {
            failed = t;
        }
    }

    /**
     * setup drives the activity to the resumed state, so dialogs and views can attach to it.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void failureReCodeIsToastedAndNotTakenForSuccess() throws Exception {
        UserInfoDto me = login("自己");
        // The empty body makes an anonymous subclass, so BaseResponse is kept in its generic
        // superclass where reflection can read it.
        Got<BaseResponse> got = new Got<BaseResponse>(activity) {};
        // Following one's own openId is expected to fail: failed gets set, ok stays null, and the
        // server's text is the latest toast.
        DynamicService.getDynamicApi().followUser(me.getToken(), me.getOpenId(), "1", got);
        waitUntil(() -> got.failed != null);
        assertNull(got.ok);
        assertEquals("不能关注自己", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deadServerIsRetriedOnceAndTheErrorShown() throws Exception {
        String token = login("断网者").getToken();
        int port;
        // The socket binds a free loopback port and is closed when the try block ends, so the port
        // is left with nothing listening and connections to it fail.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            port = closed.getLocalPort();
        }
        HttpHelper.init(RuntimeEnvironment.getApplication(), "http://127.0.0.1:" + port, "0");
        // Putting the list into a real layout set as the content gives it a parent, and the test
        // reads the error text from child 1 of that parent.
        LinearLayout root = new LinearLayout(activity);
        LRecyclerView list = new LRecyclerView(activity);
        root.addView(list);
        activity.setContentView(root);
        final RefreshHelper helper = new RefreshHelper(activity, list);
        helper.wrapAdapter(new MyFansAdapter(activity));
        // A one-element array lets the lambda change the count, since a captured local variable
        // must be effectively final.
        final int[] requests = {0};
        helper.setOnRequestDataListener(refresh -> {
            requests[0]++;
            DynamicService.getUserApi().getFansList(token, 0, 20, new BaseHttpCallback<FansListResponse>(helper, refresh, activity) {
                @Override
                public void onResultSuccess(FansListResponse result, boolean isCache) {
                }
            });
        });
        helper.requestData(true);
        TextView empty = (TextView) root.getChildAt(1);
        // One automatic retry, then the error state waits for a tap.
        waitUntil(() -> requests[0] == 2 && empty.getText().toString().contains("网络连接失败"));
        // After the wait and idle, the count must still be 2, which shows no third automatic
        // attempt was made.
        Thread.sleep(300);
        idle();
        assertEquals(2, requests[0]);
        empty.performClick();
        // A count of 4 means the tapped request and its one automatic retry both ran.
        waitUntil(() -> requests[0] == 4);
    }

    @Test
    public void aCallbackWithoutHelperFinishes() throws Exception {
        String token = login("无助手").getToken();
        final boolean[] finished = {false};
        // A null helper checks that the callback still reaches onResultFinished; calling super
        // keeps the base behaviour.
        DynamicService.getUserApi().getFansList(token, 0, 20, new BaseHttpCallback<FansListResponse>(null, true, activity) {
            @Override
            public void onResultSuccess(FansListResponse result, boolean isCache) {
            }

            @Override
            public void onResultFinished(boolean isSuccess) {
                super.onResultFinished(isSuccess);
                finished[0] = true;
            }
        });
        waitUntil(() -> finished[0]);
    }

    /** A picture that already has the view's size goes through the crop; the loader still owns it after. */
    private void keepsAPictureOfTheOutputSize(BitmapTransformation crop) {
        BitmapPool pool = Glide.get(activity).getBitmapPool();
        // Clearing the pool first means any bitmap it later returns cannot be a leftover.
        pool.clearMemory();
        // The picture already has the 120 by 120 output size, so the crop gets an input equal in
        // size to its output.
        Bitmap picture = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        crop.transform(BitmapResource.obtain(picture, pool), 120, 120);
        // The crop must neither recycle the input nor put it into the pool, where a later get
        // could hand it out.
        assertFalse(picture.isRecycled());
        assertNotSame(picture, pool.get(120, 120, Bitmap.Config.ARGB_8888));
    }

    @Test
    public void circleCropKeepsAPictureOfTheOutputSize() {
        keepsAPictureOfTheOutputSize(new CircleCropTransformation(activity));
    }

    @Test
    public void roundedCornersKeepAPictureOfTheOutputSize() {
        keepsAPictureOfTheOutputSize(new RoundedCornersTransformation(activity, 8));
    }
}
