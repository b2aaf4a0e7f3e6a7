/*
 * Paints the face of each ColorButton: a state-dependent gradient or flat highlight, a drop-down
 * arrow, the icon (doubled in large mode) and a color bar under the icon. paintMenuItem decides
 * what to draw from the item's kindFlags, stateFlags and styleFlags, and calls paintGlyph for the
 * arrow and paintSwatch for the bar. The swatch reads property 9, the same value ColorButton sets
 * when a color is picked. The Graphics color is saved on entry and restored after the gradient and
 * before the normal exit.
 */
package app.format.condition;

import app.ui.MenuButton;
import app.ui.MenuSelectionHandler;
import app.ui.PushButtonUi;
import app.ui.ComponentUtil2;
import app.ui.SoftwareGraphics;
import app.ui.ThemeManager;
import app.ui.ToolbarButton;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;

class ColorButtonUI extends PushButtonUi {
    private static final int DEFAULT_WIDTH = 12;

    // Outer reference to the caller dialog
    final NegativeChartDialog owner;

    ColorButtonUI(NegativeChartDialog caller) {
        this.owner = caller;
    }

    @Override
    protected void paintMenuItem(Graphics g, MenuButton item, Color vertColor, Color horizColor) {
        ColorButton cb = (ColorButton) item;
        int kindFlags = item.kindFlags;
        // A negative low 16 bits of kindFlags hands the whole item to the base push-button
        // painting.
        if ((short) kindFlags < 0) {
            super.paintMenuItem(g, item, vertColor, horizColor);
            return;
        }

        int optionsFlags = cb.stateFlags;
        boolean isLarge = cb.isLargeSize();
        int indicatorWidth = isLarge ? 17 : DEFAULT_WIDTH;
        ButtonModel model = item.getModel();

        int w = item.getWidth();
        int h = item.getHeight();
        Color savedClr = g.getColor();

        if ((item.styleFlags & 0x40000000) != 0) {
            if ((short) kindFlags != 3341) {
                SoftwareGraphics sg = MenuButton.sharedState;
                if (sg != null) {
                    sg.paintOverlay(g, item);
                }
            }
        } else if ((short) kindFlags != 3341) {
            // A non-selectable button loses bit 0x20000 here, so it gets neither the flat
            // highlight nor the extra icon offset further down.
            if ((optionsFlags & 0x20000) != 0 && !cb.isSelectable())
                optionsFlags ^= 0x20000;

            Color bevelTopClr = null;
            Color bevelBottomClr = null;
            Color bevelTopClr2 = null;
            Color bgOrFgClr = null;

            // Palettes are tried in order and the first match wins. The toolbar set applies when
            // bit 8 is set and this button is not the last element of the menu selection. The
            // dropdown set applies for kind bit 2 with option bits 0 and 1 both set. The list set
            // applies for any of bits 0x108, for an enabled button with bit 1 set and bit 6 clear,
            // or for the focus-style bit with focus.
            if ((optionsFlags & 8) != 0
                    && MenuSelectionHandler.sharedInstance.getLastElement() != cb) {
                bevelTopClr = ThemeManager.toolbarColor;
                bevelBottomClr = ThemeManager.toolbarHoverColor;
                bevelTopClr2 = ThemeManager.toolbarPressedColor;
                bgOrFgClr = ThemeManager.toolbarBorderColor;
            } else if ((kindFlags & 2) != 0 && (optionsFlags & 3) == 3) {
                bevelTopClr = ThemeManager.dropdownColor;
                bevelBottomClr = ThemeManager.dropdownHoverColor;
                bevelTopClr2 = ThemeManager.dropdownPressedColor;
                bgOrFgClr = ThemeManager.dropdownBorderColor;
            } else if ((optionsFlags & 0x108) != 0
                    || (cb.isEnabled() && (optionsFlags & 0x42) == 2)
                    || ((cb.styleFlags & 0x800000) != 0 && cb.hasFocus())) {
                bevelTopClr = ThemeManager.listSelectedColor;
                bevelBottomClr = ThemeManager.listFocusColor;
                bevelTopClr2 = ThemeManager.listAccentColor;
                bgOrFgClr = ThemeManager.listHoverColor;
            }

            if (bevelTopClr != null) {
                // Bit 0x200 turns the gradient sideways. Its split sits at w/2-1 or h/2-1, which
                // is 24 for a 50-wide button, inside the 1-pixel inset.
                if ((optionsFlags & 0x200) != 0) {
                    ComponentUtil2.paintHorizontalGradient((Graphics2D) g,
                            1, 1, w - 2, h - 2, w / 2 - 1,
                            bevelTopClr, bevelBottomClr, bevelTopClr2, bgOrFgClr);
                } else {
                    ComponentUtil2.paintVerticalGradient((Graphics2D) g,
                            1, 1, w - 2, h - 2, h / 2 - 1,
                            bevelTopClr, bevelBottomClr, bevelTopClr2, bgOrFgClr);
                }
                g.setColor(savedClr);
            } else if ((optionsFlags & 0x20000) != 0) {
                Color fillClr = item.isEnabled()
                        ? ThemeManager.selectionTranslucent
                        : ThemeManager.controlColor;
                g.setColor(fillClr);
                // The flat fill stops short of the arrow column: for a 50-wide small button it is
                // 50-14=36 pixels wide, starting at x=1.
                g.fillRect(1, 1, w - (indicatorWidth + 2), h - 2);
            }
        }

        Icon icon = cb.getIcon();
        if (icon != null && !model.isEnabled()) {
            icon = cb.getDisabledIcon();
        }

        // Kind bit 0 set suppresses the arrow.
        if ((kindFlags & 1) == 0) {
            // Paint the arrow indicator
            g.setColor(cb.getForeground());
            if (icon == null && (kindFlags & 2) == 0) {
                if ((cb.styleFlags & 0x800000) == 0) {
                    // Without an icon or kind bit 2, the arrow is centred in the whole button with
                    // flags 1, which gives size 4.
                    paintGlyph(cb, g, 0, 0, w, h, 1);
                }
            } else {
                int iconW = icon.getIconWidth();
                // (w - iconW >> 1) is the centred icon's left edge, so the arrow column starts at
                // its right edge: w=50 and iconW=16 give x=33. The size flag is indicatorWidth/3
                // in the high half, which is 4 small or 5 large. Shrinking w afterwards centres
                // the icon in the remaining width.
                paintGlyph(cb, g, (w - iconW >> 1) + iconW, 0,
                        indicatorWidth, cb.getHeight(), indicatorWidth / 3 << 16);
                w -= indicatorWidth;
            }
        }

        if (icon != null) {
            int iconW = icon.getIconWidth();
            int iconH = icon.getIconHeight();
            // Kind 13 in the low byte draws the icon centred at natural size and returns, with no
            // scaling, padding or swatch.
            if ((byte) kindFlags == 13) {
                icon.paintIcon(item, g,
                        w - iconW >> 1,
                        h - iconH >> 1);
                return;
            }

            if (isLarge) {
                iconW <<= 1;
                iconH <<= 1;
            }

            int boxLeft = w - iconW >> 1;
            int boxTop = h - iconH >> 1;
            // The icon shifts right and down one pixel for bit 0x20000 and one more when option
            // bits 0–2 are all set, up to 2 pixels in total.
            int iconPadding = 0;
            if ((optionsFlags & 0x20000) != 0) iconPadding++;
            if ((optionsFlags & 7) == 7) iconPadding++;
            int drawX = boxLeft + iconPadding;
            int drawY = boxTop + iconPadding;
            // In large mode only an ImageIcon is scaled into the doubled box; other icons paint at
            // natural size from the same origin.
            if (isLarge && icon instanceof ImageIcon) {
                g.drawImage(((ImageIcon) icon).getImage(), drawX, drawY, iconW, iconH, item);
            } else {
                icon.paintIcon(item, g, drawX, drawY);
            }
            if ((kindFlags & 4) != 0) {
                // The color bar overlays the bottom 4 pixels of the icon box, or 7 in large mode,
                // across its full width.
                int indH = isLarge ? 7 : 4;
                paintSwatch(cb, g, drawX, drawY + (iconH - indH), iconW, indH);
            }
        }
        g.setColor(savedClr);
    }

    /**
     * Paints the color bar along the bottom of the button icon.
     */
    private void paintSwatch(ToolbarButton btn, Graphics g,
                              int x, int y, int w, int h) {
        Object val = btn.queryProperty(9);
        // With no color and state bit 0x2000 clear, or with an explicit FALSE, the bar is drawn
        // empty: a background fill with a darker 1-pixel outline.
        if ((val == null && (btn.stateFlags & 0x2000) == 0)
                || val == Boolean.FALSE) {
            Color baseClr = btn.getBackground();
            g.setColor(baseClr);
            g.fillRect(x, y, w, h);
            g.setColor(baseClr.darker());
            g.drawRect(x, y, w - 1, h - 1);
            return;
        }

        // A value that is neither a Color nor a Class falls back to attribute 15 of the data
        // source. If that is null too, MenuButton.class is stored as property 9, so the next paint
        // sees a Class and skips this lookup.
        if (!(val instanceof Class)
                && !(val instanceof Color)
                && btn.dataSource != null) {
            val = btn.dataSource.getAttribute(15);
            if (val == null) {
                btn.dispatchCommand(9, MenuButton.class);
            }
        }

        Color c;
        // Enabled bars show the Color, or the window text color for any non-Color value; disabled
        // bars are always light gray.
        if (btn.isEnabled()) {
            c = val instanceof Color
                    ? (Color) val
                    : ThemeManager.windowTextColor;
        } else {
            c = Color.lightGray;
        }
        g.setColor(c);
        g.fillRect(x, y, w, h);
    }

    /**
     * Paints the small arrow indicator.
     */
    private void paintGlyph(ToolbarButton item, Graphics g,
                            int x, int y, int w, int h, int flags) {
        if (!item.isEnabled()) {
            g.setColor(ThemeManager.thumbDarkColor);
        }
        // The size is the high 16 bits raised to at least 3, plus one for flag bit 0 and one for
        // style bit 0x200000. For example, flags=1 gives 3+1=4, and 4<<16 gives 4.
        int baseSize = flags >> 16;
        if (baseSize < 3) baseSize = 3;
        baseSize += (flags & 1);
        if ((item.styleFlags & 0x200000) != 0) baseSize++;

        // Flag bit 1 selects the second paintArrow form with mode 3. Neither caller in this class
        // sets that bit, so only the first form runs from here. That form centres the size on the
        // vertical middle and passes the horizontal middle.
        if ((flags & 2) == 0) {
            ComponentUtil2.paintArrow(g,
                    y + (h >> 1) - (baseSize >> 1),
                    x + (w >> 1),
                    baseSize, 0, null);
        } else {
            ComponentUtil2.paintArrow(g,
                    x + (w >> 1) - (baseSize >> 1),
                    y + (h >> 1),
                    baseSize, 3, null);
        }
    }
}
