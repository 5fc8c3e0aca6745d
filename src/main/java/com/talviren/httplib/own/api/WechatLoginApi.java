/*
 * Sends the WeChat login request. wechatLogin puts the profile fields into params from
 * createParams and posts them through the inherited post, and the reply is typed UserResponse.
 */
package com.talviren.httplib.own.api;

import com.talviren.httplib.http.ResultCallback;
import com.talviren.httplib.http.base.RequestFactory;
import com.talviren.httplib.own.response.UserResponse;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class WechatLoginApi extends RequestFactory {
    /**
     * 微信登录
     */
    public Callback.Cancelable wechatLogin(
            String openId, String unionId,
            String nickName, String sex,
            String headImgUrl, String country,
            String province, String city,
            ResultCallback<UserResponse> callback) {
        RequestParams requestParams =
                createParams("/client/user/wechat/login");
        // No token is added. All eight strings are passed as given, including null values, and sex
        // goes out under "sexId".
        requestParams.addBodyParameter("openId", openId);
        requestParams.addBodyParameter("unionId", unionId);
        requestParams.addBodyParameter("nickName", nickName);
        requestParams.addBodyParameter("sexId", sex);
        requestParams.addBodyParameter("headImgUrl", headImgUrl);
        requestParams.addBodyParameter("country", country);
        requestParams.addBodyParameter("province", province);
        requestParams.addBodyParameter("city", city);
        return post(requestParams, callback);
    }
}
