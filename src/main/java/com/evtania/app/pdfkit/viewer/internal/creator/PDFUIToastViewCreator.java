package com.evtania.app.pdfkit.viewer.internal.creator;

import android.widget.TextView;

import com.evtania.app.R;
import com.evtania.app.pdfkit.viewer.internal.PDFUIEditor;
import com.evtania.app.pdfkit.viewer.internal.views.PDFUIToastView;

/**
 * Builds the toast view over the message text shown above the document.
 */
public class PDFUIToastViewCreator {

    public PDFUIToastView create(PDFUIEditor editor) {
        TextView toast = (TextView) editor.getCompatActivity().findViewById(R.id.rhmo_pdf_editor_toast);
        return new PDFUIToastView(editor, toast);
    }
}
