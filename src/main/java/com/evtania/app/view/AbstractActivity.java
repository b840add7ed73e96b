package com.evtania.app.view;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.widget.Toast;

import com.evtania.app.view.compat.ResourceCompatActivity;
import com.evtania.app.vm.PermissionRequirement;

/**
 * SDK 页面的基类：检查并申请所需的运行时权限，必要时打开本应用的系统设置页面。
 */
public abstract class AbstractActivity extends ResourceCompatActivity {
    protected static final int settingsRequestCode = 0x02;

    /**
     * 重新检查权限，返回仍未授予的权限。
     */
    protected abstract PermissionRequirement refreshMissingPermissions();

    /**
     * 申请仍未授予的权限。
     */
    protected abstract void requestMissingPermissions();

    /**
     * 打开本应用的系统设置页面以便用户手动授予权限，返回时回调 onActivityResult。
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
