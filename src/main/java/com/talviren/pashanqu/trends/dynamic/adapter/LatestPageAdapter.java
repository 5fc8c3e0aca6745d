/*
 * Binds each post of a dynamics feed into a RecyclerView row: a photo grid, the author's avatar,
 * name and relative post time, the text with emoji codes replaced, labels, like and comment
 * counts, and one button. That button follows or unfollows the author of another user's post, or
 * deletes the user's own post when delete mode is on. onBindViewHolder fills the row and attaches
 * the click listeners, and every listener first passes checkLogin. Network calls go through
 * DynamicService with the session token and a ResultCallback built from context cast to Activity,
 * so the adapter must be created with an Activity. A successful follow or delete changes the
 * shared item list through updateFollowState, which then refreshes the whole list.
 */
package com.talviren.pashanqu.trends.dynamic.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talviren.httplib.http.ResultCallback;
import com.talviren.httplib.http.base.BaseResponse;
import com.talviren.httplib.image.ImageLoader;
import com.talviren.httplib.own.DynamicService;
import com.talviren.httplib.own.UserSession;
import com.talviren.httplib.own.dto.DynamicInfoDto;
import com.talviren.httplib.own.response.LikeListImgResponse;
import com.talviren.pashanqu.R;
import com.talviren.pashanqu.base.ListBaseAdapter;
import com.talviren.pashanqu.event.MyDynamicDeletedEvent;
import com.talviren.pashanqu.his.HisInfoActivity;
import com.talviren.pashanqu.home.activity.PictureShowActivity;
import com.talviren.pashanqu.home.activity.PraiseListActivity;
import com.talviren.pashanqu.home.activity.PublicInfoActivity;
import com.talviren.pashanqu.home.activity.TrendsInfoActivity;
import com.talviren.pashanqu.login.LoginActivity;
import com.talviren.pashanqu.mine.activity.MineActivity;
import com.talviren.pashanqu.util.DateUtil;
import com.talviren.pashanqu.util.EmojiUtil;
import com.talviren.pashanqu.util.ToastUtil;
import com.talviren.pashanqu.wxapi.ShareDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class LatestPageAdapter extends ListBaseAdapter<DynamicInfoDto> {

    private LayoutInflater inflater;

    /**
     * When true, the user's own posts show a delete button, and updateFollowState removes the item
     * instead of updating follow flags.
     */
    private boolean deleteMode = false;

    /**
     * Parses createTime only after bindHeader has cut its last two characters off.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

    public LatestPageAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Compares the post author's openId with the logged-in user's openId. The user's own posts
     * open MineActivity, and any other post opens HisInfoActivity with the author's openId and
     * nickname.
     */
    private void openUserPage(DynamicInfoDto dto) {
        if (dto.getSponsorOpenId().equals(UserSession.getInstance(context).getUserInfo().getOpenId())) {
            Intent intent = new Intent(context, MineActivity.class);
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(context, HisInfoActivity.class);
            intent.putExtra("OTHER_USER_OPENID", dto.getSponsorOpenId());
            intent.putExtra("OTHER_USER_NAME", dto.getNickName());
            context.startActivity(intent);
        }
    }

    /**
     * Builds a new LabelItemAdapter and a new horizontal layout manager on every bind. A label
     * click opens PublicInfoActivity with the label's name and id.
     */
    private void bindLabels(DynamicInfoDto dto, final DynamicViewHolder holder) {
        LabelItemAdapter labelAdapter = new LabelItemAdapter(context, dto.getLabels());
        holder.labelList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        holder.labelList.setAdapter(labelAdapter);
        labelAdapter.setOnLabelItemClickListener(new LabelItemAdapter.OnLabelItemClickListener() {
            @Override
            public void onLabelClick(String labelName, int labelId) {
                Intent intent = new Intent(context, PublicInfoActivity.class);
                intent.putExtra("LABEL_NAME", labelName);
                intent.putExtra("LABEL_ID", labelId);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Outside delete mode, sets isFollow on every item by the same author, so all of that author's
     * rows change together. In delete mode it removes dto and ignores isFollow, which is why
     * deleteDynamic passes null. Either way the whole list is rebound.
     */
    private void updateFollowState(final String isFollow, final DynamicInfoDto dto) {
        if (!deleteMode) {
            for (DynamicInfoDto latest : getItems()) {
                if (latest.getSponsorOpenId().equals(dto.getSponsorOpenId())) {
                    latest.setIsFollow(isFollow);
                }
            }
        } else {
            items.remove(dto);
        }
        LatestPageAdapter.this.notifyDataSetChanged();
    }

    /**
     * isFollow is "1" to follow and "2" to unfollow, as the follow button passes them. The
     * response code is parsed as an integer, and 0 means success. The success and failure messages
     * come from the caller.
     */
    private void requestFollow(final String isFollow, final DynamicInfoDto dto,
            final String successMessage, final String failMessage) {
        DynamicService.getDynamicApi().followUser(UserSession.getInstance(context).getToken(), dto.getSponsorOpenId(), isFollow,
                new ResultCallback<BaseResponse>((Activity) context) {
                    @Override
                    public void onResultSuccess(BaseResponse result, boolean isCache) {
                        if (Integer.parseInt(result.getReCode()) == 0) {
                            ToastUtil.showToast(context, successMessage);
                            updateFollowState(isFollow, dto);
                        } else {
                            ToastUtil.showToast(context, failMessage);
                        }
                    }
                });
    }

    private void openTrendsDetail(DynamicInfoDto dto) {
        Intent intent = new Intent(context, TrendsInfoActivity.class);
        intent.putExtra("DYNAMIC_ID", dto.getDynamicId());
        intent.putExtra("DYNAMIC_USER_NAME", dto.getNickName());
        intent.putExtra("DYNAMIC_DETAIL", dto.getDynamicDetail());
        // True only when isMine is "1", the value this adapter treats as the user's own post.
        intent.putExtra("DYNAMIC_IS_MINE", "1".equals(dto.getIsMine()));
        context.startActivity(intent);
    }

    private void bindHeader(final DynamicInfoDto dto, final DynamicViewHolder holder) {
        // 头像
        ImageLoader.getInstance()
                .loadCircle(context, dto.getSponsorHeadImg(), R.drawable.default_avatar, holder.avatar);
        holder.nameText.setText(dto.getNickName());
        // 发布时间
        if (!TextUtils.isEmpty(dto.getCreateTime())) {
            // Drops the last two characters before parsing. For example, a 21-character value
            // becomes the 19 characters that the "yyyy-MM-dd HH:mm:ss" pattern expects.
            String timeText = dto.getCreateTime().substring(0, dto.getCreateTime().length() - 2);
            // If parsing fails, the row shows the trimmed raw string instead of a relative date.
            try {
                holder.timeText.setText(DateUtil.formatRelativeDate(dateFormat.parse(timeText)));
            } catch (ParseException e) {
                e.printStackTrace();
                holder.timeText.setText(timeText);
            }
        }
        // 说说内容的表情文字替换
        holder.contentText.setText(EmojiUtil.replaceEmojiCodes(dto.getDynamicDetail()));
    }

    /**
     * Deletes the post on the server. On reCode "0" it removes the row through
     * updateFollowState(null, dto), which removes only while deleteMode is true. It then posts a
     * MyDynamicDeletedEvent that carries this adapter's class and the dynamic id. A null response
     * is ignored without a message.
     */
    private void deleteDynamic(final DynamicInfoDto dto) {
        DynamicService.getDynamicApi().deleteOwnDynamic(UserSession.getInstance(context).getToken(), dto.getDynamicId(),
                new ResultCallback<BaseResponse>((Activity) context) {
                    @Override
                    public void onResultSuccess(BaseResponse result, boolean isCache) {
                        if (result != null) {
                            if ("0".equals(result.getReCode())) { // 删除动态成功
                                ToastUtil.showToast(context, "删除成功");
                                updateFollowState(null, dto);
                                EventBus.getDefault()
                                        .post(new MyDynamicDeletedEvent(LatestPageAdapter.class, dto.getDynamicId()));
                            } else {
                                ToastUtil.showToast(context, "删除失败");
                            }
                        }
                    }
                });
    }

    /**
     * Reuses the photo adapter already attached to a recycled holder, or creates one on the first
     * bind. When smallImg is null the adapter is cleared, so a recycled row does not keep the
     * previous post's photos.
     */
    private void bindPhotos(final DynamicInfoDto dto, DynamicViewHolder holder) {
        ItemPhotoAdapter photoAdapter;
        // 照片内容
        if (holder.photoList.getAdapter() == null) {
            photoAdapter = new ItemPhotoAdapter(context);
        } else {
            photoAdapter = (ItemPhotoAdapter) holder.photoList.getAdapter();
        }
        if (dto.getSmallImg() != null) {
            photoAdapter.replaceItems(dto.getSmallImg());
        } else {
            photoAdapter.clearItems();
        }
        // The listener is set again on every bind so that it captures the current dto, not the one
        // from an earlier bind.
        photoAdapter.setOnItemPhotoClickListener(new ItemPhotoAdapter.OnItemPhotoClickListener() {
            @Override
            public void onPhotoClick(int index) {
                Intent intent = new Intent(context, PictureShowActivity.class);
                // The bigImg list must be an ArrayList or this cast throws. The tapped thumbnail's
                // index is passed as the start position in the big-image list.
                intent.putStringArrayListExtra("BIG_PIC_URL", (ArrayList<String>) dto.getBigImg());
                intent.putExtra("BIG_PIC_URL_POSITION", index);
                context.startActivity(intent);
            }
        });
        holder.photoList.setAdapter(photoAdapter);
    }

    /**
     * Opens the login screen and returns false when no user is logged in. Each click handler in
     * this adapter stops at this check.
     */
    private boolean checkLogin() {
        if (!UserSession.getInstance(context).isLoggedIn()) {
            startActivity(LoginActivity.class);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Does not refresh the list, so rows show the new mode only once they are bound again.
     */
    public void setDeleteMode(boolean deleteMode) {
        this.deleteMode = deleteMode;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final DynamicInfoDto dto = getItems().get(position);
        final DynamicViewHolder dynamicViewHolder = (DynamicViewHolder) holder;
        // 照片内容
        bindPhotos(dto, dynamicViewHolder);
        // 头像，名称，发布时间，内容的表情文字替换
        bindHeader(dto, dynamicViewHolder);
        // 他人的发布:显示关注;删除模式下显示删除
        if ("2".equals(dto.getIsMine())) {
            // isMine "2" marks another user's post. The follow button is hidden once the author is
            // followed ("1").
            if ("1".equals(dto.getIsFollow())) {
                dynamicViewHolder.focusButton.setVisibility(View.INVISIBLE);
            } else {
                dynamicViewHolder.focusButton.setVisibility(View.VISIBLE);
                dynamicViewHolder.focusButton.setText(R.string.focus);
            }
        } else {
            // On the user's own posts, the same button becomes a delete button only in delete
            // mode.
            if (deleteMode) {
                dynamicViewHolder.focusButton.setVisibility(View.VISIBLE);
                dynamicViewHolder.focusButton.setText(R.string.delete);
            } else {
                dynamicViewHolder.focusButton.setVisibility(View.INVISIBLE);
            }
        }
        // 点赞图标和数字是否高亮显示
        if ("1".equals(dto.getIsLike())) {
            // Both branches set the icon and the colour, because a recycled holder keeps the
            // previous row's state.
            dynamicViewHolder.praiseIcon.setSelected(true);
            dynamicViewHolder.praiseCount.setTextColor(Color.RED);
        } else {
            dynamicViewHolder.praiseCount.setTextColor(context.getResources().getColor(R.color.default_text));
            dynamicViewHolder.praiseIcon.setSelected(false);
        }
        // 点赞数
        dynamicViewHolder.praiseCount.setText(String.format(Locale.CHINA, "%d", dto.getLikeCount()));
        // 评论数
        dynamicViewHolder.commentCount.setText(String.format(Locale.CHINA, "%d", dto.getMsgCount()));
        // 分享
        dynamicViewHolder.shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkLogin()) {

                    String title = dto.getDynamicDetail();
                    // A title longer than 32 characters is cut to its first 33 characters plus
                    // "...". For example, 40 characters become 36.
                    if (title.length() > 32)
                        title = String.format("%s...", dto.getDynamicDetail().substring(0, 33));

                    // The share link embeds dynamicId through %d, and the author's avatar is used
                    // as the share image.
                    new ShareDialog.Builder()
                            .setContext(context)
                            .setUrl(String.format(Locale.CHINA, "http://app.example/html/dynamic_share.html?dynamicId=%d", dto.getDynamicId()))
                            .setImageUrl(dto.getSponsorHeadImg())
                            .setTitle(title)
                            .setSummary("我分享了最新动态,来看看吧")
                            .show();
                }
            }
        });
        // 标签
        bindLabels(dto, dynamicViewHolder);
        // 关注
        dynamicViewHolder.focusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For another user's post the click toggles the follow state: "1" (followed) sends
                // "2" to unfollow, and anything else sends "1" to follow.
                if (checkLogin()) { // 此处已经验证过一次登陆信息
                    if ("2".equals(dto.getIsMine())) {
                        if ("1".equals(dto.getIsFollow())) {
                            // 取消关注
                            requestFollow("2", dto, "取消关注成功", "取消关注失败");
                        } else {
                            // 关注
                            requestFollow("1", dto, "关注成功", "关注失败");
                        }
                    } else {
                        // For the user's own post the click does something only in delete mode,
                        // and it asks for confirmation before deleteDynamic runs.
                        if (deleteMode) { // 此处是再验证一次
                            new AlertDialog.Builder(context)
                                    .setMessage("确认要删除该动态吗?")
                                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            deleteDynamic(dto);
                                        }
                                    })
                                    .setNegativeButton(R.string.cancel, null)
                                    .show();
                        }
                    }
                }
            }
        });
        // 评论
        dynamicViewHolder.commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The comment area, the content area and the info container all open the same
                // detail screen after the login check.
                if (checkLogin())
                    openTrendsDetail(dto);
            }
        });
        // 内容区域点击显示动态详情
        dynamicViewHolder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkLogin())
                    openTrendsDetail(dto);
            }
        });
        // 信息区域,点击显示动态详情
        dynamicViewHolder.infoContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkLogin())
                    openTrendsDetail(dto);
            }
        });
        // 头像
        dynamicViewHolder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the user's own page or the author's page, depending on whose post it is.
                if (checkLogin())
                    openUserPage(dto);
            }
        });
        // 点赞
        dynamicViewHolder.praiseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkLogin()) {
                    // Only another user's post that is not yet liked ("2") sends a like. A post
                    // that is already liked does nothing here, and the user's own post opens the
                    // list of likes instead.
                    if ("2".equals(dto.getIsMine()) && "2".equals(dto.getIsLike())) { // 点赞
                        DynamicService.getDynamicApi().likeDynamic(UserSession.getInstance(context).getToken(), dto.getDynamicId(), new ResultCallback<LikeListImgResponse>((Activity) context) {
                            @Override
                            public void onResultSuccess(LikeListImgResponse result, boolean isCache) {
                                if (result != null) {
                                    if ("0".equals(result.getReCode())) { // 点赞成功
                                        // Updates the dto so later binds show the like, and
                                        // updates the captured holder at once without rebinding
                                        // the list.
                                        dto.setIsLike("1");
                                        dto.setLikeCount(dto.getLikeCount() + 1);
                                        dynamicViewHolder.praiseIcon.setSelected(true);
                                        dynamicViewHolder.praiseCount.setTextColor(Color.RED);
                                        dynamicViewHolder.praiseCount.setText(String.valueOf(dto.getLikeCount()));
                                    }
                                }
                            }
                        });
                    } else if ("1".equals(dto.getIsMine())) { // 查看点赞列表
                        // Passes the dynamic id and the current like count to the list of likes.
                        Intent intent = new Intent(context, PraiseListActivity.class);
                        intent.putExtra("DYNAMIC_ID", dto.getDynamicId());
                        intent.putExtra("PRAISE_TOTAL", dto.getLikeCount());
                        context.startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent but without attaching, so that RecyclerView can add the view
        // itself.
        View view = inflater.inflate(R.layout.item_latest, parent, false);
        return new DynamicViewHolder(view);
    }

    /**
     * xUtils fills the annotated fields in the constructor. The photo grid gets its three-column
     * layout once per holder, while the label list gets a new layout manager on every bind.
     */
    private class DynamicViewHolder extends RecyclerView.ViewHolder {

        // 照片
        @ViewInject(R.id.rv_photo)
        RecyclerView photoList;
        // 标签
        @ViewInject(R.id.rv_label_item)
        RecyclerView labelList;
        // 头像
        @ViewInject(R.id.info_container)
        LinearLayout infoContainer;
        @ViewInject(R.id.latest_avatar)
        ImageView avatar;
        @ViewInject(R.id.latest_name)
        TextView nameText;
        @ViewInject(R.id.latest_time)
        TextView timeText;
        // 关注或者删除
        @ViewInject(R.id.focus_dynamic)
        TextView focusButton;
        // 内容
        @ViewInject(R.id.dynamic_content)
        TextView contentText;
        // 响应区
        @ViewInject(R.id.praise_icon)
        ImageView praiseIcon;
        @ViewInject(R.id.praise_dynamic)
        TextView praiseCount;
        @ViewInject(R.id.comment_dynamic)
        TextView commentCount;
        @ViewInject(R.id.linear_content)
        LinearLayout contentLayout;
        @ViewInject(R.id.relative_praise)
        RelativeLayout praiseLayout;
        @ViewInject(R.id.fl_comment)
        FrameLayout commentLayout;
        @ViewInject(R.id.fl_share)
        FrameLayout shareLayout;

        public DynamicViewHolder(View itemView) {
            super(itemView);
            // Injection has to run before photoList is used on the next line, or the field is
            // still null.
            x.view().inject(this, itemView);
            // 图片列表
            GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3);
            photoList.setLayoutManager(gridLayoutManager);
        }
    }
}
