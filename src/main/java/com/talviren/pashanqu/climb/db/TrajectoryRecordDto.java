/*
 * Holds one climbing track record, persisted through the xUtils ORM into table
 * t_trajectory_record, with each annotated field mapped to the named column. The same object is
 * passed between Android components as a Parcelable: writeToParcel flattens every field in a fixed
 * order, and the protected Parcel constructor, reached through CREATOR, reads them back in that
 * same order. Fields start with defaults (serverId -1, costTime 1, isComplete 1, upload flags
 * "0"), and the getters and setters read and write the fields directly, with no checks or derived
 * values.
 */
package com.talviren.pashanqu.climb.db;

import android.os.Parcel;
import android.os.Parcelable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 此类为轨迹记录DTO
 */
@Table(name = "t_trajectory_record")
public class TrajectoryRecordDto implements Parcelable {
    /**
     * Local primary key column for the row, marked isId so xUtils uses it to identify the record
     * on update and delete; it is separate from serverId.
     */
    @Column(isId = true, name = "id")
    private int id;
    /**
     * Starts at -1 for a record built with the no-argument constructor, and stays there until
     * setServerId is called; a Parcel-built record takes whatever value was written instead.
     */
    @Column(name = "server_id")
    private int serverId = -1; // 服务器ID
    @Column(name = "climbing_id")
    private int climbingId;
    /**
     * The column name comes from the annotation, so the mixed naming of this field and its
     * accessors (getStart_point_id, setStartPointId) does not change the stored column.
     */
    @Column(name = "start_point_id")
    private int start_point_id;
    @Column(name = "start_mountain_name")
    private String startMountainName;   // 起登山名
    @Column(name = "start_mountain_id")
    private int startMountainId; // 起登山ID
    @Column(name = "province")
    private String province;  // 轨迹记录所在省
    @Column(name = "city")
    private String city; // 轨迹记录所在市
    @Column(name = "tripImpression")
    private String tripImpression; // 轨迹记录的感言
    /**
     * Stored and parcelled as a long; the code assigns no unit or time zone, so callers must agree
     * on one.
     */
    @Column(name = "startTime")
    private long startTime; // 登山开始时间（以时间戳的形式）
    @Column(name = "sharingTime")
    private long sharingTime; // 分享的时间
    @Column(name = "endTime")
    private long endTime; // 登山结束时间（以时间戳的形式）


    @Column(name = "startPointName")
    private String startPointName; // 起点名
    @Column(name = "startPointAltitude")
    private int startPointAltitude; // 起点海拔
    @Column(name = "startPointLatitude")
    private double startPointLatitude;      // 起点纬度
    @Column(name = "startPointLongitude")
    private double startPointLongitude;     // 起点经度
    @Column(name = "endPointName")
    private String endPointName; // 终点名
    /**
     * Defaults to 1 rather than 0 for a fresh record; nothing in this class derives it from
     * startTime and endTime.
     */
    @Column(name = "costTime")
    private int costTime = 1;           // 登山时长

    @Column(name = "endPointAltitude")
    private int endPointAltitude; // 终点海拔
    @Column(name = "endPointLatitude")
    private double endPointLatitude;        // 终点纬度
    @Column(name = "endPointLongitude")
    private double endPointLongitude;       // 终点经度

    @Column(name = "sharingTimeAltitude")
    private int sharingTimeAltitude; // 分享时时点海拔
    /**
     * Explicitly 0.0, which equals Java's default for double, so a fresh record reports zero
     * distance until setPathLength is called.
     */
    @Column(name = "pathLength")
    private double pathLength = 0.0; // 轨迹路程长度
    @Column(name = "averageVelocity")
    private double averageVelocity; // 平均速度
    @Column(name = "cumulativeRise")
    private int cumulativeRise; // 累积上升高度
    @Column(name = "cumulativeDecrease")
    private int cumulativeDecrease; // 累积下降高度
    /**
     * Flag held as a short; it travels through the Parcel as an int and is narrowed back on
     * reading.
     */
    @Column(name = "isPause")
    private short isPause;

    /**
     * Defaults to 1 for a fresh record, unlike isPause, isVisible and isFollow, which start at 0.
     */
    @Column(name = "isComplete")
    private short isComplete = 1;

    @Column(name = "isVisible")
    private short isVisible; // 查看状态
    @Column(name = "mapImgFile")
    private String mapImgFile;// 轨迹图的本地路径
    @Column(name = "trajectoryFile")
    private String trajectoryFile;// 轨迹文件的本地路径

    @Column(name = "isFollow")
    private short isFollow = 0; // 是否跟过爬友
    @Column(name = "followId")
    private int followId = 0; // 跟过的爬友id
    /**
     * Upload state is kept as a String, not a boolean; a fresh record holds "0", and any other
     * value only has meaning to the code that sets and compares it.
     */
    @Column(name = "hasUploaded")
    private String hasUploaded = "0";    // 是否已上传
    /**
     * Same string-flag convention as hasUploaded, also starting at "0".
     */
    @Column(name = "isNeedUpload")
    private String isNeedUpload = "0";
    @Column(name = "curTimeStamp")
    private long curTimeStamp;    // 当前时间戳

    /**
     * Builds a record carrying only the field initializer defaults; every other value must be
     * filled in through the setters.
     */
    public TrajectoryRecordDto(){}

    /**
     * Rebuilds a record from a Parcel. Field initializers run first, so defaults such as serverId
     * -1 are then overwritten by the parcelled values. Reads must match writeToParcel exactly in
     * order and type: if a new int were written after id but not read here, serverId would receive
     * that value and every later read would be shifted by one.
     */
    protected TrajectoryRecordDto(Parcel source) {
        this.id = source.readInt();
        this.serverId = source.readInt();
        this.climbingId = source.readInt();
        this.start_point_id = source.readInt();
        this.startMountainName = source.readString();
        this.startMountainId = source.readInt();
        this.province = source.readString();
        this.city = source.readString();
        this.tripImpression = source.readString();
        this.startTime = source.readLong();
        this.sharingTime = source.readLong();
        this.endTime = source.readLong();
        this.startPointName = source.readString();
        this.startPointAltitude = source.readInt();
        this.startPointLatitude = source.readDouble();
        this.startPointLongitude = source.readDouble();
        this.endPointName = source.readString();
        this.costTime =source.readInt();
        this.endPointAltitude = source.readInt();
        this.endPointLatitude = source.readDouble();
        this.endPointLongitude = source.readDouble();
        this.sharingTimeAltitude = source.readInt();
        this.pathLength = source.readDouble();
        this.averageVelocity = source.readDouble();
        this.cumulativeRise = source.readInt();
        this.cumulativeDecrease = source.readInt();
        // The short flags were written with writeInt, so they are read as int and cast back; any
        // value in short range comes back unchanged.
        this.isPause = (short)source.readInt();
        this.isComplete = (short)source.readInt();
        this.isVisible = (short)source.readInt();
        this.mapImgFile = source.readString();
        this.trajectoryFile = source.readString();
        this.isFollow = (short)source.readInt();
        this.followId = source.readInt();
        this.hasUploaded = source.readString();
        this.isNeedUpload = source.readString();
        this.curTimeStamp = source.readLong();
    }

    /**
     * Returns 0 because no field holds a file descriptor or other special object.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in the order the Parcel constructor reads them; adding, removing or
     * reordering a field here requires the same change there, or the record decodes with wrong
     * values.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.serverId);
        dest.writeInt(this.climbingId);
        dest.writeInt(this.start_point_id);
        dest.writeString(this.startMountainName);
        dest.writeInt(this.startMountainId);
        dest.writeString(this.province);
        dest.writeString(this.city);
        dest.writeString(this.tripImpression);
        dest.writeLong(this.startTime);
        dest.writeLong(this.sharingTime);
        dest.writeLong(this.endTime);
        dest.writeString(this.startPointName);
        dest.writeInt(this.startPointAltitude);
        dest.writeDouble(this.startPointLatitude);
        dest.writeDouble(this.startPointLongitude);
        // Strings go through writeString, which accepts null, so unset names and paths keep their
        // null state on the other side.
        dest.writeString(this.endPointName);

        dest.writeInt(this.costTime);

        dest.writeInt(this.endPointAltitude);
        dest.writeDouble(this.endPointLatitude);
        dest.writeDouble(this.endPointLongitude);
        dest.writeInt(this.sharingTimeAltitude);
        dest.writeDouble(this.pathLength);
        dest.writeDouble(this.averageVelocity);
        dest.writeInt(this.cumulativeRise);
        dest.writeInt(this.cumulativeDecrease);
        // The short flags are widened to int here, which is why the reading side casts them back
        // to short.
        dest.writeInt(this.isPause);
        dest.writeInt(this.isComplete);
        dest.writeInt(this.isVisible);
        dest.writeString(this.mapImgFile);
        dest.writeString(this.trajectoryFile);
        dest.writeInt(this.isFollow);
        dest.writeInt(this.followId);
        dest.writeString(this.hasUploaded);
        dest.writeString(this.isNeedUpload);
        dest.writeLong(this.curTimeStamp);
    }

    /**
     * The Parcelable contract requires a public static final field named CREATOR; Android finds it
     * by that name when it unparcels a TrajectoryRecordDto.
     */
    public static final Creator<TrajectoryRecordDto> CREATOR = new Creator<TrajectoryRecordDto>() {
        @Override
        public TrajectoryRecordDto createFromParcel(Parcel source) {
            // Hands the Parcel to the protected constructor, which consumes the fields in write
            // order.
            return new TrajectoryRecordDto(source);
        }

        @Override
        public TrajectoryRecordDto[] newArray(int size) {
            // Returns an array of the requested size whose slots are all null; the framework fills
            // it.
            return new TrajectoryRecordDto[size];
        }
    };

    /** 获取id */
    public int getId() {
        return id;
    }

    /** 获取serverId */
    public int getServerId() {
        // Returns -1 for a record built with the no-argument constructor when setServerId has not
        // been called.
        return serverId;
    }

    /** 获取climbingId */
    public int getClimbingId() {
        return climbingId;
    }


    /**
     * 获取登山起登山名
     *  @return startMountainName
     */
    public String getStartMountainName() {
        return startMountainName;
    }
    /**
     * 获取登山起登山ID
     *  @return startMountainId
     */
    public int getStartMountainId() {
        return startMountainId;
    }
    /**
     * 获取登山起点start_point_id
     * @return start_point_id
     */
    public int getStart_point_id() {
        return start_point_id;
    }



    /**
     * 获取省份
     *  @return province
     */
    public String getProvince() {
        return province;
    }
    /**
     * 获取地市信息
     *  @return city
     */
    public String getCity() {
        return city;
    }
    /**
     * 获取登山感言
     *  @return tripImpression
     */
    public String getTripImpression() {
        return tripImpression;
    }

    /** 获取登山开始时间（以时间戳的形式） */
    public long getStartTime() {
        return startTime;
    }

    /** 获取分享的时间 */
    public long getSharingTime() {
        return sharingTime;
    }

    /** 获取登山完成（结束）时间（以时间戳的形式） */
    public long getEndTime() {
        return endTime;
    }
    /**
     * 获取起点名
     *  @return startPointName
     */
    public String getStartPointName() {
        return startPointName;
    }

    /** 获取起点海拔 */
    public int getStartPointAltitude() {
        return startPointAltitude;
    }
    /**
     * 获取起点纬度
     *  @return startPointLatitude
     */
    public double getStartPointLatitude() {
        return startPointLatitude;
    }

    /**
     * 获取起点经度
     *  @return startPointLongitude
     */
    public double getStartPointLongitude() {
        return startPointLongitude;
    }
    /**
     * 获取终点名
     *  @return endPointName
     */
    public String getEndPointName() {
        return endPointName;
    }


    /**
     * 获取登山时长
     *  @return costTime
     */
    public int getCostTime() {
        // Returns the stored value as is; a record built with the no-argument constructor reports
        // 1 until setCostTime is called.
        return costTime;
    }



    /** 获取分享时刻海拔 */
    public int getSharingTimeAltitude() {
        return sharingTimeAltitude;
    }
    /** 获取行走轨迹路程长度 */
    public double getPathLength() {
        return pathLength;
    }
    /** 获取平均速度 */
    public double getAverageVelocity() {
        return averageVelocity;
    }

    /** 获取累积上升高度 */
    public int getCumulativeRise() {
        return cumulativeRise;
    }

    /** 获取累积下降高度 */
    public int getCumulativeDecrease() {
        return cumulativeDecrease;
    }

    /** 获取是否暂停 */
    public short getIsPause() {
        return isPause;
    }
    /**
     * 是否完成登山
     *  @return isComplete
     */
    public short getIsComplete() {
        // Returns the stored short, 1 for a fresh record; the meaning of other values is left to
        // callers.
        return isComplete;
    }
    /** 获取查看状态 */
    public short getIsVisible() {
        return isVisible;
    }
    /** 获取轨迹图的本地路径 */
    public String getMapImgFile() {
        return mapImgFile;
    }


    /** 获取轨迹文件的本地路径 */
    public String getTrajectoryFile() {
        return trajectoryFile;
    }


    /** 获取是否跟过爬友 */
    public short getIsFollow() {
        return isFollow;
    }

    /** 获取爬友id */
    public int getFollowId() {
        return followId;
    }
    /** 获取是否已经上传到服务端 */
    public String getHasUploaded() {
        // Returns the raw string, so callers must compare it by value (for example
        // "0".equals(...)) rather than by reference.
        return hasUploaded;
    }
    /**
     * 获取是否需要上传
     * @return isNeedUpload
     */
    public String getIsNeedUpload() {
        return isNeedUpload;
    }

    /** 获取当前时间戳 */
    public long getCurTimeStamp() {
        return curTimeStamp;
    }

    /** 获取当前终点海拔 */
    public int getEndPointAltitude() {
        // The end-point altitude, latitude and longitude accessors read and write the same fields
        // that the ORM persists and the Parcel carries, with no range check on coordinates.
        return endPointAltitude;
    }

    /** 设置当前终点海拔 */
    public void setEndPointAltitude(int endPointAltitude) {
        this.endPointAltitude = endPointAltitude;
    }
    /** 获取当前终点纬度 */
    public double getEndPointLatitude() {
        return endPointLatitude;
    }

    /** 设置当前终点纬度 */
    public void setEndPointLatitude(double endPointLatitude) {
        this.endPointLatitude = endPointLatitude;
    }
    /** 获取当前终点经度 */
    public double getEndPointLongitude() {
        return endPointLongitude;
    }

    /** 设置当前终点经度 */
    public void setEndPointLongitude(double endPointLongitude) {
        this.endPointLongitude = endPointLongitude;
    }


    /** 设置当前时间戳 */
    public void setCurTimeStamp(long curTimeStamp) {
        // Overwrites the stored stamp with the caller's value; this class never fills it in
        // itself.
        this.curTimeStamp = curTimeStamp;
    }

    /** 设置是否已经上传到服务端 */
    public void setHasUploaded(String hasUploaded) {
        // Accepts any string, including null, which writeString also carries through a Parcel;
        // upload logic elsewhere must treat null and unexpected values consistently with "0".
        this.hasUploaded = hasUploaded;
    }
    /**
     * 设置是否需要上传
     *  @param isNeedUpload
     */
    public void setIsNeedUpload(String isNeedUpload) {
        // Same string-flag convention as setHasUploaded; no validation is done here.
        this.isNeedUpload = isNeedUpload;
    }

    /**
     * 设置实体类ID
     *
     */
    public void setId(int id) {
        // Changing the id of a record already stored makes later ORM updates address the row with
        // the new id, not the old one.
        this.id = id;
    }

    /**
     * 设置服务端ID
     *
     */
    public void setServerId(int serverId) {
        // Replaces the -1 default once a server-side id is known.
        this.serverId = serverId;
    }

    /**
     * 设置登山编号
     */
    public void setClimbingId(int climbingId) {
        this.climbingId = climbingId;
    }

    /**
     * 设置登山起登山名
     *  @param startMountainName
     */
    public void setStartMountainName(String startMountainName) {
        this.startMountainName = startMountainName;
    }
    /**
     * 设置登山起登山ID
     *  @param startMountainId
     */
    public void setStartMountainId(int startMountainId) {
        this.startMountainId = startMountainId;
    }
    /**
     * 设置登山起点ID
     *  @param start_point_id
     */
    public void setStartPointId(int start_point_id) {
        // Writes the start_point_id field that getStart_point_id reads.
        this.start_point_id = start_point_id;
    }



    /**
     * 设置省份
     *  @param province
     */
    public void setProvince(String province) {
        this.province = province;
    }
    /**
     * 设置地市信息
     *  @param city
     */
    public void setCity(String city) {
        this.city = city;
    }
    /**
     * 设置登山感言
     *  @param tripImpression
     */
    public void setTripImpression(String tripImpression) {
        this.tripImpression = tripImpression;
    }


    /** 设置登山开始时间（以时间戳的形式） */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /** 设置分享的时间 */
    public void setSharingTime(long sharingTime) {
        this.sharingTime = sharingTime;
    }


    /** 设置登山完成（结束）时间（以时间戳的形式） */
    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /**
     * 设置起点名
     *  @param startPointName
     */
    public void setStartPointName(String startPointName) {
        this.startPointName = startPointName;
    }
    /** 设置起点海拔 */
    public  void setStartPointAltitude(int startPointAltitude) {
        this.startPointAltitude = startPointAltitude;
    }

    /**
     * 设置起点纬度
     *  @param startPointLatitude
     */
    public void setStartPointLatitude(double startPointLatitude) {
        this.startPointLatitude = startPointLatitude;
    }
    /**
     * 设置起点经度
     *  @param startPointLongitude
     */
    public void setStartPointLongitude(double startPointLongitude) {
        this.startPointLongitude = startPointLongitude;
    }

    /**
     * 设置登山时长
     *
     */
    public void setCostTime(int costTime) {
        // Stores the value as given; it is not recomputed from startTime and endTime.
        this.costTime = costTime;
    }

    /**
     * 设置终点名
     *  @param endPointName
     */
    public void setEndPointName(String endPointName) {
        this.endPointName = endPointName;
    }


    /** 设置分享时刻海拔 */
    public  void setSharingTimeAltitude(int sharingTimeAltitude) {
        this.sharingTimeAltitude = sharingTimeAltitude;
    }
    /** 设置行走轨迹路程长度 */
    public void setPathLength(double pathLength) {
        // Stored as is; averageVelocity is not recomputed when path length or times change.
        this.pathLength = pathLength;
    }
    /** 设置平均速度 */
    public void setAverageVelocity(double averageVelocity) {
        this.averageVelocity = averageVelocity;
    }

    /** 设置累积上升高度 */
    public void setCumulativeRise(int cumulativeRise) {
        this.cumulativeRise = cumulativeRise;
    }

    /** 设置累积下降高度 */
    public void setCumulativeDecrease(int cumulativeDecrease) {
        this.cumulativeDecrease = cumulativeDecrease;
    }

    /** 设置是否暂停 */
    public void setIsPause(short isPause) {
        // The short flags are narrowed to short by the caller's type, so values outside short
        // range cannot be stored.
        this.isPause = isPause;
    }
    /**
     * 设置是否完成
     *  @param isComplete
     */
    public void setIsComplete(short isComplete) {
        this.isComplete = isComplete;
    }
    /** 设置查看状态 */
    public void setIsVisible(short isVisible) {
        this.isVisible = isVisible;
    }

    /** 设置轨迹图的本地路径 */
    public void setMapImgFile(String mapImgFile) {
        this.mapImgFile = mapImgFile;
    }


    /** 设置轨迹文件的本地路径 */
    public void setTrajectoryFile(String trajectoryFile) {
        this.trajectoryFile = trajectoryFile;
    }


    /** 设置是否跟过爬友 */
    public void setIsFollow(short isFollow) {
        this.isFollow = isFollow;
    }

    /** 设置爬友id */
    public void setFollowId(int followId) {
        // Stored independently of isFollow; the setters do not keep the two consistent.
        this.followId = followId;
    }

    /**
     * Lists every persisted field in declaration order; string fields are wrapped in single
     * quotes, so a null prints as 'null' and can be told apart from the text null only by context.
     */
    @Override
    public String toString() {
        return "TrajectoryRecordDto{" +
                "id=" + id +
                ", serverId=" + serverId +
                ", climbingId=" + climbingId +
                ", start_point_id=" + start_point_id +
                ", startMountainName='" + startMountainName + '\'' +
                ", startMountainId=" + startMountainId +
                ", province='" + province + '\'' +
                ", city='" + city + '\'' +
                ", tripImpression='" + tripImpression + '\'' +
                ", startTime=" + startTime +
                ", sharingTime=" + sharingTime +
                ", endTime=" + endTime +
                ", startPointName='" + startPointName + '\'' +
                ", startPointAltitude=" + startPointAltitude +
                ", startPointLatitude=" + startPointLatitude +
                ", startPointLongitude=" + startPointLongitude +
                ", endPointName='" + endPointName + '\'' +
                ", costTime=" + costTime +
                ", endPointAltitude=" + endPointAltitude +
                ", endPointLatitude=" + endPointLatitude +
                ", endPointLongitude=" + endPointLongitude +
                ", sharingTimeAltitude=" + sharingTimeAltitude +
                ", pathLength=" + pathLength +
                ", averageVelocity=" + averageVelocity +
                ", cumulativeRise=" + cumulativeRise +
                ", cumulativeDecrease=" + cumulativeDecrease +
                ", isPause=" + isPause +
                ", isComplete=" + isComplete +
                ", isVisible=" + isVisible +
                ", mapImgFile='" + mapImgFile + '\'' +
                ", trajectoryFile='" + trajectoryFile + '\'' +
                ", isFollow=" + isFollow +
                ", followId=" + followId +
                ", hasUploaded='" + hasUploaded + '\'' +
                ", isNeedUpload='" + isNeedUpload + '\'' +
                ", curTimeStamp=" + curTimeStamp +
                '}';
    }
}
