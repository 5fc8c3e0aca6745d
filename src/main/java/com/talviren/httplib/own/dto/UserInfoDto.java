/*
 * Describes one user profile: account identity, profile text, region, activity and social
 * counters, points and contact details, mapped by xUtils annotations onto a local table named
 * t_user_info. Every accessor stores or returns its field unchanged, and toString renders nearly
 * all fields on one line. Numeric fields are primitives, so an unset count reads 0 and cannot be
 * told from a real zero, while object fields read null. The id column is the key with autoGen
 * false, so the caller supplies it before saving rather than the database.
 */
package com.talviren.httplib.own.dto;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.List;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * UserInfoDto
 */
@Table(name = "t_user_info")
public class UserInfoDto implements Serializable {
    /**
     * 主键
     */
    @Column(autoGen = false, name = "id", isId = true)
    private int id;
    /**
     * 关注状态
     */
    @Column(name = "subscribe")
    private int subscribe; // 关注状态
    /**
     * openId
     */
    @Column(name = "openId")
    private String openId; // 用户唯一标识
    /**
     * unionId
     */
    @Column(name = "unionId")
    private String unionId; // 微信唯一ID
    /**
     * 昵称
     */
    @Column(name = "nickname")
    private String nickname; // 昵称
    /**
     * 性别Id
     */
    @Column(name = "sexId")
    private int sexId;
    /**
     * 性别(ys-其他，男，女)
     */
    @Column(name = "sex")
    private String sex;

    /**
     * 市级行政区域
     */
    @Column(name = "city")
    private String city;
    /**
     * 国家
     */
    @Column(name = "country")
    private String country;
    /**
     * 省级行政区域
     */
    @Column(name = "province")
    private String province;
    /**
     * 语言
     */
    @Column(name = "language")
    private String language;
    /**
     * 头像
     */
    @Column(name = "headImgUrl")
    private String headImgUrl;

    /**
     * 关注时间
     */
    @Column(name = "subscribeTime")
    private long subscribeTime;
    /**
     * 备注
     */
    @Column(name = "remark")
    private String remark;
    /**
     * 用户被分到的组ID，微信公众号用户组
     */
    @Column(name = "groupId")
    private int groupId;
    /**
     * 创建时间
     */
    @Column(name = "createTime")
    private long createTime;
    /**
     * 昵称
     */
    @Column(name = "nickNamePashanqu")
    private String nickNamePashanqu;
    /**
     * 签名
     */
    @Column(name = "signature")
    private String signature;
    /**
     * 生日月份
     */
    @Column(name = "birthmonth")
    private int birthmonth;
    /**
     * 头像
     */
    @Column(name = "headImgUrlPashanqu")
    private String headImgUrlPashanqu;
    /**
     * 修改时间
     */
    @Column(name = "modifyTime")
    private Timestamp modifyTime;
    /**
     * 是否是vip
     */
    @Column(name = "isVip")
    private int isVip;
    /**
     * 用户token
     */
    @Column(name = "token")
    private String token;
    /**
     * 动态数量
     */
    @Column(name = "dynamicCount")
    private long dynamicCount;
    /**
     * 关注数量 -----偶像
     */
    @Column(name = "followCount")
    private long followCount;
    /**
     * 粉丝数量
     */
    @Column(name = "fansCount")
    private long fansCount;
    /**
     * 收藏数量
     */
    @Column(name = "collectionCount")
    private long collectionCount;
    /**
     * 轨迹数量
     */
    @Column(name = "trackCount")
    private long trackCount;
    /**
     * 高度累计
     */
    @Column(name = "heightCount")
    private long heightCount;
    /**
     * 路程累计
     */
    @Column(name = "pathLengthCount")
    private double pathLengthCount;
    /**
     * 登山累计
     */
    @Column(name = "mountCount")
    private long mountCount;
    /**
     * 动态图片集合
     */
    @Column(name = "dynamicInfoImg")
    private List<DynamicInfoImgDto> dynamicInfoImg;

    /**
     * 当前用户是否关注此用户
     */
    @Column(name = "isFollow")
    private String isFollow;

    /**
     * 当前总积分
     */
    @Column(name = "integralValueAll")
    private int integralValueAll;

    /**
     * 黑名单标记
     */
    private String isBlack;

    /**
     * 公开轨迹数
     */
    @Column(name = "publicTrajectoryNum")
    private int publicTrajectoryNum;
    /**
     * App用户的phoneNumber
     */
    @Column(name = "phoneNumber")
    private String phoneNumber;
    /**
     * App用户的邮箱地址
     */
    @Column(name = "mailAddress")
    private String mailAddress;

    /**
     * birthmonth is a primitive int, so it reads 0 when unset; no accessor restricts it to a month
     * range.
     */
    public int getBirthmonth() {
        return birthmonth;
    }

    /**
     * The region fields city, province and country are independent free strings with no format
     * check.
     */
    public String getCity() {
        return city;
    }

    public long getCollectionCount() {
        return collectionCount;
    }

    public String getCountry() {
        return country;
    }

    /**
     * createTime is a primitive long, so an unset value reads 0 rather than null, unlike the boxed
     * Long createTime in the other DTOs.
     */
    public long getCreateTime() {
        return createTime;
    }

    public long getDynamicCount() {
        return dynamicCount;
    }

    /**
     * fansCount and followCount are separate longs; storing one never changes the other.
     */
    public long getFansCount() {
        return fansCount;
    }

    public long getFollowCount() {
        return followCount;
    }

    public int getGroupId() {
        return groupId;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    /**
     * headImgUrlPashanqu is stored separately from headImgUrl; neither setter copies into the
     * other.
     */
    public String getHeadImgUrlPashanqu() {
        return headImgUrlPashanqu;
    }

    public long getHeightCount() {
        return heightCount;
    }

    /**
     * Returns the table key; as a primitive it reads 0 until setId runs.
     */
    public int getId() {
        return id;
    }

    /**
     * isVip is an int flag whose values are not defined in this class; it reads 0 when unset.
     */
    public int getIsVip() {
        return isVip;
    }

    public String getLanguage() {
        return language;
    }

    /**
     * Returns the stored Timestamp object itself; Timestamp is mutable, so a caller calling
     * setTime on it changes this profile as well.
     */
    public Timestamp getModifyTime() {
        return modifyTime;
    }

    public long getMountCount() {
        return mountCount;
    }

    /**
     * nickNamePashanqu is stored separately from nickname; neither setter copies into the other.
     */
    public String getNickNamePashanqu() {
        return nickNamePashanqu;
    }

    public String getNickname() {
        return nickname;
    }

    public String getOpenId() {
        return openId;
    }

    /**
     * pathLengthCount is the only double counter while the other totals are longs, so mixing them
     * in arithmetic promotes the result to double.
     */
    public double getPathLengthCount() {
        return pathLengthCount;
    }

    public String getProvince() {
        return province;
    }

    public String getRemark() {
        return remark;
    }

    /**
     * sex is text and sexId a separate int; setting one leaves the other unchanged, so they can
     * disagree.
     */
    public String getSex() {
        return sex;
    }

    public String getSignature() {
        return signature;
    }

    /**
     * subscribe is an int state and subscribeTime a long; the class does not tie the time to the
     * state.
     */
    public int getSubscribe() {
        return subscribe;
    }

    public long getSubscribeTime() {
        return subscribeTime;
    }

    /**
     * Returns the stored token unchanged; nothing here checks it for null or emptiness.
     */
    public String getToken() {
        return token;
    }

    public long getTrackCount() {
        return trackCount;
    }

    public String getUnionId() {
        return unionId;
    }

    public void setBirthmonth(int birthmonth) {
        this.birthmonth = birthmonth;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * Counters such as collectionCount only have plain setters; no method here increments them, so
     * callers compute and pass the new total.
     */
    public void setCollectionCount(long collectionCount) {
        this.collectionCount = collectionCount;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDynamicCount(long dynamicCount) {
        this.dynamicCount = dynamicCount;
    }

    public void setFansCount(long fansCount) {
        this.fansCount = fansCount;
    }

    public void setFollowCount(long followCount) {
        this.followCount = followCount;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public void setHeadImgUrlPashanqu(String headImgUrlPashanqu) {
        this.headImgUrlPashanqu = headImgUrlPashanqu;
    }

    public void setHeightCount(long heightCount) {
        this.heightCount = heightCount;
    }

    /**
     * The key column is declared with autoGen false, so xUtils does not assign it on save; the
     * value set here becomes the row key, and two objects given the same id map to the same row.
     */
    public void setId(int id) {
        this.id = id;
    }

    public void setIsVip(int isVip) {
        this.isVip = isVip;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setModifyTime(Timestamp modifyTime) {
        this.modifyTime = modifyTime;
    }

    public void setMountCount(long mountCount) {
        this.mountCount = mountCount;
    }

    public void setNickNamePashanqu(String nickNamePashanqu) {
        this.nickNamePashanqu = nickNamePashanqu;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setPathLengthCount(double pathLengthCount) {
        this.pathLengthCount = pathLengthCount;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setSubscribe(int subscribe) {
        this.subscribe = subscribe;
    }

    public void setSubscribeTime(long subscribeTime) {
        this.subscribeTime = subscribeTime;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTrackCount(long trackCount) {
        this.trackCount = trackCount;
    }


    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing items through it changes
     * this profile's list.
     */
    public List<DynamicInfoImgDto> getDynamicInfoImg() {
        return dynamicInfoImg;
    }

    public void setDynamicInfoImg(List<DynamicInfoImgDto> dynamicInfoImg) {
        this.dynamicInfoImg = dynamicInfoImg;
    }

    /**
     * isFollow is a String flag, unlike isVip and subscribe, which are ints; its values are not
     * defined here.
     */
    public String getIsFollow() {
        return isFollow;
    }

    public void setIsFollow(String isFollow) {
        this.isFollow = isFollow;
    }

    /**
     * Total points as an int; it reads 0 when unset, the same as a real zero.
     */
    public int getIntegralValueAll() {
        return integralValueAll;
    }

    public void setIntegralValueAll(int integralValueAll) {
        this.integralValueAll = integralValueAll;
    }

    /**
     * isBlack has no Column annotation, so xUtils maps no column for it; it lives only in memory
     * and in Java serialization, not in t_user_info.
     */
    public String getIsBlack() {
        return isBlack;
    }

    public void setIsBlack(String isBlack) {
        this.isBlack = isBlack;
    }

    /**
     * publicTrajectoryNum is an int counter kept apart from the long trackCount; no accessor
     * relates the two.
     */
    public int getPublicTrajectoryNum() {
        return publicTrajectoryNum;
    }

    public void setPublicTrajectoryNum(int publicTrajectoryNum) {
        this.publicTrajectoryNum = publicTrajectoryNum;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getMailAddress() {
        return mailAddress;
    }

    /**
     * Phone number and mail address are stored as given, with no format check.
     */
    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setMailAddress(String mailAddress) {
        this.mailAddress = mailAddress;
    }

    public int getSexId() {
        return sexId;
    }

    public void setSexId(int sexId) {
        this.sexId = sexId;
    }

    /**
     * Builds one line naming every field except isBlack, with string fields in single quotes apart
     * from isFollow, phoneNumber and mailAddress. A null string prints as the text null, so a
     * fresh instance begins UserInfoDto{id=0, subscribe=0, openId='null', and dynamicInfoImg
     * prints through the list's own toString.
     */
    @Override
    public String toString() {
        return "UserInfoDto{" +
                "id=" + id +
                ", subscribe=" + subscribe +
                ", openId='" + openId + '\'' +
                ", unionId='" + unionId + '\'' +
                ", nickname='" + nickname + '\'' +
                ", sexId=" + sexId +
                ", sex='" + sex + '\'' +
                ", city='" + city + '\'' +
                ", country='" + country + '\'' +
                ", province='" + province + '\'' +
                ", language='" + language + '\'' +
                ", headImgUrl='" + headImgUrl + '\'' +
                ", subscribeTime=" + subscribeTime +
                ", remark='" + remark + '\'' +
                ", groupId=" + groupId +
                ", createTime=" + createTime +
                ", nickNamePashanqu='" + nickNamePashanqu + '\'' +
                ", signature='" + signature + '\'' +
                ", birthmonth=" + birthmonth +
                ", headImgUrlPashanqu='" + headImgUrlPashanqu + '\'' +
                ", modifyTime=" + modifyTime +
                ", isVip=" + isVip +
                ", token='" + token + '\'' +
                ", dynamicCount=" + dynamicCount +
                ", followCount=" + followCount +
                ", fansCount=" + fansCount +
                ", collectionCount=" + collectionCount +
                ", trackCount=" + trackCount +
                ", heightCount=" + heightCount +
                ", pathLengthCount=" + pathLengthCount +
                ", mountCount=" + mountCount +
                ", dynamicInfoImg=" + dynamicInfoImg +
                ", integralValueAll=" + integralValueAll +
                ", isFollow=" + isFollow +
                ", publicTrajectoryNum=" + publicTrajectoryNum +
                ", phoneNumber=" + phoneNumber +
                ", mailAddress=" + mailAddress +
                '}';
    }
}
