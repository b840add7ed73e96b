/*
 * Finds every image id at a point on one page and pairs each with its custom data. The array is
 * delivered to the callback in onPostExecute, on the UI thread. The callback gets null when the
 * point, the file operations or the core is missing, or when no image lies at that point.
 */
package com.evtania.app.pdfkit.viewer.internal.io.tasks;

import android.graphics.PointF;
import android.os.AsyncTask;

import com.evtania.app.pdfkit.core.vm.CustomData;
import com.evtania.app.pdfkit.viewer.internal.io.PDFFileOps;

import java.lang.ref.WeakReference;

public class ExtractCustomDataTask extends AsyncTask<PointF, Void, CustomData[]> {

    private final WeakReference<PDFFileOps> opsRef;
    /**
     * Called in onPostExecute whatever the result, including null.
     */
    private final CustomData.Callback callback;
    private final int pageIndex;

    public ExtractCustomDataTask(PDFFileOps ops, int pageIndex, CustomData.Callback callback) {
        this.pageIndex = pageIndex;
        this.callback = callback;
        this.opsRef = new WeakReference<>(ops);
    }

    @Override
    protected void onPostExecute(CustomData[] customDataArray) {
        if (this.callback != null) {
            this.callback.onResult(customDataArray);
        }
        opsRef.clear();
    }

    @Override
    protected CustomData[] doInBackground(PointF... points) {
        PDFFileOps ops = opsRef.get();
        if (points == null || points.length <= 0 || ops == null
                || ops.getCore() == null || points[0] == null) {
            return null;
        }
        PointF point = points[0];

        // Coordinates are cast to int, which truncates, so 10.7 becomes 10.
        String[] imageIdArray = ops.getCore().getImageIds(pageIndex, (int) point.x, (int) point.y);
        if (imageIdArray == null || imageIdArray.length == 0) {
            return null;
        }

        CustomData[] customDataArray = new CustomData[imageIdArray.length];
        // Builds one entry per id, in the order getImageIds returned them.
        for (int i = 0; i < imageIdArray.length; i++) {
            customDataArray[i] = new CustomData(pageIndex, imageIdArray[i],
                    ops.getCore().getCustomData(pageIndex, imageIdArray[i]));
        }
        return customDataArray;
    }
}
