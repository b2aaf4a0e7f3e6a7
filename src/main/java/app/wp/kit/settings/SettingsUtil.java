package app.wp.kit.settings;

import app.editor.toolstate.TextDocumentView;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings lists of a text view's format dialogs as the find dialog hands them on.
 */
public final class SettingsUtil {

    /** The built-in paragraph styles of a text document. */
    public static final String[] STYLES = {"正文", "标题 1", "标题 2", "标题 3", "标题 4", "标题 5", "标题 6",
            "标题 7", "标题 8", "标题 9", "默认段落字体", "页眉", "页脚"};

    private SettingsUtil() {
    }

    /**
     * The colour dialog's settings: 0 apply to the view (Boolean), 1 find(0)/replace(1),
     * 2 the colours so far, 3 the view, 4 reserved, 5 the chosen colours.
     */
    public static List getColorSettings(TextDocumentView view) {
        List list = new ArrayList();
        list.add(Boolean.TRUE);
        list.add(Integer.valueOf(0));
        list.add(null);
        list.add(view);
        list.add(null);
        list.add(null);
        return list;
    }

    /** The style of that name (its name when the document has it), or null. */
    public static Object resolveStyle(String name, TextDocumentView view) {
        if (name == null) {
            return null;
        }
        for (String s : STYLES) {
            if (s.equals(name)) {
                return s;
            }
        }
        return null;
    }
}
