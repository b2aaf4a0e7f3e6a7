package app.dnd2;

/**
 * Stand-in (the original is lost): the dialogs of a presentation window, each made on first use;
 * actions without a model to act on change nothing. Members are those its callers use.
 */
public class Dialogs {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public app.dnd2.PasteSpecialHost getPasteSpecialDialog() {
        Object v = values.get("PasteSpecialDialog");
        if (!(v instanceof app.dnd2.PasteSpecialHost)) {
            v = new app.dnd2.PasteSpecialHost();
            values.put("PasteSpecialDialog", v);
        }
        return (app.dnd2.PasteSpecialHost) v;
    }

}
