package com.talviren.httplib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.talviren.httplib.http.HttpHelper;
import com.talviren.httplib.http.ResultCallback;
import com.talviren.httplib.http.base.BaseResponse;
import com.talviren.httplib.own.DynamicService;
import com.talviren.httplib.own.dto.UserInfoDto;
import com.talviren.httplib.own.response.CommentResponse;
import com.talviren.httplib.own.response.DynamicListResponse;
import com.talviren.httplib.own.response.FansListResponse;
import com.talviren.pashanqu.AppTestBase;
import com.talviren.pashanqu.base.BaseHttpCallback;
import com.talviren.pashanqu.base.RefreshHelper;
import com.talviren.pashanqu.login.LoginActivity;
import com.talviren.pashanqu.mine.activity.MyFansActivity;
import com.talviren.pashanqu.mine.adapter.MyFansAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;

/** httplib against the replacement server: API classes, ResultCallback and BaseHttpCallback. */
public class HttpLibTest extends AppTestBase {

    /** A screen-like callback that keeps what arrived. */
    static class Got<T extends BaseResponse> extends ResultCallback<T> {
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

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private String publish(String token, String text) {
        return server.call("/client/dynamic/publish", "token", token, "dynamicDetail", text).getString("reCode");
    }

    @Test
    public void postIsStoredAndItsReplyParsed() throws Exception {
        String token = login("评论者").getToken();
        publish(server.createUser("作者").getString("token"), "山顶见");
        int id = server.dynamics.get(server.dynamics.size() - 1).getIntValue("id");
        Got<CommentResponse> got = new Got<CommentResponse>(activity) {};
        DynamicService.getDynamicApi().publishComment(token, id, 0, "好风景", null, got);
        waitUntil(() -> got.ok != null);
        assertEquals("好风景", got.ok.getMessage().getSendMessage());
        JSONObject stored = server.comments.get(server.comments.size() - 1);
        assertEquals(id, stored.getIntValue("dynamicId"));
        assertEquals("好风景", stored.getString("sendMessage"));
    }

    @Test
    public void listIsPagedByStartAndLimit() throws Exception {
        String token = login("翻页者").getToken();
        server.dynamics.clear();
        for (String text : new String[]{"一", "二", "三"}) publish(token, text);
        Got<DynamicListResponse> first = new Got<DynamicListResponse>(activity) {};
        Got<DynamicListResponse> second = new Got<DynamicListResponse>(activity) {};
        DynamicService.getDynamicApi().getDynamicList(token, "0", 0, 2, first);
        DynamicService.getDynamicApi().getDynamicList(token, "0", 2, 2, second);
        waitUntil(() -> first.ok != null && second.ok != null);
        assertEquals(2, first.ok.getDynamicList().size());
        assertEquals("三", first.ok.getDynamicList().get(0).getDynamicDetail());
        assertEquals(1, second.ok.getDynamicList().size());
        assertEquals("一", second.ok.getDynamicList().get(0).getDynamicDetail());
    }

    @Test
    public void uploadedFileIsServedBackByUrl() throws Exception {
        String token = login("摄影者").getToken();
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "summit.jpg");
        byte[] bytes = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, 4, 5};
        Files.write(photo.toPath(), bytes);
        Got<BaseResponse> got = new Got<BaseResponse>(activity) {};
        DynamicService.getDynamicApi().publishDynamic(token, "登顶照", null, null, new File[]{photo}, got);
        waitUntil(() -> got.ok != null);
        JSONObject stored = server.dynamics.get(server.dynamics.size() - 1);
        assertEquals("登顶照", stored.getString("dynamicDetail"));
        try (InputStream in = new URL(stored.getJSONArray("images").getString(0)).openStream()) {
            assertArrayEquals(bytes, in.readAllBytes());
        }
    }

    @Test
    public void failureReCodeIsToastedAndNotTakenForSuccess() throws Exception {
        UserInfoDto me = login("自己");
        Got<BaseResponse> got = new Got<BaseResponse>(activity) {};
        DynamicService.getDynamicApi().followUser(me.getToken(), me.getOpenId(), "1", got);
        waitUntil(() -> got.failed != null);
        assertNull(got.ok);
        assertEquals("不能关注自己", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deadServerIsRetriedOnceAndTheErrorShown() throws Exception {
        String token = login("断网者").getToken();
        int port;
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            port = closed.getLocalPort();
        }
        HttpHelper.init(RuntimeEnvironment.getApplication(), "http://127.0.0.1:" + port, "0");
        LinearLayout root = new LinearLayout(activity);
        LRecyclerView list = new LRecyclerView(activity);
        root.addView(list);
        activity.setContentView(root);
        final RefreshHelper helper = new RefreshHelper(activity, list);
        helper.wrapAdapter(new MyFansAdapter(activity));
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
        Thread.sleep(300);
        idle();
        assertEquals(2, requests[0]);
        empty.performClick();
        waitUntil(() -> requests[0] == 4);
    }

    @Test
    public void expiredTokenOpensLogin() throws Exception {
        login("过期者");
        server.users.get(server.users.size() - 1).put("token", "renewed-elsewhere");
        MyFansActivity screen = Robolectric.buildActivity(MyFansActivity.class).setup().get();
        waitUntil(() -> screen.isFinishing());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
