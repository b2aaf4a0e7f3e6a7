/*
 * Installs the chooser's look and its sub-panels. installUI applies the colors and font and
 * registers a property listener plus a selection-model listener. It then creates the tab pane and
 * the single-panel holder, hands the created panel set to setChooserPanels, and adds a preview box
 * on top. The listeners and holders exist before setChooserPanels, so a chooserPanels change
 * raised there can be laid out by ChooserPropertyListener. uninstallUI removes the listeners
 * first, then the panels.
 */
package ui.colorchooser;

import java.awt.Color;
import java.awt.Graphics;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.LookAndFeel;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.ComponentUI;

public class ColorChooserUI extends ChooserUI {

    ColorChooser chooser;
    JTabbedPane tabbedPane;
    JPanel singlePanel;
    JComponent preview;
    protected ChooserPanel[] panels;
    protected ChangeListener modelListener;
    protected PropertyChangeListener propertyListener;
    /**
     * Selects which panels DefaultChooserPanels.createPanels builds for this UI.
     */
    private int panelSet;

    public ColorChooserUI(int whichPanels) {
        super();
        panelSet = whichPanels;
    }

    public static ComponentUI createChooserUI(int whichPanels, JComponent c) {
        return new ColorChooserUI(whichPanels);
    }

    protected ChooserPanel[] createChooserPanels(int which) {
        return DefaultChooserPanels.createPanels(which);
    }

    protected void removePanels() {
        for (int i = 0, j = panels.length; i < j; ++i) {
            chooser.removeChooserPanel(panels[i]);
        }
    }

    public void installUI(JComponent c) {
        chooser = (ColorChooser) c;
        super.installUI(chooser);
        installDefaults();
        installListeners();

        tabbedPane = new JTabbedPane();
        singlePanel = new JPanel();
        singlePanel.setOpaque(false);
        singlePanel.setBounds(0, 0, 428, 245);
        // With a null layout, every child, including singlePanel, the tab pane and the preview, is
        // placed only by its own bounds.
        chooser.setLayout(null);


        panels = createChooserPanels(panelSet);
        chooser.setChooserPanels(panels);
        // The new colour, below the custom colour field (PreviewColorListener paints it in)
        preview = new JComponent() {
            protected void paintComponent(Graphics g) {
                g.setColor(getForeground());
                g.fillRect(0, 0, getWidth(), getHeight());
            }
        };
        preview.setForeground(chooser.getColor());
        preview.setBorder(BorderFactory.createLineBorder(Color.gray));
        preview.setBounds(224, 176, 80, 46);
        // Index 0 puts the preview first in the chooser's child order, so it paints above the
        // panel containers it overlaps.
        chooser.add(preview, 0);

    }

    public void uninstallUI(JComponent c) {
        uninstallListeners();
        // removePanels reads panels, so it must run before panels is nulled below.
        removePanels();
        uninstallComponents();
        panels = null;
        chooser = null;
        tabbedPane = null;
    }

    protected void installDefaults() {
        LookAndFeel.installColorsAndFont(chooser, "ColorChooser.background", "ColorChooser.foreground", "ColorChooser.font");
    }

    protected void uninstallComponents() {

    }

    protected void installListeners() {
        propertyListener = createPropertyListener();
        chooser.addPropertyChangeListener(propertyListener);
        modelListener = new PreviewColorListener(this);
        chooser.getSelectionModel().addChangeListener(modelListener);
    }

    protected PropertyChangeListener createPropertyListener() {
        return new ChooserPropertyListener(this);
    }


    protected void uninstallListeners() {
        chooser.removePropertyChangeListener(propertyListener);
        chooser.getSelectionModel().removeChangeListener(modelListener);
    }
}
