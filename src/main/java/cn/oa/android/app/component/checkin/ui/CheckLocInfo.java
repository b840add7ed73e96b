/*
 * Holds a check-in location rule as plain fields with accessors on top of BaseInfo: the position,
 * the allowed distance and the type codes for the check, its photo and its description, with two
 * time values. checkDesType and checkTime have only getters here and curTime only a setter, so
 * they are filled by whatever populates BaseInfo objects.
 */
package cn.oa.android.app.component.checkin.ui;

import cn.oa.android.lib.api.types.BaseInfo;

/**
 * 签到位置规则: the place (lat, lng) and allowed distance of a check-in, its type, photo type, description type and check time.
 */
public class CheckLocInfo extends BaseInfo {
    /**
     * Latitude and longitude; both stay 0 until set.
     */
    private double lat;
    private double lng;
    /**
     * A whole number, compared by callers against a distance from lat and lng.
     */
    private int errorDistance;
    private int checkType;
    private int checkPhotoType;
    private int checkDesType;
    private long checkTime;
    private long curTime;

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public int getErrorDistance() {
        return errorDistance;
    }

    public void setErrorDistance(int errorDistance) {
        this.errorDistance = errorDistance;
    }

    public int getCheckType() {
        return checkType;
    }

    public void setCheckType(int checkType) {
        this.checkType = checkType;
    }

    public int getCheckPhotoType() {
        return checkPhotoType;
    }

    public void setCheckPhotoType(int checkPhotoType) {
        this.checkPhotoType = checkPhotoType;
    }

    public int getCheckDesType() {
        return checkDesType;
    }

    public long getCheckTime() {
        return checkTime;
    }

    public void setCurTime(long curTime) {
        this.curTime = curTime;
    }
}
