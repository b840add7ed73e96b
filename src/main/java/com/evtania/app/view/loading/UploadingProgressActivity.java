/*
 * Shows a document upload's progress by listening for local broadcasts on the internal event
 * action. parseArguments needs a sessionId extra. startTask registers a receiver that turns
 * progress events into the determinate bar, a failure into a cancel with a longer delay, and
 * completion into completeTask. uploadCompleted turns true after completion, which makes the
 * screen no longer cancelable and onTaskCanceling a no-op.
 */
package com.evtania.app.view.loading;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;

import com.evtania.app.support.appcompat.InternalEventType;
import com.evtania.app.support.appcompat.RuntimeSessionId;
import com.evtania.app.support.appcompat.SerializableSessionId;
import com.evtania.app.support.internal.event.DocumentUploadProgressEvent;

public class UploadingProgressActivity extends TaskLoadingActivity {

    private SerializableSessionId sessionId;
    private BroadcastReceiver progressReceiver;
    private String warningMessage;
    private boolean uploadCompleted;

    @Override
    protected void onTaskCanceling() {
        //上传完成，就不要再取消了
        if(uploadCompleted){
            return;
        }
        if (null != progressReceiver) {
            // Removing the receiver keeps later events from touching a screen that is closing.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(progressReceiver);
        }
        //延迟finish
        finishAfterCancel();
    }

    @Override
    protected boolean isCancelable() {
        //上传完成后不可取消
        return !uploadCompleted;
    }

    @Override
    protected void onTitleCloseClicked() {
        // Goes straight to teardown, bypassing requestCancel's state change and its cancelability
        // check.
        onTaskCanceling();
    }

    @Override
    protected String getCancelMessage() {
        return warningMessage;
    }

    @Override
    protected void startTask() {
        progressReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    InternalEventType postEvent = intent.getParcelableExtra("PostEvent");
                    if (postEvent == null) {
                        return;
                    }
                    final InternalEventType.TypeName eventType = postEvent.getTypeName();
                    SerializableSessionId sessionId = intent.getParcelableExtra("SessionId");

                    // Events without a type or without a RuntimeSessionId are dropped.
                    if (null != eventType && null != sessionId && sessionId instanceof RuntimeSessionId) {
                        switch (eventType) {
                            case UPLOAD_PROGRESS: {
                                Parcelable eventArgs = postEvent.getEventArgs();
                                if (eventArgs != null && eventArgs instanceof DocumentUploadProgressEvent) {
                                    DocumentUploadProgressEvent progressEvent = (DocumentUploadProgressEvent) eventArgs;
                                    updateProgress(progressEvent.getUploaded(), progressEvent.getTotal());
                                }
                            }
                            break;
                            case UPLOAD_FAILED:
                                // Raises the shared static delay to two seconds so the failure
                                // text stays readable before finishAfterCancel closes the screen.
                                // requestCancel proceeds because the upload has not completed.
                                finishDelayMillis = 2000l;
                                requestCancel("文档上传失败");
                                break;
                            case UPLOAD_COMPLETE: {
                                // Unregistering first stops further events. completeTask then
                                // finishes the screen unless a cancel is pending, and only
                                // afterwards does uploadCompleted block cancelling.
                                LocalBroadcastManager.getInstance(UploadingProgressActivity.this).unregisterReceiver(this);
                                completeTask("文档上传完毕");
                                uploadCompleted = true;
                            }
                            break;
                        }
                    }
                }
            }
        };

        // Registered only when startTask runs, so nothing is received while permissions are still
        // being requested.
        LocalBroadcastManager.getInstance(this).registerReceiver(
                progressReceiver,
                new IntentFilter("event.mo.internal"));
    }

    @Override
    protected boolean parseArguments(Bundle args) {
        // args is read without a null check, so extras are expected. The default warning, shown in
        // the cancel dialog, says the server copy will not be updated; the screen is valid only
        // with a sessionId.
        warningMessage = args.getString("warningMessage", "取消上传后，服务端的文档将不会更新。");
        sessionId = args.getParcelable("sessionId");
        return sessionId != null;
    }

    @Override
    protected String getLoadingMessage() {
        return "正在保存文档到服务器";
    }
}
