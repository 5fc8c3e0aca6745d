/*
 * Shows one dynamic post in detail: the author header, text, labels, photos, likes and a paged
 * comment list, with an input bar for comments and replies. initViews reads the post id and
 * preview fields from the launching Intent and builds the header and comment list. onRequest then
 * loads the detail and the first comment page, and reaching the end of the list calls loadComments
 * for more, using commentCount as the offset. The loaded DynamicInfoDto is kept in dynamicInfo,
 * and the share, like, follow, avatar and praise-list handlers each do nothing while it is null.
 * Comment counts, likes and follows are posted through EventBus, and a global layout listener
 * shifts the list and input bar while the soft keyboard is open.
 */
package com.talviren.pashanqu.home.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talviren.httplib.http.ResultCallback;
import com.talviren.httplib.http.base.BaseResponse;
import com.talviren.httplib.image.ImageLoader;
import com.talviren.httplib.own.DynamicService;
import com.talviren.httplib.own.UserSession;
import com.talviren.httplib.own.dto.DynamicInfoDto;
import com.talviren.httplib.own.dto.DynamicUserMessageListDto;
import com.talviren.httplib.own.dto.UserInfoDto;
import com.talviren.httplib.own.response.CommentDetailResponse;
import com.talviren.httplib.own.response.CommentListResponse;
import com.talviren.httplib.own.response.CommentResponse;
import com.talviren.httplib.own.response.LikeListImgResponse;
import com.talviren.pashanqu.R;
import com.talviren.pashanqu.base.BaseActivity;
import com.talviren.pashanqu.base.RefreshHelper;
import com.talviren.pashanqu.home.adapter.FocusAdapter;
import com.talviren.pashanqu.util.DateUtil;
import com.talviren.pashanqu.util.EmojiUtil;
import com.talviren.pashanqu.util.InputMethodHelper;
import com.talviren.pashanqu.util.ToastUtil;
import com.talviren.pashanqu.event.CommentNumModifyEvent;
import com.talviren.pashanqu.event.FocusOtherUsersEvent;
import com.talviren.pashanqu.event.LikeOtherEvent;
import com.talviren.pashanqu.his.HisInfoActivity;
import com.talviren.pashanqu.mine.activity.MineActivity;
import com.talviren.pashanqu.trends.dynamic.adapter.CommentMessageAdapter;
import com.talviren.pashanqu.trends.dynamic.adapter.ItemPhotoAdapter;
import com.talviren.pashanqu.trends.dynamic.adapter.LabelItemAdapter;
import com.talviren.pashanqu.view.TextFilterView;
import com.talviren.pashanqu.wxapi.ShareDialog;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activty_trends_info)
public class TrendsInfoActivity extends BaseActivity implements RefreshHelper.RequestDataListener {
  /**
   * Holds the header views injected from the inflated header layout. The injection must run before
   * photoList is used, and the photo grid gets three columns.
   */
  private class HeaderHolder {
    public HeaderHolder(View v) {
      x.view().inject(this, v);
      GridLayoutManager layoutManager = new GridLayoutManager(TrendsInfoActivity.this, 3);
      photoList.setLayoutManager(layoutManager);
    }

    @ViewInject(R.id.info_avatar)
    ImageView avatar;
    @ViewInject(R.id.info_name)
    TextView nameView;
    @ViewInject(R.id.info_time)
    TextView timeView;
    @ViewInject(R.id.info_focus_dynamic)
    TextView focusButton;
    @ViewInject(R.id.trends_content)
    TextView contentView;
    @ViewInject(R.id.trends_rv_photo)
    RecyclerView photoList;
    @ViewInject(R.id.focus_show)
    GridView focusGrid;
    @ViewInject(R.id.show_focus_list)
    ImageView focusListButton;
    @ViewInject(R.id.line_show_praise_list)
    LinearLayout praiseListLayout;

    @ViewInject(R.id.rv_label_item)
    RecyclerView labelList;

    @ViewInject(R.id.linear_praise)
    LinearLayout praiseLayout;
    @ViewInject(R.id.tv_praise_count)
    TextView praiseCountView;
    @ViewInject(R.id.comment_num)
    TextView commentCountView;
  }

  @ViewInject(R.id.trends_info_list)
  LRecyclerView infoList;

  @ViewInject(R.id.et_comment)
  EditText commentEdit;
  @ViewInject(R.id.input_layout)
  LinearLayout inputLayout;
  @ViewInject(R.id.btn_send_msg)
  TextFilterView sendButton;

  @ViewInject(R.id.trends_title)
  RelativeLayout titleLayout;

  private HeaderHolder header;
  private ItemPhotoAdapter photoAdapter;
  private FocusAdapter focusAdapter;
  /**
   * Post id from the DYNAMIC_ID extra, 0 when absent; it is sent with every request and put into
   * the share URL.
   */
  private int dynamicId;
  /**
   * Target of a reply: set on each comment tap and sent only when replyMode is 1.
   */
  private String replyToOpenId;
  private int replyCommentId;
  /**
   * 0 sends a top-level comment; 1 sends a reply to replyCommentId and replyToOpenId.
   */
  private int replyMode = 0;
  private CommentMessageAdapter commentAdapter;
  private LabelItemAdapter labelAdapter;
  private LRecyclerViewAdapter recyclerAdapter;
  /**
   * Null until the detail request succeeds; the like handler updates its like fields in place.
   */
  private DynamicInfoDto dynamicInfo;
  private String userName;

  private String detailText;

  /**
   * True makes the praise area open the list of likers; false makes the like count act as a like
   * button.
   */
  private boolean isMine;

  /**
   * Parses the trimmed creation time in bindHeader.
   */
  private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
  /**
   * Only the paged comment request is kept here, so cancelRequest can stop it on destroy.
   */
  private Callback.Cancelable loadRequest;

  /**
   * Handles the back and share buttons bound by the annotation; back hides the keyboard before
   * finishing.
   */
  @Event({R.id.activity_back, R.id.share})
  private void onClick(View v) {
    switch (v.getId()) {
      case R.id.activity_back:
        InputMethodHelper.hideKeyboard(this);
        this.finish();
        break;
      case R.id.share: {
        // Nothing to share until the detail has loaded.
        if (dynamicInfo == null) {
          break;
        }
        String title = dynamicInfo.getDynamicDetail();
        // Titles over 32 characters are cut: a 40-character detail keeps its first 33 characters
        // plus "...", 36 in all.
        if (title.length() > 32) {
          title = String.format("%s...", title.substring(0, 33));
        }
        // The share URL carries dynamicId, and the share image is the author's avatar.
        new ShareDialog.Builder()
            .setContext(this)
            .setUrl(String.format(Locale.CHINA, "http://share.example/html/dynamic_share.html?dynamicId=%d", dynamicId))
            .setImageUrl(dynamicInfo.getSponsorHeadImg())
            .setTitle(title)
            .setSummary("我分享了最新动态,来看看吧")
            .show();
      }
      break;
    }
  }

  /**
   * Order matters here. The extras must be read before initComments, because initHeaderView shows
   * userName and detailText and picks a praise handler from isMine. onRequest must follow
   * initComments, since its callback fills the header and the comment adapter.
   */
  @Override
  public void initViews() {
    super.initViews();
    setupScrollableLayout(titleLayout, LinearLayout.LayoutParams.class);

    dynamicId = getIntent().getIntExtra("DYNAMIC_ID", 0);
    userName = getIntent().getStringExtra("DYNAMIC_USER_NAME");
    // The text fills the header until the detail arrives; the flag picks the praise click handler.
    detailText = getIntent().getStringExtra("DYNAMIC_DETAIL");
    isMine = getIntent().getBooleanExtra("DYNAMIC_IS_MINE", false);

    initComments();
    onRequest(true);
    setupKeyboardListener();
  }
/**
 * Offset for the next comment page, equal to the number of comments now in the adapter. After a
 * first page of 10 it is 10, so the next request starts at 10.
 */
int commentCount =0;
  /**
   * Page size for comment requests; a page shorter than this marks the list as fully loaded.
   */
  int pageSize =10;
  /**
   * Requests the page starting at commentCount and appends it; the returned handle goes to
   * loadRequest.
   */
  private void loadComments() {
    loadRequest = DynamicService.getDynamicApi().getDynamicDetailComments(UserSession.getInstance(this).getToken(), dynamicId, commentCount, pageSize, new ResultCallback<CommentListResponse>(this) {
      @Override
      public void onResultSuccess(CommentListResponse result, boolean isCache) {
        if (result != null && "0".equals(result.getReCode())) {
          if (result.getMessageList() != null) {
            commentAdapter.getItems().addAll(result.getMessageList());
          }
          // Recomputed from the list, so a null or empty page leaves the offset unchanged.
          commentCount = commentAdapter.getItems().size();

          commentAdapter.notifyDataSetChanged();

          // A full page of 10 keeps load-more on; 7 items or a null list turns it off.
          infoList.setNoMore(result.getMessageList() == null || result.getMessageList().size() < pageSize);
        }
      }

    });
  }

  /**
   * Creates the comment adapter and its wrapper before initHeaderView, which adds the header to
   * that wrapper.
   */
  private void initComments() {
    commentAdapter = new CommentMessageAdapter(this);
    recyclerAdapter = new LRecyclerViewAdapter(commentAdapter);

    commentAdapter.setOnCommentItemClickListener(new CommentMessageAdapter.OnCommentItemClickListener() {
      @Override
      public void onAvatarClick(int dynamicId, String openId, String nickName) {
        DynamicInfoDto otherInfo = new DynamicInfoDto();
        // The target counts as the current user's own ("1") only if its openId matches the
        // session's; otherwise "2" sends openUserProfile to the other user's page.
        otherInfo.setIsMine(UserSession.getInstance(TrendsInfoActivity.this).getUserInfo().getOpenId().equals(openId) ? "1" : "2");
        otherInfo.setNickName(nickName);
        otherInfo.setSponsorOpenId(openId);
        openUserProfile(otherInfo);
      }

      @Override
      public void onCommentClick(int commentId, String openId, String nickName, int position) {
        // Set to 1 on every comment click; a sent reply sets it back to 0.
        TrendsInfoActivity.this.replyMode = 1;

        // Focus is requested before the keyboard opens, so typed input goes into the comment box.
        commentEdit.requestFocus();

        replyToOpenId = openId;
        replyCommentId = commentId;
        commentEdit.setHint(String.format(Locale.CHINA, "回复%s", nickName));

        InputMethodHelper.showKeyboard(TrendsInfoActivity.this, commentEdit);
        
      }
    });

    initHeaderView();
    setupSendButton();

    // Losing focus hides the keyboard, for example when another view takes focus.
    commentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
          InputMethodHelper.hideKeyboard(v.getContext());
        }
      }
    });
  }

  /**
   * Trims the input first, so text of only spaces counts as empty and shows a toast instead of
   * being sent.
   */
  private void setupSendButton() {
    sendButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        String content = commentEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(content)) {
          if (replyMode == 0) {
            // A top-level comment is sent with comment id 0 and no target openId.
            DynamicService.getDynamicApi().publishComment(UserSession.getInstance(TrendsInfoActivity.this).getToken(), dynamicId, 0, content, null, new ResultCallback<CommentResponse>(TrendsInfoActivity.this) {
              @Override
              public void onResultSuccess(CommentResponse result, boolean isCache) {
                if (result != null && "0".equals(result.getReCode()) && result.getMessage() != null) {
                  // Text is cleared only on a "0" result with a message, so a failed send keeps
                  // what was typed.
                  commentEdit.getText().clear();
                  InputMethodHelper.hideKeyboard(commentEdit.getContext());
                  addComment(result.getMessage());
                }
              }
            });
          } else {
            // A reply carries the tapped comment's id and the target user's openId.
            DynamicService.getDynamicApi().publishComment(UserSession.getInstance(TrendsInfoActivity.this).getToken(), dynamicId, replyCommentId, content, replyToOpenId, new ResultCallback<CommentResponse>(TrendsInfoActivity.this) {
              @Override
              public void onResultSuccess(CommentResponse result, boolean isCache) {
                if (result != null && "0".equals(result.getReCode()) && result.getMessage() != null) {
                  commentEdit.getText().clear();
                  // Restores the default hint and returns to top-level mode, so the next send is a
                  // plain comment.
                  commentEdit.setHint(R.string.comment_hint);
                  replyMode = 0;
                  InputMethodHelper.hideKeyboard(commentEdit.getContext());
                  addComment(result.getMessage());
                }
              }
            });
          }
        } else {
          ToastUtil.showToast(TrendsInfoActivity.this, getString(R.string.cant_send_empty_msg));
        }

      }
    });
  }

  /**
   * Inflates the header with no parent and registers it with the list wrapper, so it scrolls as
   * the first row above the comments.
   */
  private void initHeaderView() {
    View headerView = LayoutInflater.from(this).inflate(R.layout.header_trends_info, null);
    header = new HeaderHolder(headerView);

    recyclerAdapter.addHeaderView(headerView);

    // Shows the Intent values at once; bindHeader and bindLabels overwrite them when the detail
    // arrives.
    header.nameView.setText(userName);
    header.contentView.setText(detailText);

    infoList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    infoList.setAdapter(recyclerAdapter);
    // Pull-to-refresh is off, so after the first request only load-more at the end of the list
    // fetches data.
    infoList.setPullRefreshEnabled(false);

    infoList.setLoadMoreEnabled(true);

    infoList.setOnLoadMoreListener(new OnLoadMoreListener() {
      @Override
      public void onLoadMore() {
        loadComments();
      }
    });

    header.avatar.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        openUserProfile(dynamicInfo);
      }
    });

    header.focusButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        followUser();
      }
    });

    // On someone else's post the count adds a like; on one's own post the whole praise area opens
    // the list of likers.
    if (!isMine) {
      header.praiseCountView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          likeDynamic();
        }
      });
    } else {
      header.praiseLayout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          openPraiseList(dynamicInfo);
        }
      });
    }
  }

  /**
   * Loads the post detail together with its first comment page. Without a login it only clears the
   * comments and sends no request.
   */
  @Override
  public void onRequest(boolean isRefresh) {
    if (!(UserSession.getInstance(this).isLoggedIn())) {
      commentAdapter.clearItems();
      return;
    }
    DynamicService.getDynamicApi().getDynamicDetail(UserSession.getInstance(this).getToken(), dynamicId, new ResultCallback<CommentDetailResponse>(this) {
      @Override
      public void onResultSuccess(CommentDetailResponse result, boolean isCache) {
        if (result != null && result.getDynamicInfo() != null) {
          // Stored before the bind calls, because the click handlers read this field.
          dynamicInfo = result.getDynamicInfo();
          bindHeader(dynamicInfo);
          bindLabels(dynamicInfo);
          header.praiseCountView.setText(String.valueOf(dynamicInfo.getLikeCount()));
          // The themed getDrawable overload exists only from API 21, so older devices use the
          // one-argument form. The filled icon shows when isLike is "1".
          if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            header.praiseCountView.setCompoundDrawablesWithIntrinsicBounds("1".equals(dynamicInfo.getIsLike()) ? getResources().getDrawable(R.mipmap.home_praise) : getResources().getDrawable(R.mipmap.home_praise_nor), null, null, null);
          } else {
            header.praiseCountView.setCompoundDrawablesWithIntrinsicBounds("1".equals(dynamicInfo.getIsLike()) ? getResources().getDrawable(R.mipmap.home_praise, getTheme()) : getResources().getDrawable(R.mipmap.home_praise_nor, getTheme()), null, null, null);
          }
          header.commentCountView.setText(getString(R.string.comment_count, String.valueOf(dynamicInfo.getMsgCount())));

          bindPhotos(dynamicInfo);
          bindPraise(dynamicInfo);

          setComments(result.getMessageList());
        }

        // Runs even when the detail is missing: a null result or null list stops load-more, as
        // does a first page with fewer than 10 items.
        infoList.setNoMore(result == null || result.getMessageList() == null || result.getMessageList().size() < pageSize);
        
      }

      @Override
      public void onResultFinished(boolean isCache) {
        super.onResultFinished(isCache);
        inputLayout.setVisibility(View.VISIBLE);
      }

      @Override
      public boolean onResultStart() {
        inputLayout.setVisibility(View.GONE);
        return false;
      }
    });
  }

  /**
   * Fills the avatar, name, time and follow button from the loaded detail.
   */
  private void bindHeader(DynamicInfoDto info) {
    ImageLoader.getInstance().load(this, info.getSponsorHeadImg(), R.drawable.default_avatar, header.avatar);
    header.nameView.setText(info.getNickName());
    if (!TextUtils.isEmpty(info.getCreateTime())) {
      // Drops the last two characters so the rest fits the yyyy-MM-dd HH:mm:ss pattern; if parsing
      // still fails, the trimmed text is shown as it is.
      String fixTime = info.getCreateTime().substring(0, info.getCreateTime().length() - 2);
      try {
        header.timeView.setText(DateUtil.formatRelativeDate(dateFormat.parse(fixTime)));
      } catch (ParseException e) {
        e.printStackTrace();
        header.timeView.setText(fixTime);
      }
    }

    // The follow button shows only on another user's post ("2") that is not yet followed. An
    // isFollow of "1", or one's own post, hides it while keeping its space.
    if ("2".equals(info.getIsMine())) {
      if ("1".equals(info.getIsFollow())) {
        header.focusButton.setVisibility(View.INVISIBLE);
      } else {
        header.focusButton.setVisibility(View.VISIBLE);
        header.focusButton.setText(R.string.focus);
      }
    } else {
      header.focusButton.setVisibility(View.INVISIBLE);
    }
  }

  /**
   * Replaces emoji codes in the post text, then sets up the horizontal label row.
   */
  private void bindLabels(DynamicInfoDto info) {
    header.contentView.setText(EmojiUtil.replaceEmojiCodes(info.getDynamicDetail()));

    // The adapter is made once with the first label list; later calls keep those labels and only
    // set the click listener again.
    if (labelAdapter == null) {
      labelAdapter = new LabelItemAdapter(this, info.getLabels());
      header.labelList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
      header.labelList.setAdapter(labelAdapter);
    }
    labelAdapter.setOnLabelItemClickListener(new LabelItemAdapter.OnLabelItemClickListener() {
      @Override
      public void onLabelClick(String labelName, int labelId) {
        // A label tap opens PublicInfoActivity with that label's name and id.
        Intent intent = new Intent(TrendsInfoActivity.this, PublicInfoActivity.class);
        intent.putExtra("LABEL_NAME", labelName);
        intent.putExtra("LABEL_ID", labelId);

        startActivity(intent);
      }
    });
  }

  /**
   * Replaces the comment list with the detail's first page and resets commentCount to its size; a
   * null list leaves everything unchanged.
   */
  private void setComments(List<DynamicUserMessageListDto> messageList) {
    if (messageList != null) {
      header.commentCountView.setText(String.format(Locale.CHINA, "%d条评论", dynamicInfo.getMsgCount()));

      commentAdapter.replaceItems(messageList);
      commentCount = commentAdapter.getItems().size();
      commentAdapter.notifyDataSetChanged();
      // Posts the larger of the server total and the loaded count: a total of 25 with 10 loaded
      // posts 25.
      EventBus.getDefault().post(new CommentNumModifyEvent(getClass(), Math.max(dynamicInfo.getMsgCount(), commentCount), dynamicId));
    }
  }

  /**
   * Puts a newly sent comment at the top of the list and raises commentCount by one.
   */
  private void addComment(DynamicUserMessageListDto messageInfo) {
    commentAdapter.getItems().add(0, messageInfo);
    commentCount = commentAdapter.getItems().size();
    commentAdapter.notifyDataSetChanged();

    // The header count here is the number of loaded items, not the server total.
    header.commentCountView.setText(String.format(Locale.CHINA, "%d条评论", commentAdapter.getItems().size()));

    infoList.scrollToPosition(3);
    // With a server total of 25 and 11 loaded, max(25, 11) posts 25, since dynamicInfo's count is
    // not raised here.
    EventBus.getDefault().post(new CommentNumModifyEvent(getClass(), Math.max(dynamicInfo.getMsgCount(), commentCount), dynamicId));
  }

  /**
   * Shows the likers' avatars in the grid and wires the praise-list row to open the full list.
   */
  private void bindPraise(final DynamicInfoDto dynamicInfo) {
    if (focusAdapter == null) {
      focusAdapter = new FocusAdapter(this);
      header.focusGrid.setAdapter(focusAdapter);
    }
    focusAdapter.replaceItems(dynamicInfo.getHeadImg());

    // The more-likers button shows only above 10 likes: 11 shows it, 10 hides it.
    if (dynamicInfo.getLikeCount() <= 10) {
      header.focusListButton.setVisibility(View.INVISIBLE);
    } else {
      header.focusListButton.setVisibility(View.VISIBLE);
    }

    View.OnClickListener showPraiseListListener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        openPraiseList(dynamicInfo);
      }
    };
    header.praiseListLayout.setOnClickListener(showPraiseListListener);
  }

  /**
   * Opens the likers list with the post id and the like total.
   */
  private void openPraiseList(DynamicInfoDto info) {
    // The like count is known only once the detail has loaded.
    if (info == null) {
      return;
    }
    Intent intent = new Intent(TrendsInfoActivity.this, PraiseListActivity.class);
    intent.putExtra("DYNAMIC_ID", dynamicId);
    intent.putExtra("PRAISE_TOTAL", info.getLikeCount());
    startActivity(intent);
  }

  /**
   * Fills the photo grid with the small images. A tap opens PictureShowActivity on the large image
   * list at the tapped position.
   */
  private void bindPhotos(final DynamicInfoDto dynamicInfo) {
    if (photoAdapter == null) {
      photoAdapter = new ItemPhotoAdapter(this);
      header.photoList.setAdapter(photoAdapter);
    }
    photoAdapter.replaceItems(dynamicInfo.getSmallImg());

    photoAdapter.replaceItems(dynamicInfo.getSmallImg());
    photoAdapter.setOnItemPhotoClickListener(new ItemPhotoAdapter.OnItemPhotoClickListener() {
      @Override
      public void onPhotoClick(int position) {
        Intent intent = new Intent(TrendsInfoActivity.this, PictureShowActivity.class);
        // The cast throws ClassCastException if getBigImg returns a List that is not an ArrayList.
        intent.putStringArrayListExtra("BIG_PIC_URL", (ArrayList<String>) dynamicInfo.getBigImg());
        intent.putExtra("BIG_PIC_URL_POSITION", position);
        startActivity(intent);
      }
    });

  }

  /**
   * An isMine of "1" opens the user's own page; any other value opens HisInfoActivity with the
   * openId and nickname. A null info does nothing.
   */
  private void openUserProfile(DynamicInfoDto info) {
    if (info != null) {
      if ("1".equals(info.getIsMine())) {
        Intent intent = new Intent(TrendsInfoActivity.this, MineActivity.class);
        startActivity(intent);
      } else {
        Intent intent = new Intent(TrendsInfoActivity.this, HisInfoActivity.class);
        intent.putExtra("OTHER_USER_OPENID", info.getSponsorOpenId());
        intent.putExtra("OTHER_USER_NAME", info.getNickName());
        startActivity(intent);
      }
    }
  }

  /**
   * Likes only when isLike is "2". After success the flag becomes "1", so later taps send nothing.
   */
  private void likeDynamic() {
    if (dynamicInfo != null && "2".equals(dynamicInfo.getIsLike())) {
      DynamicService.getDynamicApi().likeDynamic(UserSession.getInstance(this).getToken(), dynamicId, new ResultCallback<LikeListImgResponse>(this) {
        @Override
        public void onResultSuccess(LikeListImgResponse result, boolean isCache) {
          if (result != null && "0".equals(result.getReCode())) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
              header.praiseCountView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.home_praise), null, null, null);
            } else {
              header.praiseCountView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.home_praise, getTheme()), null, null, null);
            }
            // dynamicInfo counts the like, so a second tap sends none.
            dynamicInfo.setIsLike("1");
            // The count is raised locally, for example from 4 to 5, without reloading the detail.
            dynamicInfo.setLikeCount(dynamicInfo.getLikeCount() + 1);
            header.praiseCountView.setText(String.valueOf(dynamicInfo.getLikeCount()));

            // The avatar grid is replaced with the liker list from the response.
            if (focusAdapter != null) focusAdapter.replaceItems(result.getLikeList());

            EventBus.getDefault().post(new LikeOtherEvent(TrendsInfoActivity.this.getClass(), dynamicId));
          }
        }
      });
    }
  }

  /**
   * Follows the author only when isFollow is "2", sending "1" as the action value. On success it
   * hides the button and posts a FocusOtherUsersEvent.
   */
  private void followUser() {
    if (dynamicInfo != null && "2" .equals(dynamicInfo.getIsFollow())) {
      UserInfoDto info = UserSession.getInstance(this).getUserInfo();

      DynamicService.getDynamicApi().followUser(info.getToken(), dynamicInfo.getSponsorOpenId(), "1", new ResultCallback<BaseResponse>(this) {
        @Override
        public void onResultSuccess(BaseResponse result, boolean isCache) {
          if (result != null && "0".equals(result.getReCode())) {
            Toast.makeText(TrendsInfoActivity.this, "关注成功", Toast.LENGTH_SHORT).show();
            header.focusButton.setVisibility(View.INVISIBLE);
            EventBus.getDefault().post(new FocusOtherUsersEvent(getClass(), dynamicInfo.getSponsorOpenId(), "1"));
          }
        }
      });
    }
  }

  // Moves the list and the input bar up while the soft keyboard is shown and back when it hides
  private void setupKeyboardListener() {
    // Compares the visible window height on each layout pass with the last height recorded.
    getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(
        new ViewTreeObserver.OnGlobalLayoutListener() {
          // 0 means no height has been recorded yet, so the first layout pass only stores the
          // visible height.
          private int lastHeight = 0;
          private int listOffset;
          private int inputOffset;

          @Override
          public void onGlobalLayout() {
            Rect layoutRect = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(layoutRect);
            int visibleHeight = layoutRect.height();

            if (lastHeight == 0) {
              lastHeight = visibleHeight;
            } else if (lastHeight != visibleHeight) {
              // A change of over 200 pixels counts as the keyboard opening or closing; smaller
              // changes are ignored, and lastHeight keeps its old value.
              if (lastHeight - visibleHeight > 200) {
                // show

                infoList.scrollToPosition(recyclerAdapter.getItemCount() - 1);

                // Example: a height change from 1800 to 1000 gives 800. With the bar's top level
                // with the list's bottom and a 120-pixel bar, the list moves 920 and the bar 800.
                // A negative result is raised to 0.
                listOffset = (lastHeight - visibleHeight) - (inputLayout.getTop() - infoList.getBottom()) + inputLayout.getHeight();
                if (listOffset <= 0) listOffset = 0;
                inputOffset = lastHeight - visibleHeight;

                // translationYBy is relative, so each show must be matched by a hide that moves
                // back by the same stored offsets. A duration of 0 applies the move at once.
                infoList.animate().translationYBy(-listOffset).setDuration(0).start();
                inputLayout.animate().translationYBy(-inputOffset).setDuration(0).start();

                lastHeight = visibleHeight;

              } else if (visibleHeight - lastHeight > 200) {
                // hide

                infoList.animate().translationYBy(listOffset).setDuration(0).start();
                // Moves back by the offsets stored when the keyboard was shown.
                inputLayout.animate().translationYBy(inputOffset).setDuration(0).start();

                lastHeight = visibleHeight;
              }
            }
          }
        });

  }

  /**
   * Cancels the paged comment request if it is still pending and clears the reference; the detail
   * and send requests are not tracked here.
   */
  private void cancelRequest() {
    if (loadRequest != null && !loadRequest.isCancelled()) {
      loadRequest.cancel();
      loadRequest = null;
    }
  }

  @Override
  public void onBackPressed() {
    // The keyboard is hidden after the default back handling.
    super.onBackPressed();

    InputMethodHelper.hideKeyboard(this);
  }

  @Override
  protected void onDestroy() {
    // Stops a pending comment page request before the activity is torn down.
    cancelRequest();

    super.onDestroy();
  }
}
