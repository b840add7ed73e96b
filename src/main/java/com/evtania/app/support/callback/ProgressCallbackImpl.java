/*
 * Empty ProgressCallback for File results; progress, result and error all do nothing, for use
 * where a callback is required but no reaction is wanted.
 */
package com.evtania.app.support.callback;

import java.io.File;

public class ProgressCallbackImpl implements ProgressCallback<File> {
    @Override
    public void onProgress(long written, long total) {

    }

    @Override
    public void onResult(File result) {

    }

    @Override
    public void onError(Throwable t) {

    }
}
