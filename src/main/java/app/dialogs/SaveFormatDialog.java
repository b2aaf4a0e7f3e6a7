package app.dialogs;

import java.awt.Frame;

import javax.swing.JOptionPane;

/**
 * Asks the format to save merged documents in (0 the program's format, 1 another format, 2 both,
 * 3 exported document, 4 pages).
 */
public class SaveFormatDialog {

    private static final String[] FORMATS = { "\u672c\u7a0b\u5e8f\u683c\u5f0f", "\u5176\u4ed6\u683c\u5f0f",
            "\u4e24\u79cd\u683c\u5f0f", "\u5bfc\u51fa\u6587\u6863", "\u9875\u9762" };

    private final Frame owner;
    private final boolean modal;
    private final int kind;
    private int selectedFormat = -1;

    public SaveFormatDialog(Frame owner, boolean modal, int kind) {
        this.owner = owner;
        this.modal = modal;
        this.kind = kind;
    }

    /** Shows the choice; false when it is cancelled. */
    public boolean showDialog() {
        Object choice = JOptionPane.showInputDialog(owner, null, "\u4fdd\u5b58\u683c\u5f0f", JOptionPane.QUESTION_MESSAGE, null,
                FORMATS, FORMATS[0]);
        if (choice == null) {
            return false;
        }
        for (int i = 0; i < FORMATS.length; i++) {
            if (FORMATS[i].equals(choice)) {
                selectedFormat = i;
            }
        }
        return true;
    }

    public int getSelectedFormat() {
        return selectedFormat;
    }
}
