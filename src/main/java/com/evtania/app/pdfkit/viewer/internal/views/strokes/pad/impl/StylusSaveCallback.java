/*
 * Receives the result of saving stylus strokes through StylusPad. On success it builds a text
 * description of the saved StrokesItem; on failure, which carries no throwable, it logs an error
 * message only.
 */
package com.evtania.app.pdfkit.viewer.internal.views.strokes.pad.impl;

import android.util.Log;

import com.evtania.app.pdfkit.viewer.internal.views.strokes.StrokesItem;
import com.evtania.app.pdfkit.viewer.internal.views.strokes.pad.StylusPad;

public class StylusSaveCallback implements StylusPad.SaveCallback {

    private String logTag = "ExampleCorp";

    @Override
    public void onSaved(StrokesItem strokesItem) {
        String message = "Stylus数据保存成功: " + strokesItem;
    }

    @Override
    public void onError() {
        Log.e(logTag, "Stylus数据保存失败");
    }
}
