/*
 * Adds an int deleteStatus to BaseResponse; as a primitive it defaults to 0 until set.
 */
package com.talviren.httplib.own.response;

import com.talviren.httplib.http.base.BaseResponse;

public class DeleteClimbResponse extends BaseResponse {
	//是否删除成功
	private int deleteStatus;

	public int getDeleteStatus() {
		return deleteStatus;
	}

	public void setDeleteStatus(int deleteStatus) {
		this.deleteStatus = deleteStatus;
	}
}
