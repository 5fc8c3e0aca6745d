/*
 * Mirrors FansListResponse with the same UserInfoDto element type, but holds followed users under
 * the name myFollowList.
 */
package com.talviren.httplib.own.response;

import com.talviren.httplib.http.base.BaseResponse;
import com.talviren.httplib.own.dto.UserInfoDto;

import java.util.List;

public class FocusListResponse extends BaseResponse {
	//我的关注集合
	private List<UserInfoDto> myFollowList;

	public List<UserInfoDto> getMyFollowList() {
		return myFollowList;
	}

	public void setMyFollowList(List<UserInfoDto> myFollowList) {
		this.myFollowList = myFollowList;
	}
}
