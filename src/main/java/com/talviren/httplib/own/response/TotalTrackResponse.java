/*
 * Adds two independent summaries to BaseResponse: a ShareTotalTrackDto in trackTotal and a
 * ShareTotalTrajectoryDto in shareTotal.
 */
package com.talviren.httplib.own.response;

import com.talviren.httplib.http.base.BaseResponse;
import com.talviren.httplib.own.dto.ShareTotalTrackDto;
import com.talviren.httplib.own.dto.ShareTotalTrajectoryDto;

public class TotalTrackResponse extends BaseResponse {
	//成就信息
	private ShareTotalTrackDto trackTotal;

	/**
	 * This is a different type from trackTotal despite the similar name; each field is set on its
	 * own, and either may be null.
	 */
	private ShareTotalTrajectoryDto shareTotal;

	public ShareTotalTrajectoryDto getShareTotal() {
		return shareTotal;
	}

	public ShareTotalTrackDto getTrackTotal() {
		return trackTotal;
	}

	public void setShareTotal(ShareTotalTrajectoryDto shareTotal) {
		this.shareTotal = shareTotal;
	}

	public void setTrackTotal(ShareTotalTrackDto trackTotal) {
		this.trackTotal = trackTotal;
	}
}
