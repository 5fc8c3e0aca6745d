/*
 * Adds one string, QRCodeUrl, to BaseResponse; because the setter's parameter is cased
 * differently, it can assign without this.
 */
package com.talviren.httplib.own.response;

import com.talviren.httplib.http.base.BaseResponse;

public class QRCodeResponse extends BaseResponse {
	//用户二维码 信息
	private String QRCodeUrl;

	public String getQRCodeUrl() {
		return QRCodeUrl;
	}

	public void setQRCodeUrl(String qrCodeUrl) {
		QRCodeUrl = qrCodeUrl;
	}
}
