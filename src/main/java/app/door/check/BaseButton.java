package app.door.check;

/**
 * Stand-in (the original is lost): the reference-update command the undo records of app.door.check belong to (its flags, sheets, workbook and target);
 * actions without a model to act on change nothing. Members are those its callers use.
 */
public class BaseButton {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public boolean backwardFlag;
    public boolean forwardFlag;
    public int[] sheetIds;
    public Object[] target;
    public app.editor.IWorkbook workbook;

    public void refresh(boolean a0, Object[] a1) {
    }

    public Object workbookChanged(app.editor.IWorkbook a0) {
        return values.get("workbookChanged");
    }

}
