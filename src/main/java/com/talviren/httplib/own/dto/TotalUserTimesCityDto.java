/*
 * Holds one user's accumulated totals together with location and two rankings, one within the city
 * and one nationwide. Every accessor stores or returns its field unchanged, with no validation or
 * computation, so each field reads null until set. Compared with TotalUserTimesDto, it keeps
 * createTime as a String instead of a Long and has cityRank and allRank in place of one ranking.
 */
package com.talviren.httplib.own.dto;

import java.io.Serializable;

public class TotalUserTimesCityDto implements Serializable {
	// 返回区域
	private String city;
	/**
	 * country and province follow city under the region comment; all three are free strings with
	 * no format check.
	 */
	private String country;
	private String province;
	// 返回创建时间
	private String createTime;
	// 返回当前日期
	private Integer currDate;
	// 返回用户id
	private Integer id;
	// 返回用户昵称
	private String nickname;
	// 返回用户openId
	private String openId;
	// 返回累计测试次数
	private Integer countTest;
	// 返回城市排名
	private Integer cityRank;
	// 返回全国排名
	private Integer allRank;
	/**
	 * The last four totals carry no comments here; TotalUserTimesDto documents the same names as
	 * shifts, consumption, climbing height and mountains.
	 */
	private Integer countTimes;
	private Integer countCalorie;
	private Integer countAltitude;
	private Integer countMountain;

	public Integer getAllRank() {
		return allRank;
	}

	public String getCity() {
		return city;
	}

	public Integer getCityRank() {
		return cityRank;
	}

	public Integer getCountAltitude() {
		return countAltitude;
	}

	public Integer getCountCalorie() {
		return countCalorie;
	}

	public Integer getCountMountain() {
		return countMountain;
	}

	public Integer getCountTest() {
		return countTest;
	}

	public Integer getCountTimes() {
		return countTimes;
	}

	public String getCountry() {
		return country;
	}

	/**
	 * Returns createTime as text; moving a value from TotalUserTimesDto's Long createTime needs an
	 * explicit conversion.
	 */
	public String getCreateTime() {
		return createTime;
	}

	public Integer getCurrDate() {
		return currDate;
	}

	public Integer getId() {
		return id;
	}

	public String getNickname() {
		return nickname;
	}

	public String getOpenId() {
		return openId;
	}

	public String getProvince() {
		return province;
	}

	public void setAllRank(Integer allRank) {
		this.allRank = allRank;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setCityRank(Integer cityRank) {
		this.cityRank = cityRank;
	}

	public void setCountAltitude(Integer countAltitude) {
		this.countAltitude = countAltitude;
	}

	public void setCountCalorie(Integer countCalorie) {
		this.countCalorie = countCalorie;
	}

	public void setCountMountain(Integer countMountain) {
		this.countMountain = countMountain;
	}

	public void setCountTest(Integer countTest) {
		this.countTest = countTest;
	}

	public void setCountTimes(Integer countTimes) {
		this.countTimes = countTimes;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setCurrDate(Integer currDate) {
		this.currDate = currDate;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public void setProvince(String province) {
		this.province = province;
	}
}
