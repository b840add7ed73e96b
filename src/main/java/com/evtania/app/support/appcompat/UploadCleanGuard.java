/*
 * Deletes a temporary file once an upload ends, whether it succeeded, failed or was canceled, and
 * then detaches itself from the agent it registered with in its constructor. Each of the four
 * upload-ending callbacks funnels into cleanUp.
 */
package com.evtania.app.support.appcompat;

import com.evtania.app.support.LifecycleListenerImpl;
import com.evtania.app.support.internal.DocumentsAgentInternal;

import java.io.File;

public class UploadCleanGuard extends LifecycleListenerImpl {
    private final File mFile;

    private DocumentsAgentInternal mAgent;

    public UploadCleanGuard(File tempFile, DocumentsAgentInternal agent) {
        mFile = tempFile;
        mAgent = agent;
        if (mAgent != null) {
            mAgent.bindListener(this);
        }
    }

    private void cleanUp() {
        // The exists check makes a repeated cleanUp do nothing more to the file. The boolean
        // returned by delete is not checked.
        if (mFile != null && mFile.exists()) {
            mFile.delete();
        }

        if (mAgent != null) {
            mAgent.unbindListener(this);
        }
    }

    @Override
    public void onUploadSucceed(String fileId, String downloadURL) {
        cleanUp();
    }

    @Override
    public void onUploadFailed(String fileId, String filePath, int errorCode) {
        cleanUp();
    }

    @Override
    public void onUploadCanceled(String fileId, String filePath, String extraInfo) {
        cleanUp();
    }

    @Override
    public void onUploadFailed(String fileId, String filePath, int errorCode, Throwable t) {
        cleanUp();
    }
}
