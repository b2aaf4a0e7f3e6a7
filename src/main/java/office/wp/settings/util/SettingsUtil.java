package office.wp.settings.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import app.editor.toolstate.DocumentView2;

/**
 * The settings of a text view that the text dialogs open with. Each is what the view's commands
 * last applied of that kind (ViewCommands.getApplied), or an empty list.
 */
public final class SettingsUtil {

    private SettingsUtil() {
    }

    private static List applied(DocumentView2 view, String kind) {
        Object value = view == null ? null : view.getCommands().getApplied(kind);
        if (value instanceof List) {
            return (List) value;
        }
        Vector list = new Vector();
        if (value != null) {
            list.add(value);
        }
        return list;
    }

    public static List getRulerSettings(DocumentView2 view) {
        return applied(view, "applyTabs");
    }

    public static List getParagraphSettings(DocumentView2 view) {
        return applied(view, "applyParagraph");
    }

    /** What AutoTextDialog opens with: [0] the text of the new entry (the view's selected text). */
    public static List getAutoTextEntries(DocumentView2 view) {
        Vector list = new Vector();
        list.add(view == null || view.getSelectedText() == null ? "" : view.getSelectedText());
        return list;
    }

    /**
     * What FootnoteDialog opens with: [0] kind (0 footnote, 1 endnote), [1] lock, [2]/[3] footnote/endnote
     * position, [4]/[5] footnote/endnote settings {format code, start, numbering}, [6] scope kind, [7] 1 when
     * there are notes to convert, [8] convert mode, [9]/[10] mark and its font; from the options last applied
     * (the dialog's list: kind, positions, settings, mark, font, scope), else the defaults.
     */
    public static List getFootnoteSettings(DocumentView2 view) {
        List last = applied(view, "applyFootnoteOptions");
        boolean kept = last.size() >= 8;
        return new Vector(java.util.Arrays.asList(kept ? last.get(0) : 0, 0, kept ? last.get(1) : 0, kept ? last.get(2) : 0,
                kept ? last.get(3) : new int[]{0, 1, 0}, kept ? last.get(4) : new int[]{2, 1, 0}, 1,
                applied(view, "notes").isEmpty() ? 0 : 1, 0, kept ? last.get(5) : null, kept ? last.get(6) : null));
    }

    /**
     * What AutoCaptionDialog opens with: the settings its OK last gave (dialog 48, action 0, kept as
     * "applyTableOfFigures"), else [0]/[1] the caption labels and their settings, [2] per kind of item whether
     * it gets a caption when inserted (none), [3] its label (not chosen), [4] the kinds of item the text inserts
     * (UNSURE names: table, picture, equation).
     */
    public static List getAutoCaptionSettings(DocumentView2 view) {
        List last = applied(view, "applyTableOfFigures");
        if (last.size() >= 5) {
            return last;
        }
        java.util.Map<String, Long> labels = view.getCommands().getCaptionLabels();
        String[] items = {"\u8868\u683c", "\u56fe\u7247", "\u516c\u5f0f"};
        return new Vector(java.util.Arrays.asList(new Vector(labels.keySet()), new Vector(labels.values()),
                new boolean[items.length], new String[items.length], items));
    }

    /**
     * What CaptionEditDialog opens with: [0] the label names, [1] their numbering settings (Long, CaptionUtils'
     * packing), [2] their styles (Integer), [3] the chapter numbers (none), [4] the position can be chosen,
     * [5] the label last used (else the first), [6] no value to restore.
     */
    public static List getCaptionSettings(DocumentView2 view) {
        java.util.Map<String, Long> labels = view.getCommands().getCaptionLabels();
        Vector names = new Vector(labels.keySet());
        Vector types = new Vector();
        for (int i = 0; i < names.size(); i++) {
            types.add(Integer.valueOf(0));
        }
        List last = applied(view, "applyCaption");
        Object current = last.isEmpty() || !labels.containsKey(last.get(0)) ? names.get(0) : last.get(0);
        return new Vector(java.util.Arrays.asList(names, new Vector(labels.values()), types, null, Boolean.TRUE, current, null));
    }

    /** The targets a cross reference can point at (the captions applied). */
    public static List getReferenceTargets(DocumentView2 view) {
        return applied(view, "insertCaption");
    }

    /** The names of the levels up to the level (Level 1 ... Level n). */
    public static String[] getLevelNames(DocumentView2 view, int level) {
        List<String> names = new ArrayList<String>();
        for (int i = 1; i <= Math.max(level, 1); i++) {
            names.add("\u7ea7\u522b " + i);
        }
        return names.toArray(new String[0]);
    }

    /** The outline level at the caret (1 when none is set). */
    public static int getCurrentLevel(DocumentView2 view) {
        Object value = view == null ? null : view.getCommands().getApplied("level");
        return value instanceof Integer ? ((Integer) value).intValue() : 1;
    }

    /**
     * The view options the view options dialog opens with (what the view's options last applied,
     * else five unset entries: the dialog reads up to the fifth).
     */
    public static List getViewOptions(DocumentView2 view) {
        List list = applied(view, "applyViewOptions");
        while (list.size() < 5) {
            list.add(Boolean.FALSE);
        }
        return list;
    }
}
