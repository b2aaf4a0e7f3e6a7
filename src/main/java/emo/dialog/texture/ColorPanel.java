/*
 * Builds the color part of the fill dialog: a column of three radio buttons beside a card area
 * that holds a one-color card, a two-color card and a preset card. FillEffectPanel wraps the
 * buttons in a RadioGroup. In its selected callback it shows the matching card, copies colors
 * between the cards and writes selectedIndex. This class only builds, resets and disposes the
 * pieces. All three cards share the grid model passed in and send their property changes to the
 * owner, and the card area stays hidden until a button is first chosen.
 */
package emo.dialog.texture;

import app.solid.image.Palette;
import app.ui.KeyNavDialog;
import app.ui.RadioIconButton;
import app.ui.ComponentUtil2;
import app.ui.ThemeManager;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

class ColorPanel extends JPanel implements FocusListener {

    /**
     * Mnemonic characters for the three buttons, in button order.
     */
    private char[] shortcuts;

    /**
     * Index 0 is one color, 1 is two colors and 2 is preset. The same numbers serve as
     * selectedIndex, pick the card shown and pick the branch in FillEffectPanel.computeValue.
     */
    RadioIconButton[] radioButtons;

    PaintGridPanel model;

    JPanel optionsPanel;

    JPanel cardPanel;

    JPanel radioGroupPanel;

    TextureColorPanel oneColorPanel;

    TwoColorPanel twoColorPanel;

    PresetColorPanel presetPanel;

    final FillEffectPanel owner;

    private int variant;

    /**
     * Index of the chosen button, or -1 when none. FillEffectPanel.selected writes it only after
     * reading the previous value, and clearSelection resets it.
     */
    int selectedIndex;

    Palette listener;

    public ColorPanel(FillEffectPanel owner, int kind,
            final KeyNavDialog optIn, final PaintGridPanel model,
            final Palette panel2) {
        this.shortcuts = new char[] { 'O', 'T', 'r' };
        this.radioButtons = new RadioIconButton[] {
                new RadioIconButton(" 一种颜色(O)", false, this.shortcuts[0]),
                new RadioIconButton(" 两种颜色(T)", false, this.shortcuts[1]),
                new RadioIconButton(" 预设(R)", false, this.shortcuts[2]) };
        this.optionsPanel = new JPanel();
        this.cardPanel = new JPanel();
        this.radioGroupPanel = new JPanel();
        // Starts with no choice, so computeValue writes nothing until a button is picked or
        // applyAttributes selects one.
        this.selectedIndex = -1;
        this.owner = owner;
        this.variant = kind;
        this.model = model;
        this.listener = panel2;
        this.setBorder(BorderFactory.createTitledBorder(
                BorderFactory.createEtchedBorder(), "颜色", TitledBorder.LEFT, TitledBorder.TOP, owner.font, ThemeManager.textForegroundColor));
        // One row, two columns: the button column on the left, the card area on the right.
        this.setLayout(new GridLayout(1, 2));
        this.optionsPanel.setOpaque(false);
        this.cardPanel.setOpaque(false);
        this.oneColorPanel = new TextureColorPanel(kind, optIn, this.model,
                panel2);
        this.oneColorPanel.setOpaque(false);
        // Registering the owner lets edits inside each card reach FillEffectPanel.propertyChange.
        this.oneColorPanel.addPropertyChangeListener(owner);
        // owner.index must already be set here, because the two-color card takes it at
        // construction.
        this.twoColorPanel = new TwoColorPanel(kind, optIn, this.model,
                panel2, owner.index);
        this.twoColorPanel.setOpaque(false);
        this.twoColorPanel.addPropertyChangeListener(owner);
        this.presetPanel = new PresetColorPanel(this.model);
        this.presetPanel.setOpaque(false);
        this.presetPanel.addPropertyChangeListener(owner);
        this.optionsPanel.setLayout(new BoxLayout(this.optionsPanel, 1));
        this.optionsPanel.add(Box.createVerticalStrut(15));
        this.radioGroupPanel.setOpaque(false);
        this.radioGroupPanel.setLayout(new GridLayout(3, 1));
        final Dimension dimension = new Dimension(40, 20);
        for (int i = 0; i < 3; ++i) {
            this.radioGroupPanel.add(this.radioButtons[i]);
            this.radioButtons[i].setPreferredSize(dimension);
            this.radioButtons[i].setMinimumSize(dimension);
            this.radioButtons[i].addFocusListener(this);
            // Only the first button starts as a focus stop; selectIndex and the radio group move
            // it later.
            this.radioButtons[i].setFocusAllowed(i == 0);
        }
        this.optionsPanel.add(this.radioGroupPanel);
        this.optionsPanel.add(Box.createVerticalStrut(15));
        this.cardPanel.setLayout(new CardLayout());
        // These card names must match the strings FillEffectPanel.selected passes to
        // CardLayout.show.
        this.cardPanel.add("One Color", this.oneColorPanel);
        this.cardPanel.add("Two Colors", this.twoColorPanel);
        this.cardPanel.add("Preset Colors", this.presetPanel);
        // Stays hidden until FillEffectPanel.selected makes it visible;
        // FillEffectPanel.isPanelVisible reports this state.
        this.cardPanel.setVisible(false);
        this.add(this.optionsPanel);
        this.add(this.cardPanel);
    }

    /**
     * Reads the buttons themselves rather than selectedIndex, so it reflects what is shown even
     * before selected has run.
     */
    protected boolean hasSelection() {
        boolean b = false;
        for (int i = 0; i < 3; ++i) {
            if (this.radioButtons[i].isSelected()) {
                b = true;
                break;
            }
        }
        return b;
    }

    /**
     * Clicks button n as a user would. Any index outside 0..2, such as the -1 sent by
     * FillEffectPanel.propertyChange, falls back to the first button and keeps that button's tab
     * stop.
     */
    protected void selectIndex(final int n) {
        if (n >= 0 && n < 3) {
            this.radioButtons[n].doClick();
        } else {
            this.radioButtons[0].doClick();
            this.radioButtons[0].setFocusAllowed(true);
        }
    }

    @Override
    public void focusGained(final FocusEvent focusEvent) {
        if (this.isVisible()) {
            // Posts help only while visible, so focus passing through a hidden panel posts
            // nothing. The topic path is paired with the focused button's label minus its mnemonic
            // suffix.
            ComponentUtil2.postHelp(new String[] { "dialog/填充效果/渐进色",
                    FillEffectPanel.stripMnemonic(((RadioIconButton) focusEvent
                            .getSource()).getText()) }, null);
        }
    }

    @Override
    public void focusLost(final FocusEvent focusEvent) {
    }

    /**
     * Leaves the card area visible and the cards' colors untouched; only the choice and the preset
     * index go back to -1.
     */
    protected void clearSelection() {
        for (int i = 0; i < 3; ++i) {
            this.radioButtons[i].setSelected(false);
        }
        this.selectedIndex = -1;
        this.presetPanel.setSelectedIndex(-1);
    }

    /**
     * Also clears the owner's colorGroup, so the owner cannot use that group afterward. Owner
     * listeners are removed from each card before the card is dropped.
     */
    public void dispose() {
        for (int i = 0; i < 3; ++i) {
            this.radioButtons[i].removeFocusListener(this);
            this.radioButtons[i] = null;
        }
        this.radioButtons = null;
        this.owner.colorGroup = null;
        this.model = null;
        this.optionsPanel.removeAll();
        this.optionsPanel = null;
        this.cardPanel.removeAll();
        this.cardPanel = null;
        this.radioGroupPanel.removeAll();
        this.radioGroupPanel = null;
        this.oneColorPanel.removePropertyChangeListener(this.owner);
        this.oneColorPanel.dispose();
        this.oneColorPanel = null;
        this.twoColorPanel.removePropertyChangeListener(this.owner);
        this.twoColorPanel.dispose();
        this.twoColorPanel = null;
        this.presetPanel.removePropertyChangeListener(this.owner);
        this.presetPanel = null;
    }
}
