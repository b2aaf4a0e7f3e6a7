package app.dialog.field;

/** One entry of a field's drop-down list (DateField): the value text it stands for. */
public class FieldItem {

    private final String value;

    public FieldItem(String value) {
        this.value = value == null ? "" : value;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return value;
    }
}
