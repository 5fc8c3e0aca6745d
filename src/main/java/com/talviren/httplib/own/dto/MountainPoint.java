/*
 * Holds one point on a mountain (ids, titles, city, coordinates, precision, altitudes, top flag,
 * minimum duration and an isLatest marker) and lets it be written to and rebuilt from an Android
 * Parcel. writeToParcel and the Parcel constructor must write and read the same sixteen fields in
 * the same order, since a Parcel carries no field names, and CREATOR hooks that constructor into
 * the framework. equals and hashCode cover all sixteen fields, so a point used as a map key or set
 * member must not be changed through its setters while stored.
 */
package com.talviren.httplib.own.dto;

import android.os.Parcel;
import android.os.Parcelable;

public class MountainPoint implements Parcelable {
    /**
     * String values for isLatest; the class itself uses only NOT_LATEST_DISTANCE, as the field's
     * default, and setIsLatest stores any string unchecked.
     */
    public static final String LATEST_DISTANCE = "0";
    public static final String NOT_LATEST_DISTANCE = "1";
    private int id;
    private int mountainId;
    private String mountainTitle;
    private String mountainFullTitle;
    private String title;
    private String subtitle;
    private String cityCode;
    private String cityTitle;
    private double latitude;//纬度
    private double longitude;//经度
    private int precision;//节点定位精度
    private int altitude;//节点海拔
    private int isTop;//是否是山顶点，0-否，1-是
    private int minDuration;//完成时长
    private int startAltitude;//起点海拔
    /**
     * Initialised here rather than in a constructor, so both the no-argument and the full
     * constructor leave it at "1"; only the Parcel constructor and setIsLatest replace it, and
     * either can set it to null.
     */
    private String isLatest = NOT_LATEST_DISTANCE;//是否为最新路线0-最新路线，1-不是最新路线

    /**
     * Leaves every numeric field at 0 and every string but isLatest at null, for callers that fill
     * fields through setters.
     */
    public MountainPoint(){}

    /**
     * Sets fifteen fields but not isLatest, which keeps its default NOT_LATEST_DISTANCE.
     */
    public MountainPoint(int id, int mountainId, String mountainTitle, String mountainFullTitle, String title, String subtitle, String cityCode, String cityTitle, double latitude, double longitude, int precision, int altitude, int isTop, int minDuration, int startAltitude) {
        this.id = id;
        this.mountainId = mountainId;
        this.mountainTitle = mountainTitle;
        this.mountainFullTitle = mountainFullTitle;
        this.title = title;
        this.subtitle = subtitle;
        this.cityCode = cityCode;
        this.cityTitle = cityTitle;
        this.latitude = latitude;
        this.longitude = longitude;
        this.precision = precision;
        this.altitude = altitude;
        this.isTop = isTop;
        this.minDuration = minDuration;
        this.startAltitude = startAltitude;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: two ints, six strings, two
     * doubles, five ints, then one string. Reordering, adding or removing a field on one side only
     * shifts every later read and yields wrong values rather than an error.
     */
    protected MountainPoint(Parcel in) {
        id = in.readInt();
        mountainId = in.readInt();
        mountainTitle = in.readString();
        mountainFullTitle = in.readString();
        title = in.readString();
        subtitle = in.readString();
        cityCode = in.readString();
        cityTitle = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        precision = in.readInt();
        altitude = in.readInt();
        isTop = in.readInt();
        minDuration = in.readInt();
        startAltitude = in.readInt();
        isLatest = in.readString();
    }

    /**
     * Two points are equal only when they are the same runtime class and all sixteen fields match,
     * including isLatest, so points differing only in isLatest are unequal. Strings are compared
     * null-safely; doubles use Double.compare, so NaN equals NaN while 0.0 and -0.0 differ.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass rather than instanceof keeps any subclass instance unequal to a plain
        // MountainPoint, which keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) return false;

        MountainPoint that = (MountainPoint) o;

        if (id != that.id) return false;
        if (mountainId != that.mountainId) return false;
        if (Double.compare(that.latitude, latitude) != 0) return false;
        if (Double.compare(that.longitude, longitude) != 0) return false;
        if (precision != that.precision) return false;
        if (altitude != that.altitude) return false;
        if (isTop != that.isTop) return false;
        if (minDuration != that.minDuration) return false;
        if (startAltitude != that.startAltitude) return false;
        if (mountainTitle != null ? !mountainTitle.equals(that.mountainTitle) : that.mountainTitle != null)
            return false;
        if (mountainFullTitle != null ? !mountainFullTitle.equals(that.mountainFullTitle) : that.mountainFullTitle != null)
            return false;
        if (title != null ? !title.equals(that.title) : that.title != null) return false;
        if (subtitle != null ? !subtitle.equals(that.subtitle) : that.subtitle != null)
            return false;
        if (cityCode != null ? !cityCode.equals(that.cityCode) : that.cityCode != null)
            return false;
        if (cityTitle != null ? !cityTitle.equals(that.cityTitle) : that.cityTitle != null)
            return false;
        return isLatest != null ? isLatest.equals(that.isLatest) : that.isLatest == null;
    }

    /**
     * Mixes the same sixteen fields as equals in a 31-multiplier chain, so equal points always
     * hash alike. For example id 1 and mountainId 2 give 31*1+2 = 33 before the strings are folded
     * in, and a null string adds 0.
     */
    @Override
    public int hashCode() {
        int result;
        long temp;
        result = id;
        result = 31 * result + mountainId;
        result = 31 * result + (mountainTitle != null ? mountainTitle.hashCode() : 0);
        result = 31 * result + (mountainFullTitle != null ? mountainFullTitle.hashCode() : 0);
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (subtitle != null ? subtitle.hashCode() : 0);
        result = 31 * result + (cityCode != null ? cityCode.hashCode() : 0);
        result = 31 * result + (cityTitle != null ? cityTitle.hashCode() : 0);
        // Each double becomes its 64-bit pattern with the high half XORed into the low half before
        // truncating to int, the same result Double.hashCode gives and consistent with the
        // Double.compare test in equals.
        temp = Double.doubleToLongBits(latitude);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(longitude);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + precision;
        result = 31 * result + altitude;
        result = 31 * result + isTop;
        result = 31 * result + minDuration;
        result = 31 * result + startAltitude;
        result = 31 * result + (isLatest != null ? isLatest.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "MountainPoint{" +
                "id=" + id +
                ", mountainId=" + mountainId +
                ", mountainTitle='" + mountainTitle + '\'' +
                ", mountainFullTitle='" + mountainFullTitle + '\'' +
                ", title='" + title + '\'' +
                ", subtitle='" + subtitle + '\'' +
                ", cityCode='" + cityCode + '\'' +
                ", cityTitle='" + cityTitle + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", precision=" + precision +
                ", altitude=" + altitude +
                ", isTop=" + isTop +
                ", minDuration=" + minDuration +
                ", startAltitude=" + startAltitude +
                ", isLatest='" + isLatest + '\'' +
                '}';
    }

    /**
     * Required by the Parcelable contract: the framework calls createFromParcel to rebuild a point
     * and newArray to allocate typed arrays, whose slots start null.
     */
    public static final Creator<MountainPoint> CREATOR = new Creator<MountainPoint>() {
        @Override
        public MountainPoint createFromParcel(Parcel in) {
            return new MountainPoint(in);
        }

        @Override
        public MountainPoint[] newArray(int size) {
            return new MountainPoint[size];
        }
    };

    public int getId() {
        return id;
    }

    public int getMountainId() {
        return mountainId;
    }

    public String getMountainTitle() {
        return mountainTitle;
    }

    public String getMountainFullTitle() {
        return mountainFullTitle;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getCityTitle() {
        return cityTitle;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getPrecision() {
        return precision;
    }

    public int getAltitude() {
        return altitude;
    }

    public int getIsTop() {
        return isTop;
    }

    public int getMinDuration() {
        return minDuration;
    }

    public int getStartAltitude() {
        return startAltitude;
    }

    public String getIsLatest() {
        return isLatest;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMountainId(int mountainId) {
        this.mountainId = mountainId;
    }

    public void setMountainTitle(String mountainTitle) {
        this.mountainTitle = mountainTitle;
    }

    public void setMountainFullTitle(String mountainFullTitle) {
        this.mountainFullTitle = mountainFullTitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setCityTitle(String cityTitle) {
        this.cityTitle = cityTitle;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setPrecision(int precision) {
        this.precision = precision;
    }

    public void setAltitude(int altitude) {
        this.altitude = altitude;
    }

    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }

    public void setMinDuration(int minDuration) {
        this.minDuration = minDuration;
    }

    public void setStartAltitude(int startAltitude) {
        this.startAltitude = startAltitude;
    }

    /**
     * Accepts any string, including null; equals and hashCode both handle a null isLatest.
     */
    public void setIsLatest(String isLatest) {
        this.isLatest = isLatest;
    }

    /**
     * Returns 0 because no field holds a file descriptor, only primitives and strings.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the sixteen fields in the order the Parcel constructor reads them; flags is not
     * consulted.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(mountainId);
        dest.writeString(mountainTitle);
        dest.writeString(mountainFullTitle);
        dest.writeString(title);
        dest.writeString(subtitle);
        dest.writeString(cityCode);
        dest.writeString(cityTitle);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeInt(precision);
        dest.writeInt(altitude);
        dest.writeInt(isTop);
        dest.writeInt(minDuration);
        dest.writeInt(startAltitude);
        dest.writeString(isLatest);
    }
}
