/*
 * Adds to BaseResponse one blackStatus string, stored as given with no check on its value.
 */
package com.talviren.httplib.own.response;

import com.talviren.httplib.http.base.BaseResponse;

public class BlackUserResponse extends BaseResponse {
	//拉黑状态
	private String blackStatus;

	public String getBlackStatus() {
		return blackStatus;
	}

	public void setBlackStatus(String blackStatus) {
		this.blackStatus = blackStatus;
	}
}
