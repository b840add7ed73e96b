package com.evtania.app.view;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.widget.Toast;

import com.evtania.app.view.compat.ResourceCompatActivity;
import com.evtania.app.vm.PermissionRequirement;

/**
 * The base of the SDK's screens: checks and asks for the runtime permissions they need, and opens this
 * app's system settings page when it must.
 */
public abstract class AbstractActivity extends ResourceCompatActivity {
    protected static final int settingsRequestCode = 0x02;

    /**
     * Checks the permissions again and returns those still not granted.
     */
    protected abstract PermissionRequirement refreshMissingPermissions();

    /**
     * Asks for the permissions still not granted.
     */
    protected abstract void requestMissingPermissions();

    /**
     * Opens this app's system settings page for the user to grant permissions by hand; onActivityResult
     * is called on return.
     */
    protected void openPermissionSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", getPackageName(), null));
        try {
            startActivityForResult(intent, settingsRequestCode);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "无法打开应用设置，请在系统设置中授予权限", Toast.LENGTH_SHORT).show();
        }
    }
}
