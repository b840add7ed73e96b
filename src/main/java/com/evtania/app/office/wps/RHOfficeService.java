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
 * 文档代理与 WPS 之间的本地服务：连接 WPS 的文档服务，连接上以后由它启动 WPS 打开文档，
 * 并把文档服务的连接、断开以及 WPS 关闭文档的广播转给代理。
 */
public class RHOfficeService extends Service {

    /**
     * WPS 关闭文档后发出的广播（打开时设置了 SendCloseBroad），"CurrentPath" 为文档路径。
     */
    public static final String ACTION_FILE_CLOSED = "cn.wps.moffice.file.close";

    /**
     * 文档服务和文档的事件，由打开文档的代理实现。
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
        if (Build.VERSION.SDK_INT >= 33) {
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
     * 已连接的 WPS 文档服务，未连接时为 null。
     */
    public OfficeService getOfficeService() {
        return officeService;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * 打开文档。
     *
     * @return 1 已由本服务启动 WPS；-1 无法连接 WPS 文档服务，由调用方直接启动 WPS；
     * -3 正在连接文档服务，稍后重试；0 参数无效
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
                // 下次打开文档时重新尝试连接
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
     * 把文档参数中的设置和选项随打开请求交给 WPS。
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
