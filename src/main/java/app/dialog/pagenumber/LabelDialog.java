/*
 * Asks for a new label of up to 40 characters and keeps OK disabled until the text has a non-blank
 * character. OK stores the typed text and closes, Cancel clears it, and callers read the result
 * through getLabel.
 */
package app.dialog.pagenumber;

import app.event.Dismissible;
import app.editor.toolstate.DocumentChange;
import app.ui.PushButton;
import app.ui.InputField;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class LabelDialog extends KeyNavDialog
        implements ActionListener, Dismissible {

    
    private static final String aLABEL_CONTROL_LABEL = "标签(L):";
    /**
     * Static, so the state returned by init is reused by every later instance.
     */
    private static int initState;
    /**
     * Starts empty, so getLabel yields "" unless OK was pressed.
     */
    private String labelText = "";
    private final int dialogHeight = 70;
    private InputField labelField;

    public LabelDialog(Dialog parent, boolean modal) {
		super(parent, modal);
        setTitle("新建标签");
        buildControls();
        
        // Both buttons sit at y 48, with OK at x 44 and Cancel at x 126, inside the 200-wide area
        // given to init.
        defaultButton = new PushButton("确定",
            this.contentPanel, 44, 48, this);
        // Stays disabled until onInputChanged sees non-blank text.
        defaultButton.setEnabled(false);
        altButton = new PushButton("取消",
            this.contentPanel, 126, 48, this);
        
        initState = init(initState, 200, dialogHeight);
        labelField.requestFocus();
        defaultButton.addActionListener(this);
        show();
    }

    private void buildControls() {
    	this.labelField = new InputField("", 200);
        // Registering this dialog routes each edit to onInputChanged.
        labelField.addTextListener(this);
        labelField.setMaxLength(40);
        labelField.addWithLabel(this.contentPanel, 0, 0,
            new MnemonicLabel(aLABEL_CONTROL_LABEL, 'L'), -1, this);
    }

    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source == defaultButton) {
            labelText =this.labelField.getText();
            this.close();
        } else if (source == altButton) {
            // Cancel only clears the stored text here; it doesn't call close.
            labelText ="";
        }
    }

    public void onInputChanged(DocumentChange evt) {
        // Trimming keeps OK disabled for text such as "   ", though OK stores the text untrimmed.
        if (labelField.getText().trim().length() < 1 ) {
            this.defaultButton.setEnabled(false);
        } else {
            this.defaultButton.setEnabled(true);
        }
    }

    public String getLabel() {
        // Even after extraAction sets labelText to null, this returns "".
        return labelText != null ? labelText : "";
    }

    @Override
    protected void extraAction() {
        labelField.removeTextListener(this);
        defaultButton.removeActionListener(this);
        labelField = null;
        labelText = null;
    }
}
