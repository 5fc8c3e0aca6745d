/*
 * Adds a list of follower profiles as UserInfoDto to BaseResponse; it is null until set and is
 * stored without copying.
 */
package com.talviren.httplib.own.response;

import com.talviren.httplib.http.base.BaseResponse;
import com.talviren.httplib.own.dto.UserInfoDto;

import java.util.List;

public class FansListResponse extends BaseResponse {
	//我的粉丝集合
	private List<UserInfoDto> myFansList;

	public List<UserInfoDto> getMyFansList() {
		return myFansList;
	}

	public void setMyFansList(List<UserInfoDto> myFansList) {
		this.myFansList = myFansList;
	}
}
