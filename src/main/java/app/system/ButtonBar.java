/*
 * Paints and drives a strip of tab-like items, one per DocumentWindow from the document state,
 * laid out along either axis with an optional embedded MenuButton after them. addImpl(this, …)
 * with flag -3 reloads the window list, and doLayout then sizes the items and builds truncated
 * labels. paintComponent draws the strip through drawItem, while mouse events feed updateHover,
 * which keeps hoverIndex and closeHoverIndex in step with the last layout. Pressing and releasing
 * over an item's close mark closes that window; other presses activate a window or open a popup.
 */
package app.system;

import app.ui.CommandAction;
import app.ui.WindowKeyHandler;
import app.ui.MenuButton;
import app.ui.ComponentUtil2;
import app.ui.ThemeManager;
import app.ui.TooltipManager;
import emo.ebeans.data.MenuItemData;
import emo.ebeans.data.MenuOption;
import emo.system.event.ChangeListener;
import emo.system.toolbar.ButtonPainter;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JPanel;

public class ButtonBar extends JPanel implements ActionListener, ChangeListener {

    private AppSystem context;
    /**
     * Layout side code, set through addImpl: 0 and 2 place items along x, 1 and 3 along y, and
     * each of the four draws its open edge differently; a negative value keeps the bar at zero
     * size and makes onNotify ignore changes.
     */
    private int orientation;
    /**
     * The window array last read in addImpl, compared by reference so that an unchanged array and
     * selection skip the reload.
     */
    private Object lastItems;

    /** the currently selected document */
    private DocumentWindow selectedItem;
    /**
     * Position of selectedItem among the items shown after doLayout, or -1 when it lies beyond the
     * ones that fit.
     */
    private int selectedIndex;
    /** the index of the item currently being hovered over */
    private int hoverIndex;
    /** the index of the item currently being hovered over for close or -1 */
    private int closeHoverIndex;
    
    /**
     * Index armed by a popup-trigger press over a close mark; a release while the same
     * closeHoverIndex is hovered closes that window, and every press resets it to -1 first.
     */
    private int pressedIndex;

    /** the length of each item along the bar */
    private int itemSize;
    
    /** the mouse cursor position in the component local coordinates */
    private int mouseX, mouseY;
    
    /** the size of the embedded button */
    private int buttonWidth;
    /**
     * Measured in getPreferredSize from the embedded button's packed count; both stay 0 while no
     * button is present.
     */
    private int buttonHeight;
    
    /** the display label of each item */
    private Object[] labels;
    /** the list of bar items to display (one per document) */
    private DocumentWindow[] items;
    /** the user embedded button or `null` */
    private MenuButton embeddedButton;
    /** the mode last applied to the embedded button's style */
    private boolean lastDarkMode;
    /** true while an item is hovered */
    private boolean hasActiveItem;

    /**
     * Colours of the strip's outer border and opposite edge lines in paintComponent.
     */
    private Color lightBorderColor;
    private Color lightEdgeColor;
    /**
     * Start and end colours of the selected item's gradient in drawItem, also used to bridge the
     * border under the selected item; recomputed on each paint while selectedIndex is not
     * negative.
     */
    private int fillRgb;
    private Color fillColor;

    /**
     * The embedded button comes from menu data 1428 when it resolves to a MenuButton; action 821,
     * when it is a CommandAction, both registers this bar as its listener and supplies the
     * orientation through addImpl.
     */
    public ButtonBar(AppSystem context) {
        super();
        this.context = context;
        enableEvents(AWTEvent.MOUSE_EVENT_MASK
                | AWTEvent.MOUSE_MOTION_EVENT_MASK);
        putClientProperty(".", this);
        // Start with no hover and an x of -1, so an updateHover(null) before any mouse event finds
        // no item.
        this.hoverIndex = -1;
        this.mouseX = -1;

        Object menu = context.systemConfig.getMenuData(1428, 0);
        if (menu instanceof MenuOption) {
            Object button = MenuItemData.resolveValue(
                    menu, context.systemConfig, -1, 0x4001, 0);
            if (button instanceof MenuButton) {
                this.embeddedButton = (MenuButton) button;
                // Added as a real child so Swing paints it and routes its mouse events; doLayout
                // positions it.
                super.addImpl(embeddedButton, null, -1);
            }
        }
        lightBorderColor = new Color(182, 184, 187);
        lightEdgeColor = new Color(200, 200, 200);

        Action action = context.systemConfig.getAction(821);
        if (action instanceof CommandAction) {
            CommandAction ca = (CommandAction) action;
            ca.addListener(this);
            // The action's state becomes the orientation: state 1 gives flags 0x102, so addImpl
            // sees low byte 2 and sets orientation 1.
            addImpl(this, null, (ca.getState() << 8) | 2);
        }
        context.addListener(this);
    }

    @Override
    public void paintComponent(Graphics g) {
        // Only the items that fitted at the last layout are painted; labels may be shorter than
        // items.
        int n = labels != null ? labels.length : 0;
        int w = getWidth();
        int h = getHeight();
        // The selected item's colours depend on whether it is also hovered; with
        // context.pendingRepaint set, fixed light greys replace the theme colours.
        if (selectedIndex >= 0) {
            if (context.pendingRepaint) {
                if (hoverIndex == selectedIndex) {
                    fillRgb = 0xffeeeeee;
                    fillColor = new Color(fillRgb);
                } else {
                    fillRgb = 0xffe6e6e6;
                    fillColor = new Color(254, 254, 254);
                }
            } else if (hoverIndex == selectedIndex) {
                fillRgb = ThemeManager.selectionBaseColor.getRGB();
                fillColor = ThemeManager.selectionBaseColor;
            } else {
                fillRgb = ThemeManager.toolbarHoverColor.getRGB();
                fillColor = ThemeManager.toolbarColor;
            }
        }
        
        g.setColor(lightBorderColor);
        // Offset of the selected item along the bar, used as x for even orientations and y for odd
        // ones; -1 when nothing shown is selected.
        int selectedX = selectedIndex >= 0 && selectedIndex < n ?
                itemSize * selectedIndex : -1;
        
        // Each case draws the border line three pixels in from one side and a lighter edge on the
        // opposite side, then redraws the border in the fill colour under the selected item and
        // fills the rest. Example: itemSize 100 and selectedIndex 2 give selectedX 200 and a gap
        // from 202 to 300, inside the item drawn from 201 to 301.
        switch (orientation) {
            case 0:
                g.drawLine(0, h - 3, w - 1, h - 3);
                g.setColor(lightEdgeColor);
                g.drawLine(0, 0, w - 1, 0);
                g.setColor(fillColor);
                if (selectedX >= 0) {
                    g.drawLine(selectedX + 2, h - 3,
                            selectedX + itemSize, h - 3);
                }
                // The two outermost lines take the fill colour across the whole length of the bar.
                g.drawLine(0, h - 2, w - 1, h - 2);
                g.drawLine(0, h - 1, w - 1, h - 1);
                g.setColor(ThemeManager.selectionBaseColor);
                g.fillRect(0, 1, w, h - 4);
                break;
            case 1:
                g.drawLine(2, 0, 2, h - 1);
                g.setColor(lightEdgeColor);
                g.drawLine(w - 1, 0, w - 1, h - 1);
                g.setColor(fillColor);
                if (selectedX >= 0) {
                    g.drawLine(2, selectedX + 2, 2, selectedX + itemSize);
                }
                g.drawLine(1, 0, 1, h - 1);
                g.drawLine(0, 0, 0, h - 1);
                g.setColor(ThemeManager.selectionBaseColor);
                g.fillRect(3, 0, w - 4, h);
                break;
            case 2:
                g.drawLine(0, 2, w - 1, 2);
                g.setColor(lightEdgeColor);
                g.drawLine(0, h - 1, w - 1, h - 1);
                g.setColor(fillColor);
                if (selectedX >= 0) {
                    g.drawLine(selectedX + 2, 2, selectedX + itemSize, 2);
                }
                g.drawLine(0, 1, w - 1, 1);
                g.drawLine(0, 0, w - 1, 0);
                g.setColor(ThemeManager.selectionBaseColor);
                g.fillRect(0, 3, w, h - 4);
                break;
            default:
                g.drawLine(w - 3, 0, w - 3, h - 1);
                g.setColor(lightEdgeColor);
                g.drawLine(0, 0, 0, h - 1);
                g.setColor(fillColor);
                if (selectedX >= 0) {
                    g.drawLine(w - 3, selectedX + 2, w - 3,
                            selectedX + itemSize);
                }
                g.drawLine(w - 2, 0, w - 2, h - 1);
                g.drawLine(w - 1, 0, w - 1, h - 1);
                g.setColor(ThemeManager.selectionBaseColor);
                g.fillRect(1, 0, w - 4, h);
                break;
        }

        // cp is the running offset along the bar starting at 1; op is the cross-axis inset, 1 for
        // orientations 0 and 3 and 3 for 1 and 2, which leaves room for the border lines on the
        // side each case draws them.
        int cp = 1;
        int op = orientation == 0 || orientation == 3 ? 1 : 3;
        // The loop has no bound of its own: after the last item it draws the plate behind the
        // embedded button, if any, and breaks.
        for (int i = 0;; i++, cp += itemSize) {
            if (i < n) {
                Icon icon = items[i].getFrameIcon();
                if ((orientation & 1) == 0) {
                    int oy = (h - 4) / 2 + op;
                    // Each item is one pixel longer than its step, so neighbours share a border
                    // pixel; the icon sits 4 pixels in and the label starts 24 pixels in, both
                    // centred across the bar.
                    drawItem(g, i, cp, op, itemSize + 1, h - 4);
                    if (icon != null) {
                        icon.paintIcon(this, g, cp + 4, oy - 8);
                    }
                    g.setColor(Color.black);
                    ComponentUtil2.drawText(g, labels[i], cp + 24,
                            oy - 6, ThemeManager.baseFont, 0);
                } else {
                    int ox = (w - 4) / 2 + op;
                    // Same placement rotated: the icon is centred across the bar and the label
                    // starts 22 pixels down, drawn with mode 1 instead of 0.
                    drawItem(g, i, op, cp, w - 4, itemSize + 1);
                    if (icon != null) {
                        icon.paintIcon(this, g, ox - 8, cp + 3);
                    }
                    g.setColor(Color.black);
                    ComponentUtil2.drawText(g, labels[i], ox - 6,
                            cp + 22, ThemeManager.baseFont, 1);
                }
            } else  {
                if (embeddedButton != null) {
                    if ((orientation & 1) == 0) {
                        // Index -2 matches neither hoverIndex nor selectedIndex, which never go
                        // below -1, so the plate gets the plain colours and no close mark; it is 6
                        // pixels longer than the button.
                        drawItem(g, -2, cp, op, buttonWidth + 6, h - 4);
                    } else {
                        drawItem(g, -2, op, cp, w - 4, buttonHeight + 6);
                    }
                }
                break;
            }
        }
    }
    
    /**
     * Renders one item into a ButtonPainter buffer of w by h pixels and copies it to g at (x, y).
     * Colours are chosen by checking hovered first (ignored while MenuButton.menuState has bit
     * 0x80), then selected, then neither.
     */
    private void drawItem(Graphics g, int index, int x, int y, int w, int h) {
        ButtonPainter p = ButtonPainter.obtain(w, h);
        int border = 0xffe6e6e6;
        int edge = 0xfff5f5f5;

        int colorA, colorB;
        if (hoverIndex == index && (MenuButton.menuState & 0x80) == 0) {
            colorA = context.pendingRepaint ? 0xfffafafa
                    : ThemeManager.selectionBaseColor.getRGB();
            colorB = colorA;
            border = 0xffefefef;
        } else if (selectedIndex == index) {
            colorA = fillRgb;
            colorB = fillColor.getRGB();
            border = 0xffe3e3e3;
        } else {
            colorA = colorB = context.pendingRepaint ? 0xffe6e6e6 :
                    ThemeManager.toolbarHoverColor.getRGB();
        }

        // The outline rounds two corners with single pixels and leaves the side facing the border
        // open; each case is the same shape rotated, with the gradient order swapped so colorA
        // always lies at the closed end.
        p.color = 0xffb6b8bb;
        switch (orientation) {
            case 0:
                p.drawLine(0, 2, 0, h - 1);
                p.drawLine(w - 1, 2, w - 1, h - 1);
                p.drawLine(2, 0, w - 3, 0);
                p.setPixel(1, 1);
                p.setPixel(w - 2, 1);
                p.fillVerticalGradient(2, 2, w - 4, h - 2, colorA, colorB);
                p.color = border;
                p.setPixel(1, 2);
                p.setPixel(2, 1);
                p.setPixel(w - 2, 2);
                p.setPixel(w - 3, 1);
                p.color = edge;
                p.drawLine(1, 3, 1, h - 1);
                p.drawLine(w - 2, 3, w - 2, h - 1);
                p.drawLine(3, 1, w - 4, 1);
                break;
            case 1:
                p.drawLine(0, 0, w - 3, 0);
                p.drawLine(0, h - 1, w - 3, h - 1);
                p.drawLine(w - 1, 2, w - 1, h - 3);
                p.setPixel(w - 2, 1);
                p.setPixel(w - 2, h - 2);
                p.fillHorizontalGradient(0, 2, w - 2, h - 4, colorB, colorA);
                p.color = border;
                p.setPixel(w - 2, 2);
                p.setPixel(w - 3, 1);
                p.setPixel(w - 2, h - 3);
                p.setPixel(w - 3, h - 2);
                p.color = edge;
                p.drawLine(0, 1, w - 3, 1);
                p.drawLine(w - 2, 3, w - 2, h - 3);
                p.drawLine(0, h - 2, w - 3, h - 2);
                break;
            case 2:
                p.drawLine(0, 0, 0, h - 3);
                p.drawLine(w - 1, 0, w - 1, h - 3);
                p.drawLine(2, h - 1, w - 3, h - 1);
                p.setPixel(1, h - 2);
                p.setPixel(w - 2, h - 2);
                p.fillVerticalGradient(2, 0, w - 4, h - 2, colorB, colorA);
                p.color = border;
                p.setPixel(1, h - 3);
                p.setPixel(2, h - 2);
                p.setPixel(w - 2, h - 3);
                p.setPixel(w - 3, h - 2);
                p.color = edge;
                p.drawLine(1, 1, 1, h - 3);
                p.drawLine(w - 2, 1, w - 2, h - 3);
                p.drawLine(3, h - 2, w - 4, h - 2);
                break;
            default:
                p.drawLine(2, 0, w - 1, 0);
                p.drawLine(2, h - 1, w - 1, h - 1);
                p.drawLine(0, 2, 0, h - 3);
                p.setPixel(1, 1);
                p.setPixel(1, h - 2);
                p.fillHorizontalGradient(2, 2, w - 2, h - 4, colorA, colorB);
                p.color = border;
                p.setPixel(1, 2);
                p.setPixel(2, 1);
                p.setPixel(1, h - 3);
                p.setPixel(2, h - 2);
                p.color = edge;
                p.drawLine(2, 1, w - 1, 1);
                p.drawLine(1, 3, 1, h - 3);
                p.drawLine(2, h - 2, w - 1, h - 2);
                break;
        }

        // Only real items get a close mark; the plate behind the embedded button passes -2.
        if (index >= 0) {
            // close mark near the item's end
            if ((orientation & 1) == 0) {
                // `h - 8 >> 1` parses as (h - 8) >> 1, centring the 8-pixel mark across the item,
                // so h 24 gives 8; along the bar it starts 16 pixels before the end, inside the
                // 20-pixel zone updateHover treats as the close mark.
                p.translate(w - 16, h - 8 >> 1);
            } else {
                p.translate(w - 8 >> 1, h - 16);
            }
            p.color = index == closeHoverIndex ? 0xff3c3c3c : 0xff9b9b9b;
            // Draws two thickened diagonals forming an X within an 8 by 8 box, darker while
            // closeHoverIndex points at this item.
            for (int i = 0; i < 7; i++) {
                p.setPixel(i, i + 1);
                p.setPixel(i + 1, i);
                p.setPixel(i, 6 - i);
                p.setPixel(i + 1, 7 - i);
                if (i > 0) {
                    p.setPixel(i, i);
                    p.setPixel(i, 7 - i);
                }
            }
        }

        p.flushTo(g, x, y);
    }
    
    @Override
    public void doLayout() {
        // Length available for items: the bar's length along its axis minus the embedded button
        // and 8 pixels.
        DocumentWindow[] li = items;
        int number = li != null ? li.length : 0;
        int aw = ((orientation & 1) == 0 ?
                getWidth() - buttonWidth : getHeight() - buttonHeight) - 8;
        // Fewer than 44 pixels per item drops the tail: aw 300 with 10 windows keeps 300 / 44 = 6,
        // so items 6 to 9 get no label and are neither painted nor hit-tested.
        if (aw > 0 && aw < number * 44) {
            number = aw / 44;
        }
        
        labels = new Object[number];
        if (number > 0 && aw > 0) {
            // The step is capped at 184; because number never exceeds aw / 44 here, it is at least
            // 44. Example: aw 1000 with 3 windows gives 333, capped to 184.
            itemSize = Math.min(184, aw / number);
            // Found again on every layout because truncation may drop the selected window.
            selectedIndex = -1;
            for (int i = 0; i < number; i++) {
                String text = li[i].getTitleText();
                if (li[i] == selectedItem) {
                    selectedIndex = i;
                }
                Object label = "";
                // Items 54 pixels or shorter get an empty label; longer ones hold the title in a
                // one-element array truncated to itemSize - 44, leaving room for the icon and
                // close mark.
                if (itemSize > 54) {
                    label = new Object[] { text };
                    ComponentUtil2.measureAndTruncate(label, ThemeManager.baseFont, itemSize - 44, 1024);
                }
                labels[i] = label;
            }
            // Recompute hover from the stored mouse position, since item boundaries may have
            // moved.
            updateHover(null);
        }

        if (embeddedButton != null) {
            // The button follows the last shown item, 4 pixels in. For odd orientations this is
            // its y and x is centred; for even ones it is its x and y is centred. Each side has a
            // small offset, since `a - b >> 1` is (a - b) >> 1.
            int bx = 4 + number * itemSize;
            int by = bx;
            switch (orientation) {
                case 0:
                    by = getHeight() - buttonHeight - 1 >> 1;
                    break;
                case 1:
                    bx = getWidth() - buttonWidth + 2 >> 1;
                    break;
                case 2:
                    by = getHeight() - buttonHeight + 2 >> 1;
                    break;
                default:
                    bx = getWidth() - buttonWidth - 1 >> 1;
                    break;
            }
            embeddedButton.setBounds(bx, by, buttonWidth, buttonHeight);
        }
    }
    
    @Override
    public Dimension getPreferredSize() {
        // Returns zero size, hiding the bar, when orientation is negative, the context is
        // read-only or editMode is not 0. Otherwise only the cross-axis size is set: 29 pixels, or
        // the button's size plus 5 when that is 24 or more.
        if (orientation >= 0 && !context.isReadOnly()
                && context.getDocumentState().editMode == 0) {
            boolean darkMode = context.pendingRepaint;
            // Re-measure on first use and whenever context.pendingRepaint has changed since the
            // last style update; the flag is copied into bit 0x40000000 of styleFlags (0xbfffffff
            // clears just that bit) before the size is read.
            if (buttonWidth == 0 || lastDarkMode != darkMode) {
                if (embeddedButton != null) {
                    lastDarkMode = darkMode;
                    embeddedButton.styleFlags = darkMode
                            ? (embeddedButton.styleFlags | 0x40000000)
                            : embeddedButton.styleFlags & 0xbfffffff;
                    int n = embeddedButton.getCount();
                    // getCount packs the size, with the low 16 bits as the width and the rest as
                    // the height, so 0x00140018 gives width 24 and height 20.
                    buttonWidth = (char) n;
                    buttonHeight = n >> 16;
                }
            }
            if ((orientation & 1) == 0) {
                return new Dimension(0, buttonHeight < 24 ? 29 : buttonHeight + 5);
            } else {
                return new Dimension(buttonWidth < 24 ? 29 : buttonWidth + 5, 0);
            }
        }
        return new Dimension(0, 0);
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        // Expects the event's source to be a MouseEvent whose own source is a Component, and opens
        // popup 20 at that event's position.
        MouseEvent ev = (MouseEvent) e.getSource();
        new ActionDispatcher(context).showPopup(20,
                (Component) ev.getSource(), ev.getX(), ev.getY());
    }

    @Override
    protected void processMouseEvent(MouseEvent e) {
        // Calling super first lets registered mouse listeners see the event before the bar acts on
        // it.
        super.processMouseEvent(e);
        switch (e.getID()) {
            case MouseEvent.MOUSE_PRESSED: {
                TooltipManager.updateTip(null, null, -1, 0, 0);
                DocumentWindow book;
                // hoverIndex stays below the count of shown items, so it indexes items directly.
                book = hoverIndex >= 0 ? items[hoverIndex] : null;

                pressedIndex = -1;
                // A popup-trigger press on the close mark only arms pressedIndex, leaving the
                // close to the release; elsewhere on an item it activates the window.
                if (ComponentUtil2.isPopupTrigger(e)) {
                    if (book != null) {
                        if (closeHoverIndex == hoverIndex) {
                            pressedIndex = hoverIndex;
                        } else {
                            book.tryActivate();
                        }
                    }
                } else if (ComponentUtil2.isPrimaryPress(e)) {
                    // On a primary press over no item or over an item without a document, popup 20
                    // opens; over a window that activates and has mode below 3, popup 19 opens;
                    // otherwise nothing opens.
                    int cmd = 0;
                    if (book == null || book.document == null) {
                        cmd = 20;
                    } else if (book.tryActivate()) {
                        if (book.mode < 3) {
                            cmd = 19;
                        }
                    }
                    if (cmd > 0) {
                        new ActionDispatcher(context).showPopup(cmd, this, e.getX(), e.getY());
                    }
                }
                break;
            }
            case MouseEvent.MOUSE_RELEASED: {
                // Closes only when the armed item's close mark is still the one hovered at
                // release.
                if (pressedIndex == closeHoverIndex && closeHoverIndex >= 0) {
                    pressedIndex = -1;
                    context.getDocumentState().closeFrame(items[closeHoverIndex]);
                }
                break;
            }
            case MouseEvent.MOUSE_ENTERED:
                updateHover(e);
                break;
            case MouseEvent.MOUSE_EXITED:
                updateHover(e);
                break;
        }
    }

    @Override
    protected void processMouseMotionEvent(MouseEvent e) {
        // Hover is updated before super so motion listeners see the new state.
        updateHover(e);
        super.processMouseMotionEvent(e);
    }
    
    /**
     * Maps the mouse position to hoverIndex and closeHoverIndex; with a null event it reuses the
     * stored position, which doLayout relies on.
     */
    private void updateHover(MouseEvent ev) {
        int n = labels != null ? labels.length : 0;
        // One pixel is subtracted because items start at offset 1.
        int x = ev == null ? mouseX : ev.getX() - 1;
        int y = ev == null ? mouseY : ev.getY() - 1;
        boolean exited = ev != null && ev.getID() == MouseEvent.MOUSE_EXITED;
        // On exit, x is stored as -1 so that a later call with null finds no item.
        mouseX = exited ? -1 : x;
        mouseY = y;

        int ci = -1;
        int ii = -1;
        if (n > 0 && !exited
                && x >= 0 && y >= 0
                && x < getWidth() && y < getHeight()) {
            // The last 20 pixels of each item count as its close mark: with itemSize 100, x 85
            // gives ci 0, and as 85 > 80, ii is also 0.
            if ((orientation & 1) == 0) {
                ci = x / itemSize; // compute the item index
                if (x > (ci + 1) * itemSize - 20) {
                    // near the item's end: over its close mark
                    ii = ci;
                }
            } else {
                ci = y / itemSize;
                if (y > (ci + 1) * itemSize - 20) {
                    ii = ci;
                }
            }
        }
        
        // Past the last shown item, such as over the embedded button, no item counts as hovered.
        if (ci >= n) {
            ci = -1;
        }
        // Tooltips change only for real mouse events: moving onto a new item passes its title with
        // -1, staying on the same item passes null with -4, and no item passes null with -1.
        if (ev != null) {
            TooltipManager.updateTip(this,
                    ci >= 0 && ci != hoverIndex ? items[ci].getTitleText() : null,
                    ci >= 0 && ci == hoverIndex ? -4 : -1, x, y);
        }

        // Notification and repaint happen only on a change, so motion within one zone does no
        // work.
        if (ci != hoverIndex || closeHoverIndex != ii) {
            hoverIndex = ci;
            updateActiveState();
            closeHoverIndex = ii;
            repaint();
        }
    }

    /**
     * {@link ChangeListener} implementation
     */
    @Override
    public void onNotify(int code, Object data) {
        // Code 2 triggers a fresh layout and paint; it is ignored while orientation is negative.
        if (code == 2 && orientation >= 0) {
            revalidate();
            repaint();
        }
    }
    
    /**
     * Adds child components; when given this bar itself, the flags either
     * set its orientation or reload its items from the document state.
     */
    @Override
    protected void addImpl(Component comp, Object index, int flags) {
        if (comp == null) {
            if (flags == 1) {
                repaint();
            }
            return;
        } else if (comp != this) {
            super.addImpl(comp, index, flags);
            return;
        }
        // (byte) flags tests only the low byte, so 2 carries the orientation in the upper bits; -3
        // keeps low byte -3 and never matches here.
        if ((byte) flags == 2) {
            // The signed shift keeps a negative orientation, which hides the bar, while area
            // placement falls back to 0; orientations 0 and 3 use area code 5 and the others 0.
            int orient = flags >> 8;
            orientation = orient;
            if (orient < 0) {
                orient = 0;
            }
            context.rootPanel.addToArea(orient, orient == 0 || orient == 3 ? 5 : 0, this);
        } else if (flags == -3) {
            DocumentWindow[] list = context.getDocumentState().windows;
            DocumentWindow selected = context.getDocumentState().activeFrame;

            // Compared by reference: a new array or a changed active frame triggers a reload,
            // while changes made inside the same array do not.
            if (list == lastItems && selected == this.selectedItem) {
                return;
            }
            lastItems = list;
            this.selectedItem = selected;

            int length = list.length;
            this.items = list;
            if (length != 0) {
                // Copied in reverse, so the last window in the list appears first: [A, B, C]
                // becomes [C, B, A].
                this.items = new DocumentWindow[length];
                for (int i = 0; i < length; ++i) {
                    items[i] = list[length - i - 1];
                }
            } else {
                // With no windows, the empty array is used directly and hover is cleared, so
                // updateActiveState sends -1 if an item was hovered.
                hoverIndex = -1;
                labels = null;
                updateActiveState();
            }

            revalidate();
            repaint();
        }
    }
    
    private void updateActiveState() {
        boolean active = hoverIndex >= 0;
        // WindowKeyHandler is told only on transitions: 0 when an item becomes hovered, -1 when none
        // is.
        if (active != hasActiveItem) {
            hasActiveItem = active;
            WindowKeyHandler.handleEventCode(
                    active ? 0 : -1, this);
        }
    }
}
