/*
 * Deletes one stamp image from a page by id, saves, and on success hands the stamp's earlier
 * custom data to onStampDeleted. Only the first id passed to execute is used. The custom data is
 * read before the image is deleted, because both are looked up by that image id. The result is
 * null for bad input, otherwise whether deleteImage succeeded.
 */
package com.evtania.app.pdfkit.viewer.internal.io.tasks;

import android.os.AsyncTask;

import com.evtania.app.pdf.PDFStampData;
import com.evtania.app.pdfkit.viewer.internal.io.PDFFileOps;
import com.evtania.app.pdfkit.viewer.internal.views.stamps.StampDeleteResult;

import java.io.IOException;
import java.lang.ref.WeakReference;

public class DeleteStampImageTask extends AsyncTask<String, Void, Boolean> {

    private final WeakReference<PDFFileOps> opsRef;
    private final int pageIndex;

    public DeleteStampImageTask(PDFFileOps ops, int pageIndex) {
        this.pageIndex = pageIndex;
        this.opsRef = new WeakReference<>(ops);
    }

    @Override
    protected void onPostExecute(Boolean success) {
        opsRef.clear();
    }

    @Override
    protected Boolean doInBackground(String... imageIdArray) {
        PDFFileOps ops = opsRef.get();
        if (ops == null || imageIdArray == null || imageIdArray.length <= 0
                || ops.getCore() == null || imageIdArray[0] == null) {
            return null;
        }

        // 0.每次删除图片前需要从自定义数据拿出
        byte[] stampCustomData = ops.getCore().getCustomData(pageIndex, imageIdArray[0]);
        // 1.文档删除图片先
        boolean deleted = ops.getCore().deleteImage(pageIndex, imageIdArray[0]);
        // 2.文档同步保存
        ops.getCore().save();

        // 3.回调时需要返回原始数据
        if (deleted) {
            PDFStampData stampData = new PDFStampData();
            // Empty or unreadable data gives a reset PDFStampData rather than null, so the
            // listener always receives an object.
            if (stampCustomData != null && stampCustomData.length >= 1) {
                try {
                    stampData.deserialize(stampCustomData);
                } catch (IOException e) {
                    stampData.reset();
                }
            } else {
                stampData.reset();
            }

            StampDeleteResult stampDeleteResult = new StampDeleteResult();
            stampDeleteResult.setStampData(stampData);
            stampDeleteResult.setPageIndex(pageIndex);
            stampDeleteResult.setImageId(imageIdArray[0]);

            // This callback runs on the background thread, not in onPostExecute.
            ops.getCallback().onStampDeleted(stampDeleteResult);
        }

        return deleted;
    }
}
