/*
 * Base class for the viewer's UI parts, linking them through LocalBroadcastManager. The
 * constructor registers a receiver for the action "event.pdfsdk.internal". dispatchIntent unpacks
 * each intent, keeps only those whose session id matches the editor's, and passes them to the
 * subclass's handleEvent. broadcastStatus and broadcastEvent send events back through
 * PDFInternalIntents tagged with the same session id, so views of one editor talk to each other
 * and ignore other editors. Subclasses call release to unregister; the ones shown call
 * super.release last.
 */
package com.evtania.app.pdfkit.viewer.internal.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;

import com.evtania.app.pdfkit.viewer.internal.PDFUIEditor;
import com.evtania.app.pdfkit.viewer.internal.event.PDFSDKInternalEvent;
import com.evtania.app.pdfkit.viewer.internal.event.PDFViewStatusChanged;
import com.evtania.app.res.AppCompatResource;
import com.evtania.app.res.AppCompatResourceImpl;
import com.evtania.app.support.appcompat.SerializableSessionId;

import java.lang.ref.WeakReference;

public abstract class PDFUIView extends Handler {

    /**
     * Used only by logError and logException; logInfo and logWarning discard their messages.
     */
    protected final static String logTag = "Acme";
    private BroadcastReceiver eventReceiver;
    private PDFUIEditor editor;
    /**
     * Weak, so the view does not hold the activity alive. getContext returns null once it is
     * cleared or collected.
     */
    private WeakReference<Context> contextRef;
    private final AppCompatResource resources;

    public abstract View getRootView();

    public abstract View findView(int id);

    protected abstract void handleEvent(PDFSDKInternalEvent event, Parcelable parcelable);

    public abstract void show();

    public abstract void hide();

    public void release() {
        // Uses the same activity that registered the receiver in the constructor, so the matching
        // LocalBroadcastManager instance performs the unregister.
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(editor.getCompatActivity());
        localBroadcastManager.unregisterReceiver(eventReceiver);

        // After this, getContext returns null.
        if (null != contextRef) {
            contextRef.clear();
        }
    }

    protected Context getContext() {
        return null != contextRef ? contextRef.get() : null;
    }

    protected PDFUIEditor getEditor() {
        return editor;
    }

    public AppCompatResource getResource() {
        return resources;
    }

    protected SerializableSessionId getSessionId() {
        return editor.getSessionId();
    }

    public boolean isVisible() {
        // True only when a root exists and is VISIBLE; INVISIBLE and GONE both count as not
        // visible.
        View root = getRootView();
        return null != root && root.getVisibility() == View.VISIBLE;
    }

    public void refresh() {

    }

    public void logInfo(String msg) {
    }

    public void logWarning(String msg) {
    }

    public void logError(String msg) {
        Log.e(logTag, msg);
    }

    public void logException(String msg, Throwable throwable) {
        Log.e(logTag, msg, throwable);
    }

    public PDFUIView(PDFUIEditor editor) {
        this.editor = editor;

        // editor and its activity must be non-null; the activity provides the resources, the weak
        // context and the broadcast manager.
        final Context activity = editor.getCompatActivity();
        this.resources = new AppCompatResourceImpl(activity.getResources(), activity.getPackageName());
        this.contextRef = new WeakReference<Context>(activity);
        this.eventReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                dispatchIntent(intent);
            }
        };
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(activity);
        // Registering here means each instance receives events from construction until release.
        localBroadcastManager.registerReceiver(eventReceiver, new IntentFilter("event.pdfsdk.internal"));
    }

    private void dispatchIntent(Intent intent) {
        // Reads the extras "SessionId", "EventType" and "EventArgs". Intents without extras are
        // ignored.
        Bundle bundle = intent.getExtras();
        if (null != bundle) {
            SerializableSessionId sessionId = bundle.getParcelable("SessionId");
            String eventType = bundle.getString("EventType");
            Parcelable eventArgs = bundle.getParcelable("EventArgs");

            //此处需要转换，把 String 形式的事件类型 转换为 PDFSDKInternalEvent 的枚举类型
            PDFSDKInternalEvent event = PDFSDKInternalEvent.valueOf(eventType);
            //判断并守护响应 Context 与事件是否匹配
            boolean isValidEvent = null != sessionId && sessionId.matches(editor.getSessionId());

            if (isValidEvent) {
                handleEvent(event, eventArgs);
            }
        }
    }

    /**
     * Wraps the text in PDFViewStatusChanged under PDF_STATUS_CHANGED; in this session,
     * PDFUIFooterView shows it and fades it out.
     */
    public void broadcastStatus(String status) {
        PDFInternalIntents.broadcastSync(editor.getCompatActivity(),
                PDFSDKInternalEvent.PDF_STATUS_CHANGED,
                new PDFViewStatusChanged(status),
                getSessionId());
    }

    /**
     * The event is tagged with this editor's session id, so only views of the same session handle
     * it.
     */
    public void broadcastEvent(PDFSDKInternalEvent event, Parcelable eventArgs) {
        PDFInternalIntents.broadcastSync(editor.getCompatActivity(),
                event,
                eventArgs,
                getSessionId());
    }
}
