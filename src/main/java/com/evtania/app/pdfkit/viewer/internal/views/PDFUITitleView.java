/*
 * Wraps a single TextView that shows the document title, with setters for its text and color; it
 * handles no events, show and hide do nothing, and findView always returns null.
 */
package com.evtania.app.pdfkit.viewer.internal.views;

import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import com.evtania.app.pdfkit.viewer.internal.PDFUIEditor;
import com.evtania.app.pdfkit.viewer.internal.event.PDFSDKInternalEvent;

public class PDFUITitleView extends PDFUIView {

    private final TextView titleView;

    public PDFUITitleView(PDFUIEditor editor, TextView titleView) {
        super(editor);
        this.titleView = titleView;
    }

    @Override
    public void show() {

    }

    @Override
    public void hide() {

    }

    public void setTitleColor(int textColor) {
        // A null titleView turns both setters into no-ops; getRootView then returns null, so
        // isVisible reports false.
        if (null != titleView) {
            titleView.setTextColor(textColor);
        }
    }

    public void setTitle(String title) {
        if (null != titleView) {
            titleView.setText(title);
        }
    }

    @Override
    public View getRootView() {
        return titleView;
    }

    @Override
    public View findView(int id) {
        return null;
    }

    @Override
    protected void handleEvent(PDFSDKInternalEvent event, Parcelable eventArgs) {

    }
}
