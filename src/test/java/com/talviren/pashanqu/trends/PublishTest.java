/*
 * Publishes posts through SubmitDynamicActivity and checks both the publish request the fake
 * server received and the resulting feed row. The helpers are shared with other tests: `label`
 * creates server labels, `addPhoto` feeds a generated PNG through the picture-picker flow,
 * `touchLabel` taps or long-presses a label in the label bar, and `chooseLabel` answers the
 * AddLabel screen. `lastPublish` then finds the newest publish request. Label order matters,
 * because labels are sent as comma-joined ids in the order the bar shows them.
 */
package com.talviren.pashanqu.trends;

import static com.talviren.pashanqu.trends.FeedTest.feed;
import static com.talviren.pashanqu.trends.FeedTest.list;
import static com.talviren.pashanqu.trends.Lists.items;
import static com.talviren.pashanqu.trends.Lists.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.GridView;

import com.alibaba.fastjson.JSONObject;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.talviren.httplib.own.dto.UserInfoDto;
import com.talviren.pashanqu.AppTestBase;
import com.talviren.pashanqu.MainActivity;
import com.talviren.pashanqu.R;
import com.talviren.pashanqu.constant.TrendsConstants;
import com.talviren.pashanqu.home.activity.AddLabelActivity;
import com.talviren.pashanqu.home.activity.SubmitDynamicActivity;
import com.talviren.pashanqu.view.LabelChooseView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

/** T5: publish a post with text, photos (from the picture picker) and labels; it shows in the feed. */
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the label bar places its labels by measuring their text
public class PublishTest extends AppTestBase {

    /** A label on the server (as another user's AddLabel would make it); returns its id. */
    static int label(String name) {
        // The label belongs to a separate user, so the logged-in user only selects it; the id
        // comes from the newLabel object in the reply.
        JSONObject owner = server.createUser("标签创建者");
        return server.call("/client/dynamic/label/add", "token", owner.getString("token"), "labelName", name)
                .getJSONObject("newLabel").getIntValue("id");
    }

    /** Taps the add cell, picks "local pictures" and hands one picture back as the system picker would. */
    static void addPhoto(SubmitDynamicActivity page) throws Exception {
        // Camera and storage permissions are granted first so the chooser opens without a
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        GridView grid = page.findViewById(R.id.publish_img_grid);
        // The last grid cell is the add cell, so index count - 1 is always the one tapped.
        int before = grid.getAdapter().getCount();
        grid.performItemClick(null, before - 1, before - 1);
        AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
        choose.getListView().performItemClick(null, 0, 0); // 本地图片
        Intent pick = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The file name includes the current count so that a second call writes a different file.
        File photo = new File(page.getCacheDir(), "summit" + before + ".png");
        // ImageIO on the test JVM writes a real 64x48 PNG that the page can decode.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", photo);
        // The picker's answer is simulated as RESULT_OK with the file URI as data; the grid then
        // gains exactly one cell.
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        waitUntil(() -> grid.getAdapter().getCount() == before + 1);
    }

    /** Draws the label bar (which places its labels) and taps, or long-presses, its entry at index. */
    static void touchLabel(LabelChooseView labels, int index, boolean longPress) {
        // Labels get their rectangles only when drawn, so the bar is drawn first; the bitmap width
        // is at least 1 because a zero-width bitmap cannot be created.
        labels.draw(new Canvas(Bitmap.createBitmap(Math.max(labels.getWidth(), 1), 400, Bitmap.Config.ARGB_8888)));
        RectF r = labels.getLabelRectF().get(index);
        long t = SystemClock.uptimeMillis();
        labels.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), 0));
        // The down and up events share one timestamp, and 1100 ms of main-looper time between them
        // is what turns a tap into a long press.
        if (longPress) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        labels.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, r.centerX(), r.centerY(), 0));
    }

    /** Answers the AddLabel screen the label bar opened with the label it returns (result 206). */
    static void chooseLabel(SubmitDynamicActivity page, String name, int id) {
        // Reads the AddLabel intent the bar started for a result and replies with result code 206,
        // the name prefixed with # and the label id.
        Intent open = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(AddLabelActivity.class.getName(), open.getComponent().getClassName());
        shadowOf(page).receiveResult(open, 206, new Intent().putExtra(TrendsConstants.TRENDS_RESULT, "#" + name)
                .putExtra(TrendsConstants.TRENDS_RESULT_ID, id));
    }

    static JSONObject lastPublish() {
        // Holds the lock on the request list, which the server side appends to, and scans it
        // newest first; returns null if no publish request was made.
        synchronized (server.requests) {
            for (int i = server.requests.size() - 1; i >= 0; i--) {
                if ("/client/dynamic/publish".equals(server.requests.get(i).getString("path"))) return server.requests.get(i);
            }
        }
        return null;
    }

    @Test
    public void publishAPostWithTextPhotosAndLabels() throws Exception {
        // Clearing the server's posts leaves the new post as the only feed item.
        FeedTest.noPosts(server);
        int river = label("溪流"), peak = label("山顶");
        UserInfoDto me = login("阿文");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main.findViewById(R.id.homepage_write));
        Intent write = shadowOf(main).getNextStartedActivity();
        SubmitDynamicActivity page = Robolectric.buildActivity(SubmitDynamicActivity.class, write).setup().get();

        ((EditText) page.findViewById(R.id.et_dynamic_content)).setText("周末去爬山");
        addPhoto(page);
        addPhoto(page);
        LabelChooseView labels = page.findViewById(R.id.label_choose);
        // With no labels yet, index 0 is the add entry; each chosen label goes before it, so the
        // add entry is at index 1 for the second pick.
        touchLabel(labels, 0, false); // "#添加标签"
        chooseLabel(page, "溪流", river);
        touchLabel(labels, 1, false);
        chooseLabel(page, "山顶", peak);
        assertEquals("[#溪流, #山顶, #添加标签]", labels.getLabelList().toString());

        tap(page.findViewById(R.id.submit_dynamic));
        waitUntil(page::isFinishing);
        // Labels arrive as ids joined by commas in display order, for example river then peak.
        assertEquals(river + "," + peak, lastPublish().getString("labels"));
        JSONObject post = server.dynamics.get(server.dynamics.size() - 1);
        assertEquals(me.getOpenId(), post.getString("sponsorOpenId"));
        assertEquals("周末去爬山", post.getString("dynamicDetail"));
        assertEquals(2, post.getJSONArray("images").size());

        // the feed refreshed on its own and shows the post with its photos and labels
        LRecyclerView latest = list(feed(main, "0"));
        waitUntil(() -> items(latest) == 1);
        assertEquals("[周末去爬山]", texts(latest, R.id.dynamic_content).toString());
        // The row at child index 1 is the post, holding both photos and its labels.
        RecyclerView photos = latest.getChildAt(1).findViewById(R.id.rv_photo);
        assertEquals(2, photos.getAdapter().getItemCount());
        RecyclerView tags = latest.getChildAt(1).findViewById(R.id.rv_label_item);
        assertTrue(tags.getAdapter().getItemCount() > 0);
    }

    @Test
    public void labelsAreSentAsIdsInTheOrderShownAfterRemovingAndReplacing() throws Exception {
        int a = label("甲标签"), b = label("乙标签"), c = label("丙标签");
        login("阿武");
        // as the summit screen opens it, with the climbed mountain as the first label
        Intent write = new Intent(RuntimeEnvironment.getApplication(), SubmitDynamicActivity.class)
                .putExtra("LABEL_NAME_FROM_CLIMB_TOP", "#广州白云山");
        SubmitDynamicActivity page = Robolectric.buildActivity(SubmitDynamicActivity.class, write).setup().get();
        LabelChooseView labels = page.findViewById(R.id.label_choose);
        touchLabel(labels, 1, false);
        chooseLabel(page, "甲标签", a);
        touchLabel(labels, 2, false);
        chooseLabel(page, "乙标签", b);
        // After the long press the bar is [#广州白云山, #乙标签, #添加标签], so index 1 is now #乙标签 and the
        // next tap replaces it.
        touchLabel(labels, 1, true); // a long press removes #甲标签
        touchLabel(labels, 1, false); // a tap on #乙标签 replaces it
        chooseLabel(page, "丙标签", c);
        assertEquals("[#广州白云山, #丙标签, #添加标签]", labels.getLabelList().toString());

        ((EditText) page.findViewById(R.id.et_dynamic_content)).setText("登顶白云山");
        addPhoto(page);
        tap(page.findViewById(R.id.submit_dynamic));
        waitUntil(page::isFinishing);
        // The preset summit label has no server id and is sent as -1, with its name in labelName;
        // only label c follows it.
        assertEquals("-1," + c, lastPublish().getString("labels"));
        assertEquals("#广州白云山", lastPublish().getString("labelName"));
    }
}
