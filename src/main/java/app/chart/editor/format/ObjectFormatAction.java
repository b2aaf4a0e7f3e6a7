package app.chart.editor.format;

import app.system.AppSystem;
import java.awt.Frame;

/**
 * Format dialog of the selected object (FormatMenuHandler). STAND-IN: the object format pages are
 * not in this tree; the request (text tab or not) is kept.
 */
public class ObjectFormatAction {
    private final AppSystem system;
    private boolean textTab;
    private boolean shown;

    public ObjectFormatAction(AppSystem system) {
        this.system = system;
    }

    public void showDialog(Frame owner, boolean textTab) {
        this.textTab = textTab;
        this.shown = true;
    }

    public boolean isShown() {
        return shown;
    }

    public boolean isTextTab() {
        return textTab;
    }
}
