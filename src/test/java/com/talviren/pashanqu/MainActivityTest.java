/*
 * Checks the main screen under Robolectric: the four radio-button tabs each show their fragment,
 * and the climb fragment is reused when the tab is chosen again. A ClickSelfInfo event on the
 * default EventBus checks the mine tab and leaves exactly one MineFragment, and a volume key is
 * not consumed. shown() finds the visible fragment of a given type, and the climb tests use it
 * too.
 */
package com.talviren.pashanqu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.RadioButton;

import com.talviren.pashanqu.fragments.ClimbFragment;
import com.talviren.pashanqu.fragments.ListFragment;
import com.talviren.pashanqu.fragments.MineFragment;
import com.talviren.pashanqu.event.ClickSelfInfo;
import com.talviren.pashanqu.fragments.TrendsFragment;

import org.greenrobot.eventbus.EventBus;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends AppTestBase {

    /** The tab of this type that the main screen shows, or null. */
    public static Fragment shown(MainActivity activity, Class<?> type) {
        // The manager also returns hidden tabs that are still attached, so a fragment is returned
        // only when it is both of the type and visible.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.isVisible()) {
                return fragment;
            }
        }
        return null;
    }

    @Test
    public void startOpensTheFourTabsAndKeepsEachOne() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(MyApp.getInstance().isActivityInStack(activity));
        // Right after setup, with no button checked by the test, the trends tab is the one shown.
        assertTrue(shown(activity, TrendsFragment.class) != null);
        ((RadioButton) activity.findViewById(R.id.ranking_list_homepage)).setChecked(true);
        // Runs queued main-looper work, such as a committed fragment transaction, before the
        // lookup.
        idle();
        assertTrue(shown(activity, ListFragment.class) != null);
        ((RadioButton) activity.findViewById(R.id.climb_homepage)).setChecked(true);
        idle();
        Fragment climb = shown(activity, ClimbFragment.class);
        assertTrue(climb != null);
        ((RadioButton) activity.findViewById(R.id.mine_homepage)).setChecked(true);
        idle();
        assertTrue(shown(activity, MineFragment.class) != null);
        ((RadioButton) activity.findViewById(R.id.climb_homepage)).setChecked(true);
        idle();
        // Compares by identity: coming back to the climb tab must show the same fragment instance,
        // not a new one.
        assertTrue(shown(activity, ClimbFragment.class) == climb);
    }

    @Test
    public void clickingOneselfOpensOneMineTab() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        EventBus.getDefault().post(new ClickSelfInfo() {});
        idle();
        assertTrue(((RadioButton) activity.findViewById(R.id.mine_homepage)).isChecked());
        // Counts every MineFragment, hidden or not. The event checks the radio button, and this
        // guards against that adding a second copy of the tab.
        assertEquals(1, activity.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof MineFragment).count());
        assertTrue(shown(activity, MineFragment.class) != null);
    }

    @Test
    public void aVolumeKeyIsLeftToTheDefaultHandling() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A false result means the activity left volume-up to the default handling.
        assertFalse(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
    }
}
