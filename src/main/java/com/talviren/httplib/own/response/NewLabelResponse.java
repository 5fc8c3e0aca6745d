/*
 * Adds one DynamicLabelInfoDto to BaseResponse, the same label type that the hot and search label
 * list responses hold.
 */
package com.talviren.httplib.own.response;

import com.talviren.httplib.http.base.BaseResponse;
import com.talviren.httplib.own.dto.DynamicLabelInfoDto;

public class NewLabelResponse extends BaseResponse {
	private DynamicLabelInfoDto newLabel;

	public DynamicLabelInfoDto getNewLabel() {
		return newLabel;
	}

	public void setNewLabel(DynamicLabelInfoDto newLabel) {
		this.newLabel = newLabel;
	}
}
