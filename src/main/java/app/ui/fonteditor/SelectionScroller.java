/*
 * Runnable queued with invokeLater that scrolls a list to its selected row once the list sits in
 * its scroll pane.
 */
package app.ui.fonteditor;

import javax.swing.JList;

class SelectionScroller implements Runnable {
    private JList component;

    public SelectionScroller(JList list) {
        component= list;
    }

    public void run() {
        component.ensureIndexIsVisible(component.getSelectedIndex());
    }
}
