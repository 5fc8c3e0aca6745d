/*
 * Same element type as CommentListResponse, but the list is named replyList; the getter returns
 * null, not an empty list, until it is set.
 */
package com.talviren.httplib.own.response;

import com.talviren.httplib.http.base.BaseResponse;
import com.talviren.httplib.own.dto.DynamicUserMessageListDto;

import java.util.List;

public class CommentMsgListResponse extends BaseResponse {
	//评论列表
	private List<DynamicUserMessageListDto> replyList;

	public List<DynamicUserMessageListDto> getReplyList() {
		return replyList;
	}

	public void setReplyList(List<DynamicUserMessageListDto> replyList) {
		this.replyList = replyList;
	}
}
