/*
 * Stores one position report as a row of t_report_address through xUtils annotations and passes it
 * between Android components as a Parcelable. The constructors fill either the activity fields
 * only, or those plus coordinates, accuracy, report type and the two names; id and altitude are
 * only set through setters or a parcel. writeToParcel and the Parcel constructor handle the twelve
 * fields in one fixed order, and isUpload starts as "0".
 */
package com.talviren.pashanqu.climb.db;

import android.os.Parcel;
import android.os.Parcelable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 上报位置
 * 本地数据库保存上报的地址和上报内容
 */
@Table(name = "t_report_address")
public class ReportAddressDto implements Parcelable {
    //主键
    @Column(isId = true,name = "id")
    private int id;
    //活动的id
    @Column(name = "matchId")
    private int matchId;
    //活动的名字
    @Column(name = "matchTitle")
    private String matchTitle;
    //活动的距离
    @Column(name = "matchDistance")
    private int matchDistance;
    //纬度
    @Column(name = "latitude")
    private double latitude;
    //经度
    @Column(name = "longitude")
    private double longitude;
    //精确度
    @Column(name = "accuracy")
    private int accuracy;
    //高度
    @Column(name = "altitude")
    private int altitude;
    //上报类型
    @Column(name = "reportType")
    private short reportType;
    //山的名字
    @Column(name = "mountainName")
    private String mountainName;
    //点的名字
    @Column(name = "pointName")
    private String pointName;
    //是否上传过，默认"0"
    @Column(name = "isUpload")
    private String isUpload = "0";

    /**
     * Leaves every field at its Java default; isUpload still gets "0" from its initializer.
     */
    public ReportAddressDto(){}
    /**
     * Sets only the activity fields; latitude and longitude stay 0.0, accuracy, altitude and
     * reportType stay 0, and the two name strings stay null until set.
     */
    public ReportAddressDto(int matchId, String matchTitle, int matchDistance){
        this.matchId = matchId;
        this.matchTitle = matchTitle;
        this.matchDistance = matchDistance;
    }
    /**
     * Takes everything except id, altitude and isUpload, which keep 0, 0 and "0". Values are
     * stored as given with no range check, so out-of-range latitude or longitude is kept
     * unchanged.
     */
    public ReportAddressDto(int matchId, String matchTitle, int matchDistance,double latitude, double longitude, int accuracy, short reportType, String mountainName, String pointName){
        this.matchId=matchId;
        this.matchTitle = matchTitle;
        this.matchDistance = matchDistance;

        this.latitude = latitude;
        this.longitude = longitude;
        this.accuracy = accuracy;
        this.reportType = reportType;
        this.mountainName = mountainName;
        this.pointName = pointName;
    }

    /**
     * Must read in the same order writeToParcel writes, since a Parcel stores no names; a mismatch
     * shifts every following value.
     */
    protected ReportAddressDto(Parcel in) {
        id = in.readInt();
        matchId = in.readInt();
        matchTitle = in.readString();
        matchDistance = in.readInt();
        latitude = in.readDouble();
        longitude = in.readDouble();
        accuracy = in.readInt();
        altitude = in.readInt();
        // reportType travels as an int, and narrowing back to short restores it because it began
        // as a short: -2 goes out as the int -2 and returns as the short -2.
        reportType = (short)in.readInt();
        mountainName = in.readString();
        pointName  = in.readString();
        isUpload = in.readString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(id);
        out.writeInt(matchId);
        out.writeString(matchTitle);
        out.writeInt(matchDistance);
        out.writeDouble(latitude);
        out.writeDouble(longitude);
        out.writeInt(accuracy);
        out.writeInt(altitude);
        // The short widens to int implicitly here; the Parcel constructor casts it back to short.
        out.writeInt(reportType);
        out.writeString(mountainName);
        out.writeString(pointName);
        out.writeString(isUpload);
    }
    /**
     * 0 means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() { return 0;}
    /**
     * Android calls createFromParcel and newArray; both forward to parseParcel and createArray.
     */
    public static final Creator<ReportAddressDto> CREATOR =
            new Creator<ReportAddressDto>() {
                public ReportAddressDto parseParcel(Parcel in) { return new ReportAddressDto(in);}
                public ReportAddressDto[] createArray(int size) { return new ReportAddressDto[size];}
                public ReportAddressDto createFromParcel(Parcel in) { return parseParcel(in); }
                public ReportAddressDto[] newArray(int size) { return createArray(size);}
            };

    public int getAccuracy() {
        return accuracy;
    }

    public int getAltitude() {
        return altitude;
    }

    public int getId() {
        return id;
    }

    public String getIsUpload() {
        return isUpload;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getMatchDistance() {
        return matchDistance;
    }

    public int getMatchId() {
        return matchId;
    }

    public String getMatchTitle() {
        return matchTitle;
    }

    public String getMountainName() {
        return mountainName;
    }

    public String getPointName() {
        return pointName;
    }

    public short getReportType() {
        return reportType;
    }

    public void setAccuracy(int accuracy) {
        this.accuracy = accuracy;
    }

    public void setAltitude(int altitude) {
        this.altitude = altitude;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsUpload(String isUpload) {
        this.isUpload = isUpload;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setMatchDistance(int matchDistance) {
        this.matchDistance = matchDistance;
    }

    public void setMatchId(int matchId) {
        this.matchId = matchId;
    }

    public void setMatchTitle(String matchTitle) {
        this.matchTitle = matchTitle;
    }

    public void setMountainName(String mountainName) {
        this.mountainName = mountainName;
    }

    public void setPointName(String pointName) {
        this.pointName = pointName;
    }

    public void setReportType(short reportType) {
        this.reportType = reportType;
    }

    @Override
    public String toString() {
        return "ReportAddressDto{" +
                "id=" + id +
                ", matchId=" + matchId +
                ", matchTitle='" + matchTitle + '\'' +
                ", matchDistance=" + matchDistance +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", accuracy=" + accuracy +
                ", altitude=" + altitude +
                ", reportType=" + reportType +
                ", mountainName='" + mountainName + '\'' +
                ", pointName='" + pointName + '\'' +
                ", isUpload='" + isUpload + '\'' +
                '}';
    }
}
