package emo.dialog.texture;

import app.ui.MnemonicLabel;

/**
 * The label of a field in the fill, line and texture dialogs: its text names the field, its
 * mnemonic moves the focus to the component it labels (setLabelFor).
 */
public class MnemonicButton extends MnemonicLabel {

    public MnemonicButton(String text) {
        super(text);
    }
}
