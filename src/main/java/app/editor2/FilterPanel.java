package app.editor2;

/* R4J stand-in */
/**
 * Stand-in (the original is lost): keeps the values set on it and gives them back;
 * actions without a model to act on change nothing. Members are those its callers use.
 */
public class FilterPanel {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public office.sheet.view.filter.FilterHintPainter getHintPainter() {
        Object v = values.get("HintPainter");
        if (!(v instanceof office.sheet.view.filter.FilterHintPainter)) {
            v = new office.sheet.view.filter.FilterHintPainter();
            values.put("HintPainter", v);
        }
        return (office.sheet.view.filter.FilterHintPainter) v;
    }

    public void showHint(boolean a0, int a1) {
    }

}
