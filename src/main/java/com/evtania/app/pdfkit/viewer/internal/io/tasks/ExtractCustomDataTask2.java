/*
 * Reads the custom data for a fixed list of keys on one page and hands the array to the callback
 * in onPostExecute. Unlike the point lookup, the keys are given up front and the points passed to
 * execute are ignored.
 */
package com.evtania.app.pdfkit.viewer.internal.io.tasks;

import android.graphics.PointF;
import android.os.AsyncTask;

import com.evtania.app.pdfkit.core.vm.CustomData;
import com.evtania.app.pdfkit.viewer.internal.io.PDFFileOps;

import java.lang.ref.WeakReference;

public class ExtractCustomDataTask2 extends AsyncTask<PointF, Void, CustomData[]> {

    private WeakReference<PDFFileOps> opsRef;

    private CustomData.Callback callback;
    private String[] keys;
    private int pageIndex;

    public ExtractCustomDataTask2(final PDFFileOps ops, final int pageIndex, final String[] keys,
                                  final CustomData.Callback callback) {
        this.pageIndex = pageIndex;
        this.keys = keys;
        this.callback = callback;
        this.opsRef = new WeakReference<>(ops);
    }

    @Override
    protected CustomData[] doInBackground(PointF... points) {
        PDFFileOps ops = opsRef.get();
        // Returns null when the file operations are gone or the key list is empty. The core must
        // be non-null whenever the operations are, because it is not checked.
        if (ops != null && keys != null && keys.length != 0) {
            CustomData[] customDataArray = new CustomData[keys.length];
            // Entries follow the order of keys, one per key, duplicates included.
            for (int i = 0; i < keys.length; i++) {
                customDataArray[i] = new CustomData(pageIndex, keys[i],
                        ops.getCore().getCustomData(pageIndex, keys[i]));
            }
            return customDataArray;
        }
        return null;
    }

    @Override
    protected void onPostExecute(CustomData[] customDataArray) {
        if (callback != null) {
            callback.onResult(customDataArray);
        }
        opsRef.clear();
        // Releases the key array after the callback has run.
        keys = null;
    }
}
