/*
 * Describes one slice of a stamp image: page scale, slice index, anchor point, head-slice width,
 * writing direction, position, style and bitmap. It carries these across Parcels and encodes each
 * enum by its ordinal, with -1 for null. isValid decides whether a slice is complete enough to
 * use. A freshly built slice fails that check until a non-zero index and a live bitmap are set.
 */
package com.evtania.app.pdfkit.viewer.internal.views.stamps;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Parcel;
import android.os.Parcelable;

public class StampSlice implements Parcelable {

    /**
     * 批注块竹节默认宽度
     */
    public static final int DEFAULT_HEAD_SLICE_WIDTH = 5;

    /**
     * 所属批注块的PageScale值
     */
    private float pageScale = 1f;

    /**
     * 当前Slice的索引
     */
    private int sliceIndex = 0;

    /**
     * 锚点
     */
    private PointF anchorPoint;

    /**
     * 批注块第一片（竹节）的宽度，默认值 DEFAULT_HEAD_SLICE_WIDTH
     */
    private int headSliceWidth = DEFAULT_HEAD_SLICE_WIDTH;

    /**
     * 书写顺序
     */
    public enum Order {
        /**
         * Parcelled by ordinal, so reordering these constants changes what already-written parcels
         * read back as.
         */
        LEFT, RIGHT
    }

    /**
     * 书写方向
     */
    public enum Direction {
        /**
         * Also parcelled by ordinal, so the declaration order of these constants must stay fixed.
         */
        COUNTER_CLOCKWISE, CLOCKWISE
    }

    /**
     * 批注块当前Slice的定位
     */
    public enum Position {
        /**
         * Also parcelled by ordinal, so the declaration order of these constants must stay fixed.
         */
        TOP, CENTER, BOTTOM
    }

    /**
     * 批注块风格
     */
    public enum Style {

        /**
         * 单侧骑缝章
         */
        PAGING_STAMP("单侧骑缝章", 0),

        /**
         * 对称骑缝章
         */
        SYM_ON_SIDE("对称骑缝章", 1);

        private String typeName;

        /**
         * This number is separate from the ordinal. writeToParcel stores the ordinal, not this
         * value, so the two can differ without affecting parcelling.
         */
        private int typeValue;

        Style(String name, int value) {
            typeName = name;
            typeValue = value;
        }

        public String getTypeName() {
            return typeName;
        }

        public int getTypeValue() {
            return typeValue;
        }

    }


    /**
     * 书写方向, 默认值CLOCKWISE
     */
    private Direction direction = Direction.CLOCKWISE;

    /**
     * 当前Slice的定位方位, 默认值CENTER
     */
    private Position position = Position.CENTER;

    /**
     * 批注块风格, 默认值PAGING_STAMP（单侧）
     */
    private Style style = Style.PAGING_STAMP;

    /**
     * 骑缝章图像数据
     */
    private Bitmap bitmap;

    public StampSlice() {
    }

    public void setPageScale(float pageScale) {
        this.pageScale = pageScale;
    }

    public void setSliceIndex(int sliceIndex) {
        this.sliceIndex = sliceIndex;
    }

    public int getSliceIndex() {
        return sliceIndex;
    }

    public float getPageScale() {
        return pageScale;
    }

    public PointF getAnchorPoint() {
        return anchorPoint;
    }

    public Position getPosition() {
        return position;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Style getStyle() {
        return style;
    }

    /**
     * Fails when sliceIndex is 0, any enum is null, or the bitmap is missing or recycled.
     * anchorPoint, pageScale and headSliceWidth are not checked. For example, index 0 with a good
     * bitmap gives false.
     */
    public boolean isValid() {
        return (sliceIndex != 0 && direction != null && position != null && style != null && bitmap != null && !bitmap.isRecycled());
    }

    /**
     * Omits sliceIndex, anchorPoint and the bitmap.
     */
    @Override
    public String toString() {
        return "StampSlice{" +
                "mPageScale=" + pageScale +
                "mHeadSliceWidth=" + headSliceWidth +
                ", mDirection=" + direction +
                ", mPosition=" + position +
                ", mStyle=" + style +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(this.pageScale);
        dest.writeInt(this.sliceIndex);
        dest.writeParcelable(this.anchorPoint, flags);
        dest.writeInt(this.headSliceWidth);
        // A null enum is written as -1, and the Parcel constructor maps -1 back to null.
        dest.writeInt(this.direction == null ? -1 : this.direction.ordinal());
        dest.writeInt(this.position == null ? -1 : this.position.ordinal());
        dest.writeInt(this.style == null ? -1 : this.style.ordinal());
        dest.writeParcelable(this.bitmap, flags);
    }

    public void setAnchorPoint(PointF anchorPoint) {
        this.anchorPoint = anchorPoint;
    }

    public int getHeadSliceWidth() {
        return headSliceWidth;
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them.
     */
    protected StampSlice(Parcel in) {
        this.pageScale = in.readFloat();
        this.sliceIndex = in.readInt();
        this.anchorPoint = in.readParcelable(PointF.class.getClassLoader());
        this.headSliceWidth = in.readInt();
        int tmpDirection = in.readInt();
        // Any value other than -1 indexes values() directly, so an ordinal outside the enum's
        // range throws ArrayIndexOutOfBoundsException.
        this.direction = tmpDirection == -1 ? null : Direction.values()[tmpDirection];
        int tmpPosition = in.readInt();
        this.position = tmpPosition == -1 ? null : Position.values()[tmpPosition];
        int tmpStyle = in.readInt();
        this.style = tmpStyle == -1 ? null : Style.values()[tmpStyle];
        // The bitmap is recreated through readParcelable using Bitmap's class loader. A null
        // written on the other side reads back as null.
        this.bitmap = in.readParcelable(Bitmap.class.getClassLoader());
    }

    /**
     * Android looks up this static field by name, and createFromParcel delegates to the protected
     * Parcel constructor.
     */
    public static final Creator<StampSlice> CREATOR = new Creator<StampSlice>() {
        @Override
        public StampSlice createFromParcel(Parcel source) {
            return new StampSlice(source);
        }

        @Override
        public StampSlice[] newArray(int size) {
            return new StampSlice[size];
        }
    };

    public void setStyle(Style style) {
        this.style = style;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setHeadSliceWidth(int headSliceWidth) {
        this.headSliceWidth = headSliceWidth;
    }

    public Direction getDirection() {
        return direction;
    }

    public void setDirection(Direction direction) {
        this.direction = direction;
    }

    public void setPosition(Position position) {
        this.position = position;
    }


}
