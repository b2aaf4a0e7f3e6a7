package app.ui;

/**
 * A tab of an options dialog: its controls are built the first time the tab is shown (initUI)
 * and its settings are written back when the dialog is confirmed (applyOptions).
 */
public abstract class OptionPage extends BasePanel {

    public OptionPage() {
        super();
    }

    /** Builds the controls of the tab (and reads the settings they show). */
    public void initUI() {
        initComponents();
    }

    /** Writes the settings of the tab back. */
    public void applyOptions() {
        saveSettings();
    }

    protected abstract void initComponents();

    protected abstract void saveSettings();
}
