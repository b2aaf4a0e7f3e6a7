/*
 * Asks for a depth value in points and hands it back from showDepth. showDepth loads the caller's
 * value into the spinner, calls show(), and returns depthValue as it stands when show() returns.
 * The OK handler overwrites depthValue with the spinner's value, or with Float.MAX_VALUE when the
 * field is blank, and then closes. Float.MAX_VALUE marks "no depth" on the way in and on the way
 * out, and Float.MIN_VALUE on the way in selects the 36-point default.
 */
package app.barcode.dialog;

import app.ui.PushButton;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.NumberSpinner;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class CustomDepthDialog extends KeyNavDialog
        implements ActionListener, ChangeListener {

    private NumberSpinner valueField;

    /**
     * 记住深度
     */
    private float depthValue = Float.MAX_VALUE;

    private MnemonicLabel depthLabel;

    /**
     * Set true by OK and false by any other action source; it keeps its last value until the next
     * action.
     */
    private boolean confirmed;

    public CustomDepthDialog(final Frame owner, final boolean modal) {
        super(owner, modal);
        buildUi();
    }

    private void buildUi() {
        setTitle("自定义深度");

        depthLabel = new MnemonicLabel("输入深度值(D):", 'D');
        depthLabel.layoutIn(contentPanel, 0, 0);

        valueField = new NumberSpinner(0.0, 1.0, 212, 2, "磅", this);
        // Bounds the spinner to -600 through 9600.
        valueField.setLimit(-600.0, 9600.0, true, false, 0D);
        valueField.enableCheck();
        valueField.initEditor();
        valueField.addWithLabel(contentPanel, 0, 26, null, -1, this);
        depthLabel.setLabelFor(valueField);

        defaultButton = new PushButton("确定", contentPanel, 56, 54, this);
        defaultButton.addActionListener(this);
        altButton = new PushButton("取消", contentPanel,
                138, defaultButton.getY(), this);

        // windowId is static, so every instance passes in and stores the same id.
        windowId = init(windowId, 220, 82);
    }

    public float showDepth(final float oldDepth) {
        depthValue = oldDepth;
        // Example: MAX_VALUE leaves the field empty, MIN_VALUE shows 36, and any other value such
        // as 12.5 shows 12.5.
        if (oldDepth != Float.MAX_VALUE) {
            // 默认是36磅
            valueField.setValue(depthValue == Float.MIN_VALUE ? 36 : depthValue);
        } else {
            valueField.setTextValue(null);
        }

        show();

        // If OK was not pressed, depthValue is still oldDepth, so the caller gets its own value
        // back.
        return depthValue;

    }

    public void stateChanged(final ChangeEvent e) {
        final Object source = e.getSource();
    }

    public void actionPerformed(final ActionEvent e) {
        Object source = e.getSource();

        if (source == defaultButton) {

            confirmed = true;

            // A blank field maps to MAX_VALUE so the caller can tell "no depth" apart from 0.
            if (valueField.getTextField().getText().trim().equals("")) {
                depthValue = Float.MAX_VALUE;
            } else {
                depthValue = (float) valueField.getValue();
            }

            close();

        } else {
            // Any other source only clears the flag; depthValue keeps oldDepth and close is not
            // called here.
            confirmed = false;
        }
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    @Override
    public void extraAction() {
        // Drops the listener and the control references, so showDepth cannot be used on this
        // instance afterwards.
        defaultButton.removeActionListener(this);

        depthLabel = null;
        valueField = null;
    }

    private static int windowId;
}
