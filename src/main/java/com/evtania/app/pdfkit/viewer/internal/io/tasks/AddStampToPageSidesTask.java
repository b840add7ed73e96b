/*
 * Decodes a strokes file into a bitmap and spreads slices of it across pages. In paging style the
 * bitmap is cut into sliceIndex vertical strips, one per page. In side style it is halved and the
 * halves alternate over every page. slice supplies the style, count, head width, direction,
 * position and anchor. computeRect turns each piece into a page rectangle. stampSlices or
 * stampOnSides then places the image and a serialized PDFStampData under the returned image id.
 * doInBackground must decode pageBitmap before either helper runs. It ends with a progress value
 * of -200, a save and onStampAdded, and onPostExecute recycles the bitmap.
 */
package com.evtania.app.pdfkit.viewer.internal.io.tasks;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.AsyncTask;

import com.evtania.app.pdf.PDFStampData;
import com.evtania.app.pdfkit.core.MuPDFCore;
import com.evtania.app.pdfkit.viewer.internal.io.PDFFileOps;
import com.evtania.app.pdfkit.viewer.internal.views.stamps.StampSlice;
import com.evtania.app.pdfkit.viewer.internal.views.strokes.StrokesItem;
import com.evtania.app.utils.ImageUtils;
import com.evtania.app.utils.StringUtils;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class AddStampToPageSidesTask extends AsyncTask<Void, Integer, Void> {

    private StampSlice slice;
    private PDFStampData stampData;
    private StrokesItem strokes;

    private WeakReference<PDFFileOps> opsRef;
    /**
     * Id of the last image that received custom data, sent with each progress update.
     */
    private String lastStampText;
    /**
     * Decoded in doInBackground and read by every slicing helper, so none of them may run before
     * decoding. It is only set when the strokes file exists.
     */
    private Bitmap pageBitmap;

    public AddStampToPageSidesTask(PDFFileOps ops,
                                   StrokesItem strokes,
                                   StampSlice slice,
                                   PDFStampData stampData) {
        opsRef = new WeakReference<>(ops);
        this.stampData = stampData;
        this.strokes = strokes;
        this.slice = slice;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        if (opsRef != null) {
            PDFFileOps ops = opsRef.get();
            if (ops != null) {
                // values[0] is a one-based page or slice number, or -200 once all stamping is
                // done.
                ops.getCallback().onStampPageStart(values[0], lastStampText);
            }
        }
    }

    @Override
    protected Void doInBackground(Void... voids) {

        if (opsRef == null || opsRef.get() == null) {
            return null;
        }

        PDFFileOps ops = opsRef.get();
        MuPDFCore core = ops.getCore();

        if (core == null) {
            return null;
        }

        if (slice == null) {
            return null;
        }

        // strokes must be non-null here because it is dereferenced without a check.
        File stroke = strokes.getDataFile();
        // When the file is missing no image is placed, but progress, save and onStampAdded still
        // run below.
        if (stroke != null && stroke.exists()) {
            // Placeholder entries hold a plain image file; all others are decoded as stroke data.
            if (strokes.isPlaceholder()) {
                this.pageBitmap = ImageUtils.decodeFile(stroke);
            } else {

                this.pageBitmap = ImageUtils.decodeStrokeFile(strokes.getDataFile());
            }

            switch (slice.getStyle()) {
                case PAGING_STAMP: {
                    // On failure this returns before save, so onStampAdded is not called.
                    if (!stampPaging(core)) {
                        ops.getCallback().onMessage("添加批注失败");
                        return null;
                    }
                }
                break;
                case SYM_ON_SIDE: {
                    stampOnSides(core);
                }
                break;
                default:
                    break;
            }
        }

        //完成
        publishProgress(-200);
        // Reached after SYM_ON_SIDE, after a successful PAGING_STAMP and after any other style, so
        // the document is saved in each of those cases.
        core.save();
        ops.getCallback().onStampAdded();

        return null;
    }

    private void stampOnSides(MuPDFCore core) {
        // Both halves are bitmapWidth / 2 wide, so an odd width such as 101 gives two halves of 50
        // and the last column is left out.
        int bitmapWidth = pageBitmap.getWidth();
        int bitmapHeight = pageBitmap.getHeight();

        //左半部分
        Bitmap leftBitmap = Bitmap.createBitmap(pageBitmap,
                0, 0,
                bitmapWidth / 2, bitmapHeight);
        //右半部分
        Bitmap rightBitmap = Bitmap.createBitmap(pageBitmap,
                bitmapWidth / 2, 0,
                bitmapWidth / 2, bitmapHeight);

        byte[] leftBytes = ImageUtils.toByteArray(leftBitmap);
        byte[] rightBytes = ImageUtils.toByteArray(rightBitmap);

        final int pageCount = core.getPageCount();

        // Every page gets one half. Because i is zero-based, pages with an even number (i = 1, 3,
        // ...) get the right half placed with Order.LEFT at x = 0. Odd-numbered pages get the left
        // half placed with Order.RIGHT, ending at the anchor x.
        for (int i = 0; i < pageCount; i++) {
            //报告进度
            publishProgress(i + 1);

            StampSlice.Order order;
            Bitmap targetBitmap;
            byte[] targetData;

            //根据偶数页还是奇数页来选择图片
            if ((i + 1) % 2 == 0) {
                order = StampSlice.Order.LEFT;
                targetBitmap = rightBitmap;
                targetData = rightBytes;
            } else {
                order = StampSlice.Order.RIGHT;
                targetBitmap = leftBitmap;
                targetData = leftBytes;
            }

            Rect rect = computeRect(order, targetBitmap);
            // computeRect returns null for a position it does not handle, and such a page is
            // skipped like one with an empty rectangle.
            if (rect != null && !rect.isEmpty()) {

                if (targetData == null || targetData.length <= 0) {
                    continue;
                }

                String stampImageId = core.addImage(i, rect.left, rect.top, targetBitmap.getWidth(),
                        targetBitmap.getHeight(), targetData);

                if (StringUtils.validString(stampImageId)) {
                    if (stampData != null) {

                        // The rectangle's left and top and the bitmap's width and height go into
                        // these four setters. UpdateStampTask later reads them back as addImage's
                        // x, y, width and height. The same stampData object is overwritten and
                        // serialized again for each page.
                        stampData.setPageIndex(rect.left);
                        stampData.setRotation(rect.top);
                        stampData.setOffsetX(targetBitmap.getWidth());
                        stampData.setOffsetY(targetBitmap.getHeight());

                        stampData.setCreatedTime(System.currentTimeMillis());

                        byte[] stampDataBytes = null;
                        try {
                            stampDataBytes = stampData.toBytes();
                        } catch (IOException e) {
                            //ignored
                        }

                        // When serialization fails, the image stays on the page without custom
                        // data.
                        if (stampDataBytes == null || stampDataBytes.length <= 0) {
                            continue;
                        }

                        try {
                            lastStampText = stampImageId;
                            core.addCustomData(i, stampImageId, stampDataBytes);
                        } catch (Exception e) {
                            //ignored
                        }
                    }
                }
            }
        }
    }

    /**
     * With a head, the head takes headSliceWidth percent of the width, and the rest is split into
     * sliceIndex - 1 items. For example, width 1000, head 20 and 5 slices give a head of 200 and
     * items of 800 / 4 = 200. A single slice is the head alone. Without a head, items are
     * width / sliceIndex.
     */
    private boolean stampPaging(MuPDFCore core) {
        int bitmapWidth = pageBitmap.getWidth();
        int itemWidth;
        int startWidth;

        // headSliceWidth is a percentage of the bitmap width, so width 1000 and 20 give a head of
        // 200 pixels.
        if (slice.getHeadSliceWidth() != 0) {// 带头部标记签章处理
            //注意，当左上顺时针，则需要倒着来切
            startWidth = Math.round(bitmapWidth * (slice.getHeadSliceWidth() / 100F));
            int totalWidth = bitmapWidth - startWidth;
            // Math.max keeps the divisor at least 1 when sliceIndex is 1. The division is integer,
            // so 801 / 4 gives 200 and the leftover column is not used.
            itemWidth = Math.round(totalWidth / Math.max(slice.getSliceIndex() - 1, 1));

            // A zero width means there are more slices than pixels, or a single slice whose head
            // takes the whole width. The false result makes the caller report failure.
            if (itemWidth == 0) {
                return false;
            }

            //1.首先切出头部
            stampSlices(startWidth, itemWidth, core);
        } else {
            startWidth = 0;
            // sliceIndex must not be 0 here, since integer division by zero throws.
            itemWidth = Math.round(bitmapWidth / slice.getSliceIndex());

            if (itemWidth == 0) {
                return false;
            }

            //不带头部，则直接均分切
            stampSlices(startWidth, itemWidth, core);
        }
        return true;
    }

    private int getCenterX() {
        return Math.round(slice.getAnchorPoint().x);
    }

    private int getCenterY() {
        return Math.round(slice.getAnchorPoint().y);
    }

    private void stampSlices(int startWidth, int itemWidth, MuPDFCore core) {
        // A startWidth of 0 marks the no-head case. In that branch the parameter is reused as the
        // running offset of each slice.
        boolean notHeadSliced = startWidth == 0;

        // Slice i is added to page i, so slices land on pages 0 to sliceIndex - 1.
        for (int i = 0; i < slice.getSliceIndex(); i++) {
            Bitmap sliceBitmap = null;
            byte[] sliceData;
            Rect rect = null;
            if (notHeadSliced) {
                if (slice.getDirection() == StampSlice.Direction.CLOCKWISE) {
                    // 左上顺时针，则需要倒着来切
                    startWidth = (i + 1) * itemWidth;
                    startWidth = pageBitmap.getWidth() - startWidth;
                    startWidth = clampOffset(startWidth, itemWidth, pageBitmap.getWidth());
                    sliceBitmap = Bitmap.createBitmap(pageBitmap,
                            startWidth, 0, itemWidth, pageBitmap.getHeight());
                    sliceData = ImageUtils.toByteArray(sliceBitmap);
                    rect = computeRect(StampSlice.Order.LEFT, sliceBitmap);

                } else {
                    // Counter-clockwise slices start at i * itemWidth: offsets 0, 250, 500, 750
                    // for width 1000 and item 250.
                    startWidth = i * itemWidth;
                    startWidth = clampOffset(startWidth, itemWidth, pageBitmap.getWidth());
                    sliceBitmap = Bitmap.createBitmap(pageBitmap,
                            startWidth, 0, itemWidth, pageBitmap.getHeight());
                    sliceData = ImageUtils.toByteArray(sliceBitmap);
                    rect = computeRect(StampSlice.Order.RIGHT, sliceBitmap);
                }
            } else {
                if (slice.getDirection() == StampSlice.Direction.CLOCKWISE) {
                    // 左上顺时针，则需要倒着来切
                    if (i == 0) {// 先截取头部
                        // The clockwise head is the rightmost strip: width 1000 and head 200 give
                        // offset 800.
                        int startOffset = pageBitmap.getWidth() - startWidth;
                        sliceBitmap = Bitmap.createBitmap(pageBitmap,
                                startOffset, 0,
                                startWidth, pageBitmap.getHeight());
                        sliceData = ImageUtils.toByteArray(sliceBitmap);
                        rect = computeRect(StampSlice.Order.RIGHT, sliceBitmap);
                    } else {
                        // With width 1000, head 200 and item 200, i = 1 gives 600 and i = 4 gives
                        // 0. Negative offsets are raised to 0 before clamping.
                        int startOffset = pageBitmap.getWidth() - i * itemWidth - startWidth;
                        startOffset = (startOffset > 0) ? startOffset : 0;
                        startOffset = clampOffset(startOffset, itemWidth, pageBitmap.getWidth());
                        sliceBitmap = Bitmap.createBitmap(pageBitmap,
                                startOffset, 0,
                                itemWidth, pageBitmap.getHeight());
                        sliceData = ImageUtils.toByteArray(sliceBitmap);
                        rect = computeRect(StampSlice.Order.RIGHT, sliceBitmap);
                    }
                } else {
                    if (i == 0) {// 先截取头部
                        sliceBitmap = Bitmap.createBitmap(pageBitmap,
                                0, 0, startWidth, pageBitmap.getHeight());
                        sliceData = ImageUtils.toByteArray(sliceBitmap);
                        rect = computeRect(StampSlice.Order.LEFT, sliceBitmap);
                    } else {
                        // Items follow the head from the left: with head 200 and item 200, i = 1
                        // gives 200 and i = 4 gives 800.
                        int startOffset = (i - 1) * itemWidth + startWidth;
                        startOffset = clampOffset(startOffset, itemWidth, pageBitmap.getWidth());
                        sliceBitmap = Bitmap.createBitmap(pageBitmap,
                                startOffset, 0,
                                itemWidth, pageBitmap.getHeight());
                        sliceData = ImageUtils.toByteArray(sliceBitmap);
                        rect = computeRect(StampSlice.Order.LEFT, sliceBitmap);
                    }
                }
            }

            // The slice is drawn on page i with its top-left corner at the rectangle's left and
            // top, at the slice's own size.
            if (sliceData != null && sliceData.length > 0) {
                // 写入印章位图数据
                String stampImageId = core.addImage(i, rect.left, rect.top, sliceBitmap.getWidth(),
                        sliceBitmap.getHeight(), sliceData);

                if (StringUtils.validString(stampImageId)) {
                    if (stampData != null) {

                        stampData.setPageIndex(rect.left);
                        stampData.setRotation(rect.top);
                        stampData.setOffsetX(sliceBitmap.getWidth());
                        stampData.setOffsetY(sliceBitmap.getHeight());

                        stampData.setCreatedTime(System.currentTimeMillis());

                        byte[] markDataBytes = null;
                        try {
                            markDataBytes = stampData.toBytes();
                        } catch (IOException e) {
                            //ignored
                        }

                        // 添加写入批注信息自定义数据
                        if (markDataBytes != null && markDataBytes.length > 0) {
                            try {
                                this.lastStampText = stampImageId;
                                core.addCustomData(i, stampImageId, markDataBytes);
                            } catch (Exception e) {
                                //ignored
                            }
                        }
                    }
                }
            }

            // 报告进度
            publishProgress(i + 1);
        }
    }

    // 此方法仅适用于限定位置
    private Rect computeRect(StampSlice.Order sliceOrder, Bitmap sliceBitmap) {
        // LEFT pins the left edge at x = 0, and RIGHT makes the right edge the anchor x. TOP
        // starts at y = 0, and BOTTOM ends at the anchor y. Any other position or order returns
        // null.
        Rect computed = null;

        StampSlice.Position layoutPosition = slice.getPosition();

        int sliceWidth = sliceBitmap.getWidth();
        int sliceHeight = sliceBitmap.getHeight();

        switch (sliceOrder) {
            case LEFT: {
                switch (layoutPosition) {
                    case TOP: {
                        computed = new Rect(0, 0, sliceWidth, sliceHeight);
                    }
                    break;
                    case CENTER: {
                        // The result keeps the slice height: anchor y 800 and height 200 give top
                        // (800 - 200) / 2 = 300 and bottom 500.
                        int layoutTop = (getCenterY() - sliceHeight) / 2;
                        int layoutBottom = (getCenterY() + sliceHeight) / 2;
                        computed = new Rect(0, layoutTop, sliceWidth, layoutBottom);
                    }
                    break;
                    case BOTTOM: {
                        computed = new Rect(0, getCenterY() - sliceHeight, sliceWidth, getCenterY());
                    }
                    break;
                    default:
                        break;
                }
            }
            break;
            case RIGHT: {
                switch (layoutPosition) {
                    case TOP: {
                        // Anchor x 600 and slice width 150 give left 450 and right 600.
                        computed = new Rect(getCenterX() - sliceWidth, 0, getCenterX(), sliceHeight);
                    }
                    break;
                    case CENTER: {
                        int layoutTop = (getCenterY() - sliceHeight) / 2;
                        int layoutBottom = (getCenterY() + sliceHeight) / 2;
                        computed = new Rect(getCenterX() - sliceWidth, layoutTop, getCenterX(), layoutBottom);
                    }
                    break;
                    case BOTTOM: {
                        computed = new Rect(getCenterX() - sliceWidth, getCenterY() - sliceHeight,
                                getCenterX(), getCenterY());
                    }
                    break;
                    default:
                        break;
                }
            }
            break;
            default:
                break;
        }

        return computed;
    }

    /**
     * Moves the offset left until offset + itemWidth <= maxWidth. For example, 751 with 250 in 1000
     * becomes 750. Offsets already inside, such as 750, are returned unchanged.
     */
    private int clampOffset(int startOffset, int itemWidth, int maxWidth) {
        // The loop moves one pixel per step and stops at maxWidth - itemWidth. That value is
        // negative when itemWidth is wider than maxWidth.
        if (startOffset + itemWidth > maxWidth) {
            while (startOffset + itemWidth > maxWidth) {
                startOffset--;
            }
        }
        return startOffset;
    }

    @Override
    protected void onPostExecute(Void result) {
        // Releases the decoded page pixels once stamping is over.
        if (pageBitmap != null && !pageBitmap.isRecycled()) {
            pageBitmap.recycle();
        }
        if (stampData != null) {
            stampData = null;
        }
        if (opsRef != null) {
            opsRef.clear();
        }
        slice = null;
    }
}
