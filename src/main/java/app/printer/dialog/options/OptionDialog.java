package app.printer.dialog.options;

import app.system.AppSystem;
import javax.swing.JDialog;

/**
 * Print options dialog (PrintCommandHandler). STAND-IN: its pages are not in this tree; an empty
 * dialog owned by the application's frame.
 */
public class OptionDialog extends JDialog {
    private final AppSystem system;

    public OptionDialog(AppSystem system, boolean modal) {
        super(system == null ? null : system.getFrame(), "打印选项", modal);
        this.system = system;
        setSize(360, 240);
    }

    public AppSystem getSystem() {
        return system;
    }
}
