/*
 * Paints and sizes radio buttons through a single shared delegate. paint picks the icon for the
 * button's model state and lays out icon and text with ComponentUtil2.layoutLabel into two static
 * rectangles. It then fills the background, draws the icon and label, and adds a focus border.
 * Because every button shares the instance and those rectangles, paint is synchronized, while
 * getPreferredSize uses the layout result as the size.
 */
package app.ui;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicHTML;
import javax.swing.plaf.basic.BasicRadioButtonUI;
import javax.swing.text.View;

class RadioButtonUI extends BasicRadioButtonUI {
    /**
     * getSharedInstance hands this one instance to every button, so no per-button state can live
     * in its fields.
     */
    private static RadioButtonUI instance = new RadioButtonUI();
    private static Rectangle iconRect = new Rectangle();
    private static Rectangle textRect = new Rectangle();

    public static ComponentUI getSharedInstance() {
        return instance;
    }

    @Override
    public synchronized void paint(Graphics g, JComponent c) {
        AbstractButton b = (AbstractButton) c;
        ButtonModel model = b.getModel();
        Font f = c.getFont();

        Icon icon = b.getIcon();
        Icon altIcon = null;
        // Disabled picks the disabled (selected) icon. Pressed and armed picks the pressed, then
        // the selected icon. Selected picks the rollover-selected, then the selected icon, and
        // rollover picks the rollover icon. A missing choice falls back to getIcon, and no icon at
        // all to the delegate's default icon.
        if (icon != null) {
            if (!model.isEnabled()) {
                if (model.isSelected()) {
                    altIcon = b.getDisabledSelectedIcon();
                } else {
                    altIcon = b.getDisabledIcon();
                }
            } else if (model.isPressed() && model.isArmed()) {
                altIcon = b.getPressedIcon();
                if (altIcon == null) {
                    // Use selected icon
                    altIcon = b.getSelectedIcon();
                }
            } else if (model.isSelected()) {
                if (b.isRolloverEnabled() && model.isRollover()) {
                    altIcon = b.getRolloverSelectedIcon();
                    if (altIcon == null) {
                        altIcon = b.getSelectedIcon();
                    }
                } else {
                    altIcon = b.getSelectedIcon();
                }
            } else if (b.isRolloverEnabled() && model.isRollover()) {
                altIcon = b.getRolloverIcon();
            }

            if (altIcon == null) {
                altIcon = icon;
            }
        } else {
            altIcon = this.icon;
        }

        Rectangle iconR = iconRect;
        Rectangle textR = textRect;

        // A null result means no label is drawn, but the icon is still painted.
        Object layout = ComponentUtil2.layoutLabel(c,
                f,
                b.getText(),
                altIcon,
                b.getVerticalAlignment(),
                b.getHorizontalAlignment(),
                b.getVerticalTextPosition(),
                b.getHorizontalTextPosition(),
                0,
                null,
                iconR,
                textR,
                b.getIconTextGap());

        if (c.isOpaque()) {
            g.setColor(b.getBackground());
            g.fillRect(0, 0, c.getWidth(), c.getHeight());
        }

        altIcon.paintIcon(c, g, iconR.x, iconR.y);

        // Draw label
        if (layout != null) {
            Object prop = c.getClientProperty(BasicHTML.propertyKey);
            if (prop != null) {
                View v = (View) prop;
                v.paint(g, textR);
            } else {
                if (c.isEnabled()) {
                    g.setColor(c.getForeground());
                }
                int mn = 0;

                // The mnemonic key code goes into the upper 16 bits of the value passed to
                // drawText; it stays 0 when no mnemonic index is displayed.
                if (b.getDisplayedMnemonicIndex() >= 0) {
                    mn = model.getMnemonic() << 16;
                }

                ComponentUtil2.drawText(g,
                        null,
                        textR.x,
                        textR.y,
                        b,
                        mn);
            }
        }

        // Focus border around the label.
        if (b.hasFocus() && b.isFocusPainted()) {
            // The border is moved 2 pixels left and up and made 3 wider and 4 taller, so text at
            // (20, 3, 50, 14) gets a border at (18, 1, 53, 18); an empty text area gets none.
            if (textR.width > 0 && textR.height > 0) {
                Borders.focusBorder.paintBorder(null, g,
                        textR.x - 2,
                        textR.y - 2,
                        textR.width + 3,
                        textR.height + 4);
            }
        }
    }

    @Override
    public Dimension getPreferredSize(JComponent c) {
        AbstractButton b = (AbstractButton) c;

        Icon icon = b.getIcon();
        if (icon == null) {
            icon = this.icon;
        }

        // Null rectangles leave the shared ones untouched, so this method does not take the lock
        // paint uses; the result is cast straight to a Dimension.
        Object size = ComponentUtil2.layoutLabel(c,
                b.getFont(),
                b.getText(),
                icon,
                b.getVerticalAlignment(),
                b.getHorizontalAlignment(),
                b.getVerticalTextPosition(),
                b.getHorizontalTextPosition(),
                0,
                null,
                null,
                null,
                b.getIconTextGap());

        return (Dimension) size;
    }
}
