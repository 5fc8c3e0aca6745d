/*
 * Adds to BaseResponse a list of TrajectoryInfoDto entries plus a map from Integer keys to Double
 * values.
 */
package com.talviren.httplib.own.response;

import com.talviren.httplib.http.base.BaseResponse;
import com.talviren.httplib.own.dto.TrajectoryInfoDto;

import java.util.HashMap;
import java.util.List;

public class TrajectoryListResponse extends BaseResponse {
	//轨迹list 的 清单
	private List<TrajectoryInfoDto> trajectoryList;

	/**
	 * Declared as HashMap rather than Map, so callers must pass a HashMap. Keys are unique, so if
	 * a key is put twice, only its last value is kept.
	 */
	private HashMap<Integer, Double> monthCountFormList;

	public HashMap<Integer, Double> getMonthCountFormList() {
		return monthCountFormList;
	}

	public List<TrajectoryInfoDto> getTrajectoryList() {
		return trajectoryList;
	}

	public void setMonthCountFormList(HashMap<Integer, Double> monthCountFormList) {
		this.monthCountFormList = monthCountFormList;
	}

	public void setTrajectoryList(List<TrajectoryInfoDto> trajectoryList) {
		this.trajectoryList = trajectoryList;
	}
}
