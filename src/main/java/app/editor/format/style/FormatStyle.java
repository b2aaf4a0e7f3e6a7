package app.editor.format.style;

/** A format style chosen in a dialog and applied to the selection (FormatActionsHelper.applyFormat): its name. */
public class FormatStyle {

    private String name;

    public FormatStyle() {
    }

    public FormatStyle(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
