/*
 * Adds a list of SystemMessageDto entries to BaseResponse; MessageListResponse holds only one
 * entry of this type, as systemFirst.
 */
package com.talviren.httplib.own.response;

import com.talviren.httplib.http.base.BaseResponse;
import com.talviren.httplib.own.dto.SystemMessageDto;

import java.util.List;

public class SystemMessageListResponse extends BaseResponse {
	//系统消息列表
	private List<SystemMessageDto> systemMsgList;

	public List<SystemMessageDto> getSystemMsgList() {
		return systemMsgList;
	}

	public void setSystemMsgList(List<SystemMessageDto> systemMsgList) {
		this.systemMsgList = systemMsgList;
	}
}
