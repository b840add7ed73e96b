package com.evtania.app.pdfkit.viewer.internal.creator;

import android.support.design.widget.TabLayout;
import android.widget.FrameLayout;

import com.evtania.app.R;
import com.evtania.app.pdfkit.viewer.internal.PDFUIEditor;
import com.evtania.app.pdfkit.viewer.internal.views.PDFUITabView;

/**
 * Builds the navigation tabs: the tab strip in the navigation bar and the panel that shows the
 * selected tab.
 */
public class PDFNavTabViewCreator {

    public PDFUITabView create(PDFUIEditor editor) {
        TabLayout tabs = (TabLayout) editor.getCompatActivity().findViewById(R.id.rhmo_pdf_editor_tabs);
        FrameLayout panel = (FrameLayout) editor.getCompatActivity().findViewById(R.id.editor_tab_container);
        return new PDFUITabView(editor, tabs, panel);
    }
}
