/*
 * Adds one TrajectoryInfoDto to BaseResponse, the element type that TrajectoryListResponse holds
 * in its list, here as a single entry.
 */
package com.talviren.httplib.own.response;

import com.talviren.httplib.http.base.BaseResponse;
import com.talviren.httplib.own.dto.TrajectoryInfoDto;

public class TrajectoryDetailResponse extends BaseResponse {
	//轨迹 的 详细信息
	private TrajectoryInfoDto trajectoryInfo;

	public TrajectoryInfoDto getTrajectoryInfo() {
		return trajectoryInfo;
	}

	public void setTrajectoryInfo(TrajectoryInfoDto trajectoryInfo) {
		this.trajectoryInfo = trajectoryInfo;
	}
}
