/*
 * Adds one list of comments (DynamicUserMessageListDto) to BaseResponse; the list is stored and
 * returned by reference and is null, not empty, until set.
 */
package com.talviren.httplib.own.response;

import com.talviren.httplib.http.base.BaseResponse;
import com.talviren.httplib.own.dto.DynamicUserMessageListDto;

import java.util.List;

public class CommentListResponse extends BaseResponse {
	//评论列表
	private List<DynamicUserMessageListDto> messageList;

	public List<DynamicUserMessageListDto> getMessageList() {
		return messageList;
	}

	public void setMessageList(List<DynamicUserMessageListDto> messageList) {
		this.messageList = messageList;
	}
}
