/*
 * Adds to BaseResponse a list of MountainPoint entries named updateLib, kept by reference and null
 * until its setter is called.
 */
package com.talviren.httplib.own.response;

import com.talviren.httplib.http.base.BaseResponse;
import com.talviren.httplib.own.dto.MountainPoint;

import java.util.List;

public class MountainPointResponse extends BaseResponse {
	//需要更新到本地的数据
	private List<MountainPoint> updateLib;

	public List<MountainPoint> getUpdateLib() {
		return updateLib;
	}

	public void setUpdateLib(List<MountainPoint> updateLib) {
		this.updateLib = updateLib;
	}
}
