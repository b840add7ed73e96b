package com.evtania.app.office.wps.client;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.evtania.app.support.appcompat.InternalEventType;
import com.evtania.app.support.appcompat.RuntimeSessionId;
import com.evtania.app.support.internal.InternalIntents;

/**
 * 供 WPS 回连的客户端服务（打开文档时以 agentClassName 告知 WPS）。服务停止时发出
 * WPS_CLIENT_SERVICE_STOPPED 内部事件，文档代理据此通知监听者。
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
