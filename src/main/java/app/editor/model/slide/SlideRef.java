package app.editor.model.slide;

/**
 * Stand-in for a SlideRef, which no other class of the tree names (getEffectIndex, getPalette,
 * getPalettes, getSelectionCount, getShapeCount and shiftSelection); the original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class SlideRef {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public int getEffectIndex() {
        return intOf(values.get("EffectIndex"));
    }

    public app.solid.image.Palette getPalette() {
        Object v = values.get("Palette");
        return v instanceof app.solid.image.Palette ? (app.solid.image.Palette) v : null;
    }

    public app.solid.image.Palette[] getPalettes() {
        Object v = values.get("Palettes");
        return v instanceof app.solid.image.Palette[] ? (app.solid.image.Palette[]) v : null;
    }

    public int getSelectionCount() {
        return intOf(values.get("SelectionCount"));
    }

    public int getShapeCount() {
        return intOf(values.get("ShapeCount"));
    }

    public Object shiftSelection(int a0, int a1) {
        return values.get("shiftSelection");
    }

    private static int intOf(Object v) {
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }

}
