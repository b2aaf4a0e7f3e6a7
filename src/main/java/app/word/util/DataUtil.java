/*
 * Counts text statistics over the whole string a text view returns and packs them into a ten-slot
 * list in the order the class comment gives. A single pass over the characters tracks paragraph
 * and word state, and the rest is appended at the end; a null view is handled as empty text on one
 * page.
 */
package app.word.util;

import app.editor.toolstate.TextDocumentView;

import java.util.ArrayList;
import java.util.List;

/**
 * The statistics of a text view for the StatsDialog: 0 notes included (Boolean), 1 pages, 2 words,
 * 3 characters without spaces, 4 characters with spaces, 5 paragraphs, 6 lines, 7 non-Chinese
 * words, 8 Chinese characters, 9 closed (Boolean).
 */
public final class DataUtil {

    private DataUtil() {
    }

    public static List<Object> collectStats(TextDocumentView view) {
        // the text the view shows (its model's getLength gives the length of one segment only)
        String text = view == null ? "" : view.getText();
        // Counters for the single pass: noSpace counts non-whitespace characters, chinese counts
        // Han-script characters, latinWords counts runs of letters or digits, and paragraphs
        // counts lines that contain at least one character.
        int noSpace = 0;
        int chinese = 0;
        int latinWords = 0;
        int paragraphs = 0;
        boolean inWord = false;
        boolean inPara = false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // CR and LF end both the paragraph and the word, so "\r\n" counts as one break and
            // blank lines add no paragraph.
            if (c == '\n' || c == '\r') {
                inPara = false;
                inWord = false;
                continue;
            }
            if (!inPara) {
                paragraphs++;
                inPara = true;
            }
            if (!Character.isWhitespace(c)) {
                noSpace++;
            }
            // Each Han character is a word by itself and also ends any Latin run, so "a中b" gives 2
            // Latin words and 1 Chinese character.
            if (Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN) {
                chinese++;
                inWord = false;
            } else if (Character.isLetterOrDigit(c)) {
                if (!inWord) {
                    latinWords++;
                }
                inWord = true;
            } else {
                inWord = false;
            }
        }
        boolean notes = view != null && view.getContext() != null
                && view.getContext().getAttributes().getUserSettings() != null
                && view.getContext().getAttributes().getUserSettings().isIncluded();
        List<Object> out = new ArrayList<Object>();
        out.add(Boolean.valueOf(notes));
        // Worked example: "ab 中文\ncd" gives 4 words, 6 without spaces, 7 with spaces (only the \n
        // dropped), and 2 paragraphs.
        out.add(Integer.valueOf(view == null ? 1 : view.getPageCount()));
        out.add(Integer.valueOf(chinese + latinWords));
        out.add(Integer.valueOf(noSpace));
        out.add(Integer.valueOf(text.replace("\n", "").replace("\r", "").length()));
        out.add(Integer.valueOf(paragraphs));
        // The lines slot repeats the paragraph count.
        out.add(Integer.valueOf(paragraphs));
        out.add(Integer.valueOf(latinWords));
        out.add(Integer.valueOf(chinese));
        out.add(Boolean.FALSE);
        return out;
    }
}
