/*
 * Sends POST requests for app-wide settings, version checks and a QR code. Each method gets params
 * from createParams for one path, and every method except getOverallProperty sends through the
 * inherited post with a typed ResultCallback. getSystemVersion is the only method that adds a body
 * field.
 */
package com.talviren.httplib.own.api;

import com.talviren.httplib.http.ResultCallback;
import com.talviren.httplib.http.base.RequestFactory;
import com.talviren.httplib.own.response.AppPropertyResponse;
import com.talviren.httplib.own.response.QRCodeResponse;
import com.talviren.httplib.own.response.SystemVersionResponse;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class SystemApi extends RequestFactory {

    /**
     * 获取系统版本的更新信息
     */
    public Callback.Cancelable getSystemVersion(
            int versionNo,
            ResultCallback<SystemVersionResponse> callback) {
        RequestParams requestParams =
                createParams("/client/sys/version");
        // versionNo goes out as decimal text, so 57 becomes "57".
        requestParams.addBodyParameter("versionNo", String.valueOf(versionNo));
        return post(requestParams, callback);
    }

    /**
     * 应用属性
     */
    public Callback.Cancelable getAppProperty(
            ResultCallback<AppPropertyResponse> callback) {
        // No body fields are added, so the path alone selects what is requested.
        RequestParams requestParams =
                createParams("/client/sys/appProperty");
        return post(requestParams, callback);
    }

    /**
     * This call goes through x.http().post rather than RequestFactory.post, so the reply arrives
     * as a raw String.
     */
    public Callback.Cancelable getOverallProperty(Callback.CommonCallback<String> commonCallback) {
        RequestParams requestParams = createParams("/client/sys/property/overall");
        return x.http().post(requestParams, commonCallback);
    }

    public Callback.Cancelable getQRCode(ResultCallback<QRCodeResponse> callback) {
        RequestParams requestParams = createParams("/client/sys/qrCode");
        return post(requestParams, callback);
    }
}
