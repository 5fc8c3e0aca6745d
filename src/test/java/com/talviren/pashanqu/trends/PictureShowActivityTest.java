/*
 * Drives the full-screen photo viewer, which gets its URL list and start index from the intent.
 * One test pages between two photos, saves one through the long-press sheet into the public
 * Pictures folder under the app's name, and closes the viewer with a tap. `openAndSave` opens a
 * single photo and triggers a save. The other two tests use it to show that a blocked folder
 * yields the failure toast, and that a save already in progress still completes after the viewer
 * is destroyed.
 */
package com.talviren.pashanqu.trends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.talviren.pashanqu.AppTestBase;
import com.talviren.pashanqu.R;
import com.talviren.pashanqu.home.activity.PictureShowActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/** Native graphics, so the saved JPEG is a real one that the media store can decode. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureShowActivityTest extends AppTestBase {

    @Test
    public void photosPageFullScreenSaveOneAndTapCloses() throws Exception {
        // The avatars of two users created on the fake server serve as the photos; start position
        // 1 makes the counter read 2/2.
        ArrayList<String> urls = new ArrayList<>(Arrays.asList(server.createUser("甲").getString("headImgUrl"),
                server.createUser("乙").getString("headImgUrl")));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PictureShowActivity.class)
                .putStringArrayListExtra("BIG_PIC_URL", urls).putExtra("BIG_PIC_URL_POSITION", 1);
        final PictureShowActivity show = Robolectric.buildActivity(PictureShowActivity.class, intent).setup().get();
        final TextView order = show.findViewById(R.id.tv_pic_order);
        assertEquals("2/2", order.getText().toString());
        ViewPager pager = show.findViewById(R.id.picture_pager);
        // Paging back and idling lets the page listener rewrite the counter as 1/2.
        pager.setCurrentItem(0);
        idle();
        assertEquals("1/2", order.getText().toString());
        View photo = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView().findViewById(R.id.iv_pic_show);
        // The progress bar goes away once the photo has loaded, so it can be saved.
        waitUntil(() -> show.findViewById(R.id.loading_progressbar).getVisibility() == View.GONE);

        // Write permission is granted before the long press so the save is not held up by a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        photo.performLongClick();
        idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.tv_save_photo).performClick();
        waitUntil(() -> "图片保存成功".equals(ShadowToast.getTextOfLatestToast()));
        // Saved photos go into Pictures/<app name>; exactly one non-empty .jpg must be there.
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                show.getString(R.string.app_name)).listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpg") && saved[0].length() > 0);

        // A single tap on the photo finishes the viewer.
        photo.performClick();
        idle();
        assertTrue(show.isFinishing());
    }

    /** Opens the viewer on one photo, waits for it and taps 保存 in the long-press sheet. */
    private static ActivityController<PictureShowActivity> openAndSave() throws Exception {
        ArrayList<String> urls = new ArrayList<>(Arrays.asList(server.createUser("丙").getString("headImgUrl")));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PictureShowActivity.class).putStringArrayListExtra("BIG_PIC_URL", urls);
        // Keeps the controller rather than the activity, so a caller can still pause, stop and
        // destroy the viewer.
        ActivityController<PictureShowActivity> viewer = Robolectric.buildActivity(PictureShowActivity.class, intent).setup();
        waitUntil(() -> viewer.get().findViewById(R.id.loading_progressbar).getVisibility() == View.GONE);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        viewer.get().findViewById(R.id.iv_pic_show).performLongClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_save_photo).performClick();
        return viewer;
    }

    @Test
    public void aPictureThatCannotBeWrittenIsNotReportedSaved() throws Exception {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        // a file where the app's picture folder would be
        assertTrue(new File(pictures, RuntimeEnvironment.getApplication().getString(R.string.app_name)).createNewFile());
        // With a plain file in place of the folder, the save must end with the failure toast.
        openAndSave();
        waitUntil(() -> "图片保存失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void leavingTheViewerWhileSavingStillSavesThePicture() throws Exception {
        ActivityController<PictureShowActivity> viewer = openAndSave();
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                RuntimeEnvironment.getApplication().getString(R.string.app_name));
        // Waiting for the file to appear means the save has started before the viewer is torn
        // down.
        waitUntil(() -> folder.list() != null && folder.list().length == 1);
        viewer.pause().stop().destroy();
        // The success toast and the non-empty file show that the save outlived the activity.
        waitUntil(() -> "图片保存成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(folder.listFiles()[0].length() > 0);
    }
}
