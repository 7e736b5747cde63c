/*
 * Picks the words of text lines that fall inside a selection rectangle and passes them line by
 * line to a TextProcessor. A line counts if its first word overlaps the selection vertically; the
 * top line is cut at the left edge, the bottom line at the right edge, and lines between are taken
 * whole.
 */
package com.evtania.app.pdfkit.core.text;

import android.graphics.RectF;

import com.evtania.app.pdfkit.core.vm.TextWord;

import java.util.ArrayList;

public class TextSelector {
    private final TextWord [][] lines;
    private final RectF selection;

    public TextSelector(TextWord [][] lines, RectF selection) {
        this.lines = lines;
        this.selection = selection;
    }

    public void process(TextProcessor tp) {
        if (lines == null || selection == null)
            return;

        ArrayList<TextWord[]> hit = new ArrayList<TextWord[]>();
        float min_x = Float.NEGATIVE_INFINITY;
        float max_x = Float.POSITIVE_INFINITY;

        // Only the first word of a line is tested, so every line needs at least one word.
        for (TextWord[] line : lines)
            if (line[0].bottom > selection.top && line[0].top < selection.bottom)
                hit.add(line);

        for (TextWord[] line : hit) {
            boolean start = line[0].top < selection.top;
            boolean stop = line[0].bottom > selection.bottom;

            // A line that begins above and ends below the selection is the only line, so words
            // between the two x edges in either order are kept: a drag from x 100 back to 50 keeps
            // 50 to 100.
            if (start && stop) {
                min_x = Math.min(selection.left, selection.right);
                max_x = Math.max(selection.left, selection.right);
            } else if (start) {
                min_x = selection.left;
                max_x = Float.POSITIVE_INFINITY;
            } else if (stop) {
                min_x = Float.NEGATIVE_INFINITY;
                max_x = selection.right;
            } else {
                min_x = Float.NEGATIVE_INFINITY;
                max_x = Float.POSITIVE_INFINITY;
            }

            tp.beginLine();
            for (TextWord word : line)
                if (word.right > min_x && word.left < max_x)
                    tp.addWord(word);
            tp.endLine();
        }
    }

}
