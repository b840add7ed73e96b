package com.evtania.app.utils;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.evtania.app.support.callback.ResultCallback;
import com.evtania.app.view.compat.AppCompatAlertDialog;

import java.util.concurrent.CancellationException;

/**
 * 界面辅助方法。
 */
public final class UIHelper {
    private UIHelper() {
    }

    public static int convertDpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * 释放导航按钮：去掉点击监听，null 的按钮跳过。
     */
    public static void destroyNavButtons(View... buttons) {
        if (buttons == null) {
            return;
        }
        for (View button : buttons) {
            if (button != null) {
                button.setOnClickListener(null);
                button.setOnLongClickListener(null);
            }
        }
    }

    /**
     * 弹出文档密码输入框：确定时交付输入的密码（校验失败后由调用方再次调用），取消时以
     * CancellationException 回调 onError。
     */
    public static void inputPasswordWithRetry(Context context, final ResultCallback<String> callback) {
        AppCompatAlertDialog.showPasswordAlert(context, "请输入文档密码", new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == AppCompatAlertDialog.MESSAGE_POSITIVE) {
                    String password = msg.getData() != null ? msg.getData().getString("Password") : null;
                    callback.onResult(password == null ? "" : password);
                } else {
                    callback.onError(new CancellationException("用户取消了密码输入"));
                }
            }
        });
    }
}
