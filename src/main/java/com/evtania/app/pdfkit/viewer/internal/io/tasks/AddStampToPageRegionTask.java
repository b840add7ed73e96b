/*
 * Stamps one image onto each page of a zero-based page range, at a fixed origin and size, and
 * attaches a custom-data blob to each placed image. It saves the document once and then signals
 * onSaving. The work runs in doInBackground. Progress reports how many pages have been started
 * against the size of the range. onPostExecute drops the buffers and the reference. The file
 * operations are held weakly, so the task returns quietly if that object is gone. On cancellation
 * the document is saved as it stands.
 */
package com.evtania.app.pdfkit.viewer.internal.io.tasks;

import android.graphics.PointF;
import android.os.AsyncTask;

import com.evtania.app.pdfkit.core.MuPDFCore;
import com.evtania.app.pdfkit.viewer.internal.io.PDFFileOps;
import com.evtania.app.utils.StringUtils;

import java.lang.ref.WeakReference;

public class AddStampToPageRegionTask extends AsyncTask<Void, Integer, Void> {

    private int startPage;
    private int endPage;
    private int stampWidth;
    private int stampHeight;
    private byte[] stampImage;
    private byte[] stampData;
    private PointF origin;

    /**
     * Id of the last image placed, which onProgressUpdate passes to the callback. It is set on the
     * worker thread and stays null until addImage returns a valid id.
     */
    private String stampText;

    private WeakReference<PDFFileOps> opsRef;

    public AddStampToPageRegionTask(PDFFileOps ops, int startPage, int endPage,
                                    PointF origin,
                                    int stampWidth, int stampHeight,
                                    byte[] stampImage, byte[] stampData) {
        this.startPage = startPage;
        this.endPage = endPage;
        this.stampWidth = stampWidth;
        this.stampHeight = stampHeight;
        this.stampImage = stampImage;
        this.stampData = stampData;
        this.origin = origin;

        opsRef = new WeakReference<>(ops);
    }

    @Override
    protected void onPostExecute(Void result) {
        stampImage = null;
        stampData = null;
        opsRef.clear();
    }

    @Override
    protected void onCancelled() {
        // Saving here keeps whatever pages were stamped before cancellation, and onSaving is still
        // signalled.
        PDFFileOps ops = opsRef.get();
        if (ops == null) {
            return;
        }
        MuPDFCore core = ops.getCore();
        if (core != null) {
            core.save();
            ops.getCallback().onSaving();
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        if (opsRef != null) {
            PDFFileOps ops = opsRef.get();
            if (ops != null) {
                // The total is endPage - startPage + 1, so pages 3 to 5 give 3. values[0] starts
                // at 0 on the first page, so it runs from 0 to total - 1.
                ops.getCallback().onStampProgress(values[0],
                        endPage - startPage + 1,
                        stampText);
            }
        }
    }

    @Override
    protected Void doInBackground(Void... voids) {
        PDFFileOps ops = opsRef.get();
        if (ops == null) {
            return null;
        }
        MuPDFCore core = ops.getCore();
        if (core != null) {
            int pageCount = core.getPageCount();
            // Pages are zero-based. The range passes only when 0 <= startPage <= endPage <
            // pageCount, so a single-page range (startPage == endPage) is stamped.
            boolean startPageIndexOK = (startPage > -1) && (startPage < pageCount);
            boolean endPageIndexOK = (endPage > -1) && (endPage + 1 <= pageCount) && (endPage >= startPage);

            if (!startPageIndexOK || !endPageIndexOK) {
                return null;
            }

            // Both buffers are required: the first is drawn as the image and the second is
            // attached as its custom data.
            if (stampImage == null
                    || stampData == null) {
                return null;
            }

            if (origin == null) {
                return null;
            }

            // index counts from 0 apart from the page number, so with startPage 3 the first
            // progress value is 0. The origin is cast to int, which truncates: 12.9 becomes 12.
            for (int i = startPage, index = 0; i < endPage + 1; i++) {
                // 1.报告进度
                publishProgress(index++);

                // 2.写入印章图片
                String stampText = core.addImage(i, (int) origin.x, (int) origin.y,
                        stampWidth, stampHeight, stampImage);
                // 3.写入印章自定义数据
                if (StringUtils.validString(stampText)) {
                    // The custom data is keyed by the id that addImage returned, so it can later
                    // be read back with that same id. A failure to attach is swallowed and the
                    // loop moves on to the next page.
                    try {
                        this.stampText = stampText;
                        core.addCustomData(i, stampText, stampData);
                    } catch (Exception e) {
                        //ignored
                    }
                }
            }

            // 4.保存文件
            core.save();

            // 5.回调返回
            ops.getCallback().onSaving();
        }
        return null;
    }
}
