/*
 * Gives assistive technologies an accessible context for a ColorChooser and reports its role as a
 * color chooser. The inner-class constructor binds the context to that chooser.
 */
package ui.colorchooser;

import javax.accessibility.AccessibleRole;
import javax.swing.JComponent;

public class AccessibleColorChooser extends JComponent.AccessibleJComponent {

    final ColorChooser chooser;

    protected AccessibleColorChooser(ColorChooser chooser) {
        chooser.super();
        this.chooser = chooser;
    }

    public AccessibleRole getAccessibleRole() {
        return AccessibleRole.COLOR_CHOOSER;
    }
}
