package com.evtania.app.pdfkit.viewer.internal.event;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Asks the viewer to save the strokes drawn so far into the document. The type is kept as the
 * mode of the reload that follows the save: a save of type FREE_DRAW_MODE returns to free drawing
 * once the page is shown again, every other type ends in read mode.
 */
public class PDFViewDrawSaveEvent implements Parcelable {

    public static final int DEFAULT_TYPE = 0;
    /**
     * The save button of the insert tab.
     */
    public static final int DEFAULT_SAVE_MODE = DEFAULT_TYPE;
    /**
     * A save requested through the editor's context action.
     */
    public static final int SAVE = 1;
    /**
     * A save that also leaves annotation mode.
     */
    public static final int SAVE_AND_EXIT = 2;
    /**
     * A save after which drawing goes on.
     */
    public static final int FREE_DRAW_MODE = 3;
    /**
     * A finger touching a stylus pad: the strokes are saved and drawing goes on.
     */
    public static final int TOUCH_DOWN = FREE_DRAW_MODE;
    public static final int FINGER_TOUCH = FREE_DRAW_MODE;

    private final String sender;
    private final int type;

    public PDFViewDrawSaveEvent(String sender, int type) {
        this.sender = sender;
        this.type = type;
    }

    public String getSender() {
        return sender;
    }

    public int getType() {
        return type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.sender);
        dest.writeInt(this.type);
    }

    protected PDFViewDrawSaveEvent(Parcel in) {
        this.sender = in.readString();
        this.type = in.readInt();
    }

    public static final Creator<PDFViewDrawSaveEvent> CREATOR = new Creator<PDFViewDrawSaveEvent>() {
        @Override
        public PDFViewDrawSaveEvent createFromParcel(Parcel source) {
            return new PDFViewDrawSaveEvent(source);
        }

        @Override
        public PDFViewDrawSaveEvent[] newArray(int size) {
            return new PDFViewDrawSaveEvent[size];
        }
    };
}
