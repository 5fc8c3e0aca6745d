package com.talviren.httplib.own.response;

import com.talviren.httplib.http.base.BaseResponse;

/**
 * Reply to a trajectory upload: id is the server's id of the stored trajectory.
 */
public class UploadTrajectoryResponse extends BaseResponse {
	//轨迹 的 主键id
	private int id;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
