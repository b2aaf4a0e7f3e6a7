/*
 * Password field of the dialogs that echoes '*' and keeps a fixed preferred width. It can be laid
 * out beside a MnemonicLabel and registered with a handler through ComponentUtil2, and setItem
 * makes a label point at the field.
 */
package app.ui;

import java.awt.Dimension;

import javax.swing.JPasswordField;

/**
 * The password input of the dialogs; echoes '*'.
 */
public class PasswordInput extends JPasswordField implements ValueHolder {
    protected MnemonicLabel item;
    protected String text2;
    protected java.lang.ref.WeakReference target;


    public PasswordInput(int width) {
        super();
        setEchoChar('*');
        // Keeps the height the field computes for itself and replaces only the width with the one
        // given.
        Dimension d = getPreferredSize();
        setPreferredSize(new Dimension(width, d.height));
    }

    /** Adds the field with its label (see InputField.addWithLabel). */
    public void addWithLabel(java.awt.Container parent, int x, int y, MnemonicLabel label, int labelWidth, Object handler) {
        ComponentUtil2.layoutPair(this, this, parent, x, y, label, labelWidth);
        if (handler != null) {
            // Only a weak reference to the registration is kept in target; with no label the
            // mnemonic passed is 0.
            target = ComponentUtil2.registerRef(handler, this, label != null ? label.getDisplayedMnemonic() : 0);
        }
    }

    public void setItem(MnemonicLabel item) {
        this.item = item;
        if (item != null) {
            item.assignLabelFor(this);
        }
    }

    public MnemonicLabel getItem() {
        return item;
    }

    public String getText2() {
        return text2;
    }

    public void setText2(String text) {
        this.text2 = text;
    }

    public void refresh() {
        repaint();
    }
}
