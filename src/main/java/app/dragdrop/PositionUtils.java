package app.dragdrop;

import app.base.text.model.CalcContext;

/**
 * Positions in a text document.
 */
public final class PositionUtils {

    private PositionUtils() {
    }

    /** Where the section holding the offset ends: at the next section break (form feed), else the end of the text. */
    public static long getSectionEnd(CalcContext document, long offset) {
        String text = document.getTextRange(0L, document.getLength(0L));
        int at = text.indexOf('\f', (int) Math.max(0L, Math.min(offset, text.length())));
        return at < 0 ? text.length() : at + 1;
    }

    /** The start of the paragraph (cell) holding the position: after the line break before it. */
    public static long cellStart(CalcContext model, long position) {
        if (model == null || position <= 0) {
            return 0L;
        }
        long length = model.getCellCount(0);
        String text = model.getTextRange(0L, Math.min(position, length));
        int lf = text == null ? -1 : text.lastIndexOf('\n');
        return lf < 0 ? 0L : lf + 1L;
    }

    /** The end of the paragraph holding the position (after its line break, or the text end). */
    public static long cellEnd(CalcContext model, long position) {
        if (model == null) {
            return 0L;
        }
        long length = model.getCellCount(0);
        if (position >= length) {
            return length;
        }
        String rest = model.getTextRange(Math.max(0L, position), length);
        int lf = rest == null ? -1 : rest.indexOf('\n');
        return lf < 0 ? length : Math.max(0L, position) + lf + 1L;
    }

    /** The start of the paragraph holding the position in the view's text. */
    public static long cellStartFor(app.editor.toolstate.DocumentView2 view, long position) {
        return view == null ? 0L : cellStart(view.getContext(), position);
    }

    /** Inserts the character at the position of the view (select: the caret goes after it). */
    public static void insertChar(char c, app.editor.toolstate.DocumentView2 view, boolean select, boolean record, long position) {
        if (view == null) {
            return;
        }
        view.insertText(String.valueOf(c), position, 0L, null);
        if (select) {
            view.setSelection(position + 1L, position + 1L);
        }
    }

    /** Brings the formula at the position up to date: the view shows it again. */
    public static void updateFormula(app.editor.toolstate.DocumentView2 view, long position) {
        if (view != null) {
            view.updateView();
        }
    }
}
