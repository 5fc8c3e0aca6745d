/*
 * Pairs one posted item (DynamicInfoDto) with its comment list on top of BaseResponse. The two
 * fields are independent, so nothing here checks that the comments belong to that item.
 */
package com.talviren.httplib.own.response;

import com.talviren.httplib.http.base.BaseResponse;
import com.talviren.httplib.own.dto.DynamicInfoDto;
import com.talviren.httplib.own.dto.DynamicUserMessageListDto;

import java.util.List;

public class CommentDetailResponse extends BaseResponse {
	//用户发表的动态 信息
	private DynamicInfoDto dynamicInfo;

	//评论 列表清单
	private List<DynamicUserMessageListDto> messageList;

	public DynamicInfoDto getDynamicInfo() {
		return dynamicInfo;
	}

	public List<DynamicUserMessageListDto> getMessageList() {
		return messageList;
	}

	public void setDynamicInfo(DynamicInfoDto dynamicInfo) {
		this.dynamicInfo = dynamicInfo;
	}

	/**
	 * Stores the caller's list itself, not a copy.
	 */
	public void setMessageList(List<DynamicUserMessageListDto> messageList) {
		this.messageList = messageList;
	}
}
