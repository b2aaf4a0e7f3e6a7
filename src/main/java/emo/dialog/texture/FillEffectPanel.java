/*
 * Edits a gradient fill through a color section, a shading-style section and a grid of gradient
 * variants, keeping them in step with each other and with an optional preview. applyAttributes
 * reads a fill from an AttrStore and pushes it into the controls. User clicks arrive through
 * selected from the two radio groups and through propertyChange from this panel, the grid and the
 * color cards; both keep the sections consistent and repaint the preview. computeValue writes the
 * current choices back and returns the new state, and it needs applyAttributes to have run first,
 * since that call supplies the document. dispose tears down listeners, children and the grid.
 */
package emo.dialog.texture;

import app.sheet.util.AttrReader;
import app.solid.image.Palette;
import app.ui.KeyNavDialog;
import app.ui.RadioGroup;
import app.ui.SelectionListener;
import app.ui.ThemeManager;
import emo.doors.AttrStore;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

public class FillEffectPanel extends JPanel implements PropertyChangeListener,
        ActionListener, SelectionListener {

    /**
     * Font for both titled borders; the child panels read it in their constructors.
     */
    Font font;

    private ColorPanel colorPanel;

    private ShadowPanel shadowPanel;

    /**
     * Paint handed out by getPaint; it is built lazily and replaced whenever a shading style is
     * chosen.
     */
    private Paint cachedPaint;

    /**
     * Grid of gradient variants shared with the color cards and the shading panel; its selected
     * index is the variant that computeValue writes.
     */
    private PaintGridPanel textureModel;

    RadioGroup shadowGroup;

    /**
     * Package-visible so ColorPanel.dispose and ShadowPanel.dispose can clear it; selected tells
     * the two groups apart by reference.
     */
    RadioGroup colorGroup;

    private TexturePreview preview;

    /**
     * Fill state passed to AttrReader and replaced by the value each write in computeValue
     * returns.
     */
    private int state;

    private AttrStore document;

    private int typeCode;

    int index;

    /**
     * Palette index and color of the first and second stops, copied out of the color cards by
     * applyAttributes and selected. -1 is both the starting index and the index used for preset
     * colors.
     */
    private int colorIndex;

    private Color color1;

    private int secondIndex;

    private Color color2;

    private int kind;

    /**
     * Sets only the defaults; it builds no grid, child panels or radio groups.
     */
    public FillEffectPanel(final int n) {
        this.font = ThemeManager.defaultFont;
        this.typeCode = 268435479;
        this.index = -1;
        this.colorIndex = -1;
        this.secondIndex = -1;
        this.kind = n;
    }

    public FillEffectPanel(final int n, final Palette panel, final KeyNavDialog optIn, final int index) {
        this.font = ThemeManager.defaultFont;
        this.typeCode = 268435479;
        this.index = -1;
        this.colorIndex = -1;
        this.secondIndex = -1;
        this.kind = n;
        // The grid is created and index is assigned before buildPanels, because the child panels
        // take the grid and the two-color card takes index while they are built.
        this.textureModel = new PaintGridPanel(n, 0);
        this.index = index;
        this.buildPanels(panel, optIn);
        // Listening to itself lets the "hasSelected" events fired in selected reach
        // propertyChange.
        this.addPropertyChangeListener(this);
        this.textureModel.addPropertyChangeListener(this);
        this.textureModel.addActionListener(this);
        optIn.onItemAdded(this.textureModel, 65);
    }

    private void buildPanels(final Palette panel, final KeyNavDialog optIn) {
        this.setLayout(new BoxLayout(this, 1));
        this.colorPanel = new ColorPanel(this, this.kind, optIn,
                this.textureModel, panel);
        this.colorPanel.setOpaque(false);
        this.add(this.colorPanel);
        this.shadowPanel = new ShadowPanel(this, this.kind, this.textureModel);
        this.shadowPanel.setOpaque(false);
        this.add(this.shadowPanel);
        this.add(Box.createVerticalStrut(15));
        // The width grows by 14 only after the children are added, so the base width is their
        // combined preferred size.
        this.setPreferredSize(new Dimension(this.getPreferredSize().width + 14,
                this.getPreferredSize().height));
        // The groups are created last because they wrap the button arrays that the two child
        // panels build.
        this.shadowGroup = new RadioGroup(this.shadowPanel.shadowButtons, optIn,
                this);
        this.colorGroup = new RadioGroup(this.colorPanel.radioButtons, optIn,
                this);
    }

    public void applyAttributes(final AttrStore aBaseStyleSheet, final int n) {
        this.document = aBaseStyleSheet;
        this.state = n;
        // A fill status of 0 restores every choice from the store. Any other status clears the
        // choices and loads only the stop colors.
        if (AttrReader.getFillStatus(aBaseStyleSheet, this.typeCode, this.state) == 0) {
            final int o = AttrReader.getColorType(aBaseStyleSheet, this.typeCode, this.state);
            // A button is clicked only when the type changed. A type outside 0..2 falls to
            // selectIndex's default, the first button.
            if (this.colorPanel.selectedIndex != o) {
                this.colorPanel.selectIndex(o);
            }
            if (o >= 0 && o <= 2) {
                if (o == 2) {
                    final int u = AttrReader.getPresetIndex(aBaseStyleSheet, this.typeCode, this.state);
                    // Only preset numbers 0..27 pick a preset; any other number leaves none
                    // chosen, and the stored colors are still loaded below.
                    if (u >= 28 || u < 0) {
                        this.colorPanel.presetPanel.setSelectedIndex(-1);
                    } else if (this.colorPanel.presetPanel.getSelectedIndex2() != u) {
                        this.colorPanel.presetPanel.setSelectedIndex(u);
                    }
                    Color[] array = AttrReader.getPresetColors(aBaseStyleSheet, this.typeCode, this.state);
                    float[] array2 = AttrReader.getPresetFractions(aBaseStyleSheet, this.typeCode, this.state);
                    // Fallback when the store gives no preset arrays: black and gray with a single
                    // 0.5 fraction.
                    if (array == null || array2 == null) {
                        array = new Color[] { Color.black, Color.gray };
                        array2 = new float[] { 0.5f };
                    }
                    this.textureModel.setColorsAndFractions(array, array2);
                    final int length = array.length;
                    // The first and last preset colors, with no palette index, seed the other two
                    // cards, so switching away from the preset starts from its end colors. For
                    // stops black and gray, the one-color card gets black and the two-color card
                    // gets black to gray.
                    this.colorPanel.oneColorPanel.applyColor(-1, array[0], -1,
                            false, false);
                    this.colorPanel.twoColorPanel.applyColors(-1, array[0], -1, array[length
                            - 1], false);
                } else {
                    this.colorIndex = AttrReader.getFirstColorIndex(aBaseStyleSheet, this.typeCode,
                            this.state);
                    this.color1 = AttrReader.getFirstColor(aBaseStyleSheet, this.typeCode,
                            this.state);
                    this.secondIndex = AttrReader.getSecondColorIndex(aBaseStyleSheet, this.typeCode,
                            this.state);
                    this.color2 = AttrReader.getSecondColor(aBaseStyleSheet, this.typeCode,
                            this.state);
                    // Type 0 fills the one-color card with the stored shade and mirrors its colors
                    // into the two-color card; type 1 fills the two-color card and mirrors into
                    // the one-color card without a shade.
                    if (o == 0) {
                        this.colorPanel.oneColorPanel.setColor(this.colorIndex,
                                this.color1, AttrReader.getShade(aBaseStyleSheet,
                                        this.typeCode, this.state));
                        this.colorPanel.twoColorPanel.applyColors(this.colorIndex,
                                this.color1, this.secondIndex, this.color2, false);
                    } else {
                        this.colorPanel.twoColorPanel.setColors(this.colorIndex,
                                this.color1, this.secondIndex, this.color2);
                        this.colorPanel.oneColorPanel.applyColor(this.colorIndex,
                                this.color1, -1, false, false);
                    }
                }
            }
            final int a = AttrReader.getShadingStyle(aBaseStyleSheet, this.typeCode, this.state);
            // Only 0..5 match the six shading buttons, and other values leave the shading choice
            // as it is.
            if (a >= 0 && a <= 5 && this.shadowPanel.selectedShadow != a) {
                this.shadowPanel.selectIndex(a);
            }
            this.textureModel.setSelectedIndex(AttrReader.getVariant(aBaseStyleSheet,
                    this.typeCode, this.state));
            // The preview is repainted only when a grid variant is chosen, so no paint is built
            // for variant -1.
            if (this.preview != null && this.textureModel.getSelectedIndex() != -1) {
                this.preview.setPaint(this.textureModel.createPaint(new Rectangle(
                        this.preview.getSize())));
            }
        } else {
            // For a nonzero status every choice is cleared, but the stop colors are still loaded
            // so a later color click starts from them.
            this.colorPanel.clearSelection();
            this.shadowPanel.clearSelection();
            this.textureModel.setSelectedIndex(-1);
            this.colorIndex = AttrReader.getFirstColorIndex(aBaseStyleSheet, this.typeCode,
                    this.state);
            this.color1 = AttrReader.getFirstColor(aBaseStyleSheet, this.typeCode, this.state);
            this.secondIndex = AttrReader.getSecondColorIndex(aBaseStyleSheet, this.typeCode,
                    this.state);
            this.color2 = AttrReader.getSecondColor(aBaseStyleSheet, this.typeCode, this.state);
            this.colorPanel.oneColorPanel.applyColor(this.colorIndex, this.color1,
                    -1, false, true);
            this.colorPanel.twoColorPanel.applyColors(this.colorIndex, this.color1,
                    this.secondIndex, this.color2, false);
        }
    }

    public int computeValue() {
        // Each branch passes the shading style and grid variant too. With no color button chosen
        // (selectedIndex -1), nothing is written and the previous state is returned.
        if (this.colorPanel.selectedIndex == 0) {
            this.state = AttrReader.setOneColorFill(this.document, this.typeCode, -1,
                    this.colorPanel.oneColorPanel.colorChooser.getChoiceIndex(), this.colorPanel.oneColorPanel.colorChooser.getColor(),
                    this.colorPanel.oneColorPanel.scrollBar.getValue(), 0, 0,
                    this.shadowPanel.selectedShadow, this.textureModel.getSelectedIndex());
        } else if (this.colorPanel.selectedIndex == 1) {
            this.state = AttrReader.setTwoColorFill(this.document, this.typeCode, -1,
                    this.colorPanel.twoColorPanel.firstColorChooser.getChoiceIndex(), this.colorPanel.twoColorPanel.firstColorChooser.getColor(),
                    this.colorPanel.twoColorPanel.secondColorChooser.getChoiceIndex(), this.colorPanel.twoColorPanel.secondColorChooser.getColor(), 0, 0,
                    this.shadowPanel.selectedShadow, this.textureModel.getSelectedIndex());
        } else if (this.colorPanel.selectedIndex == 2) {
            final int selectedIndex2 = this.colorPanel.presetPanel.getSelectedIndex2();
            // Preset -1 means a custom stop list taken from the grid's base paint; without a base
            // paint nothing is written. A numbered preset is written by index alone with null
            // arrays.
            if (selectedIndex2 == -1) {
                final ColorGradientPaint basePaint = this.textureModel.getBasePaint();
                if (basePaint == null) {
                    return this.state;
                }
                this.state = AttrReader.setPresetFill(this.document, this.typeCode, -1,
                        selectedIndex2, basePaint.getColors(), basePaint.getFractions(), 0, 0,
                        this.shadowPanel.selectedShadow, this.textureModel.getSelectedIndex());
            } else {
                this.state = AttrReader.setPresetFill(this.document, this.typeCode, -1,
                        selectedIndex2, null, null, 0, 0,
                        this.shadowPanel.selectedShadow, this.textureModel.getSelectedIndex());
            }
        }
        return this.state;
    }

    public Paint getPaint(final Shape shape) {
        // The shape only shapes the first paint; later calls return the cached one until selected
        // replaces it or dispose clears it.
        if (this.cachedPaint == null) {
            this.cachedPaint = this.textureModel.createPaint(shape);
        }
        return this.cachedPaint;
    }

    @Override
    public void propertyChange(final PropertyChangeEvent propertyChangeEvent) {
        // selected fires "hasSelected" when the grid has no variant, and children registered with
        // this panel may fire it too. Missing choices get defaults (first color button, first
        // shading button, variant 0) before "stateChange" announces the fill.
        if (propertyChangeEvent.getPropertyName().equals("hasSelected")) {
            if (!this.colorPanel.hasSelection()) {
                this.colorPanel.selectIndex(-1);
            }
            if (!this.shadowPanel.hasSelection()) {
                this.shadowPanel.selectIndex(-1);
            }
            if (this.textureModel.getSelectedIndex() == -1) {
                this.textureModel.setSelectedIndex(0);
            }
            if (this.textureModel.getSelectedIndex() != -1) {
                this.firePropertyChange("stateChange", false, true);
            }
        }
    }

    @Override
    public void setBounds(final int n, final int n2, final int n3, final int n4) {
        // The position comes from the caller, but the size is always the preferred size, so a
        // layout cannot stretch or shrink this panel.
        super.setBounds(n, n2, this.getPreferredSize().width, this.getPreferredSize().height);
    }

    public void setPreview(final TexturePreview preview) {
        // Until this runs, preview is null and the preview repaints in applyAttributes and
        // selected are skipped. The same preview is also handed to the grid and to each color
        // card.
        this.preview = preview;
        this.textureModel.setSampleArea(this.preview);
        this.colorPanel.presetPanel.setListener(this.preview);
        this.colorPanel.oneColorPanel.setPreview(this.preview);
        this.colorPanel.twoColorPanel.setPreview(this.preview);
    }

    @Override
    public void actionPerformed(final ActionEvent actionEvent) {
        // Relays grid actions to property listeners as "ActionPerformed".
        this.firePropertyChange("ActionPerformed", false, true);
    }

    /**
     * Strips a mnemonic suffix for help topics: " Label(X)" becomes "Label". A label without "("
     * is only trimmed.
     */
    static String stripMnemonic(final String s) {
        int index = s.indexOf("(");
        if (index != -1) {
            return s.substring(0, index).trim();
        }
        return s.trim();
    }

    public void dispose() {
        // Listeners go first so no events arrive while children are torn down. The two child
        // dispose calls clear shadowGroup and colorGroup.
        this.removePropertyChangeListener(this);
        this.textureModel.removePropertyChangeListener(this);
        this.textureModel.removeActionListener(this);
        if (this.shadowPanel != null) {
            this.shadowPanel.dispose();
            this.shadowPanel = null;
        }
        this.cachedPaint = null;
        this.textureModel.dispose();
        this.textureModel = null;
        this.removeAll();
        this.colorPanel.dispose();
        this.colorPanel = null;
        this.preview = null;
        this.color1 = null;
        this.color2 = null;
    }

    @Override
    public void selected(final RadioGroup radioGroup, final int n) {
        // For the color group n is 0, 1 or 2, and the card area becomes visible; for the shading
        // group n is the button index 0..5.
        if (radioGroup == this.colorGroup) {
            this.colorPanel.cardPanel.setVisible(true);
            switch (n) {
                case 0: {
                    ((CardLayout) this.colorPanel.cardPanel.getLayout()).show(this.colorPanel.cardPanel, "One Color");
                    this.colorIndex = this.colorPanel.oneColorPanel.colorChooser.getChoiceIndex();
                    this.color1 = this.colorPanel.oneColorPanel.colorChooser.getColor();
                    this.secondIndex = -1;
                    this.color2 = null;
                    // colorPanel.selectedIndex still holds the previous choice here, because it is
                    // updated only near the end of the case. Coming from two colors, all of that
                    // card's stops carry over. Otherwise the one-color card keeps its color and
                    // only the second stop is read from the two-color card.
                    if (this.colorPanel.selectedIndex == 1) {
                        this.colorIndex = this.colorPanel.twoColorPanel.firstColorChooser.getChoiceIndex();
                        this.color1 = this.colorPanel.twoColorPanel.firstColorChooser.getColor();
                        this.secondIndex = this.colorPanel.twoColorPanel.secondColorChooser.getChoiceIndex();
                        this.color2 = this.colorPanel.twoColorPanel.secondColorChooser.getColor();
                    } else {
                        this.secondIndex = this.colorPanel.twoColorPanel.secondColorChooser.getChoiceIndex();
                        this.color2 = this.colorPanel.twoColorPanel.secondColorChooser.getColor();
                    }
                    int value = -1;
                    Color color = this.color1;
                    // When nothing was chosen before and the palette index is 0..7, the chooser's
                    // displayed color is tested instead of the stored one.
                    if (this.colorPanel.selectedIndex == -1 && this.colorIndex >= 0 && this.colorIndex <= 7) {
                        color = this.colorPanel.oneColorPanel.colorChooser.getDisplayColor();
                    }
                    // A black base color sets the value to 510; any other color, or none, keeps
                    // the scroll bar's current value.
                    if (color == null || !color.equals(Color.black)) {
                        value = this.colorPanel.oneColorPanel.scrollBar.getValue();
                    } else {
                        value = 510;
                    }
                    this.colorPanel.oneColorPanel.setColor(this.colorIndex, this.color1, value);
                    this.colorPanel.twoColorPanel.applyColors(this.colorIndex, this.color1, this.secondIndex, this.color2, false);
                    this.colorPanel.selectedIndex = n;
                    // With no grid variant yet, "hasSelected" goes to propertyChange, which picks
                    // the defaults.
                    if (this.textureModel.getSelectedIndex() == -1) {
                        this.firePropertyChange("hasSelected", false, true);
                        break;
                    }
                    break;
                }
                case 1: {
                    ((CardLayout) this.colorPanel.cardPanel.getLayout()).show(this.colorPanel.cardPanel, "Two Colors");
                    this.colorIndex = this.colorPanel.twoColorPanel.firstColorChooser.getChoiceIndex();
                    this.color1 = this.colorPanel.twoColorPanel.firstColorChooser.getColor();
                    this.secondIndex = this.colorPanel.twoColorPanel.secondColorChooser.getChoiceIndex();
                    this.color2 = this.colorPanel.twoColorPanel.secondColorChooser.getColor();
                    // Coming from one color, the first stop is taken from the one-color card so
                    // the chosen color carries over.
                    if (this.colorPanel.selectedIndex == 0) {
                        this.colorIndex = this.colorPanel.oneColorPanel.colorChooser.getChoiceIndex();
                        this.color1 = this.colorPanel.oneColorPanel.colorChooser.getColor();
                    }
                    Color color2 = this.color1;
                    if (this.colorPanel.selectedIndex == -1 && this.colorIndex >= 0 && this.colorIndex <= 7) {
                        color2 = this.colorPanel.oneColorPanel.colorChooser.getDisplayColor();
                    }
                    // A white first color always gets a black second stop.
                    if (color2 != null && color2.equals(Color.white)) {
                        this.color2 = Color.black;
                    }
                    this.colorPanel.twoColorPanel.setColors(this.colorIndex, this.color1, this.secondIndex, this.color2);
                    int value = -1;
                    value = this.colorPanel.oneColorPanel.scrollBar.getValue();
                    this.colorPanel.oneColorPanel.applyColor(this.colorIndex, this.color1, value, true, false);
                    this.colorPanel.selectedIndex = n;
                    if (this.textureModel.getSelectedIndex() == -1) {
                        this.firePropertyChange("hasSelected", false, true);
                        break;
                    }
                    break;
                }
                case 2: {
                    this.colorPanel.selectedIndex = n;
                    int selectedIndex2 = this.colorPanel.presetPanel.getSelectedIndex2();
                    // With no preset chosen yet, preset 0 is selected so the card does not show
                    // empty.
                    if (selectedIndex2 == -1) {
                        selectedIndex2 = 0;
                    }
                    this.colorPanel.presetPanel.setSelectedIndex(selectedIndex2);
                    ((CardLayout) this.colorPanel.cardPanel.getLayout()).show(this.colorPanel.cardPanel, "Preset Colors");
                    if (this.textureModel.getSelectedIndex() == -1) {
                        this.firePropertyChange("hasSelected", false, true);
                        break;
                    }
                    break;
                }
            }
            // After any color choice the preview gets a fresh paint sized to the preview.
            if (this.preview != null) {
                this.preview.setPaint(this.textureModel.createPaint(new Rectangle(this.preview.getSize())));
            }
        } else if (radioGroup == this.shadowGroup) {
            // The clicked button becomes the focus stop and takes focus.
            this.shadowPanel.shadowButtons[n].setFocusAllowed(true);
            this.shadowPanel.shadowButtons[n].requestFocus();
            this.shadowPanel.selectedShadow = n;
            // After the style changes the current variant is set again, and the cached paint is
            // taken from the selected cell so getPaint returns the new style.
            this.textureModel.setType(n);
            this.textureModel.setSelectedIndex(this.textureModel.getSelectedIndex());
            if (this.textureModel.getSelectedIndex() != -1) {
                this.cachedPaint = ((TexturePreview) this.textureModel.getCells()[this.textureModel.getSelectedIndex()]).getPaint();
            }
            if (this.textureModel.getSelectedIndex() == -1) {
                this.firePropertyChange("hasSelected", false, true);
            }
            if (this.preview != null) {
                this.preview.setPaint(this.textureModel.createPaint(new Rectangle(this.preview.getSize())));
            }
        }
    }

    protected boolean isPanelVisible() {
        // False until the first color button is chosen, because ColorPanel builds its card area
        // hidden.
        return this.colorPanel.cardPanel.isVisible();
    }
}
