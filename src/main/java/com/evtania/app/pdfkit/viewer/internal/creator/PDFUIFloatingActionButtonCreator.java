package com.evtania.app.pdfkit.viewer.internal.creator;

import com.evtania.app.pdfkit.viewer.internal.PDFUIEditor;
import com.evtania.app.pdfkit.viewer.internal.views.PDFUIFloatingActionView;
import com.evtania.app.pdfkit.viewer.internal.views.PDFUIFloatingAttachmentView;
import com.evtania.app.pdfkit.viewer.internal.views.fab.DraggableFloatingActionButton;

/**
 * Builds a floating button view over the button whose id has the given resource name.
 */
public class PDFUIFloatingActionButtonCreator {

    private final String idName;

    public PDFUIFloatingActionButtonCreator(String idName) {
        this.idName = idName;
    }

    private DraggableFloatingActionButton findButton(PDFUIEditor editor) {
        return (DraggableFloatingActionButton) editor.getCompatActivity()
                .findViewById(editor.getCompatActivity().getResource().id(idName));
    }

    /**
     * The assistive menu button.
     */
    public PDFUIFloatingActionView create(PDFUIEditor editor) {
        return new PDFUIFloatingActionView(editor, findButton(editor));
    }

    /**
     * The attachments button, which opens the bottom navigation.
     */
    public PDFUIFloatingAttachmentView createAttachmentView(PDFUIEditor editor) {
        return new PDFUIFloatingAttachmentView(editor, findButton(editor));
    }
}
