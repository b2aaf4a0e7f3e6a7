package app.wp.util.settings;

/**
 * Partly a stand-in for what ShapeActions, ShapeFormatOps, SettingsUtil and SheetCommandHandler ask of
 * a SettingsUtil (applyParagraph, getCaseType, getFontStyle, getProperties, getRangeCaseType,
 * getStyleList and others); the original is lost. getCaseType, getFontStyle and getRangeCaseType
 * do their work; the other members keep the values set on them and give them back, and their
 * actions change nothing.
 */
public class SettingsUtil {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public static void applyParagraph(app.table.selection.NumberingStore a0, app.formula.shared.DocumentSettings a1, app.attr.style.ParagraphFormatSettings a2) {
    }

    /**
     * The choice the change case dialog opens on for the selected text (its order: 0 sentence case, 1
     * lower case, 2 upper case): 2 when the text has capitals and no small letters, 1 when it has small
     * letters and no capitals, else 0.
     */
    public static int getCaseType(app.editor.toolstate.TextDocumentView a0) {
        return getRangeCaseType(a0, a0.getSelectionStart(), a0.getSelectionEnd());
    }

    /**
     * The font attributes of the text at the view's selection start (from its run in the model, the
     * document's defaults where the run gives none), as the font dialog opens on them; none marked
     * changed. The preview shows the selected text.
     */
    public static app.solid.image.style.BorderStyle getFontStyle(app.editor.toolstate.TextDocumentView a0) {
        app.base.text.model.CalcContext model = a0.getContext();
        app.actions.StyleSet keys = model == null ? new app.actions.StyleSet(null) : model.getStyleSet();
        app.core.layout.style.CellText run = model == null ? null : model.getItemAt(a0.getSelectionStart());
        app.base.text.model.FormulaDescriptor attrs = run == null ? null : run.getDescriptor();
        app.solid.image.style.BorderStyle style = new app.solid.image.style.BorderStyle(true);
        // where the run gives no font: the session's default fonts (BorderStyle) and the 10.5 points the view draws it at
        style.setLatinFontName(keys.getFontName(attrs) != null ? keys.getFontName(attrs) : app.solid.image.style.BorderStyle.defaultLatinName);
        style.setAsianFontName(keys.getAsianFontName(attrs) != null ? keys.getAsianFontName(attrs) : app.solid.image.style.BorderStyle.defaultAsianName);
        style.setFontSize(keys.getFontSize(attrs) > 0 ? keys.getFontSize(attrs) : 10.5f);
        style.setFontStyle(keys.getFontStyle(attrs));
        style.setFontColor(keys.getColor(attrs));
        style.setUnderlineStyle(keys.getUnderline(attrs));
        style.setUnderlineColor(keys.getUnderlineColor(attrs));
        style.setStrikethrough((byte) (keys.getStrikethrough(attrs) != 0 ? 2 : 0));
        style.setSuperscript((byte) (keys.getScript(attrs) == 1 ? 2 : 0));
        style.setSubscript((byte) (keys.getScript(attrs) == 2 ? 2 : 0));
        style.setEmphasisMark(keys.getEmphasisMark(attrs));
        style.setHidden((byte) (keys.isHidden(attrs) ? 2 : 0));
        if (model != null && a0.getSelectionEnd() > a0.getSelectionStart()) {
            style.previewText = model.getTextRange(a0.getSelectionStart(), a0.getSelectionEnd());
        }
        return style;
    }

    public static java.util.HashMap getProperties(app.editor.toolstate.TextDocumentView a0, Object a1, boolean a2) {
        Object v = STATIC_VALUES.get("Properties" + "," + a0 + "," + a1 + "," + a2);
        return v instanceof java.util.HashMap ? (java.util.HashMap) v : null;
    }

    /** The change case dialog's first choice for the text from a1 to a2 (see getCaseType). */
    public static int getRangeCaseType(app.editor.toolstate.TextDocumentView a0, long a1, long a2) {
        String text = a0.getContext().getTextRange(a1, a2);
        boolean upper = !text.equals(text.toLowerCase());
        boolean lower = !text.equals(text.toUpperCase());
        return upper && !lower ? 2 : lower && !upper ? 1 : 0;
    }

    public static java.util.List getStyleList(app.editor.toolstate.TextDocumentView a0) {
        Object v = STATIC_VALUES.get("StyleList" + "," + a0);
        return v instanceof java.util.List ? (java.util.List) v : null;
    }

    public static java.util.List getTextOptions(emo.interfaces.graphics.IShapeMediator a0) {
        Object v = STATIC_VALUES.get("TextOptions" + "," + a0);
        return v instanceof java.util.List ? (java.util.List) v : null;
    }

    private static int intOf(Object v) {
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }

}
