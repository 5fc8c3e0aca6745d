package com.talviren.pashanqu.trends;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.talviren.pashanqu.server.AppServer;

import java.util.ArrayList;
import java.util.List;

/** What the trends tests do to and read from an LRecyclerView, as a user sees it. */
public final class Lists {
    private Lists() {
    }

    /** Items the list holds (without header rows). */
    public static int items(LRecyclerView list) {
        return ((LRecyclerViewAdapter) list.getAdapter()).getInnerAdapter().getItemCount();
    }

    /** The text of the view with this id in each row on screen, top to bottom. */
    static List<String> texts(LRecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i).findViewById(id);
            if (v instanceof TextView && v.isShown()) texts.add(((TextView) v).getText().toString());
        }
        return texts;
    }

    /** The row (among those on screen) whose view with this id shows the text. */
    static View row(LRecyclerView list, int id, String text) {
        texts(list, id);
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i).findViewById(id);
            if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return list.getChildAt(i);
        }
        throw new AssertionError("no row shows " + text);
    }

    /** A finger drags the list from its top down by 600 px and lets go. */
    public static void pull(LRecyclerView list) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 70; y <= 610; y += 60) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 610, 0));
    }

    /** A finger flings the list to its end. */
    static void scrollToEnd(LRecyclerView list) {
        list.scrollBy(0, 1000000);
    }

    /** How many requests to path the app has posted so far. */
    static int posted(AppServer server, String path) {
        synchronized (server.requests) {
            return (int) server.requests.stream().filter(r -> path.equals(r.getString("path"))).count();
        }
    }
}
