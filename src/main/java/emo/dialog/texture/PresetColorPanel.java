package emo.dialog.texture;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
 * The fill dialog's preset gradient card: a list of the 28 preset gradients (ColorStopSolver);
 * choosing one gives gradientModel its colours and repaints the preview. The program's preset
 * names are lost; the list shows plain numbered labels chosen for this project.
 */
public class PresetColorPanel extends JPanel implements ActionListener {

    private static final int PRESET_COUNT = 28;

    private final JComboBox<String> presets = new JComboBox<String>();
    private PaintGridPanel gradientModel;
    private TexturePreview preview;
    private boolean updating;

    public PresetColorPanel(PaintGridPanel gradientModel) {
        this.gradientModel = gradientModel;
        setLayout(null);
        for (int i = 1; i <= PRESET_COUNT; i++) {
            presets.addItem("预设 " + i);
        }
        presets.setSelectedIndex(-1);
        presets.setBounds(0, 0, 130, 22);
        add(presets);
        presets.addActionListener(this);
    }

    /** The chosen preset (0..27), -1 for none. */
    public int getSelectedIndex2() {
        return presets.getSelectedIndex();
    }

    /** The chosen preset (getSelectedIndex2). */
    public int getSelectedIndex() {
        return getSelectedIndex2();
    }

    /** Chooses the preset (0..27; another value: none) without telling the listeners. */
    public void setSelectedIndex(int index) {
        updating = true;
        try {
            presets.setSelectedIndex(index >= 0 && index < PRESET_COUNT ? index : -1);
        } finally {
            updating = false;
        }
    }

    /** The preview repainted when a preset is chosen. */
    public void setListener(TexturePreview preview) {
        this.preview = preview;
    }

    public void actionPerformed(ActionEvent e) {
        if (updating || gradientModel == null) {
            return;
        }
        int index = presets.getSelectedIndex();
        if (index < 0) {
            return;
        }
        List<Color> colors = new ArrayList<Color>();
        float[] stops = ColorStopSolver.presetStops(index + 1, colors);
        if (stops == null) {
            return;
        }
        // ColorGradientPaint takes the lengths of the steps between the colours: equal steps.
        float[] steps = new float[Math.max(1, colors.size() - 1)];
        java.util.Arrays.fill(steps, 1.0f);
        gradientModel.setColorsAndFractions(colors.toArray(new Color[0]), steps);
        if (preview != null) {
            preview.setPaint(gradientModel.createPaint(new Rectangle(preview.getSize())));
        }
        firePropertyChange("hasSelected", false, true);
    }
}
