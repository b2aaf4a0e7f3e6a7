package emo.dialog.texture;

import app.solid.image.Palette;
import app.text.fonts.SchemeColorNames;
import app.ui.ColorChooserButton;
import app.ui.KeyNavDialog;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

/**
 * The fill dialog's two-colour gradient card: two colour choosers; each choice rebuilds the
 * gradient of gradientModel from the first to the second colour and repaints the preview.
 */
public class TwoColorPanel extends JPanel implements ActionListener {

    private MnemonicButton firstLabel = new MnemonicButton("颜色 1(1):");
    private MnemonicButton secondLabel = new MnemonicButton("颜色 2(2):");
    protected ColorChooserButton firstColorChooser;
    protected ColorChooserButton secondColorChooser;
    PaintGridPanel gradientModel;
    Palette colorSource;
    private TexturePreview preview;
    private int index;

    public TwoColorPanel(int kind, KeyNavDialog keyNavDialog, PaintGridPanel gradientModel, Palette palette, int index) {
        this.gradientModel = gradientModel;
        this.colorSource = palette;
        this.index = index;
        setLayout(null);
        firstLabel.setDisplayedMnemonic('1');
        secondLabel.setDisplayedMnemonic('2');
        firstColorChooser = new ColorChooserButton(130, 0);
        secondColorChooser = new ColorChooserButton(130, 0);
        if (palette != null) {
            firstColorChooser.setColorChoices(palette.getColors(), SchemeColorNames.defaultNames, 0);
            secondColorChooser.setColorChoices(palette.getColors(), SchemeColorNames.defaultNames, 1);
        }
        firstColorChooser.setTextAndMnemonic("其他颜色(M)...", "其他颜色", 'M');
        secondColorChooser.setTextAndMnemonic("其他颜色(O)...", "其他颜色", 'O');
        firstColorChooser.attach(this, 0, 0, firstLabel, -1, keyNavDialog);
        // 5 px under the first label and chooser (20 px each), as the one-colour card's shade bar: the card is 90 px high
        secondColorChooser.attach(this, 0, firstColorChooser.getHeight() + 25, secondLabel, -1, keyNavDialog);
        firstColorChooser.addActionListener(this);
        secondColorChooser.addActionListener(this);
    }

    /** Shows the colours (a choice index, else the colour) and rebuilds the gradient. */
    protected void setColors(int index1, Color color1, int index2, Color color2) {
        applyColors(index1, color1, index2, color2, true);
    }

    /** Shows the colours in the choosers; refreshGradient: the gradient is rebuilt from them too. */
    protected void applyColors(int index1, Color color1, int index2, Color color2, boolean refreshGradient) {
        show(firstColorChooser, index1, color1, Color.white);
        show(secondColorChooser, index2, color2, Color.black);
        if (refreshGradient) {
            refreshGradient();
        }
    }

    private void show(ColorChooserButton chooser, int choice, Color color, Color fallback) {
        if (colorSource != null && choice >= 0 && colorSource.getColor(choice) != null) {
            chooser.setColorChoices(colorSource.getColors(), SchemeColorNames.defaultNames, choice);
            chooser.setColor(colorSource.getColor(choice));
        } else {
            if (colorSource != null) {
                chooser.setColorChoices(colorSource.getColors(), SchemeColorNames.defaultNames, -1);
            }
            chooser.setColor(color == null ? fallback : color);
        }
    }

    private Color shown(ColorChooserButton chooser) {
        return colorSource != null ? chooser.getDisplayColor() : chooser.getColor();
    }

    private void refreshGradient() {
        Color first = shown(firstColorChooser);
        Color second = shown(secondColorChooser);
        gradientModel.setColorsAndFractions(new Color[] {first == null ? Color.white : first,
                second == null ? Color.black : second}, new float[] {1.0f});
    }

    public void setPreview(TexturePreview preview) {
        this.preview = preview;
    }

    public void actionPerformed(ActionEvent e) {
        refreshGradient();
        if (preview != null) {
            preview.setPaint(gradientModel.createPaint(new Rectangle(preview.getSize())));
        }
        if (gradientModel.getSelectedIndex() == -1) {
            firePropertyChange("hasSelected", false, true);
        }
    }

    /** Listeners are removed and the references dropped; the panel must not be used afterwards. */
    public void dispose() {
        firstColorChooser.removeActionListener(this);
        secondColorChooser.removeActionListener(this);
        removeAll();
        firstColorChooser = null;
        secondColorChooser = null;
        gradientModel = null;
        preview = null;
    }
}
