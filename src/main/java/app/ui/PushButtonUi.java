/*
 * Sizes and paints toolbar-style buttons from their flag fields and turns their mouse events into
 * menu navigation. computeMenuItemSize packs the size into one int; paintMenuItem paints, in
 * order, background, divider arrow, icon with an optional colour strip from paintFill, and text,
 * using the reserves the size method counts. The mouse handlers drive updateOptionFlags,
 * hitTestArrow and navigateTo against the shared MenuSelectionHandler. Components must be
 * ToolbarButton instances, since paintMenuItem casts before any test.
 */
package app.ui;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;

public class PushButtonUi extends FlatMenuItemUI
{
    /**
     * Shared instance; its methods keep no per-button state and read everything from the component
     * passed in.
     */
    static PushButtonUi instance2 = new PushButtonUi();
    
    public PushButtonUi()
    {
        super();
    }
    
    // returns width | flags in the low word, height in the high word
    @Override
    protected int computeMenuItemSize(MenuButton c) 
    {
        // The size grows in stages: a divider reserve, then icon and text, then insets and the
        // minimum heights of kindFlags 0x10 or styleFlags 0x40.
        int width, height;
        Font f = c.getFont();
        Icon ic = c.getIcon();
        String text = null;
        boolean b2 = (c.styleFlags & 0x40000000) != 0;
        if ((c.optionFlags & 0x20000000) != 0) {
            width = b2 ? 35 : (ic != null? ic.getIconWidth() : 16);
            height = b2 ? 78 : (ic != null? ic.getIconHeight() : 16);
            text = c.getText();
            if (text != null && text.length() > 0) {
                // Called with a null Graphics, its return value serves as the text width.
                int m = ComponentUtil2.paintShortcutText(null, c, text, f, b2 ? 0 : -1, 7);
                if (m > width) width = m;
            }
            if (b2) {
                // Only this large vertical return leaves bit 0 clear: with no wider text, width 35
                // and height 78 give 39 | (78 << 16).
                return width + 4 | (height << 16);
            }
            width += 8;
            height += 19;
            height += ComponentUtil2.getTextHeight(f, 0);
            // Example: a 16 by 16 icon without text gives low word 24 | 1 = 25 and height 35 plus
            // the text height; widths of 65536 or more would spill into the height word.
            return width | 1 | (height << 16);
        }
        // Reserve for the divider paintMenuItem draws when kindFlags bit 1 is clear: 0 when it is
        // set, else 9, or 12 for a large button with kindFlags bit 2.
        width = (c.kindFlags & 1) != 0? 0 : (!b2? 9 : ((c.kindFlags & 2) > 0? 12 : 9));
        if ((c.kindFlags & 0x20) > 0) {
            if ((text = c.getText()) != null) {
                // Empty text counts as none; above 12 points the reserve becomes three quarters of
                // the size, e.g. 16 gives 12, which is paintMenuItem's sepW less its 4-pixel
                // margin.
                if (text.length() <= 0)
                    text = null;
                else if (width > 0 && f != null) {
                    int h = f.getSize();
                    if (h > 12) {
                        width = h * 3 / 4;
                    }
                }
            }
        }
        height = 0;
        if (ic != null) {
            width += ic.getIconWidth();
            height = ic.getIconHeight();
            if (text != null) {
                width += 4;
            }
        }
        if (text != null) {
            width += 4 + ComponentUtil2.measureAndTruncate(text, f, 0, 32);
            // Text height is a third above the font size: 12 gives 16, 15 gives 20.
            height = Math.max(height, f.getSize() * 16 / 12);
        }
        Insets ins = c.getInsets();
        if (ins != null) {
            width += ins.left + ins.right;
            height += ins.top + ins.bottom;
        }
        // kindFlags 0x10 adds half the font size and a minimum height of 21; otherwise styleFlags
        // 0x40 fixes the height at 22 even over taller content.
        if ((c.kindFlags & 0x10) != 0) {
            if (f != null) {
                width += f.getSize() >> 1;
            }
            if (height < 21) {
                height = 21;
            }
        } else {
            if ((c.styleFlags & 0x40) != 0)
                height = 22;
        }
        return width | 1 | (height << 16);
    }
    
    // mnemonicOffset: arrow size in the high word, bit 1 adds to the size, bit 2 selects the rotated arrow
    private void paintDivider(ToolbarButton par, Graphics gx, int x, int y, int width, int height, int mnemonicOffset)
    {
        // Arrow size is the high word with a floor of 3, plus bit 0, plus one for styleFlags
        // 0x200000; the callers' arc / 4 for arcs 9, 12 and 17 gives sizes 3, 3 and 4. Disabled
        // buttons draw in thumbDarkColor.
        int h;
        if (!par.isEnabled()) {
            gx.setColor(ThemeManager.thumbDarkColor);
        }
        if ((h = mnemonicOffset >> 16) < 3) {
            h = 3;
        }
        h += mnemonicOffset & 1;
        if ((par.styleFlags & 0x200000) != 0) {
            h++;
        }
        if ((mnemonicOffset & 2) == 0) {
            ComponentUtil2.paintArrow(gx, y + (height >> 1) - (h >> 1), x + (width - 1 >> 1), h, 0, null);
        } else {
            ComponentUtil2.paintArrow(gx, x + (width >> 1) - (h >> 1), y + (height >> 1), h, 3, null);
        }
    }
    
    @Override
    protected void paintMenuItem(Graphics gx, MenuButton c, Color fgColor, Color bgColor)
    {
        int x, y, w, h;
        int optionFlags, kindFlags;
        int arc;
        int dx;
        boolean b2, ctrlMod = false, large;
        Icon ic;
        Color oldColor;
        String text = null;
        ButtonModel bm;
        ToolbarButton par = (ToolbarButton)c;
        
        // A kindFlags whose low 16 bits are negative as a short, that is with bit 15 set, is
        // painted wholly by the base class.
        if ((short)(kindFlags = c.kindFlags) < 0) {
            super.paintMenuItem(gx, c, fgColor, bgColor);
            return;
        }
        b2 = par.isEnabled();
        optionFlags = par.optionFlags;
        large = (c.styleFlags & 0x40000000) != 0;
        boolean b4 = par.isLargeSize();
        // arc is the width of the right-hand arrow area, and the flat 0x20000 fill leaves arc plus
        // 2 pixels unpainted.
        arc = b4? 17 : (large? 12 : 9);
        bm = c.getModel();
        w = c.getWidth();
        h = c.getHeight();
        oldColor = gx.getColor();
        if (large) {
            // Low kindFlags bits of 0x0D0D get no background; large buttons get only the
            // MenuButton.sharedState overlay when one is set.
            if ((kindFlags & 0xFFFF) != 0x0D0D) {
                SoftwareGraphics swg;
                if ((swg = MenuButton.sharedState) != null) {
                    swg.paintOverlay(gx, c);
                }
            }
        } else if ((kindFlags & 0xFFFF) != 0x0D0D) {
            if ((optionFlags & 0x20000) != 0) {
                // Only the local copy loses 0x20000, so the button's own field stays intact.
                if (!c.isEnabledForAction())
                    optionFlags ^= 0x20000;
            }
            Color stateColor_1 = null, 
                    stateColor_2 = null, 
                    stateColor_3 = null, 
                    stateColor_4 = null;
            ctrlMod = false;
            // Colour sets are tried in order: toolbar for optionFlags bit 8 unless this is the
            // selection's last element; dropdown for kindFlags 2 with both low option bits; list
            // colours for bits 0x108, an enabled button with bit 2 but not 0x40, or a focused
            // button with styleFlags 0x800000.
            if ((optionFlags & 8) != 0 && MenuSelectionHandler.sharedInstance.getLastElement() != par) {
                stateColor_1 = ThemeManager.toolbarColor;
                stateColor_2 = ThemeManager.toolbarHoverColor;
                stateColor_3 = ThemeManager.toolbarPressedColor;
                stateColor_4 = ThemeManager.toolbarBorderColor;
            } else {
                if ((kindFlags & 2) != 0 && (optionFlags & 0x3) == 0x3)
                {
                    stateColor_1 = ThemeManager.dropdownColor;
                    stateColor_2 = ThemeManager.dropdownHoverColor;
                    stateColor_3 = ThemeManager.dropdownPressedColor;
                    stateColor_4 = ThemeManager.dropdownBorderColor;
                } else if ((optionFlags & 0x108) != 0)
                {
                    ctrlMod = true;
                } else if (b2 && (optionFlags & 0x42) == 2) {
                    ctrlMod = true;
                } else if ((par.styleFlags & 0x800000) != 0 && par.hasFocus()) {
                    ctrlMod = true;
                }
                if (ctrlMod) {
                    stateColor_1 = ThemeManager.listSelectedColor;
                    stateColor_2 = ThemeManager.listFocusColor;
                    stateColor_3 = ThemeManager.listAccentColor;
                    stateColor_4 = ThemeManager.listHoverColor;
                }
            }
            if (stateColor_1 != null) {
                if ((optionFlags & 0x200) != 0) {
                    ComponentUtil2.paintHorizontalGradient((Graphics2D)gx, 1, 1, w - 2, h - 2, w / 2 - 1, stateColor_1, stateColor_2, stateColor_3, stateColor_4);
                } else {
                    ComponentUtil2.paintVerticalGradient((Graphics2D)gx, 1, 1, w - 2, h - 2, h / 2 - 1, stateColor_1, stateColor_2, stateColor_3, stateColor_4);
                }
                gx.setColor(oldColor);
            } else if ((optionFlags & 0x20000) != 0) {
                gx.setColor(b2? ThemeManager.selectionTranslucent : ThemeManager.controlColor);
                gx.fillRect(1, 1,  w - (arc + 2), h - 2);
            }
        }
        // text is only read when kindFlags 0x20 is set, so other buttons paint no label; an empty
        // one counts as none.
        if ((kindFlags & 0x20) > 0 && (text = par.getText()) != null && text.length() <= 0) {
            text = null;
        }
        boolean b8 = false;
        if ((ic = par.getIcon()) != null) {
            // b8 marks that the disabled icon replaced the normal one, for a disabled button or a
            // large one lacking property 3, and makes paintFill use the background.
            if (!b2 || (large && c.queryProperty(3) == null)) {
                b8 = true;
                ic = par.getDisabledIcon();
            }
        }
        Font f;
        // vertical layout: icon on top, text below, arrow at the bottom
        if ((optionFlags & 0x20000000) != 0) {
            if (ic != null) {
                w = ic.getIconWidth();
                h = ic.getIconHeight();
            } else {
                w = h = 16;
            }
            f = c.getFont();
            // The spare height after icon, text and 7 pixels is split in thirds: height 60, icon
            // 16 and text 14 give y 7; large buttons centre the icon in the top 40 pixels.
            y = (c.getHeight() - h - ComponentUtil2.getTextHeight(f, 0) - 3 - 4) / 3;
            x = (c.getWidth() - w) >> 1;
            if (large) {
                y = (40  - h) / 2;
            }
            if (ic != null)  {
                ic.paintIcon(c, gx, x, y);
                if ((kindFlags & 4) != 0)
                    paintFill(par, gx, b8, x, y + h - 4, w, 4);
            }
            gx.setColor(b2? par.getForeground() : ThemeManager.thumbDarkColor);
            if (large) {
                w = c.getWidth();
                // The returned width h puts the arrow at y 62 and x (w + h) / 2, the right end of
                // a centred text that wide, or at the centre when h is 0.
                h = ComponentUtil2.paintShortcutText(gx, c, text, f, w, 7);
                ComponentUtil2.paintArrow(gx, 62, h == 0? w / 2 : (w + h) / 2, 3, 0, null);
            } else {
                if (text != null) {
                    w = c.getWidth();
                    x = ComponentUtil2.measureAndTruncate(text, f, 0, 32);
                    ComponentUtil2.drawText(gx, null, (w - x) / 2, h + y * 2, par, bm.getMnemonic() << 16);
                }
                ComponentUtil2.paintArrow(gx, c.getHeight() - 4 - 3, c.getWidth() / 2, 3, 0, null);
            }
            return;
        }
        int left = 0;
        if (text != null) {
            Insets ins;
            f = c.getFont();
            if ((ins = c.getInsets()) != null) {
                left = ins.left;
            }
        } else {
            f = null;
        }
        x = left + 2;
        if ((kindFlags & 0x10) != 0 && f != null) {
            x += f.getSize() >> 2;
        }
        // Without text and with kindFlags bit 1 clear, the arrow takes the rightmost arc pixels
        // when there is an icon or kindFlags bit 2, and w shrinks so the icon centres in the rest;
        // otherwise, unless styleFlags 0x800000 is set, the arrow fills the button.
        if ((kindFlags & 1) == 0 && text == null) {
            gx.setColor(par.getForeground());
            if ((kindFlags & 2) != 0 || ic != null) {
                paintDivider(par, gx, w - arc, 0, arc, par.getHeight(), arc / 4 << 16);
                w -= arc;
            } else if ((par.styleFlags & 0x800000) == 0) {
                paintDivider(par, gx, 0, 0, w, h, 1);
            }
        }
        //==============================================================
        // Icon paint
        //==============================================================
        if (ic != null) {
            int iw = ic.getIconWidth();
            int ih = ic.getIconHeight();
            // A low kindFlags byte of 0x0D paints only the centred icon.
            if ((byte)kindFlags == 0xD) {
                ic.paintIcon(c, gx, (w - iw) >> 1, (h - ih) >> 1);
                return;
            }
            // isLargeSize doubles the layout size, but only an ImageIcon is scaled to it; other
            // icons keep their own size.
            if (b4) {
                iw <<= 1;
                ih <<= 1;
            }
            if (text == null) {
                x = (w - iw) >> 1;
            }
            dx = x + iw + 4;
            if (text != null && (optionFlags & 0x200) != 0) {
                y = left + 2;
            } else {
                y = (h - ih) >> 1;
            }
            // shifted icon for the pressed look
            if ((c.styleFlags & 0x4000000) == 0) {
                // Unless styleFlags 0x4000000 is set, the icon shifts down-right one pixel for
                // optionFlags 0x20000 and one more when the three low bits are all set.
                int shift = 0;
                if ((optionFlags & 0x20000) != 0)
                    shift++;
                if ((optionFlags & 0x7) == 0x7)
                    shift++;
                x += shift;
                y += shift;
            }
            if (b4 && (ic instanceof ImageIcon)) {
                gx.drawImage(((ImageIcon)ic).getImage(), x, y, iw, ih, c);
            } else {
                ic.paintIcon(c, gx, x, y);
            }
            if ((kindFlags & 4) != 0) {
                int fillHeight = b4? 7 : 4;
                paintFill(par, gx, b8, x, y + (ih - fillHeight), iw, fillHeight);
            }
        } else {
            dx = x;
        }
        //==============================================================
        // Text paint
        //==============================================================
        if (text != null) {
            // sepW is the divider width and arrowSize its arrow; at 16 points arrowSize is 16 / 4
            // - 1 = 3 and sepW is 16 * 3 / 4 + 4 = 16.
            int sepW = 13;
            int arrowSize = 0;
            if ((kindFlags & 1) == 0 && f != null)
            {
                y = f.getSize();
                if (y > 12) {
                    arrowSize = (y / 4) - 1;
                    sepW = y * 3 / 4 + 4;
                }
            }
            boolean centered = ic != null && (c.styleFlags & 0x10000) != 0;
            int terminatorSpace;
            // Without styleFlags 0x80000 or a centred icon, terminatorSpace stays -1; otherwise it
            // is the room right of dx less the divider, text is then passed as null, and centring
            // moves dx by half the spare, e.g. room 60 and width 40 give 10.
            if ((c.styleFlags & 0x80000) == 0 && !centered) {
                terminatorSpace = -1;
            } else {
                terminatorSpace = w - dx;
                if ((kindFlags & 1) == 0) {
                    terminatorSpace -= sepW - 4;
                }
                char m = (char)ComponentUtil2.measureAndTruncate(text, f, (c.styleFlags & 0x80000) != 0? terminatorSpace : 0, 32);
                text = null;
                if (centered) {
                    dx += (terminatorSpace - m) >> 1;
                }
            }
            gx.setColor(par.getForeground());
            if ((optionFlags & 0x200) != 0) {
                if ((kindFlags & 1) == 0) {
                    paintDivider(par, gx, 0, h - sepW, par.getWidth(), sepW, arrowSize << 16 | 2);
                }
                ComponentUtil2.drawText(gx, text, (par.getWidth() - f.getSize()) / 2, dx, par, bm.getMnemonic() << 16 | 1);
            } else {
                if ((kindFlags & 1) == 0) {
                    paintDivider(par, gx, w - sepW, 0, sepW, par.getHeight(), arrowSize << 16);
                }
                ComponentUtil2.drawText(gx, text, dx, (par.getHeight() - ComponentUtil2.getTextHeight(f, 0)) / 2, par, bm.getMnemonic() << 16);
            }
        }
        gx.setColor(oldColor);
    }
    
    /**
     * pr is the background when the disabled icon shows, else clientValue; a null pr without
     * optionFlags 0x2000, or Boolean.FALSE, paints a background box with a darker outline.
     */
    private void paintFill(ToolbarButton par, Graphics gx, boolean b3, int x, int y, int w, int h)
    {
        Object pr;
        if ((pr = b3? par.getBackground() : par.clientValue) == null && (par.optionFlags & 0x2000) == 0 || pr == Boolean.FALSE) {
            Color cx = par.getBackground();
            gx.setColor(cx);
            gx.fillRect(x, y, w, h);
            gx.setColor(cx.darker());
            gx.drawRect(x, y, w - 1, h - 1);
        } else {
            // A value that is neither Class nor Color is replaced by dataSource attribute 15; a
            // null attribute stores MenuButton.class in clientValue, so later calls skip the
            // lookup and fill with windowTextColor.
            if (!(pr instanceof Class) && !(pr instanceof Color) && par.dataSource != null) {
                if ((pr = par.dataSource.getAttribute(15)) == null) {
                   par.clientValue = MenuButton.class;
                } 
            }
            gx.setColor(pr instanceof Color? (Color)pr : ThemeManager.windowTextColor);
            gx.fillRect(x, y, w, h);
        }
    }
    
    @Override
    public void mousePressed(MouseEvent e) 
    {
        ToolbarButton c = (ToolbarButton)e.getSource();
        // Only enabled popup-trigger presses act; updateOptionFlags runs with -65 then 1, and a
        // hitTestArrow result of 0 ends handling.
        if (c.isEnabled() && ComponentUtil2.isPopupTrigger(e)) {
            c.updateOptionFlags(-65);
            c.updateOptionFlags(1);
            if (c.hitTestArrow(e.getX(), e.getY()) == 0) {
               return;
            }
            
            if (!c.isInMenuContainer()) {
                // A 0x0D0D button with a listener first gets an ActionEvent, id 3 or, on a
                // multiple click, id 2 after navigateTo(-2), which ends handling; otherwise the
                // press toggles the popup.
                if ((char)c.kindFlags == 0x0D0D && c.clickListener != null) {
                    int id = 3;
                    if (e.getClickCount() > 1) {
                        id = 2;
                        c.navigateTo(-2);
                    }
                    c.clickListener.actionPerformed(new ActionEvent(c, id, null));
                    if (id == 2) {
                        return;
                    }
                }
                c.navigateTo(c.isPopupVisible()? -2 : 1);
                return;
            }
            if (MenuSelectionHandler.sharedInstance.getLastElement() != c.popup) {
                c.navigateTo(1);
            } else if (c instanceof ColumnNames || (c.stateFlags & 0x400) != 0) {
                c.navigateTo(0);
            }
        }
    }
    
    @Override
    public void mouseEntered(MouseEvent e) 
    {
        ToolbarButton c = (ToolbarButton)e.getSource();
        if ((c.kindFlags & 0x20) != 0) {
           ComponentUtil2.scheduleHelp(c, 750, null);
        }
        if (!c.isEnabled()) {
            return;
        }
        if (c.isEnabled() && MenuSelectionHandler.sharedInstance.isActiveFor(c)) {
            
            int elem_state = c.openSubMenu(true);
            // a mouse button is held down
            if (!c.isInMenuContainer() && (e.getModifiersEx() & 0x1c00) != 0) {
                if ((c.optionFlags & 1) != 0) {
                    c.updateOptionFlags(-65);
                }
                if (elem_state < 0) {
                    return;
                }
            }
            c.hitTestArrow(e.getX(), e.getY());
            c.updateOptionFlags(-65);
            if (elem_state > 0 && (c.optionFlags & 0x20) == 0) {
                c.navigateTo(-2);
                if (!c.isShowing()) {
                    MenuSelectionHandler.setActiveItem(null, -1);
                    
                } else {
                    c.navigateTo(1);
                }
            } else if (c.kindFlags != 3341) {
                MenuSelectionHandler msh = MenuSelectionHandler.sharedInstance;
                if (c.isInMenuContainer()) {
                    if (MenuSelectionHandler.indexOfElement(c, false) < 0)
                    {
                        if ((c.stateFlags & 0x400) != 0) {
                            c.navigateTo(MenuSelectionHandler.selectionDepth > 0? 0 : -2);
                        } else {
                           c.navigateTo((c.optionFlags & 0x20) != 0? 0 : -4);
                        }
                    }
                } else if (c != msh.getFirstElement()) {
                    c.navigateTo(-2);
                }
            }
            if (elem_state >= 0) {
                // Bit value 2 of the shared menuState is cleared unless openSubMenu returned a
                // negative value.
                MenuButton.menuState &= ~2;
            }
        }
    }
    
    @Override
    public void mouseMoved(MouseEvent e) 
    {
        super.mouseMoved(e);
        ToolbarButton c = (ToolbarButton)e.getSource();
        // Large-style buttons repeat the arrow hit test on every move.
        if ((c.styleFlags & 0x40000000) != 0) {
            c.hitTestArrow(e.getX(), e.getY());
        }
    }
    
}
