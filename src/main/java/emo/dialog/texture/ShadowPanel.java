/*
 * Builds the shading-style part of the fill dialog: six radio buttons in a titled box on the left
 * and, on the right, the grid of gradient variants that FillEffectPanel and ColorPanel's cards
 * also hold. FillEffectPanel wraps the buttons in a RadioGroup and records the chosen index in
 * selectedShadow from its selected callback. This class builds, resets and disposes the controls
 * and posts help when a button takes focus.
 */
package emo.dialog.texture;

import app.ui.BasePanel;
import app.ui.RadioIconButton;
import app.ui.ComponentUtil2;
import app.ui.ThemeManager;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

class ShadowPanel extends JPanel implements FocusListener {

    private char[] shadowKeys;

    /**
     * The button index is the shading style number: FillEffectPanel passes it to the grid's
     * setType, and applyAttributes accepts only 0..5.
     */
    RadioIconButton[] shadowButtons;

    PaintGridPanel shadowModel;

    final FillEffectPanel owner;

    private int variant;

    /**
     * -1 until a style is chosen. clearSelection sets 0 instead, so a later computeValue writes
     * style 0.
     */
    int selectedShadow;

    public ShadowPanel(FillEffectPanel owner, int variant,
            final PaintGridPanel shadowModel) {
        this.shadowKeys = new char[] { 'z', 'V', 'u', 'd', 'F', 'm' };
        this.shadowButtons = new RadioIconButton[] {
                new RadioIconButton(" 水平(Z)", false, this.shadowKeys[0]),
                new RadioIconButton(" 垂直(V)", false, this.shadowKeys[1]),
                new RadioIconButton(" 斜向上(U)", false, this.shadowKeys[2]),
                new RadioIconButton(" 斜向下(D)", false, this.shadowKeys[3]),
                new RadioIconButton(" 从边角(F)", false, this.shadowKeys[4]),
                new RadioIconButton(" 从中间(M)", false, this.shadowKeys[5]) };
        this.selectedShadow = -1;
        this.owner = owner;
        this.variant = variant;
        this.shadowModel = shadowModel;
        this.setLayout(new GridLayout(1, 2));
        final JPanel left = new JPanel();
        left.setOpaque(false);
        final JPanel shadowPanel = new JPanel();
        shadowPanel.setOpaque(false);
        // Axis 0 is BoxLayout.X_AXIS: a 6-pixel strut, then the button column.
        shadowPanel.setLayout(new BoxLayout(shadowPanel, 0));
        shadowPanel.add(Box.createHorizontalStrut(6));
        final GridLayout layout = new GridLayout(6, 1);
        layout.setVgap(0);
        left.setLayout(layout);
        shadowPanel.setBorder(BorderFactory.createTitledBorder(
                BorderFactory.createEtchedBorder(), "阴影样式",
                TitledBorder.LEFT,
                TitledBorder.TOP, owner.font, ThemeManager.textForegroundColor));
        final Dimension dimension = new Dimension(40, 20);
        for (int i = 0; i < 6; ++i) {
            left.add(this.shadowButtons[i]);
            this.shadowButtons[i].setPreferredSize(dimension);
            this.shadowButtons[i].setMinimumSize(dimension);
            this.shadowButtons[i].addFocusListener(this);
            // Only the first button starts as a focus stop; selectIndex and
            // FillEffectPanel.selected move it later.
            this.shadowButtons[i].setFocusAllowed(i == 0);
        }
        shadowPanel.add(left);
        // Alignment 0 is FlowLayout.LEFT, with 13-pixel horizontal and 25-pixel vertical gaps.
        final BasePanel basePanel = new BasePanel(new FlowLayout(0, 13, 25));
        basePanel.setOpaque(false);
        basePanel.setTitle("选项(A)");
        basePanel.setMnemonic('A');
        // A Swing component has one parent, so the shared grid appears only here even though the
        // color cards also hold it.
        basePanel.add(this.shadowModel);
        this.add(shadowPanel);
        this.add(basePanel);
    }

    protected boolean hasSelection() {
        boolean b = false;
        for (int i = 0; i < 6; ++i) {
            if (this.shadowButtons[i].isSelected()) {
                b = true;
                break;
            }
        }
        return b;
    }

    protected void selectIndex(final int n) {
        // Any index outside 0..5 clicks the first button and makes it a focus stop.
        if (n >= 0 && n < 6) {
            this.shadowButtons[n].doClick();
        } else {
            this.shadowButtons[0].doClick();
            this.shadowButtons[0].setFocusAllowed(true);
        }
    }

    protected void clearSelection() {
        for (int i = 0; i < 6; ++i) {
            this.shadowButtons[i].setSelected(false);
        }
        this.selectedShadow = 0;
    }

    @Override
    public void focusGained(final FocusEvent focusEvent) {
        if (this.isVisible()) {
            // Uses the same help topic path as the color buttons, paired with the focused button's
            // label minus its mnemonic.
            ComponentUtil2.postHelp(new String[] { "dialog/填充效果/渐进色",
                    FillEffectPanel.stripMnemonic(((RadioIconButton) focusEvent
                            .getSource()).getText()) }, null);
        }
    }

    @Override
    public void focusLost(final FocusEvent focusEvent) {
    }

    /**
     * Clears the owner's shadowGroup. The shared grid reference is only dropped here, because
     * FillEffectPanel.dispose disposes the grid itself.
     */
    public void dispose() {
        this.removeAll();
        this.shadowModel = null;
        for (int i = 0; i < 6; ++i) {
            this.shadowButtons[i].removeFocusListener(this);
            this.shadowButtons[i] = null;
        }
        this.owner.shadowGroup = null;
        this.shadowButtons = null;
    }
}
