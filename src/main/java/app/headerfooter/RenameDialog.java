/*
 * Modal dialog that asks for a print style name and hands the trimmed text, or null, back to the
 * caller of showRenameDialog. The constructor builds the name field and the OK and Cancel buttons,
 * and registers the dialog as the field's text listener, where updateOkButton keeps OK in step
 * with the field's text. Pressing OK runs actionPerformed, which either rejects a duplicate name
 * and keeps the dialog open or closes it with newName set.
 */
package app.headerfooter;

import app.editor.toolstate.DocumentChange;
import app.ui.PushButton;
import app.ui.InputField;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;

import app.system.MessageDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.event.Dismissible;

/**
 * 重命名打印样式对话框
 * Names a new print style or renames an existing one.
 */
public class RenameDialog extends KeyNavDialog implements ActionListener, Dismissible {
    /**
     * Static, so one value is shared by every instance; it is passed to init and replaced by
     * init's result, which carries that state from one opening of the dialog to the next.
     */
    private static int savedState;
    private InputField nameField;
    private String[] existingNames;
    private String originalName;
    private String newName;

    /**
     * The dialog is modal, so show() blocks until it closes. newName is non-null only if OK was
     * accepted; a cancel, or a rejected duplicate followed by a cancel, returns null.
     */
    public static String showRenameDialog(KeyNavDialog owner, String name, boolean isNew, String[] existingNames) {
        RenameDialog dlg = new RenameDialog(owner, name, isNew, existingNames);
        dlg.show();
        return dlg.newName;
    }

    public RenameDialog(KeyNavDialog owner, String name, boolean isNew, String[] existingNames) {
        super(owner, true);
        this.originalName = name;
        this.existingNames = existingNames;

        setTitle(isNew ? "创建新的打印样式" : "重命名打印样式");

        this.nameField = new InputField(name, 200);
        this.nameField.addWithLabel(this.contentPanel, 0, 0,
                new MnemonicLabel(isNew ? "新打印样式的名称(N):" : "打印样式的新名称(N):", 'N'), -1, this);
        this.nameField.selectAll();
        this.nameField.addTextListener(this);

        defaultButton = new PushButton("确定");
        defaultButton.added(this.contentPanel, 22, 60);
        defaultButton.addActionListener(this);

        this.altButton = new PushButton("取消");
        this.altButton.added(this.contentPanel, 103, 60);

        savedState = init(savedState, 200, 82);
    }

    public void actionPerformed(ActionEvent e) {
        this.newName = this.nameField.getText().trim();

        // The duplicate scan is skipped when the entry equals the original name ignoring case, so
        // renaming "Draft" to "DRAFT" passes even if "Draft" is in existingNames.
        if (!this.originalName.equalsIgnoreCase(this.newName) && this.existingNames != null) {
            // Walks the array from the end and skips null slots; the match ignores case.
            for (int i = this.existingNames.length; i-- > 0; ) {
                if (this.existingNames[i] != null && this.existingNames[i].equalsIgnoreCase(this.newName)) {
                    MessageDialog.showMessage(this, "w10856");
                    this.nameField.requestFocusInWindow();
                    // Clearing newName means a caller still gets null if the user cancels after
                    // this warning.
                    this.newName = null;
                    return;
                }
            }
        }

        close();
    }

    public void updateOkButton(DocumentChange change) {
        // OK is enabled only for text that is non-empty after trimming.
        defaultButton.setEnabled(this.nameField.getText() != null && this.nameField.getText().trim().length() > 0);
    }
}
