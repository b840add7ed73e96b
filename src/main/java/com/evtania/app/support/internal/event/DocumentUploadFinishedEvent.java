package com.evtania.app.support.internal.event;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 文档上传完成：本地源文档、上传目标和服务器的应答。
 */
public class DocumentUploadFinishedEvent implements Parcelable {
    private final String source;
    private final String target;
    private final String response;

    public DocumentUploadFinishedEvent(String source, String target, String response) {
        this.source = source;
        this.target = target;
        this.response = response;
    }

    /** 上传目标 */
    public String a() {
        return target;
    }

    /** 服务器应答 */
    public String b() {
        return response;
    }

    public String getSource() {
        return source;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(source);
        dest.writeString(target);
        dest.writeString(response);
    }

    protected DocumentUploadFinishedEvent(Parcel in) {
        source = in.readString();
        target = in.readString();
        response = in.readString();
    }

    public static final Creator<DocumentUploadFinishedEvent> CREATOR = new Creator<DocumentUploadFinishedEvent>() {
        @Override
        public DocumentUploadFinishedEvent createFromParcel(Parcel in) {
            return new DocumentUploadFinishedEvent(in);
        }

        @Override
        public DocumentUploadFinishedEvent[] newArray(int size) {
            return new DocumentUploadFinishedEvent[size];
        }
    };
}
