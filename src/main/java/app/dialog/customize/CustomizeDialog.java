package app.dialog.customize;

import app.system.AppSystem;
import java.awt.Frame;
import javax.swing.JDialog;

/** Customize (toolbars/commands) dialog (DocumentCommandHandler). STAND-IN: its pages are not in this tree. */
public class CustomizeDialog extends JDialog {
    private final AppSystem system;

    public CustomizeDialog(AppSystem system, Frame owner, boolean modal) {
        super(owner, "自定义", modal);
        this.system = system;
    }

    public AppSystem getSystem() {
        return system;
    }
}
