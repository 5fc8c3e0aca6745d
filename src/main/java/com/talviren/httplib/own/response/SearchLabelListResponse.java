/*
 * Adds a list of DynamicLabelInfoDto labels named searchLabelList to BaseResponse, with the same
 * shape as HotLabelListResponse under a different field name.
 */
package com.talviren.httplib.own.response;

import com.talviren.httplib.http.base.BaseResponse;
import com.talviren.httplib.own.dto.DynamicLabelInfoDto;

import java.util.List;

public class SearchLabelListResponse extends BaseResponse {
	//标签list 清单
	private List<DynamicLabelInfoDto> searchLabelList;

	public List<DynamicLabelInfoDto> getSearchLabelList() {
		return searchLabelList;
	}

	public void setSearchLabelList(List<DynamicLabelInfoDto> searchLabelList) {
		this.searchLabelList = searchLabelList;
	}
}
