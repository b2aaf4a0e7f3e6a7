package app.ui;

import java.awt.Dimension;

import javax.swing.JPasswordField;

/**
 * The password input of the dialogs; echoes '*'.
 */
public class PasswordInput extends JPasswordField {

    public PasswordInput(int width) {
        super();
        setEchoChar('*');
        Dimension d = getPreferredSize();
        setPreferredSize(new Dimension(width, d.height));
    }
}
