/*
 * Asks for the app's runtime permissions and, once they are held, may activate the product with
 * serial numbers passed in before closing. parseArguments reports the screen valid only while some
 * permission is missing. So with everything already granted, the base class cancels and finishes
 * it at once; otherwise the base flow prompts for permissions and then calls startTask. With
 * serials it activates through DocumentsLibrary, shows the finishing state and broadcasts
 * PERMISSION_GRANTED. Without serials it completes directly.
 */
package com.evtania.app.view.loading;

import android.os.Bundle;

import com.evtania.app.support.DocumentsLibrary;
import com.evtania.app.support.appcompat.InternalEventType;
import com.evtania.app.support.appcompat.Product;
import com.evtania.app.support.appcompat.RuntimeSessionId;
import com.evtania.app.support.internal.InternalIntents;
import com.evtania.app.vm.AppSerialNumbers;

public class PermissionRequestDialog extends TaskLoadingActivity {

    private AppSerialNumbers serialNumbers;

    @Override
    protected void onTaskCanceling() {
        finishAfterCancel();
    }

    @Override
    protected void onTitleCloseClicked() {
        // Reachable because isCloseAllowed returns true; it finishes after finishDelayMillis
        // without going through requestCancel or changing loadingState.
        abortWithMessage("用户取消");
    }

    @Override
    protected void startTask() {

        if(serialNumbers != null){
            DocumentsLibrary.getInstance().activateWithSerials(PermissionRequestDialog.this,
                    Product.safeGet(serialNumbers.getProduct()),
                    serialNumbers.getFirstSerialNumber(),
                    serialNumbers.getSecondSerialNumber(), new DocumentsLibrary.ActivationCallback() {
                        @Override
                        public void onActivation(boolean activated) {
                            // Whatever activated reports, this shows both views again and enters
                            // the finishing state, which finishes the screen unless a cancel is
                            // pending. It then sends PERMISSION_GRANTED under a new
                            // RuntimeSessionId.
                            toggleInfoView(false);
                            showFinishingState();
                            InternalIntents.broadcastSync(PermissionRequestDialog.this,
                                    InternalEventType.TypeName.PERMISSION_GRANTED, null, new RuntimeSessionId());
                        }
                    });
        }else {
            completeTask("应用权限已设定");
        }
    }

    @Override
    protected boolean parseArguments(Bundle args) {
        refreshMissingPermissions();
        // args is read without a null check, so this screen expects to be started with extras.
        serialNumbers = args.getParcelable("serialNumber");
        setTitleText("应用权限设定");
        toggleInfoView(true);
        // refreshMissingPermissions above must run first so this sees current grants; true means
        // at least one permission is still denied.
        return !arePermissionsGranted();
    }

    @Override
    protected boolean isCancelable() {
        // Because the parameters are valid whenever the task runs, this makes requestCancel refuse
        // a cancel from the dialog. The title close button is then the way out.
        return false;
    }

    @Override
    protected boolean isCloseAllowed() {
        return true;
    }

    @Override
    protected String getLoadingMessage() {
        return null;
    }

    @Override
    protected String getCancelMessage() {
        return null;
    }

    @Override
    protected boolean isTitleBarVisible() {
        return true;
    }
}
