/*
 * Extends BaseResponse with a single AppPropertyDto slot, exposed through a plain getter and
 * setter and null until the setter is called.
 */
package com.talviren.httplib.own.response;

import com.talviren.httplib.http.base.BaseResponse;
import com.talviren.httplib.own.dto.AppPropertyDto;

public class AppPropertyResponse extends BaseResponse {
	//app 的 系统属性
	private AppPropertyDto appProperty;

	public AppPropertyDto getAppProperty() {
		return appProperty;
	}

	public void setAppProperty(AppPropertyDto appProperty) {
		this.appProperty = appProperty;
	}
}
