package com.talviren.pashanqu.trends;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.talviren.pashanqu.AppTestBase;
import com.talviren.pashanqu.MainActivity;
import com.talviren.pashanqu.R;
import com.talviren.pashanqu.base.ListBaseAdapter;
import com.talviren.pashanqu.fragments.TrendsFragment;
import com.talviren.pashanqu.trends.dynamic.fragment.BaseTrendsFragment;
import com.talviren.pashanqu.trends.fragment.HomeTrendsFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

public class FeedTest extends AppTestBase {

    /** The feed page of the given type ("0" latest, "1" following, "2" hot) inside MainActivity. */
    static BaseTrendsFragment feed(MainActivity activity, String type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof TrendsFragment) {
                for (Fragment h : f.getChildFragmentManager().getFragments()) {
                    if (h instanceof HomeTrendsFragment) {
                        for (Fragment b : h.getChildFragmentManager().getFragments()) {
                            if (type.equals(((BaseTrendsFragment) b).getType())) return (BaseTrendsFragment) b;
                        }
                    }
                }
            }
        }
        return null;
    }

    static LRecyclerView list(Fragment f) {
        return (LRecyclerView) f.getView().findViewById(R.id.latest_list);
    }

    static int items(LRecyclerView list) {
        return ((LRecyclerViewAdapter) list.getAdapter()).getInnerAdapter().getItemCount();
    }

    @Test
    public void latestFeedShowsPostsAndLoadsTheNextPage() throws Exception {
        login("阿明");
        JSONObject other = server.createUser("小红");
        for (int i = 1; i <= 25; i++) {
            server.call("/client/dynamic/publish", "token", other.getString("token"), "dynamicDetail", "第" + i + "条动态");
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final LRecyclerView list = list(feed(activity, "0"));
        waitUntil(() -> items(list) == 20);
        list.scrollBy(0, 100000);
        waitUntil(() -> items(list) == 25);
        System.out.println("OK");
    }
}
