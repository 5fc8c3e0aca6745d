package com.talviren.httplib.own.response;

import com.talviren.httplib.http.base.BaseResponse;

import java.util.List;

/**
 * Reply to a like: the avatar URLs of the users who like the post now. LikeListResponse holds
 * the full like records instead.
 */
public class LikeListImgResponse extends BaseResponse {
	//点赞用户头像列表
	private List<String> likeList;

	public List<String> getLikeList() {
		return likeList;
	}

	public void setLikeList(List<String> likeList) {
		this.likeList = likeList;
	}
}
