/*
 * Immutable Parcelable event holding one Type value, SHOW, HIDE, CREATE or TOGGLE, for the
 * thumbnail view. The type travels as its ordinal, with -1 standing for null, and the Parcel
 * constructor maps it back.
 */
package com.evtania.app.pdfkit.viewer.internal.event.thumbnails;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 缩略图相关的View事件参数
 */
public class PDFPageThumbnailsViewEvent implements Parcelable {

   public enum Type {
      SHOW, HIDE, CREATE, TOGGLE
   }

   private final Type type;

   public PDFPageThumbnailsViewEvent(Type type) {
      this.type = type;
   }

   public Type getType() {
      return type;
   }

   @Override
   public int describeContents() {
      return 0;
   }

   @Override
   public void writeToParcel(Parcel dest, int flags) {
      // For example, TOGGLE is written as 3; adding or reordering constants changes what earlier
      // parcels decode to.
      dest.writeInt(this.type == null ? -1 : this.type.ordinal());
   }

   protected PDFPageThumbnailsViewEvent(Parcel in) {
      int tmpType = in.readInt();
      // -1 becomes null; other values index Type.values() and must be in range 0..3.
      this.type = tmpType == -1 ? null : Type.values()[tmpType];
   }

   public static final Creator<PDFPageThumbnailsViewEvent> CREATOR = new Creator<PDFPageThumbnailsViewEvent>() {
      @Override
      public PDFPageThumbnailsViewEvent createFromParcel(Parcel source) {
         return new PDFPageThumbnailsViewEvent(source);
      }

      @Override
      public PDFPageThumbnailsViewEvent[] newArray(int size) {
         return new PDFPageThumbnailsViewEvent[size];
      }
   };
}
