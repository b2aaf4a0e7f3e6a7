/*
 * Answers the style preview's merge requests for character and paragraph layout, shading and
 * effects. Each static merge method looks up the settings kept under its own name in one shared
 * static map and hands them back. None of them reads its arguments, so the result depends only on
 * what that map holds.
 */
package app.editor.kit.settings;

/**
 * Stand-in for what StylePreview asks of a SettingsUtil (mergeCharacterLayout,
 * mergeCharacterShading, mergeEffects, mergeParagraphLayout and mergeParagraphShading); the
 * original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class SettingsUtil {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    /**
     * Shared by every merge method, keyed by the method's name, for example "mergeEffects".
     */
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    /**
     * Gives back the entry stored under "mergeCharacterLayout" when it is a DocumentSettings. It
     * gives null when that key is absent or holds some other type, so callers must handle null.
     */
    public static app.formula.shared.DocumentSettings mergeCharacterLayout(app.table.selection.NumberingStore a0, app.formula.shared.DocumentSettings a1, Object a2) {
        Object v = STATIC_VALUES.get("mergeCharacterLayout");
        return v instanceof app.formula.shared.DocumentSettings ? (app.formula.shared.DocumentSettings) v : null;
    }

    /**
     * Same lookup as above, under the key "mergeCharacterShading".
     */
    public static app.formula.shared.DocumentSettings mergeCharacterShading(Object a0, app.base.text.model.CalcContext a1, app.formula.shared.DocumentSettings a2) {
        Object v = STATIC_VALUES.get("mergeCharacterShading");
        return v instanceof app.formula.shared.DocumentSettings ? (app.formula.shared.DocumentSettings) v : null;
    }

    public static app.formula.shared.DocumentSettings mergeEffects(app.table.selection.NumberingStore a0, Object a1, Object a2) {
        Object v = STATIC_VALUES.get("mergeEffects");
        return v instanceof app.formula.shared.DocumentSettings ? (app.formula.shared.DocumentSettings) v : null;
    }

    public static app.formula.shared.DocumentSettings mergeParagraphLayout(app.table.selection.NumberingStore a0, app.formula.shared.DocumentSettings a1, Object a2) {
        Object v = STATIC_VALUES.get("mergeParagraphLayout");
        return v instanceof app.formula.shared.DocumentSettings ? (app.formula.shared.DocumentSettings) v : null;
    }

    public static app.formula.shared.DocumentSettings mergeParagraphShading(Object a0, app.base.text.model.CalcContext a1, app.formula.shared.DocumentSettings a2) {
        Object v = STATIC_VALUES.get("mergeParagraphShading");
        return v instanceof app.formula.shared.DocumentSettings ? (app.formula.shared.DocumentSettings) v : null;
    }

}
