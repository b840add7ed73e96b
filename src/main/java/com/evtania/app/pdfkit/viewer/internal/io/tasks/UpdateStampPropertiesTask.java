/*
 * Replaces the custom data stored under a stamp name on one page with new bytes, saves, and then
 * calls onStampsUpdated. Only the first array passed to execute is used. The result is null for
 * invalid input, false when the core throws, and true otherwise.
 */
package com.evtania.app.pdfkit.viewer.internal.io.tasks;

import android.os.AsyncTask;

import com.evtania.app.pdfkit.core.MuPDFCore;
import com.evtania.app.pdfkit.viewer.internal.io.PDFFileOps;

import java.lang.ref.WeakReference;

public class UpdateStampPropertiesTask extends AsyncTask<byte[], Void, Boolean> {
    private final int pageIndex;
    private final String stampName;
    private final WeakReference<PDFFileOps> opsRef;

    public UpdateStampPropertiesTask(PDFFileOps ops, int pageIndex, String stampName) {
        this.pageIndex = pageIndex;
        this.stampName = stampName;
        this.opsRef = new WeakReference<>(ops);
    }

    @Override
    protected void onPostExecute(Boolean ignored) {
        opsRef.clear();
    }

    @Override
    protected Boolean doInBackground(byte[]... data) {
        PDFFileOps ops = opsRef.get();
        if (ops == null || ops.getCore() == null ||
                pageIndex <= -1 || stampName == null
                || data == null || data[0] == null || data[0].length <= 0) {
            return null;
        }

        // Any exception from delete, add or save returns false and skips onStampsUpdated.
        try {
            MuPDFCore core = ops.getCore();
            // The old entry is removed before the new one is added under the same name. If the add
            // throws, the entry stays removed and no save happens.
            core.deleteCustomData(pageIndex, stampName);
            core.addCustomData(pageIndex, stampName, data[0]);
            core.save();
            ops.getCallback().onStampsUpdated();
        } catch (Exception e) {
            return false;
        }
        return true;
    }
}
