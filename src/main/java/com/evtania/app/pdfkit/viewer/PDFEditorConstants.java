/*
 * Keeps one lazily created, process-wide map from function names to ViewMode values; unknown names
 * return null and null or blank names are ignored on put.
 */
package com.evtania.app.pdfkit.viewer;

import com.evtania.app.vm.ViewMode;

import java.util.HashMap;

public class PDFEditorConstants {

    private static PDFEditorConstants instance;
    private HashMap<String, ViewMode> viewModes = new HashMap<>();

    public static PDFEditorConstants getInstance() {
        if (null == instance) {
            instance = new PDFEditorConstants();
        }
        return instance;
    }

    public ViewMode getViewMode(String function) {
        return viewModes.get(function);
    }

    public void putViewMode(String function, ViewMode mode) {
        if (null == function || function.trim().equals("")) {
            return;
        }
        // Putting an existing name replaces its mode.
        viewModes.put(function, mode);
    }
}
