/*
 * Adds a list of posted items (DynamicInfoDto) to BaseResponse; the list reference is kept as
 * given, so later changes to it show through the getter.
 */
package com.talviren.httplib.own.response;

import com.talviren.httplib.http.base.BaseResponse;
import com.talviren.httplib.own.dto.DynamicInfoDto;

import java.util.List;

public class DynamicListResponse extends BaseResponse {
	//动态list 清单
	private List<DynamicInfoDto> dynamicList;

	public List<DynamicInfoDto> getDynamicList() {
		return dynamicList;
	}

	public void setDynamicList(List<DynamicInfoDto> dynamicList) {
		this.dynamicList = dynamicList;
	}
}
