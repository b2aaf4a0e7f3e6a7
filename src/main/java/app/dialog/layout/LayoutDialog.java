package app.dialog.layout;

import java.awt.Frame;
import javax.swing.JDialog;

/** Layout settings dialog (DocumentCommandHandler). STAND-IN: its pages are not in this tree; it keeps the settings and owner. */
public class LayoutDialog extends JDialog {
    private final LayoutSettings settings;
    private final Object handler;

    public LayoutDialog(Frame owner, boolean modal, LayoutSettings settings, Object handler) {
        super(owner, "版式", modal);
        this.settings = settings;
        this.handler = handler;
    }

    public LayoutSettings getSettings() {
        return settings;
    }
}
