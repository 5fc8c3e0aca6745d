/*
 * Returns a conversation's messages as UserTalkingDto entries together with a blackStatus string,
 * the same field that BlackUserResponse carries alone. Neither value is checked or derived here.
 */
package com.talviren.httplib.own.response;

import com.talviren.httplib.http.base.BaseResponse;
import com.talviren.httplib.own.dto.UserTalkingDto;

import java.util.List;

public class HisPrivateMessageResponse extends BaseResponse {
	//私信列表
	private List<UserTalkingDto> talkList;

	//拉黑状态
	private String blackStatus;

	public String getBlackStatus() {
		return blackStatus;
	}

	public List<UserTalkingDto> getTalkList() {
		return talkList;
	}

	public void setBlackStatus(String blackStatus) {
		this.blackStatus = blackStatus;
	}

	public void setTalkList(List<UserTalkingDto> talkList) {
		this.talkList = talkList;
	}
}
