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
 * UI helpers.
 */
public final class UIHelper {
    private UIHelper() {
    }

    public static int convertDpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Releases navigation buttons: drops their click listeners, skipping null buttons.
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
     * Shows the document password prompt: OK delivers the password typed (after a failed check the caller
     * calls again), cancel calls onError with a CancellationException.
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
