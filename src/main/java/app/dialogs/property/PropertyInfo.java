package app.dialogs.property;

/** The document's property values (document value 0/85/1) given to the property dialog: kept as set. */
public class PropertyInfo {

    private int[] values;

    public int[] getValues() {
        return values;
    }

    public void setValues(int[] values) {
        this.values = values;
    }
}
