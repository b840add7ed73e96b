/*
 * Opens a PDF into a MuPDFCore, asking for or checking a password when the document needs one, and
 * records the outcome in a status that starts at READY and is later set to OPENED, FAILED,
 * RELOADING or CLOSED. Saving and reloading run as AsyncTasks that hold this object weakly. Reload
 * saves pending changes on a worker thread, then destroys the core and opens the file again on the
 * UI thread using the stored name, path and password. Stamp and custom-data work is handed to task
 * classes that receive this object. Every event goes out through getCallback, which either drops
 * it or delivers it on the UI thread.
 */
package com.evtania.app.pdfkit.viewer.internal.io;

import android.app.Activity;
import android.content.Context;
import android.graphics.PointF;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.evtania.app.pdf.PDFStampData;
import com.evtania.app.pdfkit.core.MuPDFCore;
import com.evtania.app.pdfkit.core.vm.CustomData;
import com.evtania.app.pdfkit.viewer.internal.io.tasks.AddStampToPageRegionTask;
import com.evtania.app.pdfkit.viewer.internal.io.tasks.AddStampToPageSidesTask;
import com.evtania.app.pdfkit.viewer.internal.io.tasks.DeleteStampImageTask;
import com.evtania.app.pdfkit.viewer.internal.io.tasks.ExtractCustomDataTask;
import com.evtania.app.pdfkit.viewer.internal.io.tasks.ExtractCustomDataTask2;
import com.evtania.app.pdfkit.viewer.internal.io.tasks.UpdateStampPropertiesTask;
import com.evtania.app.pdfkit.viewer.internal.views.stamps.StampDeleteResult;
import com.evtania.app.pdfkit.viewer.internal.views.stamps.StampSlice;
import com.evtania.app.pdfkit.viewer.internal.views.strokes.StrokesItem;
import com.evtania.app.support.callback.ResultCallback;
import com.evtania.app.utils.UIHelper;

import java.lang.ref.WeakReference;

public class PDFFileOpsInternal implements PDFFileOps {

    /**
     * Weak so this object does not keep an Activity alive. When the referent is an Activity,
     * callbacks are delivered through it; otherwise they go through the main looper.
     */
    WeakReference<Context> contextRef;

    /**
     * Set only by setFileInfo, which the open paths call after a successful open or
     * authentication. These fields therefore describe the last file that opened, not the one being
     * attempted, and reopen() reads them back.
     */
    private String name;
    private String filePath;
    /**
     * Null when the file needed no password. After a prompted entry succeeds it holds the typed
     * text, so a reload authenticates without prompting again.
     */
    private String password;

    /**
     * The reload task's background step sets RELOADING, and openWithPassword reads it to decide
     * whether to also report onReloaded.
     */
    Status status = Status.READY;

    private Callback callback;

    /**
     * Null before a successful open and after releaseCore() or close(). hasUnsavedChanges and both
     * save paths check it for null before use.
     */
    MuPDFCore core;

    /**
     * Holds the failure behind the last onOpenFailed: the MuPDFCore constructor exception, the
     * prompt error, or an IllegalArgumentException when the context is gone. A later success does
     * not clear it.
     */
    Throwable error;

    public PDFFileOpsInternal(Context context, Callback callback) {
        this.contextRef = new WeakReference<>(context);
        this.callback = callback;
    }

    /**
     * Uses the stored fields. A file opened with a typed password reopens without a dialog; if
     * password is null and the file needs one, the user is prompted again.
     */
    private void reopen() {
        openWithPassword(this.name, this.filePath, password);
    }

    /**
     * The field is nulled after destroy, so hasUnsavedChanges returns false and a second call does
     * nothing.
     */
    private void releaseCore() {
        if (core != null) {
            // 释放核心资源
            core.destroy();
            core = null;
        }
    }

    @Override
    public void close() {
        if (core != null) {
            // 释放核心资源
            core.destroy();
            core = null;
        }
        status = Status.CLOSED;
        // With the context cleared, a later open or openWithPassword on this instance fails the
        // context check and reports onOpenFailed.
        if (contextRef != null) {
            contextRef.clear();
        }
        // Status is already CLOSED by the time any callback code runs.
        getCallback().onClosed();
    }

    @Override
    public Throwable getError() {
        return error;
    }

    @Override
    public String getFilePath() {
        return filePath;
    }

    @Override
    public Status getStatus() {
        return status;
    }

    @Override
    public void open(String name, String filePath) {
        openWithPassword(name, filePath, null);
    }

    @Override
    public void reload() {
        // Runs the save on a background thread, then the release and reopen on the UI thread;
        // see InternalReloadFileTask.
        new InternalReloadFileTask(this).execute();
    }

    /**
     * Null runnables are ignored. Activity.runOnUiThread runs the code at once when the caller is
     * already on the UI thread, while the main-looper Handler always posts it for later. Callback
     * order relative to the caller's next statements therefore depends on which path is taken.
     */
    private void runOnUiThread(Runnable runnable) {
        if (runnable != null) {
            if ((contextRef != null) && (contextRef.get() != null) && (contextRef.get() instanceof Activity)) {
                ((Activity) contextRef.get()).runOnUiThread(runnable);
            } else {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(runnable);
            }
        }
    }

    @Override
    public void setFileInfo(String name, String filePath, String password) {
        this.name = name;
        this.filePath = filePath;
        this.password = password;
    }

    @Override
    public MuPDFCore getCore() {
        return core;
    }

    /**
     * Returns false when no file is open, including after close.
     */
    @Override
    public boolean hasUnsavedChanges() {
        // 核心中是否有未保存的更改
        return ((core != null) && core.hasChanges());
    }

    @Override
    public Callback getCallback() {
        // A new wrapper is built on each call, so instances are not comparable. With no callback
        // supplied, events go to the no-op CallbackImpl, so callers never need a null check.
        if (callback == null) {
            return new CallbackImpl();
        }
        return new InternalCallback(callback);
    }

    @Override
    public void saveFile() {
        // Returns at once, and onSaved is reported only if a core existed and had changes.
        // AsyncTask.execute uses the default serial executor, so this save runs after any task
        // started before it.
        new SaveFileTask(this).execute();
    }

    @Override
    public void openWithPassword(final String name, final String filePath, final String password) {
        // Captured once so that every branch reports to the same wrapper, including branches that
        // run later on the UI thread.
        final Callback callback = getCallback();

        // This branch creates no core and leaves status unchanged.
        if (contextRef == null || contextRef.get() == null) {
            this.error = new IllegalArgumentException("invalid context");
            callback.onOpenFailed();
            return;
        }

        try {
            // The document is opened on the calling thread. Only the password steps move to the UI
            // thread, because they may show a dialog.
            core = new MuPDFCore(this.contextRef.get(), filePath);
        } catch (Exception e) {
            status = Status.FAILED;
            this.error = e;
            callback.onOpenFailed();
            return;
        }
        // 文件需要打开密码
        if (core.needsPassword()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (password == null) {
                        // A wrong entry sets FAILED and reports onPasswordRejected. setFileInfo is
                        // not called, so the stored fields keep their previous values.
                        UIHelper.inputPasswordWithRetry(contextRef.get(), new ResultCallback<String>() {
                            @Override
                            public void onResult(String typedPassword) {
                                // 校验用户输入的密码
                                if (core.authenticate(typedPassword)) {
                                    setFileInfo(name, filePath, typedPassword);
                                    callback.onOpened();
                                    // Checked before status is overwritten. During a reload the
                                    // caller gets onOpened, then onReloaded, and status then
                                    // becomes OPENED.
                                    if (status == Status.RELOADING) {
                                        callback.onReloaded();
                                    }
                                    status = Status.OPENED;
                                } else {
                                    status = Status.FAILED;
                                    callback.onPasswordRejected();
                                }
                            }

                            @Override
                            public void onError(Throwable error) {
                                // The prompt failed, so the newly opened core is released.
                                releaseCore();
                                status = Status.FAILED;
                                PDFFileOpsInternal.this.error = error;
                                callback.onOpenFailed();
                            }
                        });
                    } else {
                        // 校验指定的密码
                        if (core.authenticate(password)) {
                            setFileInfo(name, filePath, password);
                            callback.onOpened();
                            if (status == Status.RELOADING) {
                                callback.onReloaded();
                            }
                            status = Status.OPENED;
                        } else {
                            status = Status.FAILED;
                            callback.onPasswordRejected();
                        }
                    }
                }
            });
        } else {
            // No password is needed here, so password is stored as null and a reload opens the
            // same way. This path runs on the calling thread; for reload that is the UI thread.
            setFileInfo(name, filePath, null);
            callback.onOpened();
            if (status == Status.RELOADING) {
                callback.onReloaded();
            }
            status = Status.OPENED;
        }

    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public AsyncTask<Void, Integer, Void> addStampToPageRegion(int pageIdFrom, int pageIdTo,
                                                               final PointF stampDim,
                                                               int pageWidth,
                                                               int pageHeight,
                                                               byte[] stampImage,
                                                               byte[] stampData) {
        // Each task method builds a task bound to this object, starts it and returns it, so the
        // caller can cancel it or wait for its result.
        return new AddStampToPageRegionTask(this, pageIdFrom, pageIdTo, stampDim, pageWidth, pageHeight,
                stampImage, stampData).execute();
    }

    @Override
    public AsyncTask<Void, Integer, Void> addStampToPageSides(StrokesItem stroke, StampSlice slice, PDFStampData stampData) {
        return new AddStampToPageSidesTask(this, stroke, slice, stampData).execute();
    }

    @Override
    public AsyncTask<PointF, Void, CustomData[]> extractCustomData(final int pageIndex, PointF pageDim, CustomData.Callback callback) {
        // pageDim is passed as the execute argument, while the page index and callback go to the
        // constructor.
        return new ExtractCustomDataTask(this, pageIndex, callback).execute(pageDim);
    }

    @Override
    public AsyncTask<PointF, Void, CustomData[]> extractCustomDataForKeys(int pageIdx,
                                                                          String[] keys,
                                                                          CustomData.Callback callback) {
        // Started with no execute arguments; the keys and callback go to the constructor.
        return new ExtractCustomDataTask2(this, pageIdx, keys, callback).execute();
    }

    @Override
    public AsyncTask<String, Void, Boolean> deleteStampImage(int pageNumber,
                                                             String stampName) {
        // stampName is the execute argument, which matches the String first type parameter.
        return new DeleteStampImageTask(this, pageNumber).execute(stampName);
    }

    @Override
    public AsyncTask<byte[], Void, Boolean> updateStampProperties(int pageNumber, String stampImageId,
                                                                  byte[] properties) {
        // The properties bytes are the execute argument; the page and image id go to the
        // constructor.
        return new UpdateStampPropertiesTask(this, pageNumber, stampImageId).execute(properties);
    }

    /**
     * Holds the target weakly so a queued reload does not keep it alive. Order matters: status is
     * set to RELOADING before reopen() so that openWithPassword reports onReloaded. Unsaved
     * changes are written before releaseCore() discards the core. The core is released and
     * reopened in onPostExecute, on the UI thread that uses it.
     */
    private static class InternalReloadFileTask extends AsyncTask<Void, Void, Void> {

        final WeakReference<PDFFileOps> ref;

        InternalReloadFileTask(PDFFileOps targetObject) {
            super();
            ref = new WeakReference<>(targetObject);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            PDFFileOps targetObject = ref.get();
            // Does nothing unless the background step set RELOADING, and that step is skipped when
            // there was no core. If close() runs in between, status becomes CLOSED and the reopen
            // does not happen.
            if (targetObject != null && targetObject.getStatus() == PDFFileOps.Status.RELOADING) {
                ((PDFFileOpsInternal) targetObject).releaseCore();
                ((PDFFileOpsInternal) targetObject).reopen();
            }
            ref.clear();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Reloading an object with no open core does nothing: status stays as it was, so
            // onPostExecute skips the reopen.
            if (ref.get() != null && ref.get().getCore() != null) {
                PDFFileOps targetObject = ref.get();
                // Called from the worker thread; the InternalCallback wrapper moves it to the UI
                // thread.
                targetObject.getCallback().onReloadStarted();
                ((PDFFileOpsInternal) targetObject).status = PDFFileOps.Status.RELOADING;
                // 有未保存的更改时先保存
                if (targetObject.getCore().hasChanges()) {
                    targetObject.getCore().save();
                    // Fires only when something was written. A reload without edits reports
                    // onReloadStarted and onReloaded but not onSaved.
                    targetObject.getCallback().onSaved();
                }
            }
            return null;
        }
    }

    /**
     * Works like the reload task without the release and reopen. Because the target is held
     * weakly, the object can be collected while the task is still queued.
     */
    private static class SaveFileTask extends AsyncTask<Void, Void, Void> {

        final WeakReference<PDFFileOps> ref;

        SaveFileTask(PDFFileOps targetObject) {
            super();
            ref = new WeakReference<>(targetObject);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            ref.clear();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            if (ref.get() != null) {
                PDFFileOps targetObject = ref.get();
                // 有未保存的更改时保存
                if (targetObject.getCore() != null
                        && targetObject.getCore().hasChanges()) {
                    targetObject.getCore().save();
                    targetObject.getCallback().onSaved();
                }
            }
            return null;
        }
    }

    /**
     * Used when no callback was supplied, so events are accepted and ignored.
     */
    private class CallbackImpl implements Callback {
        @Override
        public void onOpened() {

        }

        @Override
        public void onOpenFailed() {

        }

        @Override
        public void onPasswordRejected() {

        }

        @Override
        public void onSaving() {

        }

        @Override
        public void onClosed() {

        }

        @Override
        public void onSaved() {

        }

        @Override
        public void onReloaded() {

        }

        @Override
        public void onStampAdded() {

        }

        @Override
        public void onStampFailed() {

        }

        @Override
        public void onStampsUpdated() {

        }

        @Override
        public void onStampDeleted(StampDeleteResult resultValues) {

        }

        @Override
        public void onReloadStarted() {

        }

        @Override
        public void onStampProgress(int pageIndex, int pageCount, String msg) {
            // Shown page numbers count from 1: pageIndex 2 with pageCount 10 reads as 3/10.
            String alertMsg = "正在第" + (pageIndex + 1) + "/" + pageCount + "页添加批注";
        }

        @Override
        public void onStampPageStart(int pageIndex, String msg) {
            String alertMsg = "正在第" + (pageIndex + 1) + "页添加批注";
        }

        @Override
        public void onMessage(String message) {
        }
    }

    /**
     * Forwards each event to the caller's callback through runOnUiThread. Events raised on
     * AsyncTask worker threads, such as onReloadStarted and onSaved, therefore reach UI code on
     * the main thread. Parameters are final so the posted Runnable can capture them.
     */
    private class InternalCallback implements Callback {
        private final Callback delegate;

        private InternalCallback(Callback callback) {
            this.delegate = callback;
        }

        @Override
        public void onOpened() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    delegate.onOpened();
                }
            });
        }

        @Override
        public void onOpenFailed() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    delegate.onOpenFailed();
                }
            });
        }

        @Override
        public void onPasswordRejected() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    delegate.onPasswordRejected();
                }
            });
        }

        @Override
        public void onSaving() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    delegate.onSaving();
                }
            });
        }

        @Override
        public void onClosed() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    delegate.onClosed();
                }
            });
        }

        @Override
        public void onSaved() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    delegate.onSaved();
                }
            });
        }

        @Override
        public void onReloaded() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    delegate.onReloaded();
                }
            });
        }

        @Override
        public void onStampAdded() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    delegate.onStampAdded();
                }
            });
        }

        @Override
        public void onStampFailed() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    delegate.onStampFailed();
                }
            });
        }

        @Override
        public void onStampsUpdated() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    delegate.onStampsUpdated();
                }
            });
        }

        @Override
        public void onStampDeleted(final StampDeleteResult resultValues) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    delegate.onStampDeleted(resultValues);
                }
            });
        }

        @Override
        public void onReloadStarted() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    delegate.onReloadStarted();
                }
            });
        }

        @Override
        public void onStampProgress(final int pageIndex, final int pageCount, final String msg) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    delegate.onStampProgress(pageIndex, pageCount, msg);
                }
            });
        }

        @Override
        public void onStampPageStart(final int pageIndex, final String msg) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    delegate.onStampPageStart(pageIndex, msg);
                }
            });
        }

        @Override
        public void onMessage(final String message) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    delegate.onMessage(message);
                }
            });
        }
    }
}
