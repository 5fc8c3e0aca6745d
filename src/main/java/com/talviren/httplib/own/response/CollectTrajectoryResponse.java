/*
 * Adds a primitive int collection status to BaseResponse; being an int, it reads 0 until set and
 * is never null.
 */
package com.talviren.httplib.own.response;

import com.talviren.httplib.http.base.BaseResponse;

public class CollectTrajectoryResponse extends BaseResponse {
	//收藏 的 状态
	private int collectionStatus;

	public int getCollectionStatus() {
		return collectionStatus;
	}

	public void setCollectionStatus(int collectionStatus) {
		this.collectionStatus = collectionStatus;
	}
}
