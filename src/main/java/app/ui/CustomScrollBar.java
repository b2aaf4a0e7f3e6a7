/*
 * A JScrollBar that installs a CustomScrollBarUI bound to itself when it is constructed.
 */
package app.ui;

import javax.swing.JScrollBar;

public class CustomScrollBar extends JScrollBar {
    public CustomScrollBar(int orientation) {
        super(orientation);
        CustomScrollBarUI ui = new CustomScrollBarUI(this);
        this.setUI(ui);
    }
}
