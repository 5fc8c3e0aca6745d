/*
 * Adds to BaseResponse a single new comment, using the same DynamicUserMessageListDto type that
 * the comment list responses hold for each entry.
 */
package com.talviren.httplib.own.response;

import com.talviren.httplib.http.base.BaseResponse;
import com.talviren.httplib.own.dto.DynamicUserMessageListDto;

public class CommentResponse extends BaseResponse {
	//新 的 评论 信息
	private DynamicUserMessageListDto message;

	public DynamicUserMessageListDto getMessage() {
		return message;
	}

	public void setMessage(DynamicUserMessageListDto message) {
		this.message = message;
	}
}
