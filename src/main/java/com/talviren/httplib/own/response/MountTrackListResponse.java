/*
 * Holds, for one mountain, its individual tracks as MountTrackDto entries and a summary as
 * ShareTotalTrackDto, the same summary type that TotalTrackResponse uses for trackTotal.
 */
package com.talviren.httplib.own.response;

import com.talviren.httplib.http.base.BaseResponse;
import com.talviren.httplib.own.dto.MountTrackDto;
import com.talviren.httplib.own.dto.ShareTotalTrackDto;

import java.util.List;

public class MountTrackListResponse extends BaseResponse {
	//该山 的 各条 轨迹
	private List<MountTrackDto> mountTrackList;

	//该山 的 轨迹 统计
	private ShareTotalTrackDto mountTrackTotal;

	public List<MountTrackDto> getMountTrackList() {
		return mountTrackList;
	}

	public ShareTotalTrackDto getMountTrackTotal() {
		return mountTrackTotal;
	}

	/**
	 * The list and the summary are set separately, and nothing here keeps the summary in step with
	 * the list's entries.
	 */
	public void setMountTrackList(List<MountTrackDto> mountTrackList) {
		this.mountTrackList = mountTrackList;
	}

	public void setMountTrackTotal(ShareTotalTrackDto mountTrackTotal) {
		this.mountTrackTotal = mountTrackTotal;
	}
}
