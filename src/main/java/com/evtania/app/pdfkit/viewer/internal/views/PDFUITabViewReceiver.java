/*
 * Receives broadcasts that carry custom-tab events and passes those belonging to the editor's
 * session to PDFUITabView's static handlers. PDF_CUSTOM_TAB_UPDATE goes to handleCustomTabUpdate,
 * and PDF_CUSTOM_TAB_RESPONSE goes to handleCustomTabResponse. Intents from another session, or
 * without the "PostEvent" or "SessionId" extra, are dropped.
 */
package com.evtania.app.pdfkit.viewer.internal.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.evtania.app.pdfkit.viewer.internal.PDFUIEditor;
import com.evtania.app.pdfkit.viewer.internal.event.tab.PDFNavTabResponseUserDefined;
import com.evtania.app.pdfkit.viewer.internal.event.tab.UserDefinedTabDataChangedEvent;
import com.evtania.app.support.appcompat.InternalEventType;
import com.evtania.app.support.appcompat.SerializableSessionId;

class PDFUITabViewReceiver extends BroadcastReceiver {

    /**
     * Passed unchanged to the static handlers; editor supplies the session id used to filter
     * intents.
     */
    final PDFUITabView tabView;
    final PDFUIEditor editor;

    PDFUITabViewReceiver(PDFUITabView tabView, PDFUIEditor editor) {
        this.tabView = tabView;
        this.editor = editor;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (null != intent) {
            InternalEventType eventType = intent.getParcelableExtra("PostEvent");
            SerializableSessionId sessionId = intent.getParcelableExtra("SessionId");
            // Both extras must be present and the session must match the editor's; this is the
            // same rule PDFUIView.dispatchIntent applies.
            if (null != eventType && null != sessionId && sessionId.matches(editor.getSessionId())) {
                InternalEventType.TypeName type = eventType.getTypeName();

                if (null != type) {
                    // The args are cast to the class tied to each type name, so a mismatch throws
                    // ClassCastException. Other type names fall through with no action.
                    Parcelable eventArgs = eventType.getEventArgs();
                    switch (type) {
                        case PDF_CUSTOM_TAB_UPDATE: {
                            PDFUITabView.handleCustomTabUpdate(tabView, (UserDefinedTabDataChangedEvent) eventArgs);
                            break;
                        }
                        case PDF_CUSTOM_TAB_RESPONSE: {
                            PDFNavTabResponseUserDefined pdfNavTabResponseEvent = (PDFNavTabResponseUserDefined) eventArgs;
                            PDFUITabView.handleCustomTabResponse(tabView, pdfNavTabResponseEvent);
                            break;
                        }
                    }
                }
            }
        }
    }
}
