/*
 * Keeps the document core given at construction and, on each create call, looks up the bottom
 * panel in the editor activity and builds a bottom navigation view over that panel and the core.
 */
package com.evtania.app.pdfkit.viewer.internal.creator;

import android.widget.LinearLayout;

import com.evtania.app.R;
import com.evtania.app.pdfkit.core.MuPDFCore;
import com.evtania.app.pdfkit.viewer.internal.PDFUIEditor;
import com.evtania.app.pdfkit.viewer.internal.views.thumbnails.PDFUIBottomNavigationView;

/**
 * Builds the bottom navigation (page thumbnails, outline and attachments) for an open document.
 */
public class PDFUIBottomNavigationViewCreator {

    /**
     * The same core goes to every view this creator builds; it is set once and never replaced.
     */
    private final MuPDFCore core;

    public PDFUIBottomNavigationViewCreator(MuPDFCore core) {
        this.core = core;
    }

    public PDFUIBottomNavigationView create(PDFUIEditor editor) {
        LinearLayout panel = (LinearLayout) editor.getCompatActivity().findViewById(R.id.rhmo_pdf_editor_bottom_panel);
        return new PDFUIBottomNavigationView(editor, panel, core);
    }
}
