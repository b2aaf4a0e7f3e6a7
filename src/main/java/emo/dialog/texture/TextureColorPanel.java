/*
 * Panel with a color chooser and a horizontal scroll bar whose value, together with the chosen
 * color, feeds a two-color gradient into a PaintGridPanel; the second color comes from
 * GradientShade.deriveColor. Every change from the chooser or the scroll bar runs updateColor.
 * That reads both controls and pushes them through applyColor into the chooser and the gradient
 * model. It then repaints the attached preview from the model and fires hasSelected when the model
 * has no selected cell. With a palette, indices 0 to 7 pick preset colors; any other index, or no
 * palette, means a custom color.
 */
package emo.dialog.texture;

import app.sheet.util.GradientShade;
import app.solid.image.Palette;
import app.text.fonts.SchemeColorNames;
import app.ui.ColorChooserButton;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.ComponentUtil2;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class TextureColorPanel
        extends JPanel
        implements FocusListener, ActionListener, AdjustmentListener, ChangeListener {

    private MnemonicButton colorLabel = new MnemonicButton("颜色 1:");
    protected ColorChooserButton colorChooser;
    /**
     * Palette colors shared with the chooser; null when no palette was given.
     */
    Color[] presetColors;
    String[] presetNames;
    Palette colorSource;
    protected JScrollBar scrollBar;
    protected JSlider slider;
    private JPanel sliderPanel;
    private MnemonicLabel darkLabel;
    private MnemonicLabel lightLabel;
    PaintGridPanel gradientModel;
    private TexturePreview preview;
    private int index;

    /**
     * No preview is set here; updateColor skips repainting until setPreview is called.
     */
    public TextureColorPanel(int index, KeyNavDialog keyNavDialog, PaintGridPanel gradientModel, Palette palette) {
        this.index = index;
        this.gradientModel = gradientModel;
        this.colorSource = palette;

        colorLabel.setDisplayedMnemonic('1');

        colorChooser = new ColorChooserButton(130, 0);

        if (palette != null) {
            presetColors = palette.getColors();
            presetNames = SchemeColorNames.defaultNames;
            colorChooser.setColorChoices(presetColors, presetNames, 0);
        }

        // 添加Text和Mnemonic属性
        colorChooser.setTextAndMnemonic("其他颜色(M)...", "其他颜色", 'M');

        setLayout(null);

        int x = 0, y = 0;
        colorChooser.attach(this, x, y, colorLabel, -1, keyNavDialog);
        colorChooser.addFocusListener(this);
        colorChooser.addActionListener(this);

        // 滚动条用于调整颜色的深浅
        scrollBar = new JScrollBar(JScrollBar.HORIZONTAL, 118, 30, 0, 510 + 30);
        slider = new JSlider(JSlider.HORIZONTAL, 0, 510 + 30, 118);

        // Shifted left by the scroll bar's left inset and placed 25 pixels below the chooser's
        // height.
        ComponentUtil2.addPreferred(scrollBar, this, 0 - scrollBar.getInsets().left,
                colorChooser.getHeight() + 20 + 5, 130, 20);
        scrollBar.addFocusListener(this);
        scrollBar.setFocusable(true);
        scrollBar.setUI(new app.barcode.dialog.CustomScrollBarUI());
        scrollBar.setUnitIncrement(10);
        scrollBar.setPreferredSize(new Dimension(130, 20));
        scrollBar.addAdjustmentListener(this);

        darkLabel = new MnemonicLabel("深(K)");
        darkLabel.setLabelFor(scrollBar);

        sliderPanel = new JPanel();
        sliderPanel.setLayout(new BoxLayout(sliderPanel, BoxLayout.X_AXIS));

        darkLabel.setDisplayedMnemonic('k');
        y = colorChooser.getHeight() + 20 + 20 + 5 + 0;
        darkLabel.layoutIn(this, 8, y);

        int xx = 0;
        lightLabel = new MnemonicLabel("浅");
        lightLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        // Right-aligns the light label 5 pixels inside the scroll bar's right end, on the same row
        // as the dark label.
        xx = scrollBar.getX() + scrollBar.getWidth() - lightLabel.getPreferredSize().width - 5;
        lightLabel.layoutIn(this, xx, darkLabel.getY());

        this.add(sliderPanel);
    }

    /**
     * Full update: moves the scroll bar and rebuilds the gradient.
     */
    protected void setColor(int index, Color color, int value) {
        applyColor(index, color, value, true, true);
    }

    /**
     * Resolves the color first and the shade value second, then applies them. syncScrollbar and
     * refreshGradient let a caller skip moving the scroll bar or rebuilding the gradient.
     */
    protected void applyColor(int index, Color color, int value,
                              boolean syncScrollbar, boolean refreshGradient) {
        Color[] demos;

        if (colorSource != null && index == -1 && color == null) {
            index = 4;
        }

        if (colorSource != null
                && index >= 0 && index <= 7) { // 使用预设的颜色
            // In this branch the color comes from the chooser's preset, so the color argument is
            // ignored.
            colorChooser.setColorChoices(presetColors, presetNames, index);
            color = colorChooser.getDisplayColor();
        } else { // 自定义颜色
            if (colorSource != null) {
                // Clears the preset selection so the chooser shows the custom color.
                colorChooser.setColorChoices(presetColors, presetNames, -1);
            }
            if (color == null) {
                // With no palette and no color, index 9 with null, for example, ends up here with
                // TextureColorDefaults.defaultColor.
                color = TextureColorDefaults.defaultColor;
            }
            colorChooser.setColor(color);
        }

        // Out-of-range values fall back: -1 with black gives 510, and -1 with red gives 118.
        if (value < 0 || value > 510) {
            if (color.equals(Color.black)) {
                value = 510;
            } else {
                value = 118;
            }
        }

        if (syncScrollbar) {
            scrollBar.setValue(value);
        }
        if (refreshGradient) {
            // Gradient from the chosen color to GradientShade.deriveColor(color, value), with a
            // single fraction of 1.0.
            demos = new Color[]{color, GradientShade.deriveColor(color, value)};
            gradientModel.setColorsAndFractions(demos,
                    new float[]{1.0f});
        }
    }

    public void setPreview(TexturePreview preview) {
        this.preview = preview;
    }

    /**
     * Posts the gradient help topic together with the focused control's label text. The chooser
     * maps to the color label, while the scroll bar and the slider both map to the dark label.
     * Nothing is posted while the panel is hidden.
     */
    public void focusGained(FocusEvent e) {
        if (!isVisible()) {
            return;
        }
        if (e.getSource() == colorChooser) {
            ComponentUtil2.postHelp(new String[]{"dialog/填充效果/渐进色",
                            FillEffectPanel.stripMnemonic(colorLabel.getText())},
                    null);
        } else if (e.getSource() == scrollBar) {
            ComponentUtil2.postHelp(new String[]{"dialog/填充效果/渐进色",
                            FillEffectPanel.stripMnemonic(darkLabel.getText())},
                    null);
        } else if (e.getSource() == slider) {
            ComponentUtil2.postHelp(new String[]{"dialog/填充效果/渐进色",
                            FillEffectPanel.stripMnemonic(darkLabel.getText())},
                    null);
        }
    }

    public void focusLost(FocusEvent e) {
    }

    public void actionPerformed(ActionEvent e) {
        updateColor();
    }

    public void adjustmentValueChanged(AdjustmentEvent e) {
        updateColor();
    }

    public void stateChanged(ChangeEvent e) {
        updateColor();
    }

    /**
     * Runs on chooser actions and scroll bar changes. The value comes from the scroll bar, so it
     * always lies in 0..510 and the fallback in applyColor never applies.
     */
    private void updateColor() {

        int value = scrollBar.getValue(); // 亮度值

        int colorChoiceIndex = -1;
        Color displayColor;

        // With a palette the display color is used, which reflects a selected preset; without one,
        // the chooser's plain color is used.
        if (colorSource != null) {
            displayColor = colorChooser.getDisplayColor();
        } else {
            displayColor = colorChooser.getColor();
        }
        colorChoiceIndex = colorChooser.getChoiceIndex();

        setColor(colorChoiceIndex, displayColor, value);

        if (preview != null) {
            // The gradient paint is built for the preview's current size.
            preview.setPaint(gradientModel.createPaint(new Rectangle(preview.getSize())));
        }
        // Tells listeners that the gradient changed while no cell of the model is selected.
        if (gradientModel.getSelectedIndex() == -1) {
            firePropertyChange("hasSelected", false, true);
        }
    }

    /**
     * Unregisters this panel's listeners and drops its references, so the panel cannot be updated
     * afterwards.
     */
    public void dispose() {
        colorChooser.removeActionListener(this);
        colorChooser.removeFocusListener(this);
        scrollBar.removeFocusListener(this);
        scrollBar.removeAdjustmentListener(this);
        sliderPanel.removeAll();
        sliderPanel = null;
        scrollBar = null;
        slider = null;
        removeAll();
        colorChooser = null;
        gradientModel = null;
        preview = null;
    }
}
