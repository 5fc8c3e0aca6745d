/*
 * Hosts MineFragment in mine_fragment_container behind a back button that closes the screen.
 * initViews creates the fragment, then setupFragment does two things. It registers a one-shot
 * layout listener that moves the back button down by the status bar height, and it commits a
 * replace transaction under the tag "MINE".
 */
package com.talviren.pashanqu.mine.activity;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.talviren.pashanqu.R;
import com.talviren.pashanqu.base.BaseActivity;
import com.talviren.pashanqu.fragments.MineFragment;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_mine)
public class MineActivity extends BaseActivity {
    @ViewInject(R.id.activity_back)
    private ImageView backButton;
    private MineFragment mineFragment;


    private void setupFragment() {
        getWindow().getDecorView()
                .getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself on the first layout pass. translationYBy is
                        // relative, so if it stayed registered every later layout would push the
                        // button down by another status bar height.
                        getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        // A duration of 0 turns the animation into an immediate move.
                        backButton.animate().translationYBy(getStatusBarHeight()).setDuration(0).start();
                    }
                });
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.mine_fragment_container, mineFragment, "MINE")
                .commit();
    }

    @Override
    public void initViews() {
        super.initViews();
        mineFragment = new MineFragment();
        setupFragment();
    }

    @Event({R.id.activity_back})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_back:
                finish();
                break;
        }
    }
}
