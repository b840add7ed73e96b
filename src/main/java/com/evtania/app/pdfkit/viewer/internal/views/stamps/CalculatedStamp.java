/*
 * Holds a stamp's placement values (page, margin, scale, document x/y, width and height) together
 * with the StrokesItem they belong to, and lets them cross Android Parcel boundaries. Nothing is
 * computed here. Callers fill the fields through the constructors and setters. The Parcel
 * constructor rebuilds them in exactly the order writeToParcel wrote them.
 */
package com.evtania.app.pdfkit.viewer.internal.views.stamps;

import android.os.Parcel;
import android.os.Parcelable;

import com.evtania.app.pdfkit.viewer.internal.views.strokes.StrokesItem;

public class CalculatedStamp implements Parcelable {
    private int page;
    private int margin;
    private float scale;
    private int docX, docY;
    private int width, height;
    private StrokesItem source;

    /**
     * Leaves every numeric field at zero and source null until the setters fill them.
     */
    public CalculatedStamp() {
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public int getDocY() {
        return docY;
    }

    public int getHeight() {
        return height;
    }

    public int getMargin() {
        return margin;
    }

    public int getPage() {
        return page;
    }

    public float getScale() {
        return scale;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getWidth() {
        return width;
    }

    @Override
    public String toString() {
        return "CalculatedStamp{" +
                "page=" + page +
                ", margin=" + margin +
                ", scale=" + scale +
                ", docX=" + docX +
                ", docY=" + docY +
                ", width=" + width +
                ", height=" + height +
                ", source=" + source +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the parcel format. The Parcel constructor reads the same sequence,
        // so adding or moving a field needs the same change in both places.
        dest.writeInt(this.page);
        dest.writeInt(this.margin);
        dest.writeFloat(this.scale);
        dest.writeInt(this.docX);
        dest.writeInt(this.docY);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        // The source is nested with writeParcelable, which writes a null marker when source is
        // null, so a missing source round-trips as null.
        dest.writeParcelable(this.source, flags);
    }

    public CalculatedStamp(StrokesItem source) {
        this.source = source;
    }

    public int getDocX() {
        return docX;
    }

    public void setDocY(int docY) {
        this.docY = docY;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setMargin(int margin) {
        this.margin = margin;
    }

    public StrokesItem getSource() {
        return source;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setDocX(int docX) {
        this.docX = docX;
    }

    /**
     * Sets only the position and the source. Page, margin, scale and size stay zero until set.
     */
    public CalculatedStamp(int docX, int docY, StrokesItem source) {
        this.docX = docX;
        this.docY = docY;
        this.source = source;
    }

    public void setSource(StrokesItem source) {
        this.source = source;
    }

    protected CalculatedStamp(Parcel in) {
        this.page = in.readInt();
        this.margin = in.readInt();
        this.scale = in.readFloat();
        this.docX = in.readInt();
        this.docY = in.readInt();
        this.width = in.readInt();
        this.height = in.readInt();
        // Passing StrokesItem's class loader lets readParcelable locate that class when it
        // recreates the nested source.
        this.source = in.readParcelable(StrokesItem.class.getClassLoader());
    }

    /**
     * Android looks up this static field by name to rebuild instances, and createFromParcel
     * delegates to the protected Parcel constructor.
     */
    public static final Creator<CalculatedStamp> CREATOR = new Creator<CalculatedStamp>() {
        @Override
        public CalculatedStamp createFromParcel(Parcel source) {
            return new CalculatedStamp(source);
        }

        @Override
        public CalculatedStamp[] newArray(int size) {
            return new CalculatedStamp[size];
        }
    };
}
