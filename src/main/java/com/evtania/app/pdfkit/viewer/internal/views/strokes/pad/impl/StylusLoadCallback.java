/*
 * Receives the result of loading stylus strokes through StylusPad. On success it builds a text
 * description of the loaded StrokesItem, and on failure it logs the throwable at error level under
 * the class's log tag.
 */
package com.evtania.app.pdfkit.viewer.internal.views.strokes.pad.impl;

import android.util.Log;

import com.evtania.app.pdfkit.viewer.internal.views.strokes.StrokesItem;
import com.evtania.app.pdfkit.viewer.internal.views.strokes.pad.StylusPad;

public class StylusLoadCallback implements StylusPad.LoadCallback {

    private String logTag = "ExampleCorp";

    @Override
    public void onLoaded(StrokesItem strokesItem) {
        String message = "Stylus数据导入成功: " + strokesItem;
    }

    @Override
    public void onError(Throwable throwable) {
        Log.e(logTag, "Stylus数据导入失败", throwable);
    }
}
