/*
 * Reacts to property changes on the chooser owned by a ColorChooserUI, and works directly on the
 * UI's tabbedPane and singlePanel. A "chooserPanels" change first unhooks the old panels from
 * their containers and from the model. It then mounts the new panels, in tabs when there are two
 * or more and in singlePanel when there is exactly one. Each new panel is installed last. A
 * "previewPanel" change only removes the old preview component from the chooser.
 */
package ui.colorchooser;

import java.awt.Container;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

class ChooserPropertyListener implements PropertyChangeListener {
    final ColorChooserUI ui;

    ChooserPropertyListener(ColorChooserUI ui) {
        this.ui = ui;
    }

    public void propertyChange(PropertyChangeEvent e) {
        if (e.getPropertyName().equals("chooserPanels")) {
            ChooserPanel[] oldPanels = (ChooserPanel[]) e.getOldValue();
            ChooserPanel[] newPanels = (ChooserPanel[]) e.getNewValue();

            // An old panel with a parent sits inside a wrapper, so the wrapper is taken out of its
            // own container. The panel is also detached, which drops its model listener and clears
            // its chooser so that a later install does not throw.
            for (int i = 0, j = oldPanels.length; i < j; ++i) {
                Container parent = oldPanels[i].getParent();
                if (parent != null) {
                    Container container = parent.getParent();
                    if (container != null) {
                        container.remove(parent);
                    }
                    oldPanels[i].detachModel();
                }
            }
            int count = newPanels.length;
            // With no new panels the tab pane is taken off the chooser, and the method returns
            // before any install.
            if (count == 0) {
                ui.chooser.remove(ui.tabbedPane);
                return;
            }
            // Several panels go into tabs
            if (count != 1) {
                // The tab pane is rebuilt only when zero or one panel was shown before. With two
                // or more old panels the existing tabbedPane is reused and the new tabs are
                // appended to it.
                if (oldPanels.length < 2) {
                    ui.chooser.remove(ui.singlePanel);
                    ui.tabbedPane = new JTabbedPane();
                    // The chooser uses a null layout, so the tab pane needs explicit bounds to be
                    // visible at all.
                    ui.tabbedPane.setBounds(0, 0, 428, 245);
                    ui.chooser.add(ui.tabbedPane);
                }
                for (int i = 0, j = newPanels.length; i < j; ++i) {
                    JPanel wrapper = new JPanel();
                    wrapper.setOpaque(false);
                    wrapper.add(newPanels[i]);
                    ui.tabbedPane.addTab(newPanels[i].getDisplayName(), wrapper);
                }

            }
            // A single panel is shown without tabs
            else {
                ui.chooser.remove(ui.tabbedPane);

                // Both the wrapper and singlePanel use null layouts, so the wrapper only shows
                // once setBounds gives it a size below.
                JPanel wrapper = new JPanel(null);
                wrapper.setOpaque(false);
                wrapper.add(newPanels[0]);
                ui.singlePanel.setLayout(null);
                ui.singlePanel.add(wrapper);
                ui.chooser.add(ui.singlePanel);

                wrapper.setBounds(0, 0, 428, 245);
            }

            // Each install builds the panel's components, refreshes it from the model and
            // registers its change listener.
            for (ChooserPanel newPanel : newPanels) {
                newPanel.install(ui.chooser);
            }
        }

        if (e.getPropertyName().equals("previewPanel")) {
            JComponent oldPanel = (JComponent) e.getOldValue();
            if (oldPanel != null) {
                ui.chooser.remove(oldPanel);
            }
        }
    }
}
