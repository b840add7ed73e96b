/*
 * Wraps the AndPermission library for runtime permission requests from a Context, a support
 * Fragment or a platform Fragment. Each requestPermissions overload passes granted permissions to
 * PermissionListener.OnAllowed. Permissions the user has denied for good lead to
 * showSettingDialog, which offers to open the app's settings screen; other denials show a toast
 * and reach OnDenied. The other methods forward straight to AndPermission, and findActivity
 * unwraps a Context to the Activity the dialog is built on.
 */
package cn.oa.android.app.component.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.support.app.util.Log;
import cn.oa.android.support.app.util.UIHelper;

import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.Setting;

import java.io.File;
import java.util.List;

public class EasyPermissionsUtil {

    /**
     * Runtime permission prompts exist from API 23 on, so this is true only when SDK_INT is above
     * 22 (LOLLIPOP_MR1).
     */
    public static boolean shouldAskPermissions() {
        return (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1);
    }

    /**
     * Subclasses must implement OnAllowed; OnDenied is optional and by default only logs the
     * denied list as JSON.
     */
    public abstract static class PermissionListener {
        public abstract void OnAllowed(List<String> permissions);

        public void OnDenied(List<String> permissions) {
            Log.d(PermissionListener.class.getSimpleName(), "OnDenied data at:" + JSONUtils.toJson(permissions));
        }
    }


    /**
     * start() only begins the request, and the granted or denied action runs later with the
     * permissions concerned. A null listener is allowed, and the toast and settings dialog still
     * appear.
     */
    public static void requestPermissions(final Context context, final PermissionListener permissionListener, String... permissions) {
        AndPermission.with(context)
                .runtime()
                .permission(permissions)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        if (permissionListener != null)
                            permissionListener.OnAllowed(data);
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        // Permanently denied permissions lead only to the settings dialog;
                        // OnDenied is not called in this branch, so a listener hears nothing in
                        // that case.
                        if (AndPermission.hasAlwaysDeniedPermission(context, data)) {
                            showSettingDialog(context, data);
                        } else {
                            // The library turns permission names into readable text, joined one
                            // per line.
                            String tip = "拒绝了权限:" + TextUtils.join("\n", Permission.transformText(context, data));
                            UIHelper.showToast(context, tip);
                            if (permissionListener != null)
                                permissionListener.OnDenied(data);
                        }

                    }
                })
                .start();
    }


    /**
     * Same flow as the Context overload, except that the fragment's activity supplies the context
     * for the toast and dialog; getActivity returns null if the fragment is detached when the
     * denial arrives.
     */
    public static void requestPermissions(final Fragment fragment, final PermissionListener permissionListener, String... permissions) {
        AndPermission.with(fragment)
                .runtime()
                .permission(permissions)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        if (permissionListener != null)
                            permissionListener.OnAllowed(data);
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        if (AndPermission.hasAlwaysDeniedPermission(fragment, data)) {
                            showSettingDialog(fragment.getActivity(), data);
                        } else {
                            String tip = "拒绝了权限:" + TextUtils.join("\n", Permission.transformText(fragment.getActivity(), data));
                            UIHelper.showToast(fragment.getActivity(), tip);
                            if (permissionListener != null)
                                permissionListener.OnDenied(data);
                        }

                    }
                })
                .start();
    }


    /**
     * Same flow for the platform Fragment class, again taking the context for the toast and dialog
     * from getActivity.
     */
    public static void requestPermissions(final android.app.Fragment fragment, final PermissionListener permissionListener, String... permissions) {
        AndPermission.with(fragment)
                .runtime()
                .permission(permissions)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        if (permissionListener != null)
                            permissionListener.OnAllowed(data);
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        if (AndPermission.hasAlwaysDeniedPermission(fragment, data)) {
                            showSettingDialog(fragment.getActivity(), data);
                        } else {
                            String tip = "拒绝了权限:" + TextUtils.join("\n", Permission.transformText(fragment.getActivity(), data));
                            UIHelper.showToast(fragment.getActivity(), tip);
                            if (permissionListener != null)
                                permissionListener.OnDenied(data);
                        }

                    }
                })
                .start();
    }

    /**
     * Delegates to AndPermission to build a Uri for the file; the three overloads differ only in
     * the object they pass on.
     */
    public static Uri getFileUri(Context context, File file) {

        return AndPermission.getFileUri(context, file);
    }

    public static Uri getFileUri(android.app.Fragment fragment, File file) {

        return AndPermission.getFileUri(fragment, file);
    }

    public static Uri getFileUri(Fragment fragment, File file) {

        return AndPermission.getFileUri(fragment, file);
    }


    /**
     * The String... forms check single permissions and the String[]... forms check groups of them;
     * all six overloads delegate unchanged.
     */
    public static boolean hasPermissions(Fragment context, String... permissions) {
        return AndPermission.hasPermissions(context, permissions);
    }

    public static boolean hasPermissions(Fragment context, String[]... permissions) {
        return AndPermission.hasPermissions(context, permissions);
    }

    public static boolean hasPermissions(android.app.Fragment context, String... permissions) {
        return AndPermission.hasPermissions(context, permissions);
    }

    public static boolean hasPermissions(android.app.Fragment context, String[]... permissions) {
        return AndPermission.hasPermissions(context, permissions);
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        return AndPermission.hasPermissions(context, permissions);
    }

    public static boolean hasPermissions(Context context, String[]... permissions) {
        return AndPermission.hasPermissions(context, permissions);
    }

    /**
     * Reports whether the denied list holds a permission the system will no longer prompt for, as
     * AndPermission decides.
     */
    public static boolean hasAlwaysDeniedPermission(Context context, List<String> deniedPermissions) {
        return AndPermission.hasAlwaysDeniedPermission(context, deniedPermissions);
    }

    public static boolean hasAlwaysDeniedPermission(Fragment fragment, List<String> deniedPermissions) {
        return AndPermission.hasAlwaysDeniedPermission(fragment, deniedPermissions);
    }

    public static boolean hasAlwaysDeniedPermission(android.app.Fragment fragment, List<String> deniedPermissions) {
        return AndPermission.hasAlwaysDeniedPermission(fragment, deniedPermissions);
    }

    /**
     * Builds the dialog on the Activity found behind the context. It cannot be cancelled by back
     * or by tapping outside, so the user must press Settings or Cancel, and Cancel only closes it.
     */
    public static void showSettingDialog(final Context context, List<String> permissions) {

        String tip = "请在设置里面授予这些权限:" + TextUtils.join("\n", Permission.transformText(context, permissions));

        Activity activity = findActivity(context);
        new AlertDialog.Builder(activity).setCancelable(false)
                .setTitle("提示")
                .setMessage(tip)
                .setPositiveButton("设置", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the app's permission settings; on return only a toast is shown,
                        // and the permissions are not checked again here.
                        AndPermission
                                .with(context)
                                .runtime()
                                .setting()
                                .onComeback(new Setting.Action() {
                                    @Override
                                    public void onAction() {
                                        UIHelper.showToast(context, "用户从设置页面返回");
                                    }
                                }).start();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();


    }

    /**
     * 根据Context获取所在的Activity
     */
    public static Activity findActivity(Context mContext) {
        // Walks down wrapper base contexts until one is an Activity; a chain ending in a context
        // that is neither, such as the application's base context, yields null.
        if (mContext instanceof Activity) {
            return (Activity) mContext;
        } else if (mContext instanceof ContextWrapper) {
            ContextWrapper contextWrapper = (ContextWrapper) mContext;
            return findActivity(contextWrapper.getBaseContext());
        }
        return null;
    }
}
