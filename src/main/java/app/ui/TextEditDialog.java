/*
 * A non-modal dialog that edits a FormulaField's text in a larger copy placed over a host dialog.
 * openWith builds the copy from the source's flags, copies its text and selections, wires the
 * copy's popupHelper to this dialog and shows it. actionPerformed inserts action commands into the
 * copy. extraAction copies the state back, notifies the source and clears both fields, so it takes
 * effect once per openWith.
 */
package app.ui;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.Timer;

class TextEditDialog extends KeyNavDialog implements ActionListener {
    protected FormulaField editor, source;

    TextEditDialog(Frame p) {
        super(p, false);
    }

    TextEditDialog(Dialog p) {
        super(p, false);
    }

    void openWith(JDialog host, FormulaField FormulaField, Object initial) {
        modeFlags |= 0x400;

        setTitle(host.getTitle());

        int prefWidth = host.getWidth();
        source = FormulaField;

        int flags = FormulaField.flags;
        if ((flags & 2) > 0) {
            flags |= 4;
        }
        editor = new FormulaField(null, prefWidth,
                flags | 0x1000,
                true);
        FormulaField f = editor;
        if ((FormulaField.editor.flags & 2) == 0) {
            f.editor.flags &= ~2;
        }
        // Lets Enter in the copy close this dialog, and lets the copy's text changes reach source
        // through popupHelper.source.
        f.popupHelper = this;
        // Copy text and selection..
        copyState(FormulaField, f);
        f.bindTo(contentPanel, 0, 0, null, 0, this);
        String item = FormulaField.getText2();
        if (item == null && FormulaField.getItem() != null) {
            item = FormulaField.getItem().getText();
        }
        f.setText2(item);
        placeAt(-1, prefWidth, 20,
                (ThemeManager.osType != 0));
        setLocation(host.getLocation());
        f.editor.styleFlags = flags;
        FormulaField.callHost((flags | 0x80) << 16 |
                0x32,
                this);
        if (initial instanceof Object[]) {
            // Bit 4 makes actionPerformed ignore action events while the initial value is passed
            // to the host.
            f.editor.internalFlags |= 4;
            FormulaField.callHost(31, initial);
            f.editor.internalFlags &= ~4;
        }

        show();
    }

    // Copy text, flags and selection
    private void copyState(FormulaField host, FormulaField FormulaField) {
        EditableTextField dst = FormulaField.editor;
        EditableTextField src = host.editor;
        dst.selStart = src.selStart;
        dst.selEnd = src.selEnd;
        // Setting the destination host's text to the same value first and holding bit 1 keep
        // onTextChanged from seeing a user edit or mirroring it.
        dst.internalFlags = src.internalFlags | 1;
        dst.setText(FormulaField.text = src.getText());
        dst.setSelStartPos((int) src.getSelStartPos());
        dst.setSelEndPos((int) src.getSelEndPos());
        dst.internalFlags &= ~1;
    }

    @Override
    protected void extraAction() {
        FormulaField ff = editor;
        if (ff == null) {
            return;
        }
        FormulaField f = source;
        f.callHost(56,
                this);
        f.callHost((ff.flags << 16) |
                0x1d,
                null);
        // The copy is detached before its state is copied back, and a one-shot 10 ms timer then
        // calls source's actionPerformed.
        ff.popupHelper = null;
        copyState(ff, source);
        // Notify the source field after a short delay.
        Timer timer = new Timer(10, source);
        timer.setRepeats(false);
        timer.start();
        editor = null;
        source = null;
    }

    public void actionPerformed(ActionEvent e) {
        if (e == null) {
            toFront();
        } else if ((editor.editor.internalFlags & 4) == 0) {
            editor.editor.insertText(e.getActionCommand());
        }
    }
}
