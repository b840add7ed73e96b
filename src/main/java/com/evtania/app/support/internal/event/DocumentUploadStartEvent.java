/*
 * Describes an upload that has just begun (its id, document name, displayed title and target) as a
 * Parcelable. All four fields are strings. writeToParcel writes them in one order and the Parcel
 * constructor that CREATOR invokes reads them back in the same order, so a copy rebuilt from a
 * parcel matches the original field by field.
 */
package com.evtania.app.support.internal.event;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A document upload started: upload id, document name, title shown and upload target.
 */
public class DocumentUploadStartEvent implements Parcelable {
    private final String uploadId;
    private final String documentName;
    private final String title;
    private final String target;

    public DocumentUploadStartEvent(String uploadId, String documentName, String title, String target) {
        this.uploadId = uploadId;
        this.documentName = documentName;
        this.title = title;
        this.target = target;
    }

    /** The upload id */
    public String getUploadId() {
        return uploadId;
    }

    /** The document name */
    public String getDocumentName() {
        return documentName;
    }

    /** The upload target */
    public String getTarget() {
        return target;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The sequence uploadId, documentName, title, target is the parcel format; the Parcel
        // constructor reads in this exact sequence, so a new field must be appended on both sides
        // in the same place.
        dest.writeString(uploadId);
        dest.writeString(documentName);
        dest.writeString(title);
        dest.writeString(target);
    }

    protected DocumentUploadStartEvent(Parcel in) {
        uploadId = in.readString();
        documentName = in.readString();
        title = in.readString();
        target = in.readString();
    }

    public static final Creator<DocumentUploadStartEvent> CREATOR = new Creator<DocumentUploadStartEvent>() {
        @Override
        public DocumentUploadStartEvent createFromParcel(Parcel in) {
            return new DocumentUploadStartEvent(in);
        }

        @Override
        public DocumentUploadStartEvent[] newArray(int size) {
            return new DocumentUploadStartEvent[size];
        }
    };
}
