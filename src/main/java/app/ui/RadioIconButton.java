/*
 * A radio button that draws its own 13 by 16 round mark by serving as its own Icon. It is painted
 * by the shared RadioButtonUI and takes its colours from ThemeManager unless they are set
 * explicitly. Its mnemonic can be registered with a target object through ComponentUtil2. The
 * reference kept from that is registered again when the mnemonic changes or the button is shown,
 * and released when it is hidden. Once attached to a RadioGroup, a click selects the button in the
 * group before its listeners run, and dispose detaches it and drops its UI and listeners.
 */
package app.ui;

import app.system.ShellMethods;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.lang.ref.WeakReference;

import javax.swing.Icon;
import javax.swing.JRadioButton;

public class RadioIconButton extends JRadioButton
        implements ActionButton, Attachable, Icon {
    /**
     * RadioGroup this button is attached to
     */
    protected RadioGroup binding;
    private boolean focusable;
    /**
     * Reference returned by registerRef. setMnemonic and setVisible pass this stored object back
     * to bindTarget, while attach passes the caller's target.
     */
    private WeakReference weakTarget;

    public RadioIconButton() {
        this("", false, (char) 0);
    }

    public RadioIconButton(String text, boolean selected, char mn) {
        super(text, selected);
        ShellMethods.enableInputMethods(this, false);
        setFont(ThemeManager.defaultFont);
        setOpaque(false);
        if (mn != 0) {
            super.setMnemonic(mn);
        }
        focusable = true;
    }

    @Override
    public String getName() {
        return ".B03";
    }

    @Override
    public void updateUI() {
        // Always installs the shared delegate, whatever the look and feel, including when the
        // JRadioButton constructor calls updateUI.
        setUI(RadioButtonUI.getSharedInstance());
    }

    @Override
    public void setMnemonic(char mn) {
        super.setMnemonic(mn);
        refreshTarget(weakTarget);
    }

    @Override
    public void setMnemonic(int mn) {
        super.setMnemonic(mn);
        refreshTarget(weakTarget);
    }

    private void refreshTarget(Object ww) {
        if (ww != null) {
            bindTarget(ww);
        }
    }

    /**
     * A null target unregisters and forgets the reference; otherwise the button and its current
     * mnemonic are registered and the result kept.
     */
    public void bindTarget(Object target) {
        if (target == null) {
            unbindTarget();
            weakTarget = null;
            return;
        }
        weakTarget = ComponentUtil2.registerRef(target,
                this,
                getMnemonic());
    }

    /**
     * weakTarget is kept, so a later setVisible(true) or mnemonic change registers it again.
     */
    public void unbindTarget() {
        ComponentUtil2.notifyReferent(this, weakTarget);
    }

    @Override
    public void setVisible(boolean b) {
        super.setVisible(b);
        if (b) {
            refreshTarget(weakTarget);
        } else {
            unbindTarget();
        }
    }

    /* ********************** bindings interfaces ************************ */
    /**
     * Attach this button to group b.
     */
    public void attach(RadioGroup b, Object target) {
        // A null group changes nothing, and a null target leaves any existing registration in
        // place.
        if (b == null) {
            return;
        }
        refreshTarget(target);
        binding = b;
    }

    /**
     * Returns the group this button is attached to, or null if detached.
     */
    public RadioGroup getBinding() {
        return binding;
    }

    public boolean isAvailable() {
        return true;
    }

    /**
     * Places this button in container p at (x, y).
     */
    public void placeIn(Container p, int x, int y) {
        ComponentUtil2.addPreferred(this, p, x, y, 0, 20);
    }

    @Override
    public boolean isFocusable() {
        // Read by Swing's focus handling; it is true from construction until setFocusAllowed
        // changes it.
        return focusable;
    }

    public void setFocusAllowed(boolean b) {
        focusable = b;
    }

    @Override
    public void fireActionPerformed(ActionEvent event) {
        // A user's click selects this button in its group (the others are deselected and the
        // group's listener is told) before the button's own action listeners run, so they read
        // the new index. Without this the group kept the programmatic choice whatever was clicked.
        RadioGroup group = binding;
        if (group != null) {
            group.select(this, 0, 0, 0);
        }
        super.fireActionPerformed(event);
    }

    @Override
    public Icon getIcon() {
        // The shared UI therefore always gets this button as its icon and paints through paintIcon
        // unless a state-specific icon has been set.
        return this;
    }

    @Override
    public Color getForeground() {
        return isForegroundSet() ? super.getForeground()
                : ThemeManager.textForegroundColor;
    }

    @Override
    public Color getBackground() {
        return isBackgroundSet() ? super.getBackground()
                : ThemeManager.controlColor;
    }

    public void paintIcon(Component c, Graphics g, int x, int y) {
        // The mark is drawn 2 pixels below y in its own coordinates, and the translation is undone
        // at the end.
        y += 2;
        g.translate(x, y);
        boolean enabled = isEnabled();
        if (enabled) {
            g.setColor(ThemeManager.frameBackgroundColor);
            g.fillRect(2, 2, 9, 9);
        }
        Color color = getBackground();
        boolean isSelected = isSelected();
        if (isSelected) {
            g.setColor(enabled ? ThemeManager.windowTextColor
            : ThemeManager.controlShadowColor);
            // Through drawMirroredLine, the rows y 5..7, x 4..8 also draw as columns x 5..7, y
            // 4..8, giving a rounded dot.
            drawMirroredLine(g, 4, 5, 8, 5);
            drawMirroredLine(g, 4, 6, 8, 6);
            drawMirroredLine(g, 4, 7, 8, 7);
        }
        // Black draws the inner top and left rim, the shadow colour the outer top and left, the
        // light colour the outer bottom and right, and the background the inner bottom and right.
        g.setColor(Color.black);
        drawMirroredLine(g, 4, 1, 8, 1);
        g.drawLine(2, 2, 3, 2);
        g.drawLine(9, 2, 10, 2);
        g.drawLine(2, 3, 2, 3);
        g.drawLine(2, 9, 2, 9);
        g.setColor(ThemeManager.controlShadowColor);
        drawMirroredLine(g, 4, 0, 8, 0);
        drawMirroredLine(g, 2, 1, 3, 1);
        drawMirroredLine(g, 9, 1, 10, 1);
        g.setColor(ThemeManager.controlLightColor);
        drawMirroredLine(g, 4, 12, 8, 12);
        drawMirroredLine(g, 2, 11, 3, 11);
        drawMirroredLine(g, 9, 11, 10, 11);
        g.setColor(color);
        drawMirroredLine(g, 4, 11, 8, 11);
        g.drawLine(2, 10, 3, 10);
        g.drawLine(9, 10, 10, 10);
        g.drawLine(10, 3, 10, 3);
        g.drawLine(10, 9, 10, 9);
        g.translate(-x, -y);
    }

    /**
     * Draws the segment and its reflection across the diagonal x = y, so (4, 1)-(8, 1) also draws
     * (1, 4)-(1, 8).
     */
    static void drawMirroredLine(Graphics g, int i, int j, int k, int l) {
        g.drawLine(i, j, k, l);
        g.drawLine(j, i, l, k);
    }

    public int getIconHeight() {
        return 16;
    }

    public int getIconWidth() {
        return 13;
    }

    public void dispose() {
        RadioGroup field = binding;

        // binding is cleared before unbind runs, so the button already reports no group by then.
        if (field != null) {
            binding = null;
            field.unbind();
        }
        if (ui != null) {
            ui.uninstallUI(this);
            ui = null;
        }

        weakTarget = null;

        // Every slot of the listener array is nulled, from the last to the first.
        Object[] array = listenerList.getListenerList();
        int i = array.length;
        while (i-- > 0) {
            array[i] = null;
        }
    }
}
