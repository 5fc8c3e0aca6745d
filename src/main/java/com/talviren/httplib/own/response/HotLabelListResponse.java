/*
 * Adds a list of DynamicLabelInfoDto labels to BaseResponse; SearchLabelListResponse and
 * NewLabelResponse use the same element type, and only the field name differs.
 */
package com.talviren.httplib.own.response;

import com.talviren.httplib.http.base.BaseResponse;
import com.talviren.httplib.own.dto.DynamicLabelInfoDto;

import java.util.List;

public class HotLabelListResponse extends BaseResponse {
	//热门标签list 清单
	private List<DynamicLabelInfoDto> hotLabelList;

	public List<DynamicLabelInfoDto> getHotLabelList() {
		return hotLabelList;
	}

	public void setHotLabelList(List<DynamicLabelInfoDto> hotLabelList) {
		this.hotLabelList = hotLabelList;
	}
}
