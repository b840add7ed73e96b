/*
 * Binds a caller-supplied ServiceConnection to the external office app's service on a background
 * thread, then reports a status code through WPSServiceBoundCallback on the main thread. The
 * Context is held weakly, so a task that outlives its Activity returns the gone-context code and
 * does not keep the Activity reachable.
 */
package com.evtania.app.support.internal.wps;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;

public class WPSServiceBoundTask extends AsyncTask<ServiceConnection, Void, Integer> {
    private final WeakReference<Context> contextRef;
    private final WPSServiceBoundCallback callback;

    public WPSServiceBoundTask(Context context, WPSServiceBoundCallback callback) {
        this.contextRef = new WeakReference<Context>(context);
        this.callback = callback;
    }

    private Intent createServiceIntent() {
        Intent intent = new Intent("cn.wps.moffice.service.ProOfficeService");
        intent.setPackage("com.kingsoft.moffice_pro");
        // Requests the service with DisplayView set to true; WPSAppStarter builds the same intent
        // with false.
        intent.putExtra("DisplayView", true);
        return intent;
    }

    @Override
    protected void onPostExecute(Integer status) {
        // With a null callback, the status is computed and then dropped.
        if(this.callback != null) {
            this.callback.onServiceBound(status);
        }

    }

    /**
     * Returns -3 if the context is gone, -1 without a connection,
     * otherwise 1 if binding started and 0 if it failed.
     */
    @Override
    protected Integer doInBackground(ServiceConnection... params) {
        if(this.contextRef.get() == null) {
            return Integer.valueOf(-3);
        } else if(params != null && params.length != 0 && params[0] != null) {
            Context context = this.contextRef.get();
            boolean bindStatus = false;

            try {
                // Only the first connection is used, and BIND_AUTO_CREATE lets the system create
                // the service if it is not running. A SecurityException from binding is turned
                // into the 0 code.
                bindStatus = context.bindService(this.createServiceIntent(), params[0], Context.BIND_AUTO_CREATE);
            } catch (SecurityException e) {
                bindStatus = false;
            }

            return bindStatus?Integer.valueOf(1):Integer.valueOf(0);
        } else {
            return Integer.valueOf(-1);
        }
    }
}
