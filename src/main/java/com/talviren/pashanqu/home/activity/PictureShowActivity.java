/*
 * Pages through the picture URLs passed in the intent, one PicShowFragment per URL, with a
 * "current/total" counter above the pager. The fragments report back over EventBus: a tap closes
 * the activity, and a long press opens a bottom sheet that saves the current page once storage
 * permission is granted. The activity registers with EventBus at the end of initViews and
 * unregisters in onDestroy.
 */
package com.talviren.pashanqu.home.activity;

import android.Manifest;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.talviren.pashanqu.R;
import com.talviren.pashanqu.base.BaseActivity;
import com.talviren.pashanqu.util.ToastUtil;
import com.talviren.pashanqu.event.OnPhotoLongClickEvent;
import com.talviren.pashanqu.event.OnPhotoTapEvent;
import com.talviren.pashanqu.home.adapter.PicShowPagerAdapter;
import com.luck.picture.lib.permissions.RxPermissions;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_pic_show)
public class PictureShowActivity extends BaseActivity {

    @ViewInject(R.id.picture_pager)
    ViewPager picturePager;

    @ViewInject(R.id.tv_pic_order)
    TextView pageIndexText;

    /**
     * Index i holds the fragment for pager page i, which lets the save handler reach the visible
     * fragment through getCurrentItem.
     */
    private List<PicShowFragment> fragments = new ArrayList<>();

    /**
     * xUtils binds this handler to the back button's click.
     */
    @Event({R.id.activity_back})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void initViews() {
        super.initViews();
        // A one-shot layout listener: on the first layout pass it removes itself, then shifts the
        // counter down by the status bar height. Duration 0 applies the shift at once.
        pageIndexText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                pageIndexText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                pageIndexText.animate().translationYBy(getStatusBarHeight()).setDuration(0).start();
            }
        });
        final ArrayList<String> urls = getIntent().getStringArrayListExtra("BIG_PIC_URL");
        // Defaults to the first page. For example, position 2 with five URLs opens the third
        // picture and shows "3/5".
        int position = getIntent().getIntExtra("BIG_PIC_URL_POSITION", 0);
        // With a null or empty list the pager gets no adapter and the counter keeps its layout
        // text.
        if (urls != null && !urls.isEmpty()) {
            for (String url : urls) {
                PicShowFragment fragment = PicShowFragment.newInstance(url);
                fragments.add(fragment);
            }
            PicShowPagerAdapter pagerAdapter = new PicShowPagerAdapter(getSupportFragmentManager(), fragments);
            picturePager.setAdapter(pagerAdapter);
            picturePager.setCurrentItem(position);
            // Adds 1 because pager positions start at 0.
            pageIndexText.setText(String.format(Locale.CHINA, "%d/%d", position + 1, urls.size()));
            picturePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    pageIndexText.setText(String.format(Locale.CHINA, "%d/%d", position + 1, urls.size()));
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }
        // Registers even when the list was empty, which keeps it paired with the unregister in
        // onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoLongClick(OnPhotoLongClickEvent event) {
        // EventBus delivers the event to every subscriber, so the source class is checked before
        // showing the dialog.
        if (event.getEventClass() == PicShowFragment.class) {
            View savePhotoDlg = View.inflate(this, R.layout.dlg_save_photo, null);
            TextView savePhoto = (TextView) savePhotoDlg.findViewById(R.id.tv_save_photo);
            TextView cancel = (TextView) savePhotoDlg.findViewById(R.id.tv_cancel);

            final BottomSheetDialog dialog = new BottomSheetDialog(this);
            dialog.setContentView(savePhotoDlg);
            dialog.show();
            savePhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Asks for storage write permission, then saves only if it is granted.
                    // Otherwise a toast explains the permission is needed, and errors are ignored.
                    new RxPermissions(PictureShowActivity.this)
                            .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .subscribe(new Observer<Boolean>() {
                                @Override
                                public void onSubscribe(Disposable d) {

                                }

                                @Override
                                public void onNext(Boolean granted) {
                                    if (granted) {
                                        // Saves the picture of the page that is visible when the
                                        // permission result arrives.
                                        fragments.get(picturePager.getCurrentItem()).savePicture();
                                    } else {
                                        ToastUtil.showToast(PictureShowActivity.this, "需要读写SD卡权限");
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {

                                }

                                @Override
                                public void onComplete() {

                                }
                            });
                    // The sheet closes straight away, without waiting for the permission result.
                    dialog.dismiss();
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoTapped(OnPhotoTapEvent event) {
        if (event.getEventClass() == PicShowFragment.class) {
            // A single tap on the picture closes the viewer.
            finish();
        }
    }
}
