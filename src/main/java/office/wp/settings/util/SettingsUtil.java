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

    public static List getAutoTextEntries(DocumentView2 view) {
        return applied(view, "applyAutoText");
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

    public static List getAutoCaptionSettings(DocumentView2 view) {
        return applied(view, "applyCaptionNumbering");
    }

    /** The caption settings, followed by the entries given. */
    public static List getCaptionSettings(DocumentView2 view, List entries) {
        List settings = new Vector(applied(view, "applyCaption"));
        if (entries != null) {
            settings.addAll(entries);
        }
        return settings;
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
