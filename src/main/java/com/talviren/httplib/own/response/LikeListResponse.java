/*
 * Adds a list of likes as DynamicUserLikeListDto to BaseResponse; the list stays null until set
 * and is kept by reference.
 */
package com.talviren.httplib.own.response;

import com.talviren.httplib.http.base.BaseResponse;
import com.talviren.httplib.own.dto.DynamicUserLikeListDto;

import java.util.List;

public class LikeListResponse extends BaseResponse {
	//点赞列表
	private List<DynamicUserLikeListDto> likeList;

	public List<DynamicUserLikeListDto> getLikeList() {
		return likeList;
	}

	public void setLikeList(List<DynamicUserLikeListDto> likeList) {
		this.likeList = likeList;
	}
}
