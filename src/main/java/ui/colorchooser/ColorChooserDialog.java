/*
 * Hosts a ColorChooser in a fixed-size dialog with OK, Cancel, reset and add buttons, all routed
 * through actionPerformed. The first chooser panel is cast to a SwatchChooserPanel, whose
 * customPanel holds 16 custom swatches. Add fills those swatches in an alternating order tracked
 * by swatchIndex. Reset clears them and restores the color captured by show. OK writes each swatch
 * into the document manager and then closes the dialog.
 */
package ui.colorchooser;

import app.ui.PushButton;
import app.ui.KeyNavDialog;
import app.ui.ComponentUtil2;

import emo.doors.DocumentManager;
import app.system.AppSystem;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

public class ColorChooserDialog extends KeyNavDialog implements ActionListener {

    /**
     * This field is static, so the value returned by init carries over from one dialog instance to
     * the next.
     */
    private static int dialogState;
    private Color originalColor;
    private ColorChooser chooser;
    PushButton resetButton;
    PushButton addButton;
    /**
     * Holds the next custom swatch to fill. It starts at 0, and resetColors returns it to 0.
     */
    int swatchIndex;


    public ColorChooserDialog(Component c, String title, boolean modal, ColorChooser chooser) {
        super(JOptionPane.getFrameForComponent(c), modal);
        setup(title, chooser);
    }

    public ColorChooserDialog(KeyNavDialog owner, String title, boolean modal, ColorChooser chooser) {
        super(owner, modal);
        setup(title, chooser);
    }


    private void setup(String title, ColorChooser panel) {
        setTitle(title);
        setResizable(false);

        chooser = panel;
        if (chooser != null) {
            ComponentUtil2.addPreferred(chooser, contentPanel, 0, 0, 428, 245);
        }

        // The buttons sit on one row at y 253, just below the 245-pixel-high chooser area, and the
        // later buttons reuse this button's y.
        defaultButton = new PushButton("确定", contentPanel, 111, 253, this);
        defaultButton.addActionListener(this);

        altButton = new PushButton("取消", contentPanel, 192, defaultButton.getY(), this);

        resetButton = new PushButton("重新设置(E)", 'E', contentPanel, 273, defaultButton.getY(), 74, this);
        resetButton.addActionListener(this);

        addButton = new PushButton("添加(A)", 'a', contentPanel, 354, defaultButton.getY(), 74, this);
        addButton.addActionListener(this);

        // init receives the width and a height reaching 22 pixels below the button row.
        dialogState = init(dialogState, 428, defaultButton.getY() + 22);
    }

    public void release() {
        setButton(null, null);

        if (contentPanel != null) {
            contentPanel = null;
        }
        chooser = null;
    }

    public void setChooser(ColorChooser panel) {
        chooser = panel;
    }

    // Stores the custom colors and closes the dialog
    private void applyColors() {
        // The cast requires panel 0 to be a SwatchChooserPanel; any other first panel causes a
        // ClassCastException.
        SwatchChooserPanel wrapper = (SwatchChooserPanel) chooser.getChooserPanels()[0];
        CustomSwatchPanel panel = wrapper.customPanel;
        Color[] newColors = new Color[16];
        DocumentManager doorMgr = AppSystem.getInstance(this).getDoorManager();
        for (int i = 0; i < 16; ++i) {
            newColors[i] = (Color) panel.getSwatch(i).getPaint();
            // Swatch i is stored under key i+1, so the keys run from 1 to 16, with the same first
            // two arguments each time. An empty swatch stores null instead of an RGB int.
            doorMgr.setValue(0, 16, i + 1, newColors[i] == null ? null : newColors[i].getRGB());
        }
        close();
    }

    public void show() {
        // originalColor is set only here, so resetColors restores the color the chooser had when
        // the dialog was last shown.
        originalColor = chooser.getColor();
        super.show();
    }

    public void resetColors() {
        chooser.setColor(originalColor);
        SwatchChooserPanel wrapper = (SwatchChooserPanel) chooser.getChooserPanels()[0];
        CustomSwatchPanel panel = wrapper.customPanel;
        for (int i = 0; i < 16; ++i) {
            panel.getSwatch(i).setPaint(null);
        }
        swatchIndex = 0;
    }


    public void addColor() {
        Color candidate = chooser.getSelectionModel().getColor();
        SwatchChooserPanel wrapper = (SwatchChooserPanel) chooser.getChooserPanels()[0];
        CustomSwatchPanel panel = wrapper.customPanel;
        // If a custom swatch was clicked since the last add, that swatch receives the color.
        // Clearing changing makes the following adds resume the automatic order from there.
        if (panel.isChanging()) {
            swatchIndex = panel.getLastSelected();
            panel.setChanging(false);
        }
        panel.getSwatch(swatchIndex).setPaint(candidate);

        // Fill order alternates between the two rows
        if (swatchIndex <= 7) {
            swatchIndex += 8;
        } else if (swatchIndex == 15) {
            swatchIndex = 0;
        } else {
            swatchIndex -= 7;
        }
    }


    public void actionPerformed(ActionEvent evt) {
        Object o = evt.getSource();
        if (o == defaultButton) {
            applyColors();
        } else if (o == altButton) {
            // Cancel only hides the dialog, and nothing is written to the document manager.
            setVisible(false);
        } else if (o == resetButton) {
            resetColors();
        } else if (o == addButton) {
            // The add proceeds only when checkListeners(null) returns true.
            if (!checkListeners(null)) return;
            addColor();
        }
    }

}
