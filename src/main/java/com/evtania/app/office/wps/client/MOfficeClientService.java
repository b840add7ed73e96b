package com.evtania.app.office.wps.client;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.evtania.app.support.appcompat.InternalEventType;
import com.evtania.app.support.appcompat.RuntimeSessionId;
import com.evtania.app.support.internal.InternalIntents;

/**
 * The client service WPS binds back to (named to WPS as agentClassName when a document opens). When it
 * stops it sends the internal event WPS_CLIENT_SERVICE_STOPPED, on which the agent tells its listeners.
 */
public class MOfficeClientService extends Service {
    private final IBinder binder = new Binder();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        InternalIntents.broadcastSync(this, InternalEventType.TypeName.WPS_CLIENT_SERVICE_STOPPED, null,
                new RuntimeSessionId());
        super.onDestroy();
    }
}
