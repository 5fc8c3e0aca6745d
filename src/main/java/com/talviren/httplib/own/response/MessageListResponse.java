/*
 * Summarizes four message channels by holding only the first entry of each: comment, like, private
 * message and system notice. Each entry uses the type that the matching list response holds for
 * its elements. The four fields are independent, no field is derived from another, and any of them
 * may be null until its setter is called.
 */
package com.talviren.httplib.own.response;

import com.talviren.httplib.http.base.BaseResponse;
import com.talviren.httplib.own.dto.DynamicUserLikeListDto;
import com.talviren.httplib.own.dto.DynamicUserMessageListDto;
import com.talviren.httplib.own.dto.SystemMessageDto;
import com.talviren.httplib.own.dto.UserTalkingDto;

public class MessageListResponse extends BaseResponse {
	//评论消息 第一条
	private DynamicUserMessageListDto replyFirst;
	//点赞消息 第一条
	private DynamicUserLikeListDto likeFirst;
	//私信 第一条
	private UserTalkingDto talkingFirst;
	//系统通知 第一条
	private SystemMessageDto systemFirst;

	/**
	 * Accessors are ordered alphabetically by field name, not by declaration order.
	 */
	public DynamicUserLikeListDto getLikeFirst() {
		return likeFirst;
	}

	public DynamicUserMessageListDto getReplyFirst() {
		return replyFirst;
	}

	public SystemMessageDto getSystemFirst() {
		return systemFirst;
	}

	public UserTalkingDto getTalkingFirst() {
		return talkingFirst;
	}

	public void setLikeFirst(DynamicUserLikeListDto likeFirst) {
		this.likeFirst = likeFirst;
	}

	public void setReplyFirst(DynamicUserMessageListDto replyFirst) {
		this.replyFirst = replyFirst;
	}

	public void setSystemFirst(SystemMessageDto systemFirst) {
		this.systemFirst = systemFirst;
	}

	public void setTalkingFirst(UserTalkingDto talkingFirst) {
		this.talkingFirst = talkingFirst;
	}
}
