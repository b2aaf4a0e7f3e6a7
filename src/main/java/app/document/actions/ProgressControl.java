package app.document.actions;

/**
 * The progress display of an editor, which long tasks switch off while they run.
 */
public interface ProgressControl {

    void setEnabled(boolean enabled);

    boolean isEnabled();
}
