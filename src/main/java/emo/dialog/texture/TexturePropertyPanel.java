/*
 * Combines a TexturePatternChooser with foreground and background ColorChooserButtons and produces
 * the texture they describe. load reads an entry's colors and pattern from an AttrStore, resolves
 * presets and defaults, and replaces clashing foreground and background colors. It then pushes the
 * result into the chooser through refreshColors, which later color changes also use and which
 * repaints the attached preview. The chooser's hasSelected and description events become a
 * stateChange event and label text, and an action from the chooser is forwarded as
 * ActionPerformed. applyTexture writes the current choice back and remembers the returned index.
 */
package emo.dialog.texture;

import app.sheet.util.AttrReader;
import app.solid.image.Palette;
import app.text.fonts.SchemeColorNames;
import app.ui.Borders;
import app.ui.ColorChooserButton;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.ThemeManager;
import emo.doors.AttrStore;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.TexturePaint;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class TexturePropertyPanel extends JPanel implements PropertyChangeListener, ActionListener {
    protected ColorChooserButton foregroundChooser;
    protected ColorChooserButton backgroundChooser;
    private Color[] presetColors;
    private String[] presetNames;
    private Palette colorSource;
    private MnemonicLabel patternLabel;
    private MnemonicLabel descriptionLabel;
    private MnemonicLabel foregroundLabel;
    private MnemonicLabel backgroundLabel;
    /**
     * Start as black on white; load overwrites both.
     */
    private Color foreground = Color.black;
    private Color background = Color.white;
    private TexturePreview preview;
    /**
     * Entry index from load, replaced by applyTexture; -1 before load and after dispose.
     */
    private int index = -1;
    TexturePatternChooser patternChooser;
    /**
     * Mode 1 builds the foreground chooser with the one-argument constructor and changes the
     * defaults used by load.
     */
    private int mode = -1;
    private AttrStore document;
    /**
     * Passed unchanged to every AttrReader call here.
     */
    private int flags = 268435479;

    public TexturePropertyPanel(KeyNavDialog keyNavDialog) {
    }

    public TexturePropertyPanel(Palette colorSource, KeyNavDialog keyNavDialog) {
        this(colorSource, keyNavDialog, 0);
    }

    /**
     * These startup presets differ from load's defaults: the foreground starts on preset 0 and the
     * background on preset 5. Without a palette the colors start black on white.
     */
    public TexturePropertyPanel(Palette colorSource, KeyNavDialog keyNavDialog, int mode) {
        this.colorSource = colorSource;
        this.mode = mode;

        int foregroundWidth = 124 - 1;
        if (mode == 1) {
            foregroundChooser = new ColorChooserButton(foregroundWidth);
        } else {
            foregroundChooser = new ColorChooserButton(foregroundWidth, 0);
        }
        backgroundChooser = new ColorChooserButton(foregroundWidth, 0);

        if (colorSource != null) {
            presetColors = colorSource.getColors();
            presetNames = SchemeColorNames.defaultNames;
            foregroundChooser.setColorChoices(presetColors, presetNames, 0);
            backgroundChooser.setColorChoices(presetColors, presetNames, 5);
        } else {
            foregroundChooser.setColor(Color.BLACK);
            backgroundChooser.setColor(Color.WHITE);
        }

        // 添加Text和Mnemonic属性
        foregroundChooser.setTextAndMnemonic("其他颜色(M)...", "其他颜色", 'M');
        backgroundChooser.setTextAndMnemonic("其他颜色(M)...", "其他颜色", 'M');

        foregroundChooser.addActionListener(this);
        backgroundChooser.addActionListener(this);

        setLayout(null);

        int x = 5, y = 0;
        patternLabel = new MnemonicLabel("图案(T):", 't');
        patternLabel.layoutIn(this, x, 3);

        patternChooser = new TexturePatternChooser();
        keyNavDialog.onItemAdded(patternChooser, 84);
        patternChooser.addPropertyChangeListener(this);
        patternChooser.setOwner(this);
        this.add(patternChooser);
        patternChooser.setBounds(x, 26, 284, 150);
        patternLabel.setLabelFor(patternChooser);

        // Below the 284x150 chooser come the 279x30 description label, 8 pixels lower, and then
        // both color choosers on one row, 8 pixels under that. The background chooser sits 33
        // pixels right of the foreground chooser's end.
        descriptionLabel = new MnemonicLabel("");
        descriptionLabel.setBorder(Borders.emptyBorder);
        descriptionLabel.setHorizontalAlignment(SwingConstants.CENTER);
        descriptionLabel.layoutIn(this, x, patternChooser.getY() + 150 + 8);
        descriptionLabel.setSize(new Dimension(279, 30));

        y = descriptionLabel.getY() + 8 + 30;
        foregroundLabel = new MnemonicLabel("前景色(F):", 'F');
        foregroundChooser.attach(this, x, y, foregroundLabel, -1, keyNavDialog);

        backgroundLabel = new MnemonicLabel("背景色(B):", 'B');
        backgroundChooser.attach(this, x + foregroundChooser.getWidth() + 28 + 5, foregroundLabel.getY(), backgroundLabel, -1, keyNavDialog);
    }

    /**
     * hasSelected becomes stateChange only when a pattern is actually selected, which enables OK
     * in LinePatternDialog.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        if (evt.getPropertyName().equals("hasSelected")) {
            if (patternChooser.getSelectedIndex() != -1) {
                firePropertyChange("stateChange", false, true);
            }
        } else if (evt.getPropertyName().equals("description")) {
            descriptionLabel.setText((String) evt.getNewValue());
        }
    }

    /**
     * Order matters: the background is resolved first because the foreground is checked against
     * it. Take a palette, mode 0 and an entry with no indices and no colors: the background
     * becomes preset 0 and the foreground preset 4. In mode 1 the defaults are preset 5 and preset
     * 0.
     */
    public void load(AttrStore document, int texture) {
        this.document = document;
        index = texture;

        int foregroundIndex = AttrReader.readFgIndex(document, this.flags, texture);
        int backgroundIndex = AttrReader.readBgIndex(document, this.flags, texture);

        foreground = AttrReader.readFgColor(document, this.flags, texture);
        background = AttrReader.readBgColor(document, this.flags, texture);


        // Read before the colors are adjusted; at the end it serves as the pattern index when
        // readKind returns 2.
        int foregroundIndex2 = AttrReader.readState(document, this.flags, texture);

        // 预设颜色时并且自定义颜色为null
        if (colorSource != null && backgroundIndex == -1 && background == null) {
            if (mode == 0) {
                backgroundIndex = 0;
            } else {
                backgroundIndex = 5;
            }
        }
        if (colorSource != null
                && backgroundIndex >= 0 && backgroundIndex <= 7) { // 使用预设的颜色
            backgroundChooser.setColorChoices(presetColors, presetNames, backgroundIndex);
            // The resolved color is taken from the chooser, so later comparisons use what the
            // chooser displays.
            background = backgroundChooser.getDisplayColor();
        } else { // 自定义颜色
            if (colorSource != null) {
                backgroundChooser.setColorChoices(presetColors, presetNames, -1);
            }
            if (background == null) {
                background = TextureColorDefaults.defaultBackground;
            }
            backgroundChooser.setColor(background);
        }


        if (colorSource != null && foregroundIndex == -1 && foreground == null) {
            if (mode == 0) {
                foregroundIndex = 4;
            } else {
                foregroundIndex = 0;
            }
        }
        if (colorSource != null
                && foregroundIndex >= 0 && foregroundIndex <= 7) { // 使用预设的颜色
            // For example, a stored foreground preset 3 whose palette color equals the background
            // becomes preset 4. Preset 4 itself is kept even if it matches.
            if (colorSource.getColor(foregroundIndex).equals(background) && foregroundIndex != 4) {
                // 前景色和背景色一样时改用索引4
                foregroundIndex = 4;
            }

            foregroundChooser.setColorChoices(presetColors, presetNames, foregroundIndex);
            foreground = foregroundChooser.getDisplayColor();
        } else { // 自定义颜色
            if (colorSource != null) {
                int index1 = -1;
                foregroundChooser.setColorChoices(presetColors, presetNames, index1);
            }
            // With no stored foreground, outside mode 1 it becomes white on a black background and
            // black on any other. In mode 1 it stays null, and the background flips between black
            // and white when it matches the window text color that refreshColors uses for a null
            // foreground.
            if (foreground == null) {
                if (mode != 1) {
                    if (background.equals(Color.BLACK)) {
                        foreground = Color.WHITE;
                    } else {
                        foreground = Color.BLACK;
                    }
                } else if (ThemeManager.windowTextColor.getRGB() == background.getRGB()) {
                    if (background.equals(Color.WHITE)) {
                        background = Color.BLACK;
                    } else {
                        background = Color.WHITE;
                    }
                    backgroundChooser.setColor(background);
                }
                foregroundChooser.setColor(foreground);
            } else if (foreground.equals(background)) { // 前景色和背景色不能一样
                // With a palette the clash is resolved with preset 4; without one, white becomes
                // black and any other color becomes white.
                if (colorSource != null) {
                    foregroundChooser.setColorChoices(presetColors, presetNames, 4);
                    foreground = foregroundChooser.getDisplayColor();
                } else {
                    if (foreground.equals(Color.WHITE)) {
                        foreground = Color.BLACK;
                    } else {
                        foreground = Color.WHITE;
                    }
                    foregroundChooser.setColor(foreground);
                }
            } else {
                foregroundChooser.setColor(foreground);
            }
        }

        // 避免前景和背景相同
        if (colorSource != null && foreground.equals(background)) {
            // With a palette, a remaining clash moves the background to preset 0.
            backgroundChooser.setColorChoices(presetColors, presetNames, 0);
            background = backgroundChooser.getDisplayColor();
        }

        refreshColors();

        // Only kind 2 restores a pattern; any other kind clears the selection.
        int foregroundKind = AttrReader.readKind(document, this.flags, texture);
        if (foregroundKind == 2) {
            // 避免访问非法index
            if (foregroundIndex2 < 0 || foregroundIndex2 >= 48) {
                // A stored 48 or -1 therefore selects pattern 0.
                foregroundIndex2 = 0;
            }

            patternChooser.setSelectedIndex(foregroundIndex2);
        } else {
            patternChooser.setSelectedIndex(-1);
        }
    }

    /**
     * Writes the selected pattern, both choice indices and both colors through
     * AttrReader.writeTexture, so load must have set the document. It keeps the returned index,
     * which later readState checks in actionPerformed use.
     */
    public int applyTexture() {
        index = AttrReader.writeTexture(document, this.flags, -1, patternChooser.getSelectedIndex(), foregroundChooser.getChoiceIndex(), foreground, backgroundChooser.getChoiceIndex(), background, 0);
        return index;
    }

    // 刷新图案颜色和预览
    private void refreshColors() {
        // A null foreground draws the pattern in the window text color, and white on white draws
        // it in black.
        if (foreground == null) {
            patternChooser.setBaseColor(ThemeManager.windowTextColor);
        } else if (background != null && foreground.getRGB() == Color.white.getRGB() && background.getRGB() == Color.white.getRGB()) {
            patternChooser.setBaseColor(Color.black);
        } else {
            patternChooser.setBaseColor(foreground);
        }
        patternChooser.setOverlayColor(background);

        // With both colors set, the foreground chooser is enabled. A null background disables it,
        // clears any pattern and shows the no-pattern text. A null foreground with a background
        // leaves the enabled state as it was.
        if (background != null && foreground != null) {
            foregroundChooser.setEnabled(true);
        } else if (background == null) {
            foregroundChooser.setEnabled(false);
            if (patternChooser.getSelectedIndex() != -1) {
                patternChooser.setSelectedIndex(-1);
            }
            descriptionLabel.setText("无图案");
        }

        // The preview receives null when no pattern is selected.
        if (preview != null) {
            preview.setPaint(getTexturePaint());
        }
    }

    public Dimension getMinimumSize() {
        return new Dimension(290, 280);
    }

    public Dimension getPreferredSize() {
        return getMinimumSize();
    }

    public Dimension getMaximumSize() {
        return getMinimumSize();
    }

    /**
     * Ignores the requested size and always uses 290x280.
     */
    public void setBounds(int x, int y, int width, int height) {
        super.setBounds(x, y, getPreferredSize().width, getPreferredSize().height);
    }

    public TexturePaint getTexturePaint() {
        if (patternChooser.getSelectedIndex() == -1) {
            return null;
        }
        return patternChooser.getPaint();
    }

    public void setPreview(TexturePreview preview) {
        this.preview = preview;
        patternChooser.setPreview(preview);
    }

    protected TexturePatternChooser getPatternChooser() {
        return patternChooser;
    }

    /**
     * After the color handling, if no pattern is selected and readState for the current index is
     * -1, pattern 0 is selected. When the source is the pattern chooser, the action is forwarded
     * as ActionPerformed, which makes LinePatternDialog click OK.
     */
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();

        if (source == foregroundChooser) {
            if (colorSource != null) {
                foreground = foregroundChooser.getDisplayColor();
            } else {
                foreground = foregroundChooser.getColor();
            }
            refreshColors();
        } else if (source == backgroundChooser) {
            if (colorSource != null) {
                background = backgroundChooser.getDisplayColor();
            } else {
                background = backgroundChooser.getColor();
            }
            refreshColors();
        }

        if (patternChooser.getSelectedIndex() == -1
                && AttrReader.readState(document, flags, index) == -1) {
            patternChooser.setSelectedIndex(0);
        }
        if (source == patternChooser) {
            firePropertyChange("ActionPerformed", false, true);
        }
    }

    /**
     * Detaches the listeners and the owner link, releases the chooser and drops references, so
     * load, applyTexture and refreshColors cannot be used afterwards.
     */
    public void dispose() {
        foregroundChooser.removeActionListener(this);
        backgroundChooser.removeActionListener(this);
        patternChooser.removePropertyChangeListener(this);
        patternChooser.clearOwner(this);
        foregroundChooser = null;
        backgroundChooser = null;
        patternChooser.release();
        patternChooser = null;
        removeAll();
        patternLabel.setLabelFor(null);
        patternLabel = null;
        foregroundLabel.setLabelFor(null);
        foregroundLabel = null;
        backgroundLabel.setLabelFor(null);
        backgroundLabel = null;
        preview = null;
        index = -1;
    }

    public MnemonicLabel getDescriptionLabel() {
        return descriptionLabel;
    }
}
