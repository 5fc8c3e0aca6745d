/*
 * Checks that the ranking tab's page follows the session: logged out it loads the bundled login
 * prompt, and after a login a pause and resume loads the server's ranking list.
 */
package com.talviren.pashanqu.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.RadioButton;

import com.talviren.pashanqu.AppTestBase;
import com.talviren.pashanqu.MainActivity;
import com.talviren.pashanqu.MainActivityTest;
import com.talviren.pashanqu.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** A5: the ranking tab's web page. */
public class RankingTabTest extends AppTestBase {

    @Test
    public void rankingLoadsWhenLoggedInAndTheLoginPageWhenNot() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ((RadioButton) main.get().findViewById(R.id.ranking_list_homepage)).setChecked(true);
        idle();
        ListFragment ranking = (ListFragment) MainActivityTest.shown(main.get(), ListFragment.class);
        assertEquals("file:///android_asset/need_login.html", shadowOf(ranking.webView).getLastLoadedUrl());

        login("榜上有名");
        // No wait follows the resume; the new URL is expected as soon as the fragment resumes,
        // with no HTTP reply involved.
        main.pause().resume();
        assertEquals(server.baseUrl() + "/top/list?app=1", shadowOf(ranking.webView).getLastLoadedUrl());
    }
}
