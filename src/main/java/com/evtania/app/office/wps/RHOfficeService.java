package com.evtania.app.office.wps;

import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import cn.wps.moffice.service.OfficeService;

import com.evtania.app.office.wps.params.WPSWordParameters;
import com.evtania.app.support.Params;
import com.evtania.app.support.appcompat.SerializableSessionId;
import com.evtania.app.support.internal.wps.WPSServiceBoundCallback;
import com.evtania.app.support.internal.wps.WPSServiceBoundTask;

/**
 * The local service between the document agent and WPS: it binds WPS's document service, which then
 * starts WPS on the document, and passes the service's connects and disconnects and WPS's
 * document-closed broadcast on to the agent.
 */
public class RHOfficeService extends Service {

    /**
     * The broadcast WPS sends after closing a document (opened with SendCloseBroad); "CurrentPath" is the
     * document's path.
     */
    public static final String ACTION_FILE_CLOSED = "cn.wps.moffice.file.close";

    /**
     * Events of the document service and the document, implemented by the agent that opens it.
     */
    public interface Callback {
        void onDocServiceAttached(String path);

        void onDocServiceDetached(String path);

        void onDocumentLaunched(String path, Params.RawFileType fileType, Throwable cause);

        void onDocumentSaved(String path, boolean success, boolean saveAs);

        void onDocumentClosed(String path);
    }

    private enum BindState {
        IDLE,
        BINDING,
        BOUND,
        FAILED
    }

    private final RHOfficeServiceBinder binder = new RHOfficeServiceBinder(this);
    private Callback callback;
    private OfficeService officeService;
    private BindState bindState = BindState.IDLE;
    private Params currentParams;

    private final ServiceConnection wpsConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            officeService = OfficeService.Stub.asInterface(service);
            bindState = officeService != null ? BindState.BOUND : BindState.FAILED;
            if (callback != null && officeService != null) {
                callback.onDocServiceAttached(currentPath());
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            officeService = null;
            bindState = BindState.IDLE;
            if (callback != null) {
                callback.onDocServiceDetached(currentPath());
            }
        }
    };

    private final BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String path = intent.getStringExtra("CurrentPath");
            if (callback != null) {
                callback.onDocumentClosed(path != null ? path : currentPath());
            }
        }
    };

    private String currentPath() {
        return currentParams != null ? currentParams.getLocalDocPath() : null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // WPS is another app: its broadcast must be allowed in.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(closeReceiver, new IntentFilter(ACTION_FILE_CLOSED), Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(closeReceiver, new IntentFilter(ACTION_FILE_CLOSED));
        }
    }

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
        unregisterReceiver(closeReceiver);
        if (bindState == BindState.BOUND || bindState == BindState.BINDING) {
            try {
                unbindService(wpsConnection);
            } catch (IllegalArgumentException ignored) {
            }
        }
        officeService = null;
        callback = null;
        super.onDestroy();
    }

    /**
     * The bound WPS document service, or null when not bound.
     */
    public OfficeService getOfficeService() {
        return officeService;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Opens a document.
     *
     * @return 1 when this service started WPS; -1 when the WPS document service can't be bound and the
     * caller starts WPS itself; -3 while the service is being bound (try again later); 0 for bad arguments
     */
    public int openDocument(Params params, WPSWordParameters wordParameters, Intent openIntent,
                            SerializableSessionId sessionId, Callback callback) {
        this.callback = callback;
        if (params == null || openIntent == null) {
            return 0;
        }
        currentParams = params;
        switch (bindState) {
            case IDLE:
                bindState = BindState.BINDING;
                new WPSServiceBoundTask(this, new WPSServiceBoundCallback() {
                    @Override
                    public void onServiceBound(Integer status) {
                        if (status == null || status != 1) {
                            bindState = BindState.FAILED;
                        }
                    }
                }).execute(wpsConnection);
                return -3;
            case BINDING:
                return -3;
            case FAILED:
                // the next open tries to bind again
                bindState = BindState.IDLE;
                return -1;
            default:
                break;
        }

        applyOptions(openIntent, params, wordParameters, sessionId);
        Throwable cause = null;
        try {
            openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(openIntent);
        } catch (ActivityNotFoundException e) {
            cause = e;
        }
        if (callback != null) {
            callback.onDocumentLaunched(params.getLocalDocPath(), params.getRawFileType(), cause);
        }
        return 1;
    }

    /**
     * Hands the settings and options of the document parameters to WPS with the open request.
     */
    private void applyOptions(Intent intent, Params params, WPSWordParameters wordParameters,
                              SerializableSessionId sessionId) {
        putBundle(intent, "DocumentSettings", params.getDocumentSettings());
        putBundle(intent, "DocumentOptions", params.getDocumentOptions());
        putBundle(intent, "WordSettings", params.getWordSettings());
        putBundle(intent, "WordOptions", params.getWordOptions());
        if (wordParameters != null && wordParameters.getDocumentId() != null) {
            intent.putExtra("DocumentId", wordParameters.getDocumentId());
        } else if (params.getDocumentId() != null) {
            intent.putExtra("DocumentId", params.getDocumentId());
        }
        if (params.getRenameFile() != null) {
            intent.putExtra("RenameFile", params.getRenameFile());
        }
        if (sessionId != null) {
            intent.putExtra("SessionId", sessionId.getId());
        }
    }

    private static void putBundle(Intent intent, String key, Bundle bundle) {
        if (bundle != null && !bundle.isEmpty()) {
            intent.putExtra(key, bundle);
        }
    }
}
