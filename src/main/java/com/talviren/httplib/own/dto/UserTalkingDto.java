/*
 * Carries one private message between two users: sender and receiver ids, text, creation time,
 * key, a read marker, an attached user profile, and type and target strings. The class has only
 * getters and setters, and every field is a reference type, so each reads null until it is set.
 * The nested UserInfoDto is stored and returned as the same reference, so changes made through it
 * show in this message.
 */
package com.talviren.httplib.own.dto;

import java.io.Serializable;

public class UserTalkingDto implements Serializable {
	//关系 的 id
	private Integer id;
	//消息 的 发送方id
	private String sendUser;
	//消息 的 接收方id
	private String receiveUser;
	//消息 的 内容
	private String message;
	//消息 的 创建时间
	private String createTime;
	//该消息 的 key
	private String msgKey;
	//该消息 的 用户信息
	private UserInfoDto userInfo;
	//消息已经被读了
	private Integer readed;

	/**
	 * No allowed values are defined or checked here; any string, including null, is accepted, and
	 * the same holds for target.
	 */
	private String msgType;

	private String target;

	public String getMsgType() {
		return msgType;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public String getCreateTime() {
		return createTime;
	}

	public Integer getId() {
		return id;
	}

	public String getMessage() {
		return message;
	}

	public String getMsgKey() {
		return msgKey;
	}

	public Integer getReaded() {
		return readed;
	}

	public String getReceiveUser() {
		return receiveUser;
	}

	public String getSendUser() {
		return sendUser;
	}

	public UserInfoDto getUserInfo() {
		return userInfo;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setMsgKey(String msgKey) {
		this.msgKey = msgKey;
	}

	public void setReaded(Integer readed) {
		this.readed = readed;
	}

	public void setReceiveUser(String receiveUser) {
		this.receiveUser = receiveUser;
	}

	public void setSendUser(String sendUser) {
		this.sendUser = sendUser;
	}

	public void setUserInfo(UserInfoDto userInfo) {
		this.userInfo = userInfo;
	}
}
