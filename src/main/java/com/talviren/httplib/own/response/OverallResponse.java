/*
 * Adds a single OverallDto to BaseResponse, with a plain getter and setter and no default value.
 */
package com.talviren.httplib.own.response;

import com.talviren.httplib.http.base.BaseResponse;
import com.talviren.httplib.own.dto.OverallDto;

public class OverallResponse extends BaseResponse {
	private OverallDto overall;

	public OverallDto getOverall() {
		return overall;
	}

	public void setOverall(OverallDto overall) {
		this.overall = overall;
	}
}
