package app.link.area;

/**
 * The holder of the auto filter of a sheet area.
 */
public class CellHolder extends app.editor.FilterInfo {

    /** The index the filter is kept under in each sheet (by the sheet's key). */
    private final java.util.Map<Integer, Integer> indexes = new java.util.HashMap<Integer, Integer>();

    public CellHolder() {
    }

    /** The index this filter is kept under in the sheet with the key; -1 when it is not kept there. */
    public int getIndexOf(int sheetKey) {
        Integer index = indexes.get(Integer.valueOf(sheetKey));
        return index != null ? index.intValue() : -1;
    }

    public void setIndexOf(int sheetKey, int index) {
        indexes.put(Integer.valueOf(sheetKey), Integer.valueOf(index));
    }
}
