/*
 * A borderless, transparent InputField for property read-outs. It turns off input methods through
 * ShellMethods and always reports itself focusable, so keyboard navigation reaches it.
 */
package app.docinfo;

import app.system.ShellMethods;
import app.ui.InputField;

public class FocusableTextField extends InputField {

    public FocusableTextField(String text, int alignment) {
        super(text, alignment);
        setOpaque(false);
        setEditable(true);
        setBorder(null);
        setPlainStyle(true);
        ShellMethods.enableInputMethods(this, false);
    }

    public FocusableTextField(int alignment) {
        this("", alignment);
    }

    @Override
    public boolean isFocusable() {
        return true;
    }
}
