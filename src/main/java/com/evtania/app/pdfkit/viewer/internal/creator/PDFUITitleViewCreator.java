package com.evtania.app.pdfkit.viewer.internal.creator;

import android.widget.TextView;

import com.evtania.app.R;
import com.evtania.app.pdfkit.viewer.internal.PDFUIEditor;
import com.evtania.app.pdfkit.viewer.internal.views.PDFUITitleView;

/**
 * Builds the title view over the title text of the editor toolbar.
 */
public class PDFUITitleViewCreator {

    public PDFUITitleView create(PDFUIEditor editor) {
        TextView title = (TextView) editor.getCompatActivity().findViewById(R.id.rhmo_pdf_editor_title);
        return new PDFUITitleView(editor, title);
    }
}
