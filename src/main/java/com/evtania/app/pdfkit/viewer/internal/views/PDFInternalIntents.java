package com.evtania.app.pdfkit.viewer.internal.views;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;

import com.evtania.app.pdfkit.viewer.internal.event.PDFSDKInternalEvent;
import com.evtania.app.support.appcompat.SerializableSessionId;

/**
 * Sends the editor's internal events as local broadcasts with the action
 * "event.pdfsdk.internal" and the extras EventType (the event's name), EventArgs and SessionId.
 */
public final class PDFInternalIntents {

    public static final String ACTION = "event.pdfsdk.internal";

    private PDFInternalIntents() {
    }

    /**
     * Delivers the event to every receiver before returning. Sent from another thread, the event
     * is delivered on the main thread instead, since receivers update views.
     */
    public static void broadcastSync(Context context, PDFSDKInternalEvent event, Parcelable args,
                                     SerializableSessionId sessionId) {
        if (context == null || event == null) {
            return;
        }
        final Intent intent = new Intent(ACTION);
        intent.putExtra("EventType", event.name());
        intent.putExtra("EventArgs", args);
        intent.putExtra("SessionId", sessionId);
        final LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context.getApplicationContext());
        if (Looper.myLooper() == Looper.getMainLooper()) {
            manager.sendBroadcastSync(intent);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    manager.sendBroadcastSync(intent);
                }
            });
        }
    }
}
