/*
 * Holds one recorded position of a user and what it was matched to: the coordinates and their
 * accuracy, an automatically matched place with its distance, separate mountain and point choices
 * entered by the user, a top-weight value and a saved time. It is a plain bean in which each
 * private field has one getter that returns it and one setter that replaces it. There are no
 * checks and no derived values, and nothing keeps an id consistent with its title, such as matchId
 * with matchTitle.
 */
package com.talviren.httplib.own.dto;

import java.io.Serializable;

public class UserPositionRecordDto implements Serializable {
	//用户记录位置 的 id
	private Integer id;
	//用户记录 的 openId
	private String openId;
	//记录 的 经度
	private Double longitude;
	//记录 的 纬度
	private Double latitude;
	//位置 的 精度
	private Integer accuracy;
	//所匹配出的山(或点) 的 id
	private Integer matchId;
	//所匹配出的山(或点) 的 名称
	private String matchTitle;
	//所匹配出的山(或点)与经纬度的距离
	private Integer matchDistance;
	//匹配出的山(用户输入) 的 id
	private Integer userInputMoutainId;
	//匹配出的山(用户输入) 的 标题
	private String userInputMoutainTitle;

	// 匹配出的点(用户输入) 的 id
	private Integer userInputPointId;

	//匹配出的点(用户输入) 的 标题
	private String userInputPointTitle;

	//置顶权重级别
	private Short top;
	//记录保存时间
	private Long createTime;

	/**
	 * Accessors are ordered alphabetically, not by field order. Every field is a wrapper type, so
	 * each getter returns null until its setter runs, and unboxing that result, for example into a
	 * double, throws a NullPointerException.
	 */
	public Integer getAccuracy() {
		return accuracy;
	}

	public Long getCreateTime() {
		return createTime;
	}

	public Integer getId() {
		return id;
	}

	public Double getLatitude() {
		return latitude;
	}

	public Double getLongitude() {
		return longitude;
	}

	public Integer getMatchDistance() {
		return matchDistance;
	}

	public Integer getMatchId() {
		return matchId;
	}

	public String getMatchTitle() {
		return matchTitle;
	}

	public String getOpenId() {
		return openId;
	}

	public Short getTop() {
		return top;
	}

	public Integer getUserInputMoutainId() {
		return userInputMoutainId;
	}

	public String getUserInputMoutainTitle() {
		return userInputMoutainTitle;
	}

	public Integer getUserInputPointId() {
		return userInputPointId;
	}

	public String getUserInputPointTitle() {
		return userInputPointTitle;
	}

	public void setAccuracy(Integer accuracy) {
		this.accuracy = accuracy;
	}

	public void setCreateTime(Long createTime) {
		this.createTime = createTime;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	/**
	 * There is no range check, so any Double is stored as given, including null or a value outside
	 * -90 to 90.
	 */
	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	public void setMatchDistance(Integer matchDistance) {
		this.matchDistance = matchDistance;
	}

	public void setMatchId(Integer matchId) {
		this.matchId = matchId;
	}

	public void setMatchTitle(String matchTitle) {
		this.matchTitle = matchTitle;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	/**
	 * Because this is a Short, only values from -32768 to 32767 fit, and nothing in this class
	 * sorts or compares records by it.
	 */
	public void setTop(Short top) {
		this.top = top;
	}

	public void setUserInputMoutainId(Integer userInputMoutainId) {
		this.userInputMoutainId = userInputMoutainId;
	}

	public void setUserInputMoutainTitle(String userInputMoutainTitle) {
		this.userInputMoutainTitle = userInputMoutainTitle;
	}

	public void setUserInputPointId(Integer userInputPointId) {
		this.userInputPointId = userInputPointId;
	}

	public void setUserInputPointTitle(String userInputPointTitle) {
		this.userInputPointTitle = userInputPointTitle;
	}
}
