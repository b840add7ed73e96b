/*
 * Turns a WPS save broadcast into an internal WPS_FILE_SAVED event, sent synchronously with a
 * fresh RuntimeSessionId. It reads the saved path and save-as flag from the extras and marks the
 * save as a recovery copy when the path contains "/file/.recovery/". With no extras, the path is
 * null and both flags are false.
 */
package com.evtania.app.content.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evtania.app.office.wps.event.WPSDocumentOnSaveEvent;
import com.evtania.app.support.appcompat.InternalEventType;
import com.evtania.app.support.appcompat.RuntimeSessionId;
import com.evtania.app.support.internal.InternalIntents;

public class WPSFileSavedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String path = null;
        boolean saveAs = false;
        boolean recovery = false;
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            path = bundle.getString("CurrentPath");
            saveAs = bundle.getBoolean("SaveAs", false);
            if (path != null && path.contains("/file/.recovery/")) {
                recovery = true;
            }
        }

        InternalIntents.broadcastSync(context,
                InternalEventType.TypeName.WPS_FILE_SAVED,
                new WPSDocumentOnSaveEvent(path, saveAs, recovery, null),
                new RuntimeSessionId());
    }
}
