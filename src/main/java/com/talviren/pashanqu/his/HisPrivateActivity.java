/*
 * Private chat with one other user, backed by a remote API. History loads in pages that are put in
 * display order and added above what is already shown; pulling down fetches the next older page,
 * using the number of messages held as the offset. Text, or one image picked or taken, goes
 * through sendTalking, and the returned message is appended at the bottom. The block state starts
 * from an intent extra, is replaced by the status in each loaded page, gates both send paths, and
 * is toggled through a confirm dialog that also broadcasts the change on the EventBus.
 */
package com.talviren.pashanqu.his;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talviren.httplib.http.ResultCallback;
import com.talviren.httplib.own.DynamicService;
import com.talviren.httplib.own.UserSession;
import com.talviren.httplib.own.dto.UserTalkingDto;
import com.talviren.httplib.own.response.BlackUserResponse;
import com.talviren.httplib.own.response.HisPrivateMessageResponse;
import com.talviren.httplib.own.response.TalkingResponse;
import com.talviren.pashanqu.R;
import com.talviren.pashanqu.base.BaseActivity;
import com.talviren.pashanqu.util.InputMethodHelper;
import com.talviren.pashanqu.util.ToastUtil;
import com.talviren.pashanqu.event.BlackOthersEvent;
import com.talviren.pashanqu.home.activity.PictureShowActivity;
import com.talviren.pashanqu.mine.adapter.PrivateMessageAdapter;
import com.talviren.pashanqu.view.MyPullDownLoadMoreRefresher;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 私信的界面
 */
@ContentView(R.layout.activity_his_message)
public class HisPrivateActivity extends BaseActivity {

    @ViewInject(R.id.relative_title) RelativeLayout relativeTitle;
    @ViewInject(R.id.title_text) TextView titleText;

    @ViewInject(R.id.turn_black) TextView blackButton;

    @ViewInject(R.id.his_message_list) LRecyclerView messageList;
    @ViewInject(R.id.et_text_msg) EditText messageInput;
    @ViewInject(R.id.input_layout) LinearLayout inputLayout;

    private LRecyclerViewAdapter recyclerAdapter;

    private PrivateMessageAdapter messageAdapter;

    private String userName;
    /**
     * Block status string where "0" means blocked. It starts from the intent and is overwritten by
     * every successful page load.
     */
    private String blackStatus;

    private String otherUserOpenId;

    /**
     * Local block flag. It stops text and image sends and decides whether the button's dialog
     * offers to block or to unblock.
     */
    private boolean isBlack;

    /**
     * Handle of the in-flight history request, kept so a new load or onDestroy can cancel it.
     */
    private Callback.Cancelable loadCall;
    /**
     * Offset for the next history page: the number of items the adapter held after the last load.
     * For example, after a first page of 20 the next pull asks from offset 20.
     */
    private int messageCount = 0;
    /**
     * Page length for each request, also given to refreshComplete when a pull ends.
     */
    private int pageSize = 20;


    /**
     * Sends either text or an image. Text sends pass the text as content with a null file and type
     * "0"; image sends pass a null content with the file and type "1". So the non-empty content
     * check further down clears the input box only after a text send.
     */
    private void sendMessage(final String content, File file, String type) {

        DynamicService.getUserApi().sendTalking(UserSession.getInstance(this).getToken(),otherUserOpenId,content,file,type, new ResultCallback<TalkingResponse>(this) {
            @Override
            public void onResultSuccess(TalkingResponse result, boolean isCache) {

                // A null result or any reCode other than "0" counts as failure and only shows a
                // toast.
                if(result != null && "0".equals(result.getReCode())) {

                    UserTalkingDto newDto = result.getNewTalkMsg();

                    // A success reply with no message object is read as the conversation being
                    // blocked.
                    if(newDto == null) {

                        ToastUtil.showToast(HisPrivateActivity.this,"已拉黑,不能发私信给对方");

                    }else {

                        // The list runs oldest to newest, so a new message is appended at the end
                        // and the view jumps to the last item.
                        messageAdapter.getItems().add(newDto);

                        recyclerAdapter.notifyDataSetChanged();

                        messageList.scrollToPosition(recyclerAdapter.getItemCount() - 1);

                        // Only text sends pass non-empty content, so an image send leaves the
                        // input box and keyboard as they are.
                        if(!TextUtils.isEmpty(content)) {

                            messageInput.getText().clear();//清空输入框
                            InputMethodHelper.hideKeyboard(messageInput.getContext());
                        }

                    }

                }else {

                    ToastUtil.showToast(HisPrivateActivity.this,"消息发送失败");
                }
            }
        });

    }



    /**
     * Loads one page of history. fromInit is true only for the first load from initViews, which
     * scrolls to the bottom; pull-to-refresh passes false so the view stays where the user was.
     */
    private void loadMessages(final boolean fromInit) {
        // Drops any earlier request so two replies cannot both add their page to the list.
        cancelLoad();

        loadCall = DynamicService.getUserApi().getHisPrivateMessages(UserSession.getInstance(this).getToken(),otherUserOpenId,messageCount,pageSize,new ResultCallback<HisPrivateMessageResponse>(this) {
            @Override
            public void onResultSuccess(HisPrivateMessageResponse result, boolean isCache) {

                if(result != null && "0".equals(result.getReCode())) {

                    List<UserTalkingDto> newLists = result.getTalkList();

                    // The server's status replaces the intent value, so the button label and send
                    // guard follow the latest page.
                    blackStatus = result.getBlackStatus();

                    updateBlackState();

                    if(newLists != null) {

                        // Reversing then inserting at index 0 keeps the list in display order. If
                        // the list holds [d,e] and a page arrives as [c,b,a], the list becomes
                        // [a,b,c,d,e].
                        Collections.reverse(newLists);

                        messageAdapter.getItems().addAll(0, newLists);
                        // The offset becomes everything now held, including messages sent since
                        // the last load.
                        messageCount = messageAdapter.getItems().size();
                        messageAdapter.notifyDataSetChanged();

                        if(fromInit) {
                            messageList.scrollToPosition(recyclerAdapter.getItemCount() - 1);
                        }

                    }

                }

            }

            @Override
            public void onResultFinished(boolean success) {
                super.onResultFinished(success);
                // Ends the pull whatever the outcome, so a failed page can be pulled again.
                messageList.refreshComplete(pageSize);
            }

        });

    }



    /**
     * Confirm dialog for blocking (isBlackIt true) or unblocking. Only the positive button sends
     * the request; the negative button has no listener and just closes the dialog.
     */
    private void showBlackDialog(final boolean isBlackIt) {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setMessage(isBlackIt ? "是否要拉黑该用户?" : "是否要取消拉黑?");
        alertDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {



                requestBlack(isBlackIt);
            }
        });

        alertDialog.setNegativeButton(R.string.cancel,null);

        alertDialog.create().show();
    }


    private void requestBlack(final boolean isBlackIt) {

        // The request flag is the inverse of isBlackIt: "0" asks to block and "1" asks to unblock,
        // matching the "0" meaning of blackStatus.
        DynamicService.getUserApi().changeBlackUser(UserSession.getInstance(this).getToken(),otherUserOpenId,isBlackIt?"0":"1",new ResultCallback<BlackUserResponse>(this) {
            @Override
            public void onResultSuccess(BlackUserResponse result, boolean isCache) {

                if(result != null && "0".equals(result.getReCode())) {


                    ToastUtil.showToast(HisPrivateActivity.this,"0".equals(result.getBlackStatus())?"拉黑成功":"取消拉黑成功");

                    // The local flag is flipped, while the toast and button label follow the
                    // blackStatus in the reply.
                    isBlack = !isBlack;

                    blackButton.setText("0".equals(result.getBlackStatus())?"取消拉黑":"拉黑");

                    // Broadcasts the new state, tagged with this class, to any EventBus
                    // subscribers.
                    EventBus.getDefault().post(new BlackOthersEvent(HisPrivateActivity.class,isBlack));

                    return;
                }

                // Reached on a null result or a non-zero code; the wording follows the action that
                // was asked for.
                ToastUtil.showToast(HisPrivateActivity.this,isBlackIt?"拉黑失败":"取消拉黑失败");
            }
        });
    }


    /**
     * Moves the list and the input bar by hand when the soft keyboard opens or closes, by watching
     * the visible window height on every global layout pass.
     */
    private void listenKeyboard() {
        final ViewTreeObserver viewTreeObserver = getWindow().getDecorView().getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            // State lives in the listener: the last visible height is the baseline, and the two
            // shifts are remembered so the hide branch can undo exactly what the show branch
            // applied.
            private int lastHeight = 0;
            private int listOffset;
            private int keyboardHeight;

            @Override
            public void onGlobalLayout() {


                Rect r = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                int displayHeight = r.height();
                // The first layout pass only records the baseline height.
                if (lastHeight == 0) {
                    lastHeight = displayHeight;
                } else if (lastHeight != displayHeight) {

                    // Only a height change over 200 px counts as the keyboard. Smaller changes are
                    // ignored and leave the baseline unchanged.
                    if (lastHeight - displayHeight > 200) {// 键盘弹起
                        messageList.scrollToPosition(recyclerAdapter.getItemCount() - 1);
                        // Distance the list must rise: keyboard height, minus the gap between the
                        // list bottom and the input bar top, plus the bar's height. For example,
                        // 800 - 0 + 120 = 920; negative results are clamped to 0.
                        listOffset = (lastHeight - displayHeight) -
                                (inputLayout.getTop() - messageList.getBottom()) +
                                inputLayout.getHeight();
                        if (listOffset <= 0) {
                            listOffset = 0;
                        }
                        keyboardHeight = lastHeight - displayHeight;
                        // translationYBy is relative, so each upward move must be matched by the
                        // equal downward move in the hide branch. Duration 0 makes the move
                        // instant.
                        messageList.animate().translationYBy(-listOffset).setDuration(0).start();
                        inputLayout.animate().translationYBy(-keyboardHeight).setDuration(0).start();
                        lastHeight = displayHeight;
                    } else if (displayHeight - lastHeight > 200) {// 键盘落下
                        messageList.animate().translationYBy(listOffset).setDuration(0).start();
                        inputLayout.animate().translationYBy(keyboardHeight).setDuration(0).start();
                        lastHeight = displayHeight;
                    }
                }
            }
        });
    }


    /**
     * Wraps PrivateMessageAdapter in an LRecyclerViewAdapter so the list can show the pull-down
     * header. A pull triggers loadMessages(false) to fetch older pages.
     */
    private void initList() {

        messageAdapter = new PrivateMessageAdapter(this,true);
        recyclerAdapter = new LRecyclerViewAdapter(messageAdapter);
        messageList.setRefreshHeader(new MyPullDownLoadMoreRefresher(this.getApplicationContext()));
        messageList.setPullRefreshEnabled(true);
        messageList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        messageList.setAdapter(recyclerAdapter);

        messageAdapter.setUserClickListener(new PrivateMessageAdapter.OnUserClickListener() {
            @Override
            public void onUserClick(String openId, String name) {

                // Tapping a sender opens their profile with the openId and name from the adapter.
                Intent intent = new Intent(HisPrivateActivity.this,HisInfoActivity.class);
                intent.putExtra("OTHER_USER_OPENID",openId);
                intent.putExtra("OTHER_USER_NAME",name);
                startActivity(intent);
            }
        });

        messageAdapter.setPhotoContentClickListener(new PrivateMessageAdapter.OnPhotoClickListener() {
            @Override
            public void onPhotoClick(String imgUrl) {

                // The viewer takes a list of URLs plus a start index, so the single image is
                // wrapped in a one-item list at position 0.
                List<String> bigImages = new ArrayList<>();
                bigImages.add(imgUrl);
                Intent intent = new Intent(HisPrivateActivity.this,PictureShowActivity.class);
                intent.putStringArrayListExtra("BIG_PIC_URL", (ArrayList)bigImages);
                intent.putExtra("BIG_PIC_URL_POSITION",0);
                startActivity(intent);

            }
        });

        messageList.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadMessages(false);
            }
        });

    }


    /**
     * The handle is cleared only when a cancel actually happens; a call that was already cancelled
     * stays referenced.
     */
    private void cancelLoad() {
        if(loadCall != null && !loadCall.isCancelled()) {
            loadCall.cancel();
            loadCall = null;
        }
    }


    /**
     * Maps blackStatus to the flag and button label. A null or empty status leaves both unchanged.
     */
    private void updateBlackState() {

        if(!TextUtils.isEmpty(blackStatus)) {

            if("0".equals(blackStatus)) {

                isBlack = true;
                blackButton.setText("取消拉黑");

            }else {
                isBlack = false;
                blackButton.setText("拉黑");
            }

        }

    }


    private void bindBlackClick() {
        blackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for the opposite of the current state: block when unblocked, unblock when
                // blocked.
                showBlackDialog(!isBlack);
            }
        });

    }






    /**
     * The block check comes before the text check. Input is trimmed, so "   " counts as empty and
     * is refused with a toast.
     */
    private void sendText() {

        if(isBlack) {

            ToastUtil.showToast(HisPrivateActivity.this,"不能对拉黑的用户发送任何消息");

            return;
        }

        String text = messageInput.getText().toString().trim();
        if(TextUtils.isEmpty(text)) {

            ToastUtil.showToast(HisPrivateActivity.this,"不能发送空消息");

            return;
        }

        sendMessage(text,null,"0");
    }


    /**
     * Same block guard as text, applied before the source chooser opens.
     */
    private void pickPhoto() {

        if(isBlack) {

            ToastUtil.showToast(HisPrivateActivity.this,"不能对拉黑的用户发送任何消息");

            return;
        }

        showPickDialog();

    }

    /**
     * Both the gallery and the camera options return with CHOOSE_REQUEST, so onActivityResult
     * handles them the same way. The gallery allows one image only.
     */
    private void showPickDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setItems(new String[]{getString(R.string.local_picture), getString(R.string.take_photo)},
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        switch (which) {
                            case 0:

                                PictureSelector.create(HisPrivateActivity.this)
                                        .openGallery(PictureMimeType.ofImage())
                                        .maxSelectNum(1)// 最大图片选择数量 int
                                        .imageSpanCount(4)// 每行显示个数 int
                                        .selectionMode(PictureConfig.MULTIPLE)// 多选
                                        .previewImage(true)// 是否可预览图片 true or false
                                        .compressGrade(3)
                                        .isCamera(true)// 是否显示拍照按钮 true or false
                                        .compress(true)// 是否压缩 true or false
                                        .compressMode( 1 )
                                        .forResult(PictureConfig.CHOOSE_REQUEST);


                                break;

                            case 1:



                                PictureSelector.create(HisPrivateActivity.this)
                                        .openCamera(PictureMimeType.ofImage())// 单独拍照
                                        .compress(true)// 是否压缩 true or false
                                        .forResult(PictureConfig.CHOOSE_REQUEST);

                                break;
                        }
                        dialog.dismiss();
                    }

                });

        dialog.setNegativeButton(getString(R.string.cancel),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }

                });

        dialog.create().show();
    }


    /**
     * xUtils binds clicks on these three view ids to this method.
     */
    @Event(value = {R.id.activity_back,R.id.iv_pick_photo,R.id.tv_send_msg})
    private void onClick(View view) {

        switch (view.getId()) {

            case R.id.activity_back:
                finish();
                break;

            case R.id.iv_pick_photo:
                pickPhoto();
                break;

            case R.id.tv_send_msg:
                sendText();
                break;

        }

    }

    /**
     * Order matters here: the intent extras must be read before updateBlackState, and initList
     * must run before loadMessages, because the load callbacks use the adapters.
     */
    @Override
    public void initViews() {

        // The FLAG_IS_DELETE extra seeds the block status until the first page replaces it.
        blackStatus = getIntent().getStringExtra("FLAG_IS_DELETE");
        userName = getIntent().getStringExtra("PATH_FIND_USER_NAME");
        otherUserOpenId = getIntent().getStringExtra("OTHER_USER_OPENID");

        titleText.setText(userName);

        setupScrollableLayout(relativeTitle, LinearLayout.LayoutParams.class);

        initList();

        updateBlackState();

        bindBlackClick();

        listenKeyboard();

        loadMessages(true);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {

            switch (requestCode) {

                case PictureConfig.CHOOSE_REQUEST:// 图片选择

                    // Only the first selected item is used, by its compressed path. A file that
                    // does not exist on disk is skipped without any message.
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);

                    String imagePath = selectList.get(0).getCompressPath();

                    File imgFile = new File(imagePath);
                    if(imgFile.exists()) {

                        // Null content with type "1" marks an image send, so the input box is left
                        // untouched.
                        sendMessage(null,imgFile,"1");
                    }


                    break;

                default:

                    break;
            }

        }

    }

    @Override
    protected void onDestroy() {
        // Cancels the pending history request before the activity is torn down.
        cancelLoad();

        super.onDestroy();
    }

}
