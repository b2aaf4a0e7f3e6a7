package app.dialog.checklist;

/**
 * An entry of a CheckListBox: its text and whether it is checked.
 */
public class CheckItem {

    private String text;
    private boolean checked;

    public CheckItem(String text, boolean checked) {
        this.text = text;
        this.checked = checked;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public String toString() {
        return text;
    }
}
