/*
 * Builds and shows support-library AlertDialogs and reports button clicks back to the caller
 * through an optional Handler. Each click listener this class builds sends a Message, when its
 * handler is non-null, whose what is one of the MESSAGE_ constants. That Message may carry a
 * Bundle of the dialog's input, read at click time through an OptionsGetter. The listener then
 * dismisses the dialog. The plain alert variants switch to an inflated title-and-message layout
 * below Lollipop, while the input and progress dialogs always inflate their own layouts.
 */
package com.evtania.app.view.compat;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.evtania.app.R;

public class AppCompatAlertDialog {

    /**
     * Values placed in Message.what, so a receiving Handler can tell which button was pressed by
     * switching on them.
     */
    public static final int MESSAGE_POSITIVE = 0;
    public static final int MESSAGE_NEGATIVE = 1;
    public static final int MESSAGE_NEUTRAL = -1;

    /**
     * Reads the dialog's current input when a button is clicked rather than when the dialog is
     * built, so the Bundle holds what the user actually typed.
     */
    private interface OptionsGetter {
        Bundle getOptions();
    }

    /**
     * Not cancelable, so back or outside taps cannot close it and the dialog ends only through the
     * button; handler may be null, in which case the click just dismisses. The dialog is returned
     * already shown so the caller can dismiss it early.
     */
    public static AlertDialog showAlert(Context context, String title, String alert, String button, final Handler handler) {
        AlertDialog dialog;
        // Below Lollipop the title and message are set on an inflated custom view instead of
        // through the builder's setTitle and setMessage.
        if (isLegacySdk()) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.rhmo_compat_dialog_view, null);
            TextView textTitle = view.findViewById(R.id.rhmo_dialog_title);
            textTitle.setText(title);
            TextView textContent = view.findViewById(R.id.rhmo_dialog_message);
            textContent.setText(alert);
            dialog = new AlertDialog.Builder(context)
                    .setCancelable(false).setView(view)
                    .setPositiveButton(button, createPositiveListener(handler))
                    .create();
        } else {
            dialog = new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setCancelable(false)
                    .setMessage(alert)
                    .setPositiveButton(button, createPositiveListener(handler))
                    .create();
        }
        dialog.show();
        return dialog;
    }

    /**
     * SDK 低于 21（LOLLIPOP）时使用自定义的对话框布局
     */
    private static boolean isLegacySdk() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Shared by the alert variants; the handler is captured per dialog, so each dialog reports to
     * its own caller.
     */
    private static DialogInterface.OnClickListener createPositiveListener(final Handler target) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (null != target) {
                    // The Message gets no target and is passed to dispatchMessage, which runs the
                    // handler's handling synchronously on the clicking thread instead of queueing
                    // it; the dismiss after it therefore happens only once the handler has
                    // returned.
                    Message msg = Message.obtain(null, MESSAGE_POSITIVE);
                    target.dispatchMessage(msg);
                }
                dialog.dismiss();
            }
        };
    }

    /**
     * Cancelable alert with no callback: the positive button has a null listener, so a tap only
     * closes the dialog through AlertDialog's default button handling, and the caller is never
     * told how it was closed.
     */
    public static AlertDialog showAlert(Context context, String title, String alert) {

        AlertDialog dialog;
        if (isLegacySdk()) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.rhmo_compat_dialog_view, null);
            TextView textTitle = view.findViewById(R.id.rhmo_dialog_title);
            textTitle.setText(title);
            TextView textContent = view.findViewById(R.id.rhmo_dialog_message);
            textContent.setText(alert);
            dialog = new AlertDialog.Builder(context)
                    .setCancelable(true)
                    .setPositiveButton("确定", null)
                    .setView(view)
                    .create();
        } else {
            dialog = new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setCancelable(true)
                    .setPositiveButton("确定", null)
                    .setMessage(alert)
                    .create();
        }
        dialog.show();
        return dialog;
    }

    /**
     * The dialog is not returned, so it can only end through its two buttons; positive sends
     * MESSAGE_POSITIVE with the typed text under "TextValue", negative sends MESSAGE_NEGATIVE with
     * no data.
     */
    public static void showTextInputDialog(Context context, String title, final Handler handler) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.rhmo_dialog_text_input, null);
        final EditText textInput = dialogView.findViewById(R.id.rhmo_text_input);

        OptionsGetter getter = new OptionsGetter() {
            @Override
            public Bundle getOptions() {
                Bundle bundle = new Bundle();
                bundle.putString("TextValue", textInput.getText().toString());
                return bundle;
            }
        };

        new AlertDialog.Builder(context)
                .setView(dialogView)
                .setCancelable(false)
                .setTitle(title)
                .setPositiveButton("确定", createOptionsListener(handler, getter))
                .setNegativeButton("取消", createNegativeListener(handler))
                .create().show();
    }

    /**
     * getter.getOptions() runs only when a handler exists, and its Bundle is attached with
     * setData, so the receiver reads it through msg.getData().
     */
    private static DialogInterface.OnClickListener createOptionsListener(final Handler handler,
                                                                         final OptionsGetter getter) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (null != handler) {
                    Message msg = Message.obtain(null, MESSAGE_POSITIVE);
                    msg.setData(getter.getOptions());
                    handler.dispatchMessage(msg);
                }
                dialog.dismiss();
            }
        };
    }

    /**
     * Sends MESSAGE_NEGATIVE without data and then dismisses; a null target only dismisses.
     */
    private static DialogInterface.OnClickListener createNegativeListener(final Handler target) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (null != target) {
                    Message msg = Message.obtain(null, MESSAGE_NEGATIVE);
                    target.dispatchMessage(msg);
                }
                dialog.dismiss();
            }
        };
    }

    private static DialogInterface.OnClickListener createNeutralListener(final Handler target) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (null != target) {
                    Message msg = Message.obtain(null, MESSAGE_NEUTRAL);
                    target.dispatchMessage(msg);
                }
                dialog.dismiss();
            }
        };
    }

    /**
     * Same as createOptionsListener but tagged MESSAGE_NEUTRAL, so the receiver can tell this
     * button apart even when the Bundle keys match.
     */
    private static DialogInterface.OnClickListener createNeutralOptionsListener(final Handler handler,
                                                                                final OptionsGetter getter) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (null != handler) {
                    Message msg = Message.obtain(null, MESSAGE_NEUTRAL);
                    msg.setData(getter.getOptions());
                    handler.dispatchMessage(msg);
                }
                dialog.dismiss();
            }
        };
    }

    /**
     * Positive delivers the entered text under the "Password" key with MESSAGE_POSITIVE; negative
     * delivers MESSAGE_NEGATIVE with no Bundle.
     */
    public static void showPasswordAlert(Context context, String title, final Handler handler) {

        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.rhmo_dialog_password_input, null);
        final EditText passwordText = dialogView.findViewById(R.id.rhmo_password_text);

        OptionsGetter getter = new OptionsGetter() {
            @Override
            public Bundle getOptions() {
                Bundle bundle = new Bundle();
                bundle.putString("Password", passwordText.getText().toString());
                return bundle;
            }
        };

        new AlertDialog.Builder(context)
                .setView(dialogView)
                .setCancelable(false)
                .setTitle(title)
                .setPositiveButton("确定", createOptionsListener(handler, getter))
                .setNegativeButton("取消", createNegativeListener(handler))
                .create().show();
    }

    /**
     * 带中立按钮的密码输入框，点击中立按钮时返回空密码
     */
    public static void showPasswordAlert(Context context, String title, final String neutralText, final Handler handler) {

        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.rhmo_dialog_password_input, null);
        final EditText passwordText = dialogView.findViewById(R.id.rhmo_password_text);

        OptionsGetter getter = new OptionsGetter() {
            @Override
            public Bundle getOptions() {
                Bundle bundle = new Bundle();
                bundle.putString("Password", passwordText.getText().toString());
                return bundle;
            }
        };

        // An empty "Password" can come from either the neutral button or a positive tap on an
        // empty field, so receivers must branch on msg.what rather than on the value.
        new AlertDialog.Builder(context)
                .setView(dialogView)
                .setCancelable(false)
                .setTitle(title)
                .setPositiveButton("确定", createOptionsListener(handler, getter))
                .setNegativeButton("取消", createNegativeListener(handler))
                .setNeutralButton(neutralText,
                        createNeutralOptionsListener(handler, new OptionsGetter() {
                            @Override
                            public Bundle getOptions() {
                                Bundle bundle = new Bundle();
                                bundle.putString("Password", "");
                                return bundle;
                            }
                        }))
                .create().show();
    }

    /**
     * Not cancelable and both buttons dismiss, so the dialog ends only through a button, and a
     * non-null handler receives MESSAGE_POSITIVE or MESSAGE_NEGATIVE for it.
     */
    public static AlertDialog showAlertWithOptions(Context context, String title, String alert,
                                                   String positive, String negative,
                                                   final Handler handler) {

        AlertDialog dialog;
        if (isLegacySdk()) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.rhmo_compat_dialog_view, null);
            TextView textTitle = view.findViewById(R.id.rhmo_dialog_title);
            textTitle.setText(title);
            TextView textContent = view.findViewById(R.id.rhmo_dialog_message);
            textContent.setText(alert);
            dialog = new AlertDialog.Builder(context)
                    .setView(view)
                    .setCancelable(false)
                    .setPositiveButton(positive, createPositiveListener(handler))
                    .setNegativeButton(negative, createNegativeListener(handler))
                    .create();
        } else {
            dialog = new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setMessage(alert)
                    .setCancelable(false)
                    .setPositiveButton(positive, createPositiveListener(handler))
                    .setNegativeButton(negative, createNegativeListener(handler))
                    .create();
        }
        dialog.show();
        return dialog;
    }

    /**
     * create progress dialog.
     */
    public static AlertDialog showProgressDialog(Context context, String finishingMessage, String content) {
        // finishingMessage becomes the dialog title and content the text under the progress view;
        // the dialog is cancelable, so the caller must still dismiss it once the work ends.
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.rhmo_progress_dialog, null);
        TextView message = view.findViewById(R.id.rhmo_progress_message);
        message.setText(content);
        AlertDialog dialog = new AlertDialog.Builder(context, R.style.RHMOAppTheme_Dialog_Alert).setView(view)
                .setCancelable(true)
                .setTitle(finishingMessage).create();
        // getWindow can return null, hence the check; the window type is set before show because a
        // type change has no effect once the window has been added.
        Window window = dialog.getWindow();
        if (null != window) {
            window.setType(WindowManager.LayoutParams.TYPE_APPLICATION);
        }
        dialog.show();
        return dialog;
    }
}
