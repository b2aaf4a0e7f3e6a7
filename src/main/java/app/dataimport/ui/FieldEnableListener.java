/*
 * ActionListener that re-runs ConfigUtil.updateButtonState on the same field and component arrays
 * it was given, so the enabled state follows every text action in any bound field.
 */
package app.dataimport.ui;

import app.ui.InputField;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;

class FieldEnableListener implements ActionListener {

    private InputField[] fields;
    private JComponent[] components;

    public void actionPerformed(ActionEvent e) {
        ConfigUtil.updateButtonState(fields, components);
    }

    FieldEnableListener(InputField fields[], JComponent components[]) {
        this.fields = fields;
        this.components = components;
    }
}
