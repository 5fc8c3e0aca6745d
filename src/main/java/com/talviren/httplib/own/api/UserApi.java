/*
 * Sends the POST requests for user profiles, follows, fans, private messages, blocking, message
 * lists and feedback. Each method gets params from createParams for one path, adds body fields,
 * and passes them to the inherited post with a ResultCallback typed to the endpoint's response.
 * Paged lists send start and pageSize as "start" and "limit", turned into text by concatenation
 * with "". Only submitFeedback and changeUserData add optional fields, and they do so only when
 * the field is non-null and non-empty. No state is held between calls.
 */
package com.talviren.httplib.own.api;

import android.text.TextUtils;

import com.talviren.httplib.http.ResultCallback;
import com.talviren.httplib.http.base.BaseResponse;
import com.talviren.httplib.http.base.RequestFactory;
import com.talviren.httplib.own.response.BlackUserResponse;
import com.talviren.httplib.own.response.CommentMsgListResponse;
import com.talviren.httplib.own.response.FansListResponse;
import com.talviren.httplib.own.response.FocusListResponse;
import com.talviren.httplib.own.response.HisPrivateMessageResponse;
import com.talviren.httplib.own.response.LikeMsgResponse;
import com.talviren.httplib.own.response.MessageListResponse;
import com.talviren.httplib.own.response.MountTrackListResponse;
import com.talviren.httplib.own.response.SystemMessageListResponse;
import com.talviren.httplib.own.response.TalkingListResponse;
import com.talviren.httplib.own.response.TalkingResponse;
import com.talviren.httplib.own.response.TrajectoryListResponse;
import com.talviren.httplib.own.response.UserResponse;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 *  用户 api
 */
public class UserApi extends RequestFactory {
    /**
     * 获取关注列表
     */
    public Callback.Cancelable getFocusList(String token, int start, int pageSize,
                                   ResultCallback<FocusListResponse> callback) {
        RequestParams requestParams =
                createParams("/client/user/follow/list");
        requestParams.addBodyParameter("token", token);
        // start + "" gives the same decimal text as String.valueOf, so a start of 40 and a
        // pageSize of 20 become "40" and "20".
        requestParams.addBodyParameter("start", start + "");
        requestParams.addBodyParameter("limit", pageSize + "");
        return post(requestParams, callback);
    }

    /**
     * 获取用户首界面
     */
    public Callback.Cancelable getUserIndex(String token,
                                   ResultCallback<UserResponse> callback) {
        // Only the token is sent, and the reply goes to a callback typed to UserResponse.
        RequestParams requestParams =
                createParams("/client/user/index");
        requestParams.addBodyParameter("token", token);

        return post(requestParams, callback);
    }

    /**
     * 获取用户轨迹列表
     */
    public Callback.Cancelable getTrajectoryList(String token,
                                        String viewUserId,
                                        int start, int pageSize,
                                        ResultCallback<TrajectoryListResponse> callback) {
        RequestParams requestParams =
                createParams("/client/user/trajectory/list");
        requestParams.addBodyParameter("token", token);
        // The parameter named viewUserId is sent under "viewOpenId". getOtherUserIndex sends its
        // own viewUserId under "openId" instead.
        requestParams.addBodyParameter("viewOpenId", viewUserId);
        requestParams.addBodyParameter("start", start + "");
        requestParams.addBodyParameter("limit", pageSize + "");
        return post(requestParams, callback);
    }

    /**
     * 获取他人首界面
     */
    public Callback.Cancelable getOtherUserIndex(String token, String viewUserId,
                                        ResultCallback<UserResponse> callback) {
        RequestParams requestParams =
                createParams("/client/user/other/index");
        requestParams.addBodyParameter("token", token);
        requestParams.addBodyParameter("openId", viewUserId);

        return post(requestParams, callback);
    }

    /**
     * 提交意见反馈
     */
    public Callback.Cancelable submitFeedback(String opinion, String wx, String qq,
                                     ResultCallback<BaseResponse> callback) {
        // No token is added to this request. The opinion is always added, including a null or
        // empty value.
        RequestParams requestParams =
                createParams("/client/user/feedback");
        requestParams.addBodyParameter("feedBackMsg", opinion);
        // A null or empty wx leaves "userWechatId" out of the body entirely. The qq check below
        // works the same way for "userQQ".
        if (wx != null && !TextUtils.isEmpty(wx)) {
            requestParams.addBodyParameter("userWechatId", wx);
        }
        if (qq != null && !TextUtils.isEmpty(qq)) {
            requestParams.addBodyParameter("userQQ", qq);
        }
        return post(requestParams, callback);
    }

    /**
     * The file is added on every call, even when it is null, unlike changeUserData, which skips a
     * null file. The expression msgType + "" turns a null msgType into the text "null".
     */
    public Callback.Cancelable sendTalking(String token, String receiveOpenId, String text,
                                  File file, String msgType,
                                  ResultCallback<TalkingResponse> callback) {

        RequestParams requestParams =
                createParams("/client/user/talking/send");
        requestParams.addBodyParameter("token", token);
        // receiveOpenId is sent as "receiveUser", which is the same key getHisPrivateMessages
        // uses.
        requestParams.addBodyParameter("receiveUser", receiveOpenId);
        requestParams.addBodyParameter("message", text);
        requestParams.addBodyParameter("imgFile", file);
        requestParams.addBodyParameter("msgType", msgType + "");
        return post(requestParams, callback);
    }

    public Callback.Cancelable changeUserData(String token, String sex,
                                     String city, String province, String nickName,
                                     String description, File file,
                                     ResultCallback<UserResponse> callback) {
        // The token is always sent, and every other field is added only when it is present. A call
        // with only nickName set therefore sends just the token and nickName, and passing null for
        // a field leaves that key out of the request.
        RequestParams requestParams =
                createParams("/client/user/data/change");
        requestParams.addBodyParameter("token", token);
        if (sex != null && !TextUtils.isEmpty(sex)) {
            requestParams.addBodyParameter("sexId", sex);
        }

        if (city != null && !TextUtils.isEmpty(city)) {
            requestParams.addBodyParameter("city", city);
        }

        if (province != null && !TextUtils.isEmpty(province)) {
            requestParams.addBodyParameter("province", province);
        }

        if (nickName != null && !TextUtils.isEmpty(nickName)) {
            requestParams.addBodyParameter("nickName", nickName);
        }

        // description goes out under the key "signature", so its Java name does not match the body
        // key.
        if (description != null && !TextUtils.isEmpty(description)) {
            requestParams.addBodyParameter("signature", description);
        }

        // The file is checked only for null. A non-null File is attached as "headImgFile" with no
        // check that it exists.
        if (file != null) {
            requestParams.addBodyParameter("headImgFile", file);
        }

        return post(requestParams, callback);
    }

    public Callback.Cancelable getFansList(String token, int start, int pageSize,
                                  ResultCallback<FansListResponse> callback) {
        RequestParams requestParams =
                createParams("/client/user/fans/list");
        requestParams.addBodyParameter("token", token);
        requestParams.addBodyParameter("start", start + "");
        requestParams.addBodyParameter("limit", pageSize + "");
        return post(requestParams, callback);
    }

    /**
     * Only the token is sent, and the reply is typed MessageListResponse.
     */
    public Callback.Cancelable getMessageIndex(String token, ResultCallback<MessageListResponse> callback) {
        RequestParams requestParams =
                createParams("/client/user/message/index");
        requestParams.addBodyParameter("token", token);
        return post(requestParams, callback);

    }

    public Callback.Cancelable getHisPrivateMessages(String token, String receiveOpenId,
                                            int start, int pageSize,
                                            ResultCallback<HisPrivateMessageResponse> callback) {
        RequestParams requestParams =
                createParams("/client/user/talking/user");
        requestParams.addBodyParameter("token", token);
        // receiveOpenId goes out as "receiveUser", matching sendTalking, followed by the usual
        // start and limit pair.
        requestParams.addBodyParameter("receiveUser", receiveOpenId);
        requestParams.addBodyParameter("start", start + "");
        requestParams.addBodyParameter("limit", pageSize + "");
        return post(requestParams, callback);
    }

    public Callback.Cancelable changeBlackUser(String token, String otherOpenId, String operateType,
                                      ResultCallback<BlackUserResponse> callback) {
        RequestParams requestParams =
                createParams("/client/user/blackuser/change");
        requestParams.addBodyParameter("token", token);
        requestParams.addBodyParameter("blackOpenId", otherOpenId);
        // operateType is sent as "isDelete" and passed on as given. This method neither checks nor
        // converts its value.
        requestParams.addBodyParameter("isDelete", operateType);
        return post(requestParams, callback);
    }

    public Callback.Cancelable getMountTrackList(String token, int start, int pageSize,
                                        ResultCallback<MountTrackListResponse> callback) {
        RequestParams requestParams =
                createParams("/client/user/climbing/list");
        // Sends only the token and the paging pair, with no view id of the kind getTrajectoryList
        // adds.
        requestParams.addBodyParameter("token", token);
        requestParams.addBodyParameter("start", start + "");
        requestParams.addBodyParameter("limit", pageSize + "");
        return post(requestParams, callback);
    }

    public Callback.Cancelable getTalkingList(String token, int start, int pageSize,
                                     ResultCallback<TalkingListResponse> callback) {
        RequestParams requestParams =
                createParams("/client/user/talking/list");
        // The token and paging pair are sent, and the reply is typed TalkingListResponse.
        requestParams.addBodyParameter("token", token);
        requestParams.addBodyParameter("start", start + "");
        requestParams.addBodyParameter("limit", pageSize + "");
        return post(requestParams, callback);
    }

    public Callback.Cancelable getCommentMsgList(String token, int start, int pageSize,
                                        ResultCallback<CommentMsgListResponse> callback) {
        RequestParams requestParams =
                createParams("/client/user/comment/list");
        // This message list sends the same token and paging fields as the others, and only the
        // path and response type differ.
        requestParams.addBodyParameter("token", token);
        requestParams.addBodyParameter("start", start + "");
        requestParams.addBodyParameter("limit", pageSize + "");
        return post(requestParams, callback);
    }

    public Callback.Cancelable getLikeMsgList(String token, int start, int pageSize,
                                     ResultCallback<LikeMsgResponse> callback) {
        RequestParams requestParams =
                createParams("/client/user/like/list");
        requestParams.addBodyParameter("token", token);
        requestParams.addBodyParameter("start", start + "");
        requestParams.addBodyParameter("limit", pageSize + "");
        return post(requestParams, callback);
    }

    public Callback.Cancelable getSystemMsgList(String token, int start, int pageSize,
                                       ResultCallback<SystemMessageListResponse> callback) {
        RequestParams requestParams =
                createParams("/client/user/system/list");
        // The token and paging are sent in the same way as the other message lists, so start 0 and
        // pageSize 15 give start=0 and limit=15.
        requestParams.addBodyParameter("token", token);
        requestParams.addBodyParameter("start", start + "");
        requestParams.addBodyParameter("limit", pageSize + "");
        return post(requestParams, callback);
    }
}
