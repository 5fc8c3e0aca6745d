/*
 * Adds a list of private messages as UserTalkingDto to BaseResponse; unlike
 * HisPrivateMessageResponse, it carries no blackStatus alongside the list.
 */
package com.talviren.httplib.own.response;

import com.talviren.httplib.http.base.BaseResponse;
import com.talviren.httplib.own.dto.UserTalkingDto;

import java.util.List;

public class TalkingListResponse extends BaseResponse {
	//私信 列表
	private List<UserTalkingDto> talkingList;

	public List<UserTalkingDto> getTalkingList() {
		return talkingList;
	}

	public void setTalkingList(List<UserTalkingDto> talkingList) {
		this.talkingList = talkingList;
	}
}
