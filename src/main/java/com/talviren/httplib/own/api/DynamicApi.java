/*
 * Builds the POST requests for the dynamics feed and for its labels, comments, likes and follows.
 * Each method gets params from createParams for one path, adds body fields, and passes them to the
 * inherited post with a ResultCallback typed to that endpoint's response class. Paged calls take
 * start and pageSize, and pageSize is always sent under the key "limit". Several parameters are
 * renamed on the way out, so a Java name does not always match its body key. publishDynamic is the
 * only method here that attaches files, and nothing is stored between calls.
 */
package com.talviren.httplib.own.api;

import com.talviren.httplib.http.ResultCallback;
import com.talviren.httplib.http.base.BaseResponse;
import com.talviren.httplib.http.base.RequestFactory;
import com.talviren.httplib.own.response.CommentDetailResponse;
import com.talviren.httplib.own.response.CommentListResponse;
import com.talviren.httplib.own.response.CommentResponse;
import com.talviren.httplib.own.response.DynamicListResponse;
import com.talviren.httplib.own.response.HotLabelListResponse;
import com.talviren.httplib.own.response.LikeListImgResponse;
import com.talviren.httplib.own.response.LikeListResponse;
import com.talviren.httplib.own.response.NewLabelResponse;
import com.talviren.httplib.own.response.SearchLabelListResponse;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 *  动态 api
 */
public class DynamicApi extends RequestFactory {
    /**
     * 获取热门点
     */
    public Callback.Cancelable getHotLabels(
            int start,
            int pageSize,
            ResultCallback<HotLabelListResponse> callback) {
        // No token is added here. Only the paging pair goes out, so a start of 0 and a pageSize of
        // 20 are sent as start=0 and limit=20.
        RequestParams requestParams =
                createParams("/client/dynamic/label/hot");
        requestParams.addBodyParameter("start", String.valueOf(start));
        requestParams.addBodyParameter("limit", String.valueOf(pageSize));

        return post(requestParams, callback);
    }

    /**
     * 获取某个点的动态列表
     */
    public Callback.Cancelable getLabelDynamics(
            String token,
            int labelId,
            int start,
            int pageSize,
            ResultCallback<DynamicListResponse> callback) {
        RequestParams requestParams =
                createParams("/client/dynamic/label/list");
        // The token and the int labelId are sent with the paging pair, and the labelId goes out as
        // decimal text, so 7 becomes "7".
        requestParams.addBodyParameter("token", token);
        requestParams.addBodyParameter("labelId", String.valueOf(labelId));
        requestParams.addBodyParameter("start", String.valueOf(start));
        requestParams.addBodyParameter("limit", String.valueOf(pageSize));

        return post(requestParams, callback);
    }

    /**
     * 搜索点
     */
    public Callback.Cancelable searchLabels(
            String labelName,
            int start,
            int pageSize,
            ResultCallback<SearchLabelListResponse> callback) {
        // Like getHotLabels, this call adds no token. labelName is passed unchanged, including a
        // null or empty value.
        RequestParams requestParams =
                createParams("/client/dynamic/label/search");
        requestParams.addBodyParameter("labelName", labelName);
        requestParams.addBodyParameter("start", String.valueOf(start));
        requestParams.addBodyParameter("limit", String.valueOf(pageSize));

        return post(requestParams, callback);
    }

    /**
     * 发布评论
     */
    public Callback.Cancelable publishComment(
            String token,
            int dynamicId,
            int commentId,
            String sendMessage,
            String reciveOpenId,
            ResultCallback<CommentResponse> callback) {
        RequestParams requestParams =
                createParams("/client/dynamic/comment/publish");
        requestParams.addBodyParameter("token", token);
        requestParams.addBodyParameter("dynamicId", String.valueOf(dynamicId));
        // commentId travels under the key "pid". Because it is an int, it is always present in the
        // body, and 0 is sent as "0".
        requestParams.addBodyParameter("pid", String.valueOf(commentId));
        requestParams.addBodyParameter("sendMessage", sendMessage);
        // reciveOpenId is added without a check, so a null or empty value still reaches the
        // request.
        requestParams.addBodyParameter("reciveOpenId", reciveOpenId);

        return post(requestParams, callback);
    }

    /**
     * 喜欢动态
     */
    public Callback.Cancelable likeDynamic(
            String token,
            int dynamicId,
            ResultCallback<LikeListImgResponse> callback) {
        // Only the token and dynamicId are sent, with no direction flag, and the callback is typed
        // to LikeListImgResponse rather than BaseResponse.
        RequestParams requestParams =
                createParams("/client/dynamic/like");
        requestParams.addBodyParameter("token", token);
        requestParams.addBodyParameter("dynamicId", String.valueOf(dynamicId));

        return post(requestParams, callback);
    }

    /**
     * 获取动态列表
     */
    public Callback.Cancelable getDynamicList(String token, String type,
                                     int start, int pageSize,
                                     ResultCallback<DynamicListResponse> callback) {
        RequestParams requestParams =
                createParams("/client/dynamic/list");
        requestParams.addBodyParameter("token", token);
        // type is a free-form String passed as given. It is not checked against any set of values
        // here.
        requestParams.addBodyParameter("type", type);
        requestParams.addBodyParameter("start", String.valueOf(start));
        requestParams.addBodyParameter("limit", String.valueOf(pageSize));
        return post(requestParams, callback);
    }

    /**
     * 添加点
     */
    public Callback.Cancelable addLabel(String token, String labelName,
                               ResultCallback<NewLabelResponse> callback) {
       // Only the token and the new labelName are sent, and the reply goes to a callback typed to
       // NewLabelResponse.
       RequestParams requestParams =
                createParams("/client/dynamic/label/add");
        requestParams.addBodyParameter("token", token);
        requestParams.addBodyParameter("labelName", labelName);
        return post(requestParams, callback);
    }

    /**
     * 关注用户
     */
    public Callback.Cancelable followUser(String token, String followOpenId,
                                 String operateType,
                                 ResultCallback<BaseResponse> callback) {
        RequestParams requestParams =
                createParams("/client/dynamic/user/follow");
        requestParams.addBodyParameter("token", token);
        requestParams.addBodyParameter("followOpenId", followOpenId);
        // operateType is sent under the key "type", so its Java name does not match the body key.
        requestParams.addBodyParameter("type", operateType);

        return post(requestParams, callback);
    }

    /**
     * 搜索动态
     */
    public Callback.Cancelable searchDynamics(String token, String nickName,
                                     String labelId, String sex,
                                     String province, String city,
                                     int start, int pageSize,
                                     ResultCallback<DynamicListResponse> callback) {
        // sex goes out as "sexId". All strings are passed as given,
        // including null or empty ones.
        RequestParams requestParams =
                createParams("/client/dynamic/search");
        requestParams.addBodyParameter("token", token);
        requestParams.addBodyParameter("nickName", nickName);
        // labelId is a String here, unlike the int labelId of getLabelDynamics, so it is sent
        // without any conversion.
        requestParams.addBodyParameter("labelId", labelId);
        requestParams.addBodyParameter("sexId", sex);
        requestParams.addBodyParameter("province", province);
        requestParams.addBodyParameter("city", city);
        requestParams.addBodyParameter("start", String.valueOf(start));
        requestParams.addBodyParameter("limit", String.valueOf(pageSize));

        return post(requestParams, callback);
    }

    /**
     * 发布动态
     * @param content   动态详情
     * @param imgFiles  图片文件
     */
    public Callback.Cancelable publishDynamic(String token, String content,
                                     String pointId, String pointName,
                                     File[] imgFiles,
                                     ResultCallback<BaseResponse> callback) {
        // The post text goes out as "dynamicDetail", pointId as "labels" and pointName as
        // "labelName".
        RequestParams requestParams = createParams("/client/dynamic/publish");
        requestParams.addBodyParameter("token", token);
        requestParams.addBodyParameter("dynamicDetail", content);
        requestParams.addBodyParameter("labels", pointId);
        requestParams.addBodyParameter("labelName", pointName);

        // A null or empty array skips the loop, so the dynamic is sent with its text fields only.
        if (imgFiles != null && imgFiles.length > 0) {
            // The i <= 8 bound caps attachments at nine, keyed imgFile1 to imgFile9 from the
            // 1-based i + 1. With twelve files, indexes 0 to 8 are sent and the last three are
            // dropped. Null entries inside the array are passed on without a check.
            for (int i = 0; i < imgFiles.length && i <= 8; i++) {
                requestParams.addBodyParameter(
                        "imgFile" + (i + 1),
                        imgFiles[i]);
            }
        }
        return post(requestParams, callback);
    }

    /**
     * 获取动态详情和评论列表
     */
    public Callback.Cancelable getDynamicDetailComments(String token, int dynamicId, int start,
                                               int pageSize,
                                               ResultCallback<CommentListResponse> callback) {

        // Shares the /client/dynamic/detail path with getDynamicDetail. It adds start and limit
        // and expects a CommentListResponse, so the two differ only in their paging fields and
        // callback type.
        RequestParams requestParams =
                createParams("/client/dynamic/detail");
        requestParams.addBodyParameter("token", token);
        requestParams.addBodyParameter("dynamicId", String.valueOf(dynamicId));
        requestParams.addBodyParameter("start", String.valueOf(start));
        requestParams.addBodyParameter("limit", String.valueOf(pageSize));
        return post(requestParams, callback);
    }

    /**
     * 获取动态详情
     */
    public Callback.Cancelable getDynamicDetail(String token, int dynamicId,
                                       ResultCallback<CommentDetailResponse> callback) {
        // Uses the same path as getDynamicDetailComments but sends no paging fields, and the reply
        // is typed CommentDetailResponse.
        RequestParams requestParams = createParams("/client/dynamic/detail");
        requestParams.addBodyParameter("token", token);
        requestParams.addBodyParameter("dynamicId", String.valueOf(dynamicId));
        return post(requestParams, callback);
    }

    /**
     * 获取用户动态列表
     */
    public Callback.Cancelable getUserDynamics(String token, String otherOpenId,
                                      int start, int pageSize,
                                      ResultCallback<DynamicListResponse> callback) {
        RequestParams requestParams =
                createParams("/client/dynamic/user/list");
        requestParams.addBodyParameter("token", token);
        // otherOpenId is sent as "viewOpenId", which is the key that UserApi.getTrajectoryList
        // also uses.
        requestParams.addBodyParameter("viewOpenId", otherOpenId);
        requestParams.addBodyParameter("start", String.valueOf(start));
        requestParams.addBodyParameter("limit", String.valueOf(pageSize));
        return post(requestParams, callback);
    }

    /**
     * 获取喜欢列表
     */
    public Callback.Cancelable getDynamicLikes(String token, int dynamicId,
                                      int start, int pageSize,
                                      ResultCallback<LikeListResponse> callback) {
        // Sends the token and dynamicId with the paging pair, so dynamicId 15, start 0 and
        // pageSize 10 give dynamicId=15, start=0 and limit=10.
        RequestParams requestParams = createParams("/client/dynamic/like/list");
        requestParams.addBodyParameter("token", token);
        requestParams.addBodyParameter("dynamicId", String.valueOf(dynamicId));
        requestParams.addBodyParameter("start", String.valueOf(start));
        requestParams.addBodyParameter("limit", String.valueOf(pageSize));
        return post(requestParams, callback);
    }

    /**
     * 删除自己的动态
     */
    public Callback.Cancelable deleteOwnDynamic(String token, int dynamicId,
                                       ResultCallback<BaseResponse> callback) {
        // Only the token and dynamicId are sent, and the callback receives a plain BaseResponse.
        RequestParams requestParams = createParams("/client/dynamic/own/delete");
        requestParams.addBodyParameter("token", token);
        requestParams.addBodyParameter("dynamicId", String.valueOf(dynamicId));
        return post(requestParams, callback);
    }


}
