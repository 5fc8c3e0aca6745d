/*
 * Sends POST requests for the climbing endpoints and returns the Callback.Cancelable from each
 * send, so a caller can cancel a request that is still in flight. Every method starts from
 * createParams with one endpoint path and adds body fields, with numbers turned into decimal text.
 * Two send routes are used: the inherited post with a ResultCallback typed to a response class, or
 * x.http().post with a CommonCallback<String>. uploadPlace and uploadClimbData each have a twin
 * ending in Callback that uses the same path and field keys but the other route. No state is kept
 * between calls, so they may be made in any order.
 */
package com.talviren.httplib.own.api;

import com.talviren.httplib.http.ResultCallback;
import com.talviren.httplib.http.base.RequestFactory;
import com.talviren.httplib.own.response.DeleteClimbResponse;
import com.talviren.httplib.own.response.TotalTrackResponse;
import com.talviren.httplib.own.response.UploadClimbResponse;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 攀登接口
 */
public class ClimbingApi extends RequestFactory {

    /**
     * 获取库文件的版本号
     */
    public Callback.Cancelable updateLibVersion(
            long libVersion,
            String type,
            Callback.CommonCallback<String> commonCallback) {

        // The long version number goes out as plain decimal text. The reply comes back as a raw
        // String, because this call goes through x.http().post instead of RequestFactory.post.
        RequestParams requestParams =
                createParams("/client/update/lib");
        // The body key "libVersionL" is not the same as the parameter name, so a libVersion of
        // 1024 is sent as libVersionL=1024.
        requestParams.addBodyParameter("libVersionL", String.valueOf(libVersion));
        // type is added without any check, so a null or empty value is passed on as given.
        requestParams.addBodyParameter("type", type);

        return x.http().post(requestParams, commonCallback);
    }

    /**
     * Sends the same eleven body fields as uploadPlaceCallback. Only the callback type and the use
     * of RequestFactory.post differ, so a field change here must be made in both methods.
     */
    public Callback.Cancelable uploadPlace(
            String token,//用户令牌
            double latitude,//纬度
            double longitude,//经度
            int accuracy,//精度
            int altitude,//海拔
            short top,
            int matchId,//匹配的id
            String matchTitle,//匹配的标题
            int matchDistance,//匹配的距离
            String userInputMoutainTitle,//用户自定义的山名
            String userInputPointTitle,//用户自定义的点标题
            ResultCallback<UploadClimbResponse> responseResultCallback) {

        RequestParams requestParams = createParams("/client/climbing/place/up");
        requestParams.addBodyParameter("token", token);
        // String.valueOf on a double gives Java's shortest round-trip text, so 31.2304 becomes
        // "31.2304", but values whose magnitude is below 0.001 switch to scientific form, so
        // 0.0005 becomes "5.0E-4".
        requestParams.addBodyParameter("latitude", String.valueOf(latitude));
        requestParams.addBodyParameter("longitude", String.valueOf(longitude));
        // accuracy and altitude are ints, so the caller must round or truncate any fractional
        // reading before calling.
        requestParams.addBodyParameter("accuracy", String.valueOf(accuracy));
        requestParams.addBodyParameter("altitude", String.valueOf(altitude));
        // The short is widened before conversion, so a top of 1 is sent as "1" and a negative
        // value keeps its sign.
        requestParams.addBodyParameter("top", String.valueOf(top));
        requestParams.addBodyParameter("matchId", String.valueOf(matchId));
        // Text fields are not checked here, so a null or empty title is passed on as given.
        requestParams.addBodyParameter("matchTitle", matchTitle);
        requestParams.addBodyParameter("matchDistance", String.valueOf(matchDistance));
        requestParams.addBodyParameter("userInputMoutainTitle", userInputMoutainTitle);
        requestParams.addBodyParameter("userInputPointTitle", userInputPointTitle);

        // The params go to the inherited post with the ResultCallback typed to
        // UploadClimbResponse, and the handle from that call is returned unchanged.
        return post(requestParams, responseResultCallback);
    }

    /**
     * Takes the same arguments as uploadPlace in the same order, so a caller can switch between
     * the two by changing only the last argument.
     */
    public Callback.Cancelable uploadPlaceCallback(
            String token,//用户令牌
            double latitude,//纬度
            double longitude,//经度
            int accuracy,//精度
            int altitude,//海拔
            short top,
            int matchId,//匹配的id
            String matchTitle,//匹配的标题
            int matchDistance,//匹配的距离
            String userInputMoutainTitle,//用户自定义的山名
            String userInputPointTitle,//用户自定义的点标题
            Callback.CommonCallback<String> commonCallback) {

        RequestParams requestParams = createParams("/client/climbing/place/up");
        requestParams.addBodyParameter("token", token);
        requestParams.addBodyParameter("latitude", String.valueOf(latitude));
        requestParams.addBodyParameter("longitude", String.valueOf(longitude));
        requestParams.addBodyParameter("accuracy", String.valueOf(accuracy));
        requestParams.addBodyParameter("altitude", String.valueOf(altitude));
        requestParams.addBodyParameter("top", String.valueOf(top));
        requestParams.addBodyParameter("matchId", String.valueOf(matchId));
        requestParams.addBodyParameter("matchTitle", matchTitle);
        requestParams.addBodyParameter("matchDistance", String.valueOf(matchDistance));
        requestParams.addBodyParameter("userInputMoutainTitle", userInputMoutainTitle);
        requestParams.addBodyParameter("userInputPointTitle", userInputPointTitle);

        return x.http().post(requestParams, commonCallback);
    }

    /**
     * 上传攀爬数据
     */
    public Callback.Cancelable uploadClimbData(
            String token,//用户令牌
            int mountainId,//山峰id
            int startPointId,//起始点id
            long startDateTime,//开始时间戳
            int endPointId,//结束点id
            long endDatetime,//结束时间戳
            long duration,//攀登时长
            int calorie,//消耗热量
            long createTime,//创建时间
            String eventType,//攀爬事件
            ResultCallback<UploadClimbResponse> responseResultCallback) {
        // startDateTime is sent under the key "startDatetime" with a lower-case t, like
        // "endDatetime", so the Java parameter casing does not carry over into the body.
        RequestParams requestParams =
                createParams("/client/climbing/data/upload");
        requestParams.addBodyParameter("token", token);
        // Concatenating with "" gives the same decimal text as String.valueOf, so a duration of
        // 3600L becomes "3600" and a calorie of -5 becomes "-5".
        requestParams.addBodyParameter("mountainId", mountainId + "");
        requestParams.addBodyParameter("startPointId", startPointId + "");
        requestParams.addBodyParameter("startDatetime", startDateTime + "");
        requestParams.addBodyParameter("endPointId", endPointId + "");
        requestParams.addBodyParameter("endDatetime", endDatetime + "");
        requestParams.addBodyParameter("duration", duration + "");
        requestParams.addBodyParameter("calorie", calorie + "");
        requestParams.addBodyParameter("createTime", createTime + "");
        // Concatenating eventType with "" turns a null eventType into the four-letter text "null"
        // instead of passing null on.
        requestParams.addBodyParameter("eventType", eventType + "");

        return post(requestParams, responseResultCallback);
    }

    /**
     * Uses the same path, keys and argument order as uploadClimbData. Only the last argument and
     * the send route differ, and numbers are converted with String.valueOf instead of
     * concatenation.
     */
    public Callback.Cancelable uploadClimbDataCallback(
            String token,//用户令牌
            int mountainId,//山峰id
            int startPointId,//起始点id
            long startDateTime,//开始时间戳
            int endPointId,//结束点id
            long endDatetime,//结束时间戳
            long duration,//攀登时长
            int calorie,//消耗热量
            long createTime,//创建时间
            String eventType,//攀爬事件
            Callback.CommonCallback<String> commonCallback) {
        RequestParams requestParams =
                createParams("/client/climbing/data/upload");
        requestParams.addBodyParameter("token", token);
        requestParams.addBodyParameter("mountainId", String.valueOf(mountainId));
        requestParams.addBodyParameter("startPointId", String.valueOf(startPointId));
        requestParams.addBodyParameter("startDatetime", String.valueOf(startDateTime));
        requestParams.addBodyParameter("endPointId", String.valueOf(endPointId));
        requestParams.addBodyParameter("endDatetime", String.valueOf(endDatetime));
        requestParams.addBodyParameter("duration", String.valueOf(duration));
        requestParams.addBodyParameter("calorie", String.valueOf(calorie));
        requestParams.addBodyParameter("createTime", String.valueOf(createTime));
        // eventType is added as given, so a null stays null here rather than becoming the text
        // "null".
        requestParams.addBodyParameter("eventType", eventType);

        return x.http().post(requestParams, commonCallback);
    }

    /**
     * 删除攀登信息
     */
    public Callback.Cancelable deleteClimb(
            String token,
            int id,
            ResultCallback<DeleteClimbResponse> responseResultCallback) {
        // Only the token and the numeric id are sent, and the id goes out as decimal text, so 42
        // becomes "42".
        RequestParams requestParams =
                createParams("/client/climbing/delete");
        requestParams.addBodyParameter("token", token);
        requestParams.addBodyParameter("id", String.valueOf(id));

        return post(requestParams, responseResultCallback);
    }

    public Callback.Cancelable getTotalTrackCount(
            String token,
            ResultCallback<TotalTrackResponse> callback) {
        // Only the token is sent, with no paging or filter fields, and the reply goes to a
        // callback typed to TotalTrackResponse.
        RequestParams requestParams =
                createParams("/client/climbing/data/allcount");
        requestParams.addBodyParameter("token", token);

        return post(requestParams, callback);
    }
}
