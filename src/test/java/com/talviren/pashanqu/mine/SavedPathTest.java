/*
 * Tests that the mine screen's album entry opens SavedPathActivity. That screen counts and lists
 * the user's locally stored paths, uploaded or not, newest first, with the owner's nick on each
 * row. Both paths are stored through SportPathTest.localPath in ClimbTestBase's database.
 */
package com.talviren.pashanqu.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.talviren.pashanqu.R;
import com.talviren.pashanqu.climb.ClimbTestBase;
import com.talviren.pashanqu.climb.db.TrajectoryRecordDto;
import com.talviren.pashanqu.mine.activity.MineActivity;
import com.talviren.pashanqu.mine.activity.SavedPathActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SavedPathTest extends ClimbTestBase {

    @Test
    public void theMineTabOpensTheSavedPathsNewestFirst() throws Exception {
        login("存档者");
        SportPathTest.localPath("北门", "山顶", 1500);
        TrajectoryRecordDto uploaded = SportPathTest.localPath("东门", "鬼见愁", 3200);
        // Moves this path's end one day (86400000 ms) past the other's so that it sorts first.
        // Marking it uploaded shows that the screen lists both kinds; saveOrUpdate writes these
        // changes back to the stored record.
        uploaded.setEndTime(uploaded.getEndTime() + 86400000L);
        uploaded.setHasUploaded("1");
        dao().saveOrUpdate(uploaded);

        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        tap(mine.findViewById(R.id.my_album_container));
        Intent open = shadowOf(mine).getNextStartedActivity();
        assertEquals(SavedPathActivity.class.getName(), open.getComponent().getClassName());
        SavedPathActivity saved = Robolectric.buildActivity(SavedPathActivity.class, open).setup().get();
        final TextView count = saved.findViewById(R.id.tv_mine_collect_path_num);
        // The count is filled asynchronously; 2 means both stored paths were read.
        waitUntil(() -> "2".equals(count.getText().toString()));
        RecyclerView list = saved.findViewById(R.id.local_list);
        // Runs pending layout so the rows exist as children of the list before they are read by
        // index.
        idle();
        assertEquals("东门--鬼见愁", ((TextView) list.getChildAt(0).findViewById(R.id.tv_collected_path_path)).getText().toString());
        assertEquals("北门--山顶", ((TextView) list.getChildAt(1).findViewById(R.id.tv_collected_path_path)).getText().toString());
        assertEquals("存档者", ((TextView) list.getChildAt(1).findViewById(R.id.tv_collected_path_nikename)).getText().toString());
    }
}
