package com.talviren.httplib.own.response;

import com.talviren.httplib.http.base.BaseResponse;
import com.talviren.httplib.own.dto.UserInfoDto;

/**
 * Reply carrying one user: the logged-in user (login, index, profile change) or another user.
 */
public class UserResponse extends BaseResponse {
	//用户信息
	private UserInfoDto userInfo;

	public UserInfoDto getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfoDto userInfo) {
		this.userInfo = userInfo;
	}
}
