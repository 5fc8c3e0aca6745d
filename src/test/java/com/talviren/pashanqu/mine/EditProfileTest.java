/*
 * Walks through the profile editor. Each row of PersonalSetActivity starts an editor screen, which
 * the test builds from the started intent, fills in and saves. The saved values are then checked
 * on the test server and, after a pause and resume, on the profile screen itself. Province and
 * city are chosen in two chained list screens, and the test passes the city screen's result back
 * by hand. The other tests check the province list's layout, an avatar picked from the gallery
 * reaching the server, the session and the image view, and byte-limited input replacing a
 * selection.
 */
package com.talviren.pashanqu.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.talviren.httplib.own.UserSession;
import com.talviren.httplib.own.dto.UserInfoDto;
import com.talviren.pashanqu.AppTestBase;
import com.talviren.pashanqu.R;
import com.talviren.pashanqu.mine.activity.set.ChooseCityActivity;
import com.talviren.pashanqu.mine.activity.set.ChooseGenderActivity;
import com.talviren.pashanqu.mine.activity.set.ChooseProvinceActivity;
import com.talviren.pashanqu.mine.activity.set.NickNameActivity;
import com.talviren.pashanqu.mine.activity.set.PersonalSetActivity;
import com.talviren.pashanqu.mine.activity.set.SignalActivity;
import com.talviren.pashanqu.update.UpdateDataService;
import com.talviren.pashanqu.view.CustomEditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

public class EditProfileTest extends AppTestBase {

    /** Taps a container of the profile screen and builds the editor it starts. */
    private static <T extends Activity> T open(PersonalSetActivity set, int container, Class<T> type) throws Exception {
        tap(set.findViewById(container));
        Intent intent = shadowOf(set).getNextStartedActivity();
        // The editor is built from the exact intent the profile screen started, so any extras that
        // screen passes reach the editor.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits for the province or city list and lays it out on a 1080 x 1920 screen. */
    private static RecyclerView rows(Activity activity) throws Exception {
        RecyclerView list = activity.findViewById(R.id.rv_choose_city);
        waitUntil(() -> list.getAdapter() != null);
        // Measuring with 0 specs and laying out at a fixed size makes the RecyclerView create its
        // visible rows. Before that getChildCount is 0, and pick would find nothing.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** Waits for the province or city list and taps the row named name. */
    private static Intent pick(Activity activity, String name) throws Exception {
        RecyclerView list = rows(activity);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView row = list.getChildAt(i).findViewById(R.id.choose_city_name);
            // Every row whose name matches is clicked. The returned intent is the next one the
            // screen started, which is null when the click finishes the screen instead, as it does
            // on the city list.
            if (name.equals(row.getText().toString())) row.performClick();
        }
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The address an image view was last given to show (Glide keeps its request in the view's tag). */
    private static Object shown(ImageView view) throws Exception {
        // The field is read by reflection from whatever object sits in the view's tag, so this
        // only works while that object has a field named model.
        Field model = view.getTag().getClass().getDeclaredField("model");
        model.setAccessible(true);
        return model.get(view.getTag());
    }

    public static JSONObject stored(String openId) {
        // Throws NoSuchElementException when the server holds no user with that openId.
        return server.users.stream().filter(u -> openId.equals(u.getString("openId"))).findFirst().get();
    }

    @Test
    public void nicknameGenderPlaceAndSignatureAreSavedAndShown() throws Exception {
        UserInfoDto me = login("旧名");
        // The update service runs before the editors open; both tests that show the province list
        // run it first.
        Robolectric.buildIntentService(UpdateDataService.class, new Intent("ACTION_UPDATE")).create().handleIntent();
        ActivityController<PersonalSetActivity> controller = Robolectric.buildActivity(PersonalSetActivity.class).setup();
        PersonalSetActivity set = controller.get();

        NickNameActivity nick = open(set, R.id.nickname_container, NickNameActivity.class);
        ((EditText) nick.findViewById(R.id.nickname_input_et)).setText(" 新名字 ");
        // The spaces around " 新名字 " are expected to be trimmed before saving, as the stored "新名字"
        // shows.
        tap(nick.findViewById(R.id.save_nickname_tv));
        waitUntil(nick::isFinishing);

        ChooseGenderActivity gender = open(set, R.id.gender_container, ChooseGenderActivity.class);
        // Man is checked on opening, so ticking woman is a real change, after which the server
        // holds sexId 2.
        assertTrue(((RadioButton) gender.findViewById(R.id.man_rb)).isChecked());
        ((RadioButton) gender.findViewById(R.id.woman_rb)).setChecked(true);
        tap(gender.findViewById(R.id.save_gender_tv));
        waitUntil(gender::isFinishing);

        ChooseProvinceActivity province = open(set, R.id.local_container, ChooseProvinceActivity.class);
        // Picking a province starts the city screen rather than finishing the province screen.
        Intent toCity = pick(province, "山东省");
        ChooseCityActivity city = Robolectric.buildActivity(ChooseCityActivity.class, toCity).setup().get();
        pick(city, "泰安市");
        // Picking a city finishes the city screen with a result instead of starting another
        // screen.
        assertTrue(city.isFinishing());
        // The city screen's result code and intent are delivered to the province screen by hand
        // here, because the two activities were built separately; the province screen then
        // finishes.
        shadowOf(province).receiveResult(toCity, shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
        waitUntil(province::isFinishing);

        SignalActivity signal = open(set, R.id.signal_container, SignalActivity.class);
        ((EditText) signal.findViewById(R.id.signature_input_et)).setText("一步一步");
        tap(signal.findViewById(R.id.save_signature_tv));
        waitUntil(signal::isFinishing);

        JSONObject u = stored(me.getOpenId());
        assertEquals("新名字", u.getString("nickNamePashanqu"));
        assertEquals(2, u.getIntValue("sexId"));
        assertEquals("山东省", u.getString("province"));
        assertEquals("泰安市", u.getString("city"));
        assertEquals("一步一步", u.getString("signature"));
        // Pausing and resuming the profile screen makes it show the saved values that the
        // assertions below read.
        controller.pause().resume();
        assertEquals("新名字", ((TextView) set.findViewById(R.id.nickname_tv)).getText().toString());
        assertEquals("女", ((TextView) set.findViewById(R.id.sex_tv)).getText().toString());
        // Province and city are shown joined by a single space.
        assertEquals("山东省 泰安市", ((TextView) set.findViewById(R.id.address_tv)).getText().toString());
        assertEquals("一步一步", ((TextView) set.findViewById(R.id.signature_tv)).getText().toString());
    }

    @Test
    public void provinceRowsHaveTheirDividerBelowNotBeside() throws Exception {
        Robolectric.buildIntentService(UpdateDataService.class, new Intent("ACTION_UPDATE")).create().handleIntent();
        RecyclerView list = rows(Robolectric.buildActivity(ChooseProvinceActivity.class).setup().get());
        // The first two laid-out rows are compared, so the list needs at least two provinces.
        View first = list.getChildAt(0), second = list.getChildAt(1);
        assertEquals(list.getWidth(), first.getRight()); // no space beside a row
        assertTrue(second.getTop() > first.getBottom()); // the divider's space between two rows
    }

    @Test
    public void avatarFromTheGalleryIsUploadedKeptAndShown() throws Exception {
        UserInfoDto me = login("换头像");
        PersonalSetActivity set = Robolectric.buildActivity(PersonalSetActivity.class).setup().get();
        tap(set.findViewById(R.id.head_img_container));
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Item 0 of the avatar dialog is the gallery choice, which starts ACTION_GET_CONTENT for a
        // result.
        items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
        Intent gallery = shadowOf(set).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        File picked = new File(set.getCacheDir(), "me.png");
        // The picked image is a real PNG written to the cache directory and handed back to the
        // screen as a file Uri.
        Files.write(picked.toPath(), MineTabTest.PNG);
        shadowOf(set).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // There are two waits because the server update and the session update complete
        // separately. After both, the server's address, the session's address and the address the
        // image view shows must all be equal.
        waitUntil(() -> stored(me.getOpenId()).getString("headImgUrlPashanqu") != null);
        waitUntil(() -> UserSession.getInstance(set).getUserInfo().getHeadImgUrlPashanqu() != null);
        assertEquals(stored(me.getOpenId()).getString("headImgUrlPashanqu"), UserSession.getInstance(set).getUserInfo().getHeadImgUrlPashanqu());
        assertEquals(stored(me.getOpenId()).getString("headImgUrlPashanqu"), shown(set.findViewById(R.id.avatar_choose)));
    }

    @Test
    public void typingOverASelectionAtTheByteLimitReplacesIt() throws Exception {
        login("满格");
        NickNameActivity nick = Robolectric.buildActivity(NickNameActivity.class).setup().get();
        CustomEditText input = nick.findViewById(R.id.nickname_input_et);
        // a limit of 10 bytes, as the field's maxLen attribute sets it
        input.setConfine(true);
        input.setMaxLen(10);
        input.setText("abcdefghij");
        // All 10 bytes are used and "abc" is selected. Committing "x" must replace the selection:
        // 10 - 3 + 1 = 8 bytes, which is within the limit, giving "xdefghij" rather than a refused
        // insert.
        input.setSelection(0, 3);
        input.onCreateInputConnection(new EditorInfo()).commitText("x", 1);
        assertEquals("xdefghij", input.getText().toString());
    }
}
