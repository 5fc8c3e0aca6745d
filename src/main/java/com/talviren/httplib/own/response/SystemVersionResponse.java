/*
 * Adds one SystemVersionDto, named appVersion, to BaseResponse; like the other single-object
 * responses, it is null until set.
 */
package com.talviren.httplib.own.response;

import com.talviren.httplib.http.base.BaseResponse;
import com.talviren.httplib.own.dto.SystemVersionDto;

public class SystemVersionResponse extends BaseResponse {
	//app version 的 系统属性
	private SystemVersionDto appVersion;

	public SystemVersionDto getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(SystemVersionDto appVersion) {
		this.appVersion = appVersion;
	}
}
