/*
 * Pairs an event kind from TypeName with an optional Parcelable argument so that both can cross a
 * Parcel together. writeToParcel stores the kind as its ordinal, or -1 for null, and then the
 * argument. The Parcel constructor reads them back in that same order and maps the ordinal through
 * TypeName.values().
 */
package com.evtania.app.support.appcompat;

import android.os.Parcel;
import android.os.Parcelable;

public class InternalEventType implements Parcelable {

    /**
     * Constants travel as ordinals, so inserting, removing or reordering them changes which
     * constant a given number decodes to. The writer and the reader must share this exact
     * ordering, and new constants keep old numbers valid only when they are appended at the end.
     */
    public enum TypeName {
        DOWNLOAD_START,
        DOWNLOAD_COMPLETE,
        DOWNLOAD_FAILED,
        DOWNLOAD_ERROR,
        DOWNLOAD_CANCELED,
        DOWNLOAD_PROGRESS,
        DOWNLOAD_ATTACHMENT_COMPLETE,
        UPLOAD_START,
        UPLOAD_PROGRESS,
        UPLOAD_COMPLETE,
        UPLOAD_FAILED,
        CANCEL_UPLOAD,
        WPS_FILE_SAVED,
        WPS_FILE_CLOSED,
        WPS_SCF_MODE_DOWNLOAD_FAILED,
        WPS_SCF_MODE_OPENED,
        WPS_SCF_MODE_OPEN_FAILED,
        WPS_APP_STARTED,
        WPS_CLIENT_SERVICE_STOPPED,
        WPS_APP_DOWNLOAD_FAILED,
        WPS_APP_INSTALL_FAILED,
        WPS_APP_INSTALL_PENDING,
        WPS_APP_INSTALLED,
        WPS_APP_INSTALLING,
        PDF_FILE_OPENED,
        PDF_FILE_OPEN_FAILED,
        PDF_FILE_CLOSED,
        PDF_FILE_SAVED,
        PDF_CONTEXT_ACTIONS,
        PDF_CONTENT_MODE_CHANGED,
        PDF_PAGE_INDEX_CHANGED,
        PDF_STAMP_ADD,
        PDF_STAMP_DEL,
        PDF_STAMP_BATCH_ADD_SIDES,
        PDF_ASSISTIVE_TOUCH_MENU_UPDATE,
        PDF_ASSISTIVE_TOUCH_MENU_REQUEST,
        PDF_ASSISTIVE_TOUCH_MENU_RESPONSE,
        PDF_ASSISTIVE_TOUCH_MENU_ITEM_CLICKED,
        PDF_ASSISTIVE_TOUCH_MENU_ITEM_SWITCHED,
        PDF_CUSTOM_TAB_REQUEST,
        PDF_CUSTOM_TAB_RESPONSE,
        PDF_CUSTOM_TAB_UPDATE,
        PDF_CUSTOM_TAB_BUTTON_ACTION,
        LICENSE_INVALID,
        PERMISSION_GRANTED,
        CLEAR_APP_DATA;
    }

    private TypeName typeName;

    /**
     * It may be any Parcelable or null. writeParcelable records its class alongside its data so
     * that the reader can rebuild the right type.
     */
    private Parcelable eventArgs;

    public InternalEventType(TypeName typeName, Parcelable eventArgs) {
        this.typeName = typeName;
        this.eventArgs = eventArgs;
    }

    public void setTypeName(TypeName typeName) {
        this.typeName = typeName;
    }

    public TypeName getTypeName() {
        return typeName;
    }

    @Override
    public String toString() {
        return "InternalEventType{" +
                "mTypeName=" + typeName +
                ", mEventArgs=" + eventArgs +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The value -1 marks a null kind. For example, DOWNLOAD_START is written as 0 and
        // CLEAR_APP_DATA as 45, its position among the 46 constants.
        dest.writeInt(this.typeName == null ? -1 : this.typeName.ordinal());
        dest.writeParcelable(this.eventArgs, flags);
    }

    public Parcelable getEventArgs() {
        return eventArgs;
    }

    public void setEventArgs(Parcelable eventArgs) {
        this.eventArgs = eventArgs;
    }

    public InternalEventType() {
    }

    protected InternalEventType(Parcel in) {
        int tmpTypeName = in.readInt();
        // Reverses the ordinal encoding, so 0 becomes DOWNLOAD_START. A number outside 0..45 other
        // than -1 would throw ArrayIndexOutOfBoundsException.
        this.typeName = tmpTypeName == -1 ? null : TypeName.values()[tmpTypeName];
        Class<?> clazz = InternalEventType.class;

        // The argument's class is looked up through this class's loader, so its type must be
        // visible to that loader for readParcelable to rebuild it.
        this.eventArgs = in.readParcelable(clazz.getClassLoader());
    }

    public static final Parcelable.Creator<InternalEventType> CREATOR = new Parcelable.Creator<InternalEventType>() {
        @Override
        public InternalEventType createFromParcel(Parcel source) {
            return new InternalEventType(source);
        }

        @Override
        public InternalEventType[] newArray(int size) {
            return new InternalEventType[size];
        }
    };
}
