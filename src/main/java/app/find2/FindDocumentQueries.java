/*
 * Static answers the text find dialog asks of the document, plus the building of format
 * conditions. The describe methods turn a condition into display text. The apply methods and
 * describeBorder work on a copy of the given DocumentSettings, or on new settings when it is null,
 * and return or store that copy. describeBorder also leaves its settings in the shared static
 * lastSettings, which getLastSettings returns until the next describeBorder call.
 */
package app.find2;

import app.base.text.model.CalcContext;
import app.editor.toolstate.TextDocumentView;
import app.format.attr.ParagraphFindFormat;
import app.formula.shared.DocumentSettings;
import app.solid.image.style.BorderStyle;
import app.system.AppSystem;
import app.wp.kit.settings.SettingsUtil;

import java.util.Vector;

/**
 * What the text find dialog asks of the document: pages, kind, reviewers, styles, and the
 * format conditions (font, paragraph, colours, style) as text and as settings.
 * The plain-text model keeps one body part, pages split by form feeds and no revisions.
 */
public final class FindDocumentQueries {

    /**
     * Written only by describeBorder, on both its null and non-null paths; it is null before the
     * first call.
     */
    private static DocumentSettings lastSettings;

    private FindDocumentQueries() {
    }

    /** Go-to: the caret shows where it will go. */
    public static void prepareLocate(TextDocumentView view) {
        // A null view or a null caret does nothing.
        if (view != null && view.getCaret() != null) {
            view.getCaret().setLocateMode(true);
        }
    }

    public static boolean isReadOnly(TextDocumentView view) {
        // A null view counts as read-only.
        return view == null || view.isReadOnly();
    }

    /** The page numbers ("1".."n") of the view's pages (TextDocumentView.getPageCount). */
    public static Vector getPages(TextDocumentView view) {
        // A null view gives one page, "1"; a count of 0 gives an empty vector.
        int count = view == null ? 1 : view.getPageCount();
        Vector pages = new Vector();
        for (int i = 1; i <= count; i++) {
            pages.addElement(String.valueOf(i));
        }
        return pages;
    }

    /** The kind of document: 0, a text document. */
    public static int getDocumentType(CalcContext model) {
        return 0;
    }

    /** The node (part) at a position: the body. */
    public static Object getNodeAt(CalcContext model, long position) {
        // Any position answers the model itself.
        return model;
    }

    public static long getCaretNode(TextDocumentView view) {
        return FindUtils.getCaretPosition(view);
    }

    /** The authors of revisions: the plain-text model keeps none. */
    public static String[] getReviewers(CalcContext model) {
        return new String[0];
    }

    public static String[] getStyles(CalcContext model) {
        // Cloning lets a caller change the returned array without altering SettingsUtil.STYLES.
        return SettingsUtil.STYLES.clone();
    }

    public static String describeColors(TextDocumentView.EditorModel model, short[] colors) {
        // Fewer than three values give empty text. The shorts are printed signed, so {255, 0, 128}
        // reads RGB(255,0,128), while -1 would print as -1.
        if (colors == null || colors.length < 3) {
            return "";
        }
        return "颜色: RGB(" + colors[0] + "," + colors[1] + "," + colors[2] + ")";
    }

    /** The font condition as text; the settings made of it are given by getLastSettings. */
    public static String describeBorder(CalcContext model, DocumentSettings settings, BorderStyle font) {
        // The copy is made first, so only the copy reaches the setters.
        DocumentSettings s = copy(settings);
        if (font == null) {
            lastSettings = s;
            return "";
        }
        StringBuilder text = new StringBuilder();
        // Each name is set on the copy and added to the text. Latin A and Asian B give the label
        // followed by "A, B"; an Asian name alone gets the label itself.
        if (font.getLatinFontName() != null) {
            DocumentSettings.setLatinFont(s, font.getLatinFontName());
            text.append("字体: ").append(font.getLatinFontName());
        }
        if (font.getAsianFontName() != null) {
            DocumentSettings.setEastAsianFont(s, font.getAsianFontName());
            text.append(text.length() == 0 ? "字体: " : ", ").append(font.getAsianFontName());
        }
        lastSettings = s;
        return text.toString();
    }

    public static DocumentSettings getLastSettings() {
        // Null until describeBorder has run once.
        return lastSettings;
    }

    public static DocumentSettings applyDoorState(CalcContext model, DocumentSettings settings, ParagraphFindFormat state) {
        // The paragraph state is not applied; the result is a plain copy.
        return copy(settings);
    }

    public static String describeDoorState(AppSystem system, ParagraphFindFormat state) {
        // A null or empty state gives empty text.
        if (state == null || state.isEmpty()) {
            return "";
        }
        StringBuilder text = new StringBuilder("段落");
        String[] align = {"左对齐", "居中", "右对齐", "两端对齐"};
        // Each field is added only when it is set: alignment must index the four names (0 to 3),
        // and each number must be non-negative. For example, alignment 1 with only leftIndent 2
        // gives the paragraph label, the second alignment name, then the left-indent label and 2.
        if (state.alignment >= 0 && state.alignment < align.length) {
            text.append(": ").append(align[state.alignment]);
        }
        if (state.leftIndent >= 0) {
            text.append(", 左缩进 ").append(state.leftIndent);
        }
        if (state.rightIndent >= 0) {
            text.append(", 右缩进 ").append(state.rightIndent);
        }
        if (state.firstLineIndent >= 0) {
            text.append(", 首行缩进 ").append(state.firstLineIndent);
        }
        if (state.spaceBefore >= 0) {
            text.append(", 段前 ").append(state.spaceBefore);
        }
        if (state.spaceAfter >= 0) {
            text.append(", 段后 ").append(state.spaceAfter);
        }
        if (state.lineSpacing >= 0) {
            text.append(", 行距 ").append(state.lineSpacing);
        }
        return text.toString();
    }

    public static DocumentSettings applyColors(CalcContext model, DocumentSettings settings, short[] colors) {
        DocumentSettings s = copy(settings);
        if (colors != null && colors.length >= 3) {
            // Masking maps each short to 0 to 255 (-1 becomes 255, 300 becomes 44), the range
            // Color accepts.
            DocumentSettings.setColor(s, new java.awt.Color(colors[0] & 0xff, colors[1] & 0xff, colors[2] & 0xff));
        }
        return s;
    }

    public static DocumentSettings applyStyle(CalcContext model, DocumentSettings settings, String style) {
        // The style is not applied; the result is a plain copy.
        return copy(settings);
    }

    private static DocumentSettings copy(DocumentSettings settings) {
        // Null gives fresh default settings; otherwise the clone is returned.
        return settings == null ? new DocumentSettings() : (DocumentSettings) settings.clone();
    }
}
