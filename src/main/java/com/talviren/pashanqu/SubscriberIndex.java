/*
 * Static lookup table that tells EventBus which methods receive which event types for each
 * subscriber class. Each entry also sets the delivery thread, priority and stickiness, so EventBus
 * can find subscribers without scanning methods by reflection. The table is filled once in the
 * static initializer and read through getSubscriberInfo once the index is added to an EventBus
 * builder, as MainActivity.initViews does. Each entry names its method by string, so renaming a
 * subscriber method or changing its event parameter must be mirrored here.
 */
package com.talviren.pashanqu;

import com.talviren.pashanqu.climb.BaseClimbActivty;
import com.talviren.pashanqu.climb.ClimbPeakPointActivity;
import com.talviren.pashanqu.climb.service.BaseRecordService;
import com.talviren.pashanqu.climb.service.CustomStartTrajectService;
import com.talviren.pashanqu.event.BlackOthersEvent;
import com.talviren.pashanqu.event.ClickSelfInfo;
import com.talviren.pashanqu.event.ClimbPauseEvent;
import com.talviren.pashanqu.event.ClimbStartTimerEvent;
import com.talviren.pashanqu.event.CommentNumModifyEvent;
import com.talviren.pashanqu.event.DeleteTopRecordEvent;
import com.talviren.pashanqu.event.FocusOtherUsersEvent;
import com.talviren.pashanqu.event.GPSDisabledEvent;
import com.talviren.pashanqu.event.InitialTimeAndAltitudeEvent;
import com.talviren.pashanqu.event.LikeOtherEvent;
import com.talviren.pashanqu.event.MyDynamicDeletedEvent;
import com.talviren.pashanqu.event.MyPathDeletedEvent;
import com.talviren.pashanqu.event.NetWorkErrorEvent;
import com.talviren.pashanqu.event.OnPhotoLongClickEvent;
import com.talviren.pashanqu.event.OnPhotoTapEvent;
import com.talviren.pashanqu.event.RecoveryMapPointEvent;
import com.talviren.pashanqu.event.SharingTrackEvent;
import com.talviren.pashanqu.event.SubmitDynamicEvent;
import com.talviren.pashanqu.event.WebKeyEvent;
import com.talviren.pashanqu.fragments.BaseWebFragment;
import com.talviren.pashanqu.fragments.TrendsFragment;
import com.talviren.pashanqu.his.HisInfoActivity;
import com.talviren.pashanqu.home.activity.PictureShowActivity;
import com.talviren.pashanqu.mine.activity.MySportPathActivity;
import com.talviren.pashanqu.mine.activity.MySummitRecordActivity;
import com.talviren.pashanqu.trends.dynamic.fragment.BaseTrendsFragment;
import com.talviren.pashanqu.trends.fragment.HomeTrendsFragment;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

/** EventBus订阅者索引：订阅类 -> 订阅方法信息 */
public class SubscriberIndex implements SubscriberInfoIndex {

    /**
     * Keyed by subscriber class, one entry per class; written only during class initialization and
     * only read afterwards.
     */
    private static final Map<Class<?>, SubscriberInfo> subscriberInfoMap = new HashMap<Class<?>, SubscriberInfo>();

    static {

        // The true argument tells EventBus to go on to the superclass of the registered class for
        // further subscriber methods.
        register(new SimpleSubscriberInfo(PictureShowActivity.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onPhotoTapped", OnPhotoTapEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onPhotoLongClick", OnPhotoLongClickEvent.class, ThreadMode.MAIN),
        }));

        // Priority 2 is above HomeTrendsFragment's 1 and BaseTrendsFragment's default 0. Among
        // these main-thread subscribers of SubmitDynamicEvent, this one is called first, then
        // HomeTrendsFragment, then BaseTrendsFragment; none of the three is sticky.
        register(new SimpleSubscriberInfo(TrendsFragment.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onSubmitDynamicEvent", SubmitDynamicEvent.class, ThreadMode.MAIN, 2, false),
        }));

        // Matches MainActivity.onClickSelfUserInfo, which takes ClickSelfInfo and is annotated for
        // the main thread.
        register(new SimpleSubscriberInfo(MainActivity.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onClickSelfUserInfo", ClickSelfInfo.class, ThreadMode.MAIN),
        }));

        register(new SimpleSubscriberInfo(MySportPathActivity.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onMyPathDelete", MyPathDeletedEvent.class, ThreadMode.MAIN),
        }));

        register(new SimpleSubscriberInfo(MySummitRecordActivity.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onMyTopRecordDelete", DeleteTopRecordEvent.class, ThreadMode.MAIN),
        }));

        register(new SimpleSubscriberInfo(HomeTrendsFragment.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onSubmitDynamicEvent", SubmitDynamicEvent.class, ThreadMode.MAIN, 1, false),
        }));

        // BACKGROUND runs the handler on the posting thread when that is not the main thread, and
        // on a background thread when the event is posted from the main thread.
        register(new SimpleSubscriberInfo(CustomStartTrajectService.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onPauseEvent", ClimbPauseEvent.class, ThreadMode.BACKGROUND),
        }));

        // Method names are matched exactly as written, including the capitalised OnGPSEvent.
        register(new SimpleSubscriberInfo(BaseClimbActivty.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onRecoveryMapPoint", RecoveryMapPointEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onStartTimer", ClimbStartTimerEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("OnGPSEvent", GPSDisabledEvent.class, ThreadMode.MAIN),
        }));

        register(new SimpleSubscriberInfo(ClimbPeakPointActivity.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onInitialTimeAndAltitude", InitialTimeAndAltitudeEvent.class, ThreadMode.MAIN),
        }));

        register(new SimpleSubscriberInfo(HisInfoActivity.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onBlackOthers", BlackOthersEvent.class, ThreadMode.MAIN),
        }));

        // ClimbPauseEvent reaches both this class and CustomStartTrajectService with background
        // delivery. onShareTrackEvent uses POSTING, so it runs synchronously on whichever thread
        // posted the event, with priority 2.
        register(new SimpleSubscriberInfo(BaseRecordService.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onPauseEvent", ClimbPauseEvent.class, ThreadMode.BACKGROUND),
                new SubscriberMethodInfo("onShareTrackEvent", SharingTrackEvent.class, ThreadMode.POSTING, 2, false),
        }));

        register(new SimpleSubscriberInfo(BaseTrendsFragment.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onFocusEvent", FocusOtherUsersEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onMyDynamicDeletedEvent", MyDynamicDeletedEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onSubmitDynamicEvent", SubmitDynamicEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onLikeEvent", LikeOtherEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onCommentIncrement", CommentNumModifyEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onNetWorkErrorEvent", NetWorkErrorEvent.class, ThreadMode.MAIN),
        }));

        // Receives the WebKeyEvent that MainActivity posts on back presses while the ranking tab
        // is selected.
        register(new SimpleSubscriberInfo(BaseWebFragment.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onKeyDown", WebKeyEvent.class, ThreadMode.MAIN),
        }));

    }

    /**
     * A second entry for the same class would replace the first.
     */
    private static void register(SubscriberInfo subscriberInfo) {
        subscriberInfoMap.put(subscriberInfo.getSubscriberClass(), subscriberInfo);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        SubscriberInfo info = subscriberInfoMap.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
