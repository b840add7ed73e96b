package com.evtania.app.pdfkit.viewer.internal.views.strokes.utils;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Timed point with x and y coordinates of the drawn point and timestamp.
 * Used to calculate drawn point velocity from previous point.
 */
public class TimedPoint implements Parcelable {
    public float x;
    public float y;
    public long timestamp;

    // Stroke width at this point
    public float width;

    public TimedPoint() {
    }

    public TimedPoint set(float x, float y, float strokeWidth) {
        this.x = x;
        this.y = y;
        this.width = strokeWidth;
        // The timestamp is taken at the moment of the call, in wall-clock milliseconds. Velocities
        // therefore reflect when set() ran.
        this.timestamp = System.currentTimeMillis();

        return this;
    }

    /**
     * Calculate distance between endPoint and startPoint and endPoint's timestamp and startPoint's timestamp.
     * and then use these values to return endPoint's velocity
     *
     * @param startPoint start point of TimedPoint
     * @return endPoint's velocity from startPoint
     */
    public float velocityFrom(TimedPoint startPoint) {
        // The result is in pixels per millisecond: 10 px over 5 ms gives 2. Only NaN, from the
        // same point in the same millisecond, maps to 0. A nonzero distance within the same
        // millisecond yields infinity.
        float velocity = this.distanceTo(startPoint) / (this.timestamp - startPoint.timestamp);

        return Float.isNaN(velocity) ? 0 : velocity;
    }

    /**
     * @param endPoint end point of TimedPoint
     * @return Distance between startPoint and endPoint axis
     */
    public float distanceTo(TimedPoint endPoint) {
        return (float) Math.sqrt(Math.pow(endPoint.x - this.x, 2) + Math.pow(endPoint.y - this.y, 2));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order x, y, timestamp, width must match the read order in the Parcel
        // constructor.
        dest.writeFloat(this.x);
        dest.writeFloat(this.y);
        dest.writeLong(this.timestamp);
        dest.writeFloat(this.width);
    }

    protected TimedPoint(Parcel in) {
        this.x = in.readFloat();
        this.y = in.readFloat();
        this.timestamp = in.readLong();
        this.width = in.readFloat();
    }

    public static final Creator<TimedPoint> CREATOR = new Creator<TimedPoint>() {
        @Override
        public TimedPoint createFromParcel(Parcel source) {
            return new TimedPoint(source);
        }

        @Override
        public TimedPoint[] newArray(int size) {
            return new TimedPoint[size];
        }
    };
}
