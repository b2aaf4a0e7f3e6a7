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
    public static long cellStartFor(app.editor.toolstate.TextDocumentView view, long position) {
        return view == null ? 0L : cellStart(view.getContext(), position);
    }

    /** Inserts the character at the position of the view (select: the caret goes after it). */
    public static void insertChar(char c, app.editor.toolstate.TextDocumentView view, boolean select, boolean record, long position) {
        if (view == null) {
            return;
        }
        view.insertText(String.valueOf(c), position, 0L, null);
        if (select) {
            view.setSelection(position + 1L, position + 1L);
        }
    }

    /** Brings the formula at the position up to date: the view shows it again. */
    public static void updateFormula(app.editor.toolstate.TextDocumentView view, long position) {
        if (view != null) {
            view.updateView();
        }
    }

    /** Takes the pending input of the view into its document before positions are read. */
    public static void prepare(app.editor.toolstate.TextDocumentView view) {
        if (view != null) {
            view.commit();
        }
    }

    /** The view linked to the view (see AppLookup.isLinkedType). STAND-IN: views are not linked here, so null. */
    public static app.editor.toolstate.TextDocumentView getLinkedView(app.editor.toolstate.TextDocumentView view) {
        return null;
    }
    // The shading of a text table's cells (CellOperations.createBackground) is applied: kept on the table
    public static void applyBackground(app.editor.toolstate.TableDoc table, emo.doors.settings.DocumentSettings attr) {
        if (table != null) {
            table.putProperty("backgroundSettings", attr);
        }
    }
    /** Whether style marks are shown in the text views (applyStyleVisible). */
    private static volatile boolean styleVisible;

    public static void applyStyleVisible(boolean a0) {
        styleVisible = a0;
    }

    public static boolean isStyleVisible() {
        return styleVisible;
    }

    /** The combo box of that name inside the view, or null. */
    public static emo.eiobeans.EIOComboBox getComboBox(app.editor.toolstate.TextDocumentView a0, String a1) {
        Object c = getComponent(a0, a1);
        return c instanceof emo.eiobeans.EIOComboBox ? (emo.eiobeans.EIOComboBox) c : null;
    }

    /** The component of that name inside the view (the view itself when it has the name), or null. */
    public static Object getComponent(app.editor.toolstate.TextDocumentView a0, String a1) {
        return a0 == null || a1 == null ? null : findNamed(a0, a1);
    }

    private static java.awt.Component findNamed(java.awt.Component c, String name) {
        if (name.equals(c.getName())) {
            return c;
        }
        if (c instanceof java.awt.Container) {
            for (java.awt.Component child : ((java.awt.Container) c).getComponents()) {
                java.awt.Component found = findNamed(child, name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Documents whose text may be edited at the top (root) level; all may until set otherwise. */
    private static final java.util.Map<Object, Boolean> editableAtRoot =
            java.util.Collections.synchronizedMap(new java.util.WeakHashMap<Object, Boolean>());

    public static boolean isEditableAtRoot(Object a0) {
        Boolean on = a0 == null ? null : editableAtRoot.get(a0);
        return on == null || on.booleanValue();
    }

    public static void setEditableAtRoot(app.editor.toolstate.TextDocumentView a0, boolean a1) {
        if (a0 != null && a0.getContext() != null) {
            editableAtRoot.put(a0.getContext(), Boolean.valueOf(a1));
        }
    }
    // Members callers use that the class lacked (were generated stand-ins)
    /** The end of the page holding the position (the view's page rule, TextDocumentView.getPageOf), within its text area. */
    public static long endOfPage(app.base.text.model.CalcContext a0, long a1) {
        app.editor.toolstate.TextDocumentView view = a0.getView();
        return view == null ? getEndPosition(a0, a1) : Math.min(getEndPosition(a0, a1), view.getPageStart(view.getPageOf(a1) + 1));
    }
    /** The end of the text area holding the position (CalcContext.getAreaEnd). */
    public static long getEndPosition(app.base.text.model.CalcContext a0, long a1) {
        return a0.getAreaEnd(a1);
    }
    /** The start of the text area holding the position: the text is one area here, so 0. */
    public static long getStartPosition(app.base.text.model.CalcContext a0, long a1) {
        return 0L;
    }
    /** The start of the page holding the position (see endOfPage). */
    public static long startOfPage(app.base.text.model.CalcContext a0, long a1) {
        app.editor.toolstate.TextDocumentView view = a0.getView();
        return view == null ? getStartPosition(a0, a1) : Math.max(getStartPosition(a0, a1), view.getPageStart(view.getPageOf(a1)));
    }

    // (drop) positions of a drop into a text view (SheetDropTarget)

    /** Where the table cell starts; 0 without a cell. */
    public static long getCellStart(CalcContext document, app.api.struct.table.TableCell cell) {
        return cell == null ? 0L : cell.getStart();
    }

    /**
     * The start of the unit (an object or field character) holding the position; a drop inside a
     * unit goes to the hit position instead. Each character of the plain-text model is its own
     * unit, so the bounds are the position itself.
     */
    public static long getLowerBound(CalcContext document, long position) {
        return position;
    }

    /** The end of the unit holding the position (see getLowerBound). */
    public static long getUpperBound(CalcContext document, long position) {
        return position;
    }

    /** The position brought into the view's text (0 to its length). */
    public static long resolvePosition(app.editor.toolstate.TextDocumentView view, long position) {
        return Math.max(0L, Math.min(position, view.getText().length()));
    }

    /** Puts the text in the place of the view's text from start to end (select: the new text is selected). */
    public static void insertText(String text, app.editor.toolstate.TextDocumentView view, boolean select, boolean undoable,
            long start, long end, boolean keepStyle) {
        view.insertText(text, start, end, null, undoable);
        if (select) {
            view.setSelection(Math.min(start, end), Math.min(start, end) + text.length());
        }
    }
}
