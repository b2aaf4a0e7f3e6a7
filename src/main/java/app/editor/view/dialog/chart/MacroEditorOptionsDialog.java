/*
 * A Swing dialog with a tab-width spinner and an auto-indent check box, both seeded from static
 * fields. Its OK button runs accept, which copies the fields into the statics and closes the
 * dialog, and the static getters hand those values to callers; cancelling leaves them as they
 * were.
 */
package app.editor.view.dialog.chart;

import app.system.AppSystem;
import app.ui.DialogButtons;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * The options of the macro editor (Tools > options): the tab width and automatic indent of its
 * code panes, kept on OK.
 */
public class MacroEditorOptionsDialog extends JDialog {

    /**
     * The values are static, so each new dialog opens with the last accepted values.
     */
    private static int tabWidth = 4;
    private static boolean autoIndent = true;

    /**
     * The spinner allows widths from 1 to 32 in steps of 1.
     */
    private final JSpinner tabField = new JSpinner(new SpinnerNumberModel(tabWidth, 1, 32, 1));
    private final JCheckBox indentBox = new JCheckBox("\u81ea\u52a8\u7f29\u8fdb(I)", autoIndent);

    public MacroEditorOptionsDialog(AppSystem app, Frame owner, boolean modal) {
        super(owner, "\u9009\u9879", modal);
        JPanel fields = new JPanel(new GridLayout(2, 2, 4, 4));
        fields.add(new JLabel("Tab \u5bbd\u5ea6(T):"));
        fields.add(tabField);
        fields.add(indentBox);
        getContentPane().add(fields, BorderLayout.CENTER);
        getContentPane().add(DialogButtons.okCancel(this, this::accept), BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(owner);
        // This comes after pack and positioning; a modal dialog blocks the constructor here until
        // it closes.
        setVisible(true);
    }

    private void accept() {
        tabWidth = ((Number) tabField.getValue()).intValue();
        autoIndent = indentBox.isSelected();
        dispose();
    }

    public static int getTabWidth() {
        return tabWidth;
    }

    public static boolean isAutoIndent() {
        return autoIndent;
    }
}
