/*
 * Shows a loading screen while a document is opened in the office app. It does no work of its own
 * and finishes on cancel or title close.
 */
package com.evtania.app.support.view;

import android.os.Bundle;
import android.widget.Toast;

import com.evtania.app.R;
import com.evtania.app.support.Params;
import com.evtania.app.utils.AppUtils;
import com.evtania.app.view.loading.TaskLoadingActivity;

/**
 * 当使用WPS应用打开文档时, 跳转到的占位Activity
 */
public class WPSInvokingActivity extends TaskLoadingActivity {
    @Override
    protected void onTaskCanceling() {
        this.finishAfterCancel();
    }

    @Override
    protected void onTitleCloseClicked() {
        this.finishAfterCancel();
    }

    @Override
    protected String getLoadingMessage() {
        return this.getString(R.string.rhmo_document_invoking);
    }

    /**
     * Does nothing, so the screen remains until onTaskCanceling or onTitleCloseClicked finishes
     * it.
     */
    @Override
    protected void startTask() {
    }

    @Override
    protected boolean parseArguments(Bundle data) {
        // Arguments are rejected with a toast if the office app package is not installed, or if
        // the bundle has no Params entry. The value is only null-checked, not kept.
        if(!AppUtils.checkAppInstallation(this, "com.kingsoft.moffice_pro")) {
            Toast.makeText(this, "尚未安装WPS应用", Toast.LENGTH_SHORT).show();
            return false;
        } else {
            Params params = data.getParcelable("Params");
            if(params != null) {
                return true;
            } else {
                Toast.makeText(this, "无效的参数", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
    }

    @Override
    protected String getCancelMessage() {
        return null;
    }
}
