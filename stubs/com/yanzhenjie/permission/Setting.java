// Stand-in for the AndPermission library (not served by any registry): opens this app's page in the system settings and says when the user is back.
package com.yanzhenjie.permission;

import android.content.Context;

public class Setting {

    public interface Action {
        void onAction();
    }

    private final Context context;
    private Action comeback;

    Setting(Context context) {
        this.context = context;
    }

    public Setting onComeback(Action comeback) {
        this.comeback = comeback;
        return this;
    }

    public void start() {
        PermissionActivity.openSetting(context, comeback);
    }
}
