package app.editor.layout;

/**
 * The user's settings for the text statistics (DocumentCommandHandler action 21): whether the
 * notes are included. Filled by AttributeTable.fillSettings and applied by CalcContext.applySettings.
 */
public class UserSettings {

    private boolean included;

    public boolean isIncluded() {
        return included;
    }

    public void setIncluded(boolean included) {
        this.included = included;
    }
}
