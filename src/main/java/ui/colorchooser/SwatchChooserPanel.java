package ui.colorchooser;

import java.awt.Color;

import javax.swing.JLabel;

/**
 * The chooser's swatch panel: the fixed palette above the 16 custom swatches, and on the right the
 * panel where a colour of one's own is made (CustomColorPanel). A swatch picked in either grid
 * becomes the model's colour.
 */
public class SwatchChooserPanel extends ChooserPanel {

    SwatchPalette palette;
    CustomSwatchPanel customPanel;
    CustomColorPanel colorPanel;

    public SwatchChooserPanel() {
        super();
    }

    protected void initLayout() {
        setLayout(null);
        palette = new SwatchPalette(this);
        palette.setBounds(10, 10, 8 * 23, 6 * 23);
        add(palette);
        JLabel label = new JLabel("自定义颜色:");
        label.setBounds(10, 10 + 6 * 23 + 6, 200, 18);
        add(label);
        customPanel = new CustomSwatchPanel(this);
        customPanel.setBounds(10, 10 + 6 * 23 + 28, 8 * 23, 2 * 23);
        add(customPanel);
        colorPanel = new CustomColorPanel(this);
        colorPanel.setBounds(224, 10, CustomColorPanel.FIELD_WIDTH + 28, CustomColorPanel.FIELD_HEIGHT);
        add(colorPanel);
        setBounds(0, 0, 428, 245);
    }

    /** Takes a swatch newly picked in either grid into the model. */
    public void refreshPanel() {
        if (palette == null || customPanel == null || colorPanel == null) {
            return;
        }
        Color picked = null;
        if (palette.isDirty()) {
            picked = palette.getSelectedColor();
            palette.setDirty(false);
        } else if (customPanel.isDirty()) {
            picked = customPanel.getSelectedColor();
            customPanel.setDirty(false);
        }
        if (picked != null) {
            getModel().setColor(picked);
        }
        colorPanel.follow(getModelColor());
    }

    public String getDisplayName() {
        return "颜色";
    }
}
