package app.sheet.source.web;

/**
 * The check state of an imported range (DoorState.getCheckState): whether the range takes part
 * in checks (enabled) and whether it is hidden.
 */
public class CheckState {

    private boolean enabled = true;

    private boolean hidden;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }
}
