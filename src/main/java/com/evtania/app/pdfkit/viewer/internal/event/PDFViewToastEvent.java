/*
 * Describes one toast request as a type, a text and a duration, and moves the three through a
 * Parcel in that order. The two-argument constructor fills in SHOW, so a HIDE request needs the
 * three-argument form.
 */
package com.evtania.app.pdfkit.viewer.internal.event;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A message for the toast view. SHOW fades the text in and hides it after the duration; HIDE
 * removes it at once.
 */
public class PDFViewToastEvent implements Parcelable {

    /**
     * Both enums go into the parcel as ordinals, so the order of their constants is part of the
     * parcel layout.
     */
    public enum Type {
        SHOW, HIDE
    }

    public enum Duration {
        SHORT, LONG
    }

    private Type type;
    private String message;
    private Duration duration;

    public PDFViewToastEvent(Type type, String message, Duration duration) {
        this.type = type;
        this.message = message;
        this.duration = duration;
    }

    public Type getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    public Duration getDuration() {
        return duration;
    }

    /**
     * Fixes the type to SHOW; for example, new PDFViewToastEvent(text, Duration.SHORT) asks for a
     * short toast.
     */
    public PDFViewToastEvent(String message, Duration duration) {
        this(Type.SHOW, message, duration);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
        dest.writeString(this.message);
        // Each enum uses -1 for null. The message string sits between the two ints, so reading
        // must follow the same three steps.
        dest.writeInt(this.duration == null ? -1 : this.duration.ordinal());
    }

    protected PDFViewToastEvent(Parcel in) {
        int tmpType = in.readInt();
        this.type = tmpType == -1 ? null : Type.values()[tmpType];
        this.message = in.readString();
        int tmpDuration = in.readInt();
        this.duration = tmpDuration == -1 ? null : Duration.values()[tmpDuration];
    }

    public static final Creator<PDFViewToastEvent> CREATOR = new Creator<PDFViewToastEvent>() {
        @Override
        public PDFViewToastEvent createFromParcel(Parcel source) {
            return new PDFViewToastEvent(source);
        }

        @Override
        public PDFViewToastEvent[] newArray(int size) {
            return new PDFViewToastEvent[size];
        }
    };
}
