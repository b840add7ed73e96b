/*
 * Replaces a stamp image on a page with new bytes while carrying its history forward. The old
 * custom data is parsed, the old data and image are deleted, and a new image is added at the
 * position and size held in the given stampData. The old record is then put first in that object's
 * correction list, and the result is stored under the new image id. The task returns true without
 * changes when the core or any id is missing.
 */
package com.evtania.app.pdfkit.viewer.internal.io.tasks;

import android.os.AsyncTask;

import com.evtania.app.pdf.PDFStampCorrectionInfo;
import com.evtania.app.pdf.PDFStampData;
import com.evtania.app.pdfkit.viewer.internal.io.PDFFileOps;

import java.io.IOException;
import java.lang.ref.WeakReference;

public class UpdateStampTask extends AsyncTask<String, Void, Boolean> {

    /**
     * Describes the replacement stamp. Its getPageIndex, getRotation, getOffsetX and getOffsetY
     * are passed to addImage as x, y, width and height, matching how AddStampToPageSidesTask fills
     * them.
     */
    private PDFStampData stampData;
    private byte[] stampBytes;
    private WeakReference<PDFFileOps> opsRef;
    private int pageIndex;

    protected UpdateStampTask(PDFFileOps ops, int pageIndex, PDFStampData stampData, byte[] stampBytes) {
        this.pageIndex = pageIndex;
        this.stampData = stampData;
        this.stampBytes = stampBytes;
        this.opsRef = new WeakReference<>(ops);
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        opsRef.clear();
        this.stampData = null;
        this.stampBytes = null;
    }

    @Override
    protected Boolean doInBackground(String... stampImageIds) {
        PDFFileOps ops = opsRef.get();
        if (ops == null || ops.getCore() == null) {
            return true;
        }

        if (stampImageIds == null || stampImageIds.length <= 0) {
            return true;
        }

        // 0.图片更新前，需要从自定义数据拿出
        byte[] stampCustomData = ops.getCore().getCustomData(pageIndex, stampImageIds[0]);

        // 0.pdf中生成原始印章对象
        PDFStampData stampData = new PDFStampData();
        try {
            // This local shadows the field. If parsing fails it becomes null, and the new record
            // gets no correction history.
            stampData.deserialize(stampCustomData);
        } catch (IOException ignored) {
            stampData = null;
        }

        // 1.删除原来的自定义数据
        ops.getCore().deleteCustomData(pageIndex, stampImageIds[0]);

        // 2.删除原来的印章图片
        ops.getCore().deleteImage(pageIndex, stampImageIds[0]);

        // 3.两次删除后，我们需要创建新的印章图片
        String stampImageId = ops.getCore().addImage(pageIndex, this.stampData.getPageIndex(), this.stampData.getRotation(),
                this.stampData.getOffsetX(), this.stampData.getOffsetY(), stampBytes);

        // 4.处理印章数据，将旧的批注数据作为矫正记录写入新的批注数据
        if (stampData != null) {
            // 4.2.第一次更新时，拿出原始批注数据为第一条记录
            PDFStampCorrectionInfo[] corrections = new PDFStampCorrectionInfo[stampData.getCorrectionCount() + 1];
            // An old record holding 2 corrections gives an array of 3: the old record at index 0
            // and its corrections at 1 and 2, so the newest comes first.
            corrections[0] = stampData.toCorrectionInfo();

            // 4.3.当批注数据二次更新时，累加前次印章数据，写入当前更新记录
            if (stampData.getCorrectionCount() > 0) {
                // corrections.length - 1 equals the old correction count, so every earlier
                // correction is copied.
                System.arraycopy(stampData.getCorrections(), 0, corrections, 1,
                        corrections.length - 1);
            }
            this.stampData.setCorrections(corrections);
        }

        // 5.最后，完成印章数据添加
        try {
            // The data goes under the id addImage just returned. When it throws, false is
            // returned, but the new image has already replaced the old one.
            ops.getCore().addCustomData(pageIndex, stampImageId, this.stampData.toBytes());
        } catch (Exception e) {
            return false;
        }

        return true;
    }

}
