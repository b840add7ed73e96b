package com.evtania.app.pdfkit.viewer.internal.creator;

import android.widget.LinearLayout;

import com.evtania.app.R;
import com.evtania.app.pdfkit.viewer.internal.PDFUIEditor;
import com.evtania.app.pdfkit.viewer.internal.views.PDFUIContentView;

/**
 * Builds the content view over the editor body (navigation controllers, tab panel and the
 * document frame). The content view opens the document as it is built.
 */
public class PDFUIContentViewCreator {

    public PDFUIContentView create(PDFUIEditor editor) {
        LinearLayout content = (LinearLayout) editor.getCompatActivity().findViewById(R.id.rhmo_pdf_editor_content);
        return new PDFUIContentView(editor, content);
    }
}
