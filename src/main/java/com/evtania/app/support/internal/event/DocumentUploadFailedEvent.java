package com.evtania.app.support.internal.event;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 文档上传失败：本地源文档、上传目标、错误码、错误信息和原因。原因不随 Parcel 传递。
 */
public class DocumentUploadFailedEvent implements Parcelable {
    private final String source;
    private final String target;
    private final int errorCode;
    private final String message;
    private Throwable cause;

    public DocumentUploadFailedEvent(String source, String target, int errorCode, String message, Throwable cause) {
        this.source = source;
        this.target = target;
        this.errorCode = errorCode;
        this.message = message;
        this.cause = cause;
    }

    /** 失败原因 */
    public Throwable a() {
        return cause;
    }

    /** 错误码 */
    public int b() {
        return errorCode;
    }

    /** 上传目标 */
    public String c() {
        return target;
    }

    /** 本地源文档 */
    public String d() {
        return source;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(source);
        dest.writeString(target);
        dest.writeInt(errorCode);
        dest.writeString(message);
    }

    protected DocumentUploadFailedEvent(Parcel in) {
        source = in.readString();
        target = in.readString();
        errorCode = in.readInt();
        message = in.readString();
    }

    public static final Creator<DocumentUploadFailedEvent> CREATOR = new Creator<DocumentUploadFailedEvent>() {
        @Override
        public DocumentUploadFailedEvent createFromParcel(Parcel in) {
            return new DocumentUploadFailedEvent(in);
        }

        @Override
        public DocumentUploadFailedEvent[] newArray(int size) {
            return new DocumentUploadFailedEvent[size];
        }
    };
}
