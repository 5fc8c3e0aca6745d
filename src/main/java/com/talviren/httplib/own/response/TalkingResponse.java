/*
 * Adds one UserTalkingDto, newTalkMsg, to BaseResponse, the same message type that the talking
 * list responses hold for each entry.
 */
package com.talviren.httplib.own.response;

import com.talviren.httplib.http.base.BaseResponse;
import com.talviren.httplib.own.dto.UserTalkingDto;

public class TalkingResponse extends BaseResponse {
	//返回新聊天 消息
	private UserTalkingDto newTalkMsg;

	public UserTalkingDto getNewTalkMsg() {
		return newTalkMsg;
	}

	public void setNewTalkMsg(UserTalkingDto newTalkMsg) {
		this.newTalkMsg = newTalkMsg;
	}
}
