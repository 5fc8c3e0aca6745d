/*
 * Adds the int climbingId to BaseResponse; being a primitive, it reads 0 until the setter runs.
 */
package com.talviren.httplib.own.response;

import com.talviren.httplib.http.base.BaseResponse;

public class UploadClimbResponse extends BaseResponse {
	//轨迹 的 主键id
	private int climbingId;

	public int getClimbingId() {
		return climbingId;
	}

	public void setClimbingId(int climbingId) {
		this.climbingId = climbingId;
	}
}
