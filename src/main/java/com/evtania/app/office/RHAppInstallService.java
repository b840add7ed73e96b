/*
 * A started service installs an APK file. installApp puts the file's absolute path into a start
 * intent, and onStartCommand turns it back into a File, runs install and then stops that start
 * request. install shares the file through a FileProvider content URI whose authority is the
 * package name plus ".OfficeFileProvider", then opens the system installer. Each call of install
 * ends in exactly one internal broadcast, carrying a new RuntimeSessionId.
 */
package com.evtania.app.office;

import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.support.v4.content.FileProvider;

import com.evtania.app.support.appcompat.InternalEventType;
import com.evtania.app.support.appcompat.RuntimeSessionId;
import com.evtania.app.support.internal.InternalIntents;

import java.io.File;

/**
 * Installs a downloaded WPS package: opens the system installer and sends the internal event
 * WPS_APP_INSTALLING; a missing package or an installer that can't open sends WPS_APP_INSTALL_FAILED.
 */
public class RHAppInstallService extends Service {
    /**
     * Extra key shared by installApp, which writes the path, and onStartCommand, which reads it
     * back.
     */
    private static final String EXTRA_APK = "apk";

    public static void installApp(Context context, File apk) {
        Intent service = new Intent(context, RHAppInstallService.class);
        service.putExtra(EXTRA_APK, apk.getAbsolutePath());
        context.startService(service);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or a missing extra becomes a null file, which install reports as a
        // failure.
        String path = intent != null ? intent.getStringExtra(EXTRA_APK) : null;
        install(this, path == null ? null : new File(path));
        // stopSelf(startId) stops the service only if no newer start request has arrived since
        // this one.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    static void install(Context context, File apk) {
        // The failure result stays in place unless startActivity returns, so a null path, a
        // directory or a missing file is reported as failed.
        InternalEventType.TypeName result = InternalEventType.TypeName.WPS_APP_INSTALL_FAILED;
        if (apk != null && apk.isFile()) {
            try {
                // getUriForFile throws IllegalArgumentException when the file lies outside the
                // provider's configured paths, and the catch below handles it.
                Uri uri = FileProvider.getUriForFile(context,
                        context.getPackageName() + ".OfficeFileProvider", apk);
                Intent installer = new Intent(Intent.ACTION_VIEW);
                installer.setDataAndType(uri, "application/vnd.android.package-archive");
                // NEW_TASK is needed because the context may be this Service rather than an
                // Activity; the read grant lets the installer open the content URI.
                installer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(installer);
                result = InternalEventType.TypeName.WPS_APP_INSTALLING;
            } catch (ActivityNotFoundException | IllegalArgumentException e) {
                result = InternalEventType.TypeName.WPS_APP_INSTALL_FAILED;
            }
        }
        // This runs on every path, so each install call sends one event.
        InternalIntents.broadcast(context, result, null, new RuntimeSessionId());
    }
}
