/*
 * Holds one climbing record as a row of the t_climb_record table, mapped through xUtils column
 * annotations, and carries the same nineteen fields between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor visit the fields in one fixed order, so the reader
 * rebuilds exactly what the writer stored. clone gives a field-by-field copy. The getters and
 * setters give plain access with no checks and no derived values, so any consistency between
 * fields is up to the callers.
 */
package com.talviren.pashanqu.climb.db;

import android.os.Parcel;
import android.os.Parcelable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 爬山记录
 * 包含攀爬的起点、终点、用时、消耗热量等
 */
@Table(name = "t_climb_record")
public class ClimbMountainTopDto implements   Parcelable, Cloneable {
    /**
     * Two String constants that share a prefix and differ only in the final digit; compare against
     * them with equals, because a prefix or startsWith test would accept both.
     */
    public final static String BEGIN_CLIMBING = "position_and_app0"; //开始爬山
    public final static String CLIMBED_TOP = "position_and_app1"; //登顶

    @Column(isId = true,name = "id")
    private int id; //ID
    /**
     * -1 is only the starting value for objects built with the no-arg constructor; the Parcel
     * constructor overwrites it with whatever was written, and setServerId replaces it freely.
     */
    @Column(name = "serverId")
    private int serverId = -1; // 服务器端的id，未同步时为-1
    @Column(name = "mountainId")
    private int mountainId;// 山的id
    @Column(name = "mountainName")
    private String mountainName; // 山的名称
    @Column(name = "startPointId")
    private int startPointId;// 起点id
    @Column(name = "startPointName")
    private String startPointName; // 起始点名称
    @Column(name = "startDatetime")
    private long startDatetime; // 起点时间戳
    @Column(name = "endPointId")
    private int endPointId; // 终点id
    @Column(name = "endPointName")
    private String endPointName; // 终点名称
    @Column(name = "endDatetime")
    private long endDatetime; // 终点时间戳
    /**
     * Stored exactly as callers set it; nothing here computes it from startDatetime and
     * endDatetime, so the three values can disagree.
     */
    @Column(name = "duration")
    private long duration; // 用时
    @Column(name = "calorie")
    private double calorie; // 消耗热量
    @Column(name = "createTime")
    private long createTime;//创建时间
    @Column(name = "eventType")
    private String eventType; // 事件类型，如开始爬山、登顶
    @Column(name = "altitude")
    private int altitude; // 高度
    @Column(name = "pathSum")
    private double pathSum; // 路程总长
    /**
     * upSum is set to 0 explicitly and downSum gets the Java default 0, so both start from zero
     * until a setter runs.
     */
    @Column(name = "upSum")
    private int upSum = 0; // 上升累计
    @Column(name = "downSum")
    private int downSum; // 下降累计
    /**
     * Kept as a String rather than a boolean; the "0" default applies to new objects and is
     * replaced by the parcel value when unparcelled.
     */
    @Column(name = "hasUploaded")
    private String hasUploaded="0"; // 是否已上传，默认"0"

    /**
     * Leaves every field at its Java default except serverId (-1), upSum (0) and hasUploaded
     * ("0"), which take their initializers.
     */
    public ClimbMountainTopDto () {}
    /**
     * Reads the fields in exactly the order writeToParcel writes them, because a Parcel holds no
     * field names, only a sequence of values. Adding a field means adding it at the same position
     * in both methods; reading mountainName before mountainId, for example, would take the int
     * slot as a string and shift every later value.
     */
    protected ClimbMountainTopDto (Parcel in) {
        id = in.readInt();
        serverId = in.readInt();
        mountainId = in.readInt();
        mountainName = in.readString();
        startPointId = in.readInt();
        startPointName = in.readString();
        startDatetime = in.readLong();
        endPointId = in.readInt();
        endPointName  = in.readString();
        endDatetime = in.readLong();
        duration = in.readLong();
        calorie = in.readDouble();
        createTime = in.readLong();
        eventType = in.readString();
        altitude = in.readInt();
        pathSum = in.readDouble();
        upSum = in.readInt();
        downSum = in.readInt();
        hasUploaded = in.readString();
    }
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(id);
        out.writeInt(serverId);
        out.writeInt(mountainId);
        out.writeString(mountainName);
        out.writeInt(startPointId);
        out.writeString(startPointName);
        out.writeLong(startDatetime);
        out.writeInt(endPointId);
        out.writeString(endPointName);
        out.writeLong(endDatetime);
        out.writeLong(duration);
        out.writeDouble(calorie);
        out.writeLong(createTime);
        out.writeString(eventType);
        out.writeInt(altitude);
        out.writeDouble(pathSum);
        out.writeInt(upSum);
        out.writeInt(downSum);
        out.writeString(hasUploaded);
    }
    /**
     * 0 means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() { return 0;}
    /**
     * Android calls createFromParcel and newArray; both only forward to the helper methods
     * parseParcel and createArray, which build the object or an empty array of the given size.
     */
    public static final Creator<ClimbMountainTopDto> CREATOR =
            new Creator<ClimbMountainTopDto>() {
                public ClimbMountainTopDto parseParcel(Parcel in) { return new ClimbMountainTopDto(in);}
                public ClimbMountainTopDto[] createArray(int size) { return new ClimbMountainTopDto[size];}
                public ClimbMountainTopDto createFromParcel(Parcel in) { return parseParcel(in); }
                public ClimbMountainTopDto[] newArray(int size) { return createArray(size);}
            };
    @Override
    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }


    public int getAltitude() {
        return altitude;
    }

    public double getCalorie() {
        return calorie;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getDownSum() {
        return downSum;
    }

    public long getDuration() {
        return duration;
    }

    public long getEndDatetime() {
        return endDatetime;
    }

    public int getEndPointId() {
        return endPointId;
    }

    public String getEndPointName() {
        return endPointName;
    }

    public String getEventType() {
        return eventType;
    }

    public String getHasUploaded() {
        return hasUploaded;
    }

    public int getId() {
        return id;
    }

    public int getMountainId() {
        return mountainId;
    }

    public String getMountainName() {
        return mountainName;
    }

    public double getPathSum() {
        return pathSum;
    }

    public int getServerId() {
        return serverId;
    }

    public long getStartDatetime() {
        return startDatetime;
    }

    public int getStartPointId() {
        return startPointId;
    }

    public String getStartPointName() {
        return startPointName;
    }

    public int getUpSum() {
        return upSum;
    }

    public void setAltitude(int altitude) {
        this.altitude = altitude;
    }

    public void setCalorie(double calorie) {
        this.calorie = calorie;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDownSum(int downSum) {
        this.downSum = downSum;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setEndDatetime(long endDatetime) {
        this.endDatetime = endDatetime;
    }

    public void setEndPointId(int endPointId) {
        this.endPointId = endPointId;
    }

    public void setEndPointName(String endPointName) {
        this.endPointName = endPointName;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public void setHasUploaded(String hasUploaded) {
        this.hasUploaded = hasUploaded;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMountainId(int mountainId) {
        this.mountainId = mountainId;
    }

    public void setMountainName(String mountainName) {
        this.mountainName = mountainName;
    }

    public void setPathSum(double pathSum) {
        this.pathSum = pathSum;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public void setStartDatetime(long startDatetime) {
        this.startDatetime = startDatetime;
    }

    public void setStartPointId(int startPointId) {
        this.startPointId = startPointId;
    }

    public void setStartPointName(String startPointName) {
        this.startPointName = startPointName;
    }

    public void setUpSum(int upSum) {
        this.upSum = upSum;
    }

    @Override
    public String toString() {
        return "ClimbMountainTopDto{" +
                "id=" + id +
                ", serverId=" + serverId +
                ", mountainId=" + mountainId +
                ", mountainName='" + mountainName + '\'' +
                ", startPointId=" + startPointId +
                ", startPointName='" + startPointName + '\'' +
                ", startDatetime=" + startDatetime +
                ", endPointId=" + endPointId +
                ", endPointName='" + endPointName + '\'' +
                ", endDatetime=" + endDatetime +
                ", duration=" + duration +
                ", calorie=" + calorie +
                ", createTime=" + createTime +
                ", eventType='" + eventType + '\'' +
                ", altitude=" + altitude +
                ", pathSum=" + pathSum +
                ", upSum=" + upSum +
                ", downSum=" + downSum +
                ", hasUploaded='" + hasUploaded + '\'' +
                '}';
    }
}
