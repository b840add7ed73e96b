// Stand-in for the AndPermission library (not served by any registry): an invisible activity that asks Android for permissions, or opens the settings, and passes the answer on.
package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.SparseArray;

/**
 * Declared in the manifest with a translucent theme. Each start carries the id of a waiting
 * request; a request whose activity is gone (the process restarted) is dropped.
 */
public final class PermissionActivity extends Activity {
    interface PermissionCallback {
        void onRequestResult();
    }

    private static final String EXTRA_ID = "request_id";
    private static final int REQUEST_PERMISSIONS = 1;
    private static final int REQUEST_SETTING = 2;
    private static final SparseArray<Object[]> PENDING = new SparseArray<Object[]>();
    private static int nextId;

    private Object[] request;

    static void requestPermissions(Context context, String[] permissions, PermissionCallback callback) {
        start(context, new Object[]{permissions, callback});
    }

    static void openSetting(Context context, Setting.Action comeback) {
        start(context, new Object[]{null, comeback});
    }

    private static synchronized void start(Context context, Object[] request) {
        int id = nextId++;
        PENDING.put(id, request);
        Intent intent = new Intent(context, PermissionActivity.class);
        intent.putExtra(EXTRA_ID, id);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int id = getIntent().getIntExtra(EXTRA_ID, -1);
        synchronized (PermissionActivity.class) {
            request = PENDING.get(id);
            PENDING.remove(id);
        }
        if (request == null || savedInstanceState != null) {
            finish();
            return;
        }
        if (request[0] != null) {
            requestPermissions((String[]) request[0], REQUEST_PERMISSIONS);
        } else {
            startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", getPackageName(), null)), REQUEST_SETTING);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        finish();
        if (requestCode == REQUEST_PERMISSIONS && request != null) {
            ((PermissionCallback) request[1]).onRequestResult();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        finish();
        if (requestCode == REQUEST_SETTING && request != null && request[1] != null) {
            ((Setting.Action) request[1]).onAction();
        }
    }
}
