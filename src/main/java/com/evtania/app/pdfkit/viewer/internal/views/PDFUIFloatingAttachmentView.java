/*
 * A floating button that is never hidden by this class. Its empty hide turns every hide path
 * inherited from the mode, stamp and thumbnails handlers into a no-op. A click toggles the
 * editor's bottom navigation view instead of notifying the activity.
 */
package com.evtania.app.pdfkit.viewer.internal.views;

import com.evtania.app.pdfkit.viewer.internal.PDFUIEditor;
import com.evtania.app.pdfkit.viewer.internal.event.mode.PDFViewContentModeEvent;
import com.evtania.app.pdfkit.viewer.internal.views.fab.DraggableFloatingActionButton;
import com.evtania.app.pdfkit.viewer.internal.views.thumbnails.PDFUIBottomNavigationView;

public class PDFUIFloatingAttachmentView extends PDFUIFloatingActionView {


    public PDFUIFloatingAttachmentView(PDFUIEditor editor, DraggableFloatingActionButton fab) {
        super(editor, fab);
    }

    @Override
    public void hide() {

    }

    /**
     * The super call reaches hide, which is empty here, so content mode leaves the button as it
     * is.
     */
    @Override
    public void onContentMode(PDFViewContentModeEvent event) {
        super.onContentMode(event);
    }

    @Override
    public void onFabClicked() {
        // The editor must already have a bottom navigation view, since it is dereferenced without
        // a check.
        PDFUIBottomNavigationView bottomNavigationView = getEditor().getBottomNavigationView();
        if (bottomNavigationView.isShowing()) {
            bottomNavigationView.hide();
        } else {
            bottomNavigationView.show();
            // Run after the pending layout pass.
            bottomNavigationView.post(new Runnable() {
                @Override
                public void run() {
                    bottomNavigationView.onShown();
                }
            });
        }
    }
}
