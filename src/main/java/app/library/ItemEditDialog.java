/*
 * Dialog with one labelled text field that collects a name for adding a type (mode 0 or 4), adding
 * data (1) or modifying an item (3). The title and label mnemonic come from the mode, and mode 3
 * pre-fills the field with the value it is given. OK rejects blank input, dispatches the mode, the
 * text and, for the adding modes, a third value to app.sessionState, and then closes the dialog.
 */
package app.library;

import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.InputField;
import app.ui.PushButton;

import app.system.AppSystem;
import app.system.MessageDialog;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ItemEditDialog extends KeyNavDialog implements ActionListener {
    private int mode;
    private int width;
    private int rowY;
    private int bottomY;
    private InputField valueField;
    private PushButton okButton;
    private AppSystem app;
    private Object initialValue;

    /**
     * The order matters. titleFor needs mode, buildLayout must create valueField before
     * applyInitialValue fills it, and init takes the width and rowY that buildLayout computed.
     */
    public ItemEditDialog(Frame frame, AppSystem app, boolean modal, int mode, Object data) {
        super(frame, modal);
        this.app = app;
        this.mode = mode;
        this.initialValue = data;

        setTitle(titleFor(mode));
        buildLayout();
        applyInitialValue();
        bottomY = init(bottomY, width, rowY);
    }

    /**
     * Lays out a 200-pixel width with the field row at y 6, the buttons 29 below at y 35, and a
     * total height of 63. Cancel is right-aligned at x 118 (200 − 8 − 74), and OK sits 81 to its
     * left at x 37.
     */
    private void buildLayout() {
        width = 200;
        rowY = 0;
        rowY += 6;

        int labelWidth = 70;
        int labelX = 8;

        valueField = new InputField();
        valueField.addWithLabel(contentPanel, labelX, rowY, new MnemonicLabel(titleFor(mode) + ":", keyFor(mode)), labelWidth, this);
        rowY += 29;

        okButton = new PushButton("确定");
        altButton = new PushButton("取消", 'C');
        int buttonGap = 8;
        int buttonWidth = 74;
        int buttonX = width - buttonGap - buttonWidth;
        altButton.added(contentPanel, buttonX, rowY);
        buttonX -= 81;
        okButton.added(contentPanel, buttonX, rowY);

        rowY += 28;
        setButton(okButton, altButton);
        // Only OK is listened to; actionPerformed ignores every other source.
        okButton.addActionListener(this);
    }

    /**
     * Only mode 3 with a non-null value pre-fills the field and focuses it; every other mode
     * starts empty.
     */
    private void applyInitialValue() {
        switch (mode) {
            case 0:
            case 1:
                break;
            case 3:
                if (initialValue != null) {
                    valueField.setText((String)initialValue);
                    valueField.requestFocus();
                }
                break;
            case 4:
                break;
            default:
                break;
        }
    }

    /**
     * Modes 0 and 4 share a title and a mnemonic. An unknown mode yields a null title and a space
     * as its mnemonic.
     */
    private String titleFor(int mode) {
        switch (mode) {
            case 0:
            case 4:
                return "添加类型";
            case 1:
                return "添加数据";
            case 3:
                return "修改数据";
            default:
                return null;
        }
    }

    private char keyFor(int mode) {
        switch (mode) {
            case 0:
            case 4:
                return 'T';
            case 1:
                return 'A';
            case 3:
                return 'M';
            default:
                return ' ';
        }
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == okButton) {
            String value = valueField.getText();
            // Null or whitespace-only input keeps the dialog open, shows a warning and returns
            // focus to the field.
            if (value == null || value.trim().length() <= 0) {
                MessageDialog.showErrorCode("w11563");
                valueField.requestFocus();
                return;
            }

            // Modes 0 and 1 send 2 with their mode, the text and 47 or 41. Mode 3 sends only mode
            // and text, and mode 4 sends 1 with 37. The dialog closes afterwards for any mode,
            // even one that dispatched nothing.
            switch (mode) {
                case 0:
                    app.sessionState.dispatch(8, 2, new Object[]{mode, value, 47});
                    break;
                case 1:
                    app.sessionState.dispatch(8, 2, new Object[]{mode, value, 41});
                    break;
                case 3:
                    app.sessionState.dispatch(8, 2, new Object[]{mode, value});
                    break;
                case 4:
                    app.sessionState.dispatch(8, 1, new Object[]{mode, value, 37});
                    break;
                default:
                    break;
            }
            close();
        }
    }
}
