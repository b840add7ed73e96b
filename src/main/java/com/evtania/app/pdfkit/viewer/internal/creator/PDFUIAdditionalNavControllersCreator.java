/*
 * Finds the navigation controllers container in the editor activity and wraps it, together with
 * the navigation bar part of the settings' UI specification, in a controllers view.
 */
package com.evtania.app.pdfkit.viewer.internal.creator;

import android.widget.LinearLayout;

import com.evtania.app.R;
import com.evtania.app.pdf.PDFSettings;
import com.evtania.app.pdf.mod.NavigationBarSpecification;
import com.evtania.app.pdfkit.viewer.internal.PDFUIEditor;
import com.evtania.app.pdfkit.viewer.internal.views.PDFUIAdditionalNavControllers;

/**
 * Builds the navigation bar controls, laid out as the UI specification of the settings asks.
 */
public class PDFUIAdditionalNavControllersCreator {

    public PDFUIAdditionalNavControllers create(PDFUIEditor editor) {
        LinearLayout container = (LinearLayout) editor.getCompatActivity().findViewById(R.id.editor_nav_controllers);
        PDFSettings settings = editor.getSettings();
        // When the editor has no settings, or the settings have no UI specification, the view gets
        // a null specification instead of the lookup failing with a null pointer.
        NavigationBarSpecification specification = settings != null && settings.getUiSpecification() != null
                ? settings.getUiSpecification().getNavigationBar() : null;
        return new PDFUIAdditionalNavControllers(editor, container, specification);
    }
}
