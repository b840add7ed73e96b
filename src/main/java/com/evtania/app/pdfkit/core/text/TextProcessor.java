/*
 * Receives selected text row by row: onStartLine, then that row's words, then onEndLine.
 */
package com.evtania.app.pdfkit.core.text;

import com.evtania.app.pdfkit.core.vm.TextWord;

public interface TextProcessor {
    void onEndLine();
    void onWord(TextWord word);
    void onStartLine();
}
