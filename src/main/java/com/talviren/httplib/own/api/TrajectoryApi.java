/*
 * Builds and sends POST requests for trajectory operations. Each method asks the inherited
 * createParams for a RequestParams bound to a server path, adds every argument as a body
 * parameter, and passes it to a send call that returns an xUtils Callback.Cancelable the caller
 * can keep to stop the request. Numbers, flags and times are turned into decimal text with
 * String.valueOf, and the two File arguments of uploadTrajectory are added as File values. Every
 * method dispatches through the inherited post with a typed ResultCallback, except one
 * uploadTrajectory overload, which calls xUtils directly. The class declares no fields, so the
 * calls share no state here and can be made in any order.
 */
package com.talviren.httplib.own.api;

import com.talviren.httplib.http.base.BaseResponse;
import com.talviren.httplib.http.base.RequestFactory;
import com.talviren.httplib.http.ResultCallback;
import com.talviren.httplib.own.response.CollectTrajectoryResponse;
import com.talviren.httplib.own.response.DeleteTrajectoryResponse;
import com.talviren.httplib.own.response.TrajectoryDetailResponse;
import com.talviren.httplib.own.response.TrajectoryListResponse;
import com.talviren.httplib.own.response.UploadTrajectoryResponse;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Extends RequestFactory for its createParams and post helpers; each call builds its own fresh
 * RequestParams, so one instance can serve many requests.
 */
public class TrajectoryApi extends RequestFactory {
    /**
     * Fetches one trajectory: the token is sent unchanged and the int id as decimal text, so id 42
     * goes out as "42", and the reply reaches the callback typed as TrajectoryDetailResponse.
     */
    public Callback.Cancelable getTrajectoryDetail(
            String token, int id,
            ResultCallback<TrajectoryDetailResponse> callback
    ) {
        RequestParams params = createParams("/client/trajectory/show");
        params.addBodyParameter("token", token);
        params.addBodyParameter("id", String.valueOf(id));
        return post(params, callback);
    }


    /**
     * @param id                 每条轨迹id
     */
    public Callback.Cancelable uploadTrajectory(
            String token, int id,
            String openId,
            String province,
            String city,
            String tripImpression,
            long startTime,
            long sharingTime,
            int costTime,
            long endTime,
            String startPointName,
            int startPointAltitude,
            double startPointLongitude,
            double startPointLatitude,
            String endPointName,
            double endPointLongitude,
            double endPointLatitude,
            int sharingTimeAltitude,
            double pathLength, double averageVelocity,
            int cumulativeRise,
            int cumulativeDecrease,
            File mapImgFile, File trajectoryFile,
            short isComplete, short isVisible,
            ResultCallback<UploadTrajectoryResponse> callback

    ) {

        // Puts all 26 arguments into one POST body for /client/trajectory/data/up, converting each
        // number to text and adding the two files as File values; the returned Cancelable lets the
        // caller stop the upload.
        RequestParams params = createParams("/client/trajectory/data/up");
        params.addBodyParameter("token", token);
        params.addBodyParameter("id", String.valueOf(id));
        params.addBodyParameter("openId", openId);
        params.addBodyParameter("province", province);
        params.addBodyParameter("city", city);
        params.addBodyParameter("tripImpression", tripImpression);
        // String.valueOf on a long gives plain decimal digits with no grouping or exponent,
        // whatever unit the caller uses, so 90061 is sent as "90061".
        params.addBodyParameter("startTime", String.valueOf(startTime));
        params.addBodyParameter("sharingTime", String.valueOf(sharingTime));
        params.addBodyParameter("costTime", String.valueOf(costTime));
        params.addBodyParameter("endTime", String.valueOf(endTime));
        params.addBodyParameter("startPointName", startPointName);
        params.addBodyParameter("startPointAltitude", String.valueOf(startPointAltitude));
        // Doubles go through Double.toString, so a longitude of 116.397 is sent as "116.397";
        // values inside 0.001 to 10^7 keep plain decimal form.
        params.addBodyParameter("startPointLongitude", String.valueOf(startPointLongitude));
        params.addBodyParameter("startPointLatitude", String.valueOf(startPointLatitude));
        params.addBodyParameter("endPointName", endPointName);
        params.addBodyParameter("endPointLongitude", String.valueOf(endPointLongitude));
        params.addBodyParameter("endPointLatitude", String.valueOf(endPointLatitude));
        params.addBodyParameter("sharingTimeAltitude", String.valueOf(sharingTimeAltitude));
        // Outside 0.001 to 10^7 Double.toString switches to exponent form: a pathLength of
        // 12345678.5 is sent as "1.23456785E7" and an averageVelocity of 0.0005 as "5.0E-4", so
        // the server must accept that notation.
        params.addBodyParameter("pathLength", String.valueOf(pathLength));
        params.addBodyParameter("averageVelocity", String.valueOf(averageVelocity));
        params.addBodyParameter("cumulativeRise", String.valueOf(cumulativeRise));
        params.addBodyParameter("cumulativeDecrease", String.valueOf(cumulativeDecrease));
        // Added as File values rather than strings, so this addBodyParameter overload carries the
        // file itself; no existence or readability check is made here, so callers must pass files
        // that are still present when the request is sent.
        params.addBodyParameter("mapImgFile", mapImgFile);
        params.addBodyParameter("trajectoryFile", trajectoryFile);
        // The short flags are widened to int by String.valueOf, so any value from -32768 to 32767
        // is sent as its decimal digits, for example 1 as "1".
        params.addBodyParameter("isComplete", String.valueOf(isComplete));
        params.addBodyParameter("isVisible", String.valueOf(isVisible));

        // Sent through the inherited post with the typed ResultCallback, unlike the overload
        // below.
        return post(params, callback);
    }


    //直接提交，回调收到原始字符串响应
    public Callback.Cancelable uploadTrajectory(
            String token, int id,
            String openId,
            String province,
            String city,
            String tripImpression,
            long startTime,
            long sharingTime,
            int costTime,
            long endTime,
            String startPointName,
            int startPointAltitude,
            double startPointLongitude,
            double startPointLatitude,
            String endPointName,
            double endPointLongitude,
            double endPointLatitude,
            int sharingTimeAltitude,
            double pathLength, double averageVelocity,
            int cumulativeRise,
            int cumulativeDecrease,
            File mapImgFile, File trajectoryFile,
            short isComplete, short isVisible,
            Callback.CommonCallback<String> callback

    ) {

        // Builds the same parameters, in the same order and for the same path, as the overload
        // above; the two differ only in callback type and dispatch, so a field added to one must
        // also be added to the other for both uploads to match.
        RequestParams params = createParams("/client/trajectory/data/up");
        params.addBodyParameter("token", token);
        params.addBodyParameter("id", String.valueOf(id));
        params.addBodyParameter("openId", openId);
        params.addBodyParameter("province", province);
        params.addBodyParameter("city", city);
        params.addBodyParameter("tripImpression", tripImpression);
        params.addBodyParameter("startTime", String.valueOf(startTime));
        params.addBodyParameter("sharingTime", String.valueOf(sharingTime));
        params.addBodyParameter("costTime", String.valueOf(costTime));
        params.addBodyParameter("endTime", String.valueOf(endTime));
        params.addBodyParameter("startPointName", startPointName);
        params.addBodyParameter("startPointAltitude", String.valueOf(startPointAltitude));
        params.addBodyParameter("startPointLongitude", String.valueOf(startPointLongitude));
        params.addBodyParameter("startPointLatitude", String.valueOf(startPointLatitude));
        params.addBodyParameter("endPointName", endPointName);
        params.addBodyParameter("endPointLongitude", String.valueOf(endPointLongitude));
        params.addBodyParameter("endPointLatitude", String.valueOf(endPointLatitude));
        params.addBodyParameter("sharingTimeAltitude", String.valueOf(sharingTimeAltitude));
        params.addBodyParameter("pathLength", String.valueOf(pathLength));
        params.addBodyParameter("averageVelocity", String.valueOf(averageVelocity));
        params.addBodyParameter("cumulativeRise", String.valueOf(cumulativeRise));
        params.addBodyParameter("cumulativeDecrease", String.valueOf(cumulativeDecrease));
        params.addBodyParameter("mapImgFile", mapImgFile);
        params.addBodyParameter("trajectoryFile", trajectoryFile);
        params.addBodyParameter("isComplete", String.valueOf(isComplete));
        params.addBodyParameter("isVisible", String.valueOf(isVisible));

        // This calls x.http() directly instead of RequestFactory.post, so the callback gets the
        // response body as a raw String and none of that method's handling runs.
        return x.http().post(params, callback);
    }

    /**
     * Requests one page of trajectories: type is passed through as given, while start and limit
     * become decimal text, so start 20 with limit 10 goes out as "20" and "10".
     */
    public Callback.Cancelable listTrajectories(
            String token, String type, int start,
            int limit, ResultCallback<TrajectoryListResponse> callback
    ) {

        RequestParams params = createParams("/client/trajectory/list");
        params.addBodyParameter("token", token);
        params.addBodyParameter("type", type);

        params.addBodyParameter("start", String.valueOf(start));
        params.addBodyParameter("limit", String.valueOf(limit));

        return post(params, callback);
    }

    /**
     * Sends every filter on each call: the string filters pass through unchanged, while id, start
     * and limit are ints and always present, so a search with id 0 sends "0" for it.
     */
    public Callback.Cancelable searchTrajectories(
            String token, String nickName, String keyword, int id,
            String province, String city, int start, int limit,
            ResultCallback<TrajectoryListResponse> callback
    ) {

        RequestParams params = createParams("/client/trajectory/search");
        params.addBodyParameter("token", token);
        params.addBodyParameter("nickName", nickName);
        params.addBodyParameter("keyword", keyword);
        params.addBodyParameter("id", String.valueOf(id));
        params.addBodyParameter("province", province);
        params.addBodyParameter("city", city);
        params.addBodyParameter("start", String.valueOf(start));
        params.addBodyParameter("limit", String.valueOf(limit));

        return post(params, callback);
    }

    /**
     * Deletes one trajectory, identified by the token and the id sent as decimal text; the reply
     * is typed as DeleteTrajectoryResponse.
     */
    public Callback.Cancelable deleteTrajectory(
            String token, int id, ResultCallback<DeleteTrajectoryResponse> callback) {

        RequestParams params = createParams("/client/trajectory/delete");
        params.addBodyParameter("token", token);
        params.addBodyParameter("id", String.valueOf(id));
        return post(params, callback);
    }

    /**
     * Sends the same token and id pair as deleteTrajectory, but to the collection path, with the
     * reply typed as CollectTrajectoryResponse.
     */
    public Callback.Cancelable collectTrajectory(
            String token, int id, ResultCallback<CollectTrajectoryResponse> callback) {

        RequestParams params = createParams("/client/trajectory/collection");
        params.addBodyParameter("token", token);
        params.addBodyParameter("id", String.valueOf(id));
        return post(params, callback);
    }

    /**
     * Mirrors collectTrajectory with the cancel path, and reads the reply only as a BaseResponse.
     */
    public Callback.Cancelable cancelCollectTrajectory(
            String token, int id, ResultCallback<BaseResponse> callback) {

        RequestParams params = createParams("/client/trajectory/collection/cancel");
        params.addBodyParameter("token", token);
        params.addBodyParameter("id", String.valueOf(id));
        return post(params, callback);
    }

}
