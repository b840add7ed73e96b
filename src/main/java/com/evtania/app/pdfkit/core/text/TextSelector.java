/*
 * Reports to a TextProcessor the words a selection rectangle covers: rows that overlap it
 * vertically, and in each such row the words within that row's horizontal limits.
 */
package com.evtania.app.pdfkit.core.text;

import android.graphics.RectF;

import com.evtania.app.pdfkit.core.vm.TextWord;

import java.util.ArrayList;

public class TextSelector {

    private final TextWord[][] rows;
    private final RectF bounds;


    public TextSelector(TextWord[][] rows, RectF bounds) {
        this.rows = rows;
        this.bounds = bounds;
    }

    public void process(TextProcessor processor) {

        if (rows == null || bounds == null)
            return;

        ArrayList<TextWord[]> currentLines = new ArrayList<>();
        for (TextWord[] line : rows) {
            // A row's vertical extent comes from its first word, so every row must be non-empty.
            if (line[0].bottom > bounds.top && line[0].top < bounds.bottom)
                currentLines.add(line);
        }




        for (TextWord[] textWords : currentLines) {
            boolean includeLineStart = textWords[0].top < bounds.top;
            boolean includeLineEnd = textWords[0].bottom > bounds.bottom;
            float min = Float.NEGATIVE_INFINITY;
            float max = Float.POSITIVE_INFINITY;


            // A row sticking out above the rectangle starts at bounds.left, and one sticking out
            // below ends at bounds.right. One doing both uses both edges in order, so left 100 and
            // right 40 selects 40 to 100. Other rows are taken whole.
            if (includeLineStart && includeLineEnd) {
                min = Math.min(bounds.left, bounds.right);
                max = Math.max(bounds.left, bounds.right);
            }
            else if (includeLineStart) {
                min = bounds.left;
            }
            else if (includeLineEnd) {
                max = bounds.right;
            }

            processor.onStartLine();

            for (TextWord word : textWords) {
                if (word.right > min && word.left < max)
                    processor.onWord(word);
            }

            processor.onEndLine();
        }
    }
}
