package com.evtania.app.pdfkit.viewer.internal.creator;

import android.widget.LinearLayout;

import com.evtania.app.R;
import com.evtania.app.pdfkit.viewer.internal.PDFUIEditor;
import com.evtania.app.pdfkit.viewer.internal.views.PDFUIFooterView;

/**
 * Builds the footer view over the status and page bar at the bottom of the editor.
 */
public class PDFUIFooterViewCreator {

    public PDFUIFooterView create(PDFUIEditor editor) {
        LinearLayout footer = (LinearLayout) editor.getCompatActivity().findViewById(R.id.rhmo_pdf_editor_footer);
        return new PDFUIFooterView(editor, footer);
    }
}
