/*
 * Pairs a request type with a Bundle of arguments and moves both through a Parcel, the type as its
 * ordinal and then the bundle. The type is fixed at construction. The bundle is handed out by
 * getExtras or getArgs for the caller to fill, so arguments must be put in before the event is
 * parcelled.
 */
package com.evtania.app.pdfkit.viewer.internal.event.context;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A request from the host application to the open editor. The extras carry the request's
 * arguments under the keys each type reads (for example "ViewMode" for SET_VIEW_MODE).
 */
public class PDFContextRequestEvent implements Parcelable {

    /**
     * Each constant's ordinal is written to the parcel, so adding a constant anywhere but the end
     * shifts how existing numbers decode.
     */
    public enum Type {
        SET_PEN_COLOR,
        SHOW_PEN_COLOR_SETTINGS,
        SET_PEN_WIDTH,
        SHOW_PEN_WIDTH_SETTINGS,
        SET_ORIENTATION,
        SHOW_THUMBNAILS,
        SAVE_AS,
        SET_VIEW_MODE,
        RETRIEVE_STAMPS,
        SHOW_SEARCH_VIEW,
        TOGGLE_ATTACHMENT_VIEW,
        SHOW_PRESET_SIGNATURES,
        SELECT_NAVIGATION_TAB,
        CLOSE,
        SAVE
    }

    private final Type type;
    private final Bundle extras;

    public PDFContextRequestEvent(Type type) {
        this.type = type;
        // Starts empty. Because the field is final, getExtras and getArgs hand back this same
        // object for the life of the instance.
        this.extras = new Bundle();
    }

    public Type getType() {
        return type;
    }

    public Bundle getExtras() {
        return extras;
    }

    /**
     * The same bundle as getExtras.
     */
    public Bundle getArgs() {
        return extras;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
        dest.writeBundle(this.extras);
    }

    protected PDFContextRequestEvent(Parcel in) {
        int tmpType = in.readInt();
        this.type = tmpType == -1 ? null : Type.values()[tmpType];
        // The class loader lets the bundle rebuild any Parcelable values stored in it.
        this.extras = in.readBundle(getClass().getClassLoader());
    }

    public static final Creator<PDFContextRequestEvent> CREATOR = new Creator<PDFContextRequestEvent>() {
        @Override
        public PDFContextRequestEvent createFromParcel(Parcel source) {
            return new PDFContextRequestEvent(source);
        }

        @Override
        public PDFContextRequestEvent[] newArray(int size) {
            return new PDFContextRequestEvent[size];
        }
    };
}
