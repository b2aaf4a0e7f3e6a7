/*
 * Implements a drop-down style button on top of SubMenu, whose behaviour is set by three bit-field
 * ints: kindFlags, optionFlags and styleFlags. The constructors pack their arguments into these
 * fields, and enabling, painting, hit testing and key handling branch on their bits. Split buttons
 * (kindFlags bit 2) have a main part and an arrow part, which are outlined and hit-tested
 * separately; the arrow is at the bottom when optionFlags bit 536870912 is set and at the right
 * otherwise. showAt adds the button as a zero-width popup or clamps it inside its parent, then
 * schedules run, which opens the submenu on its first pass and dismisses the button on later
 * calls. optionFlags bit 131072 holds the pressed state of toggle buttons.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.JInternalFrame;
import javax.swing.JLayeredPane;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

public class ToolbarButton extends SubMenu implements Runnable {

    /**
     * True from showAt until the run it queued; it separates the opening pass of run from the
     * dismissing one.
     */
    protected boolean scheduled;
    /**
     * Returned by getSubComponent. showAt sets it to the component it was given, and it serves as
     * a fallback parent when the button has none.
     */
    private Component owner;
    /**
     * When positive, getIcon fetches the icon through WindowKeyHandler at iconId plus the current
     * ThemeManager.styleIndex.
     */
    protected int iconId;

    public ToolbarButton(String text, int kind, int style, int options) {
        // Note the argument order: options and style swap places in the delegated call.
        this(text, null, kind, options, style);
    }

    /**
     * A kind whose low byte is 13 skips all of the decoding below and is stored unchanged.
     */
    public ToolbarButton(String text, Object icon, int kind, int options, int style) {
        int baseStyle = 16384;
        if ((byte) kind != 13) {
            if ((kind & 256) != 0) {
                // Bit 256 puts a size in the upper 16 bits. Example: for sizeBits 0x0A14, the low
                // byte 0x14 is not 1, so cachedSize becomes 0x0A << 16 | 0x14 = 0x000A0014; a low
                // byte of 1 selects base style 136 instead.
                int sizeBits = kind >>> 16;
                if ((byte) sizeBits == 1) {
                    baseStyle = 136;
                } else {
                    this.cachedSize = sizeBits >>> 8 << 16 | sizeBits & 255;
                }
            }

            if ((kind & 8192) != 0) {
                // Bit 8192 moves the arrow to the bottom (option bit 536870912) and clears base
                // style bit 16384.
                options |= 536870912;
                baseStyle &= -16385;
            }

            if (text != null && (kind & 32) != 0) {
                // Bit 32 with a text shows the text, replacing style bit 16384 with 256.
                baseStyle &= -16385;
                baseStyle |= 256;
                this.setText(text);
            }

            // Keeps only the lower 16 bits, so the size bits already read above are dropped from
            // kindFlags.
            kind = (char) kind;
        }

        this.optionFlags = options;
        this.kindFlags = kind;
        this.styleFlags = baseStyle | style;
        if (icon != null) {
            this.setIconValue(icon);
        }

        // Style bit 8 also uses the text as the tooltip, which includes the icon constructor's
        // default style of 8.
        if (text != null && (this.styleFlags & 8) != 0) {
            this.setToolTipText(text);
        }

        // Only style bit 65536 makes the button focusable.
        if ((this.styleFlags & 65536) != 0) {
            this.setFocusTraversalKeysEnabled(true);
            this.setFocusable(true);
        }

    }

    /**
     * The height argument carries two values: the low 16 bits, as a short, give the bounds height,
     * and the high 16 bits go to cachedSize. Example: 0x00030018 gives a height of 24 and a
     * cachedSize of 3; the width is 0.
     */
    public ToolbarButton(Component owner, int x, int y, int height, int kind) {
        this.owner = owner;
        this.kindFlags = kind | 2061;
        this.styleFlags = 8192;
        this.setBounds(x, y, 0, (short) height);
        this.cachedSize = height >> 16;
    }

    public ToolbarButton(String text, int kind) {
        this.kindFlags = kind;
        this.styleFlags = 128;
        this.setText(text);
    }

    public ToolbarButton(Icon icon, String text, int kind) {
        this(text, icon, kind, 0, 8);
    }

    public ToolbarButton(int kind) {
        // Clears bit 8192 and sets 2048; the style becomes 8320 when bit 8192 was clear and 128
        // when it was set.
        this.kindFlags = kind & -8193 | 2048;
        this.styleFlags = (kind & 8192) == 0 ? 8320 : 128;
    }

    public ToolbarButton() {
        this.kindFlags = 2061;
    }

    @Override
    protected String getNameSuffix() {
        // Bit 16 of kindFlags chooses between the two suffixes.
        return (this.kindFlags & 16) == 0 ? ".C03" : ".C04";
    }

    @Override
    protected Color getDefaultForeground() {
        // A negative short means bit 15 of kindFlags is set; such buttons, and buttons inside a
        // menu container, get menu colours instead of control colours.
        return (short) this.kindFlags >= 0 && !this.isInMenuContainer() ? ThemeManager.controlTextColor : ThemeManager.menuTextColor;
    }

    @Override
    protected Color getDefaultBackground() {
        return (short) this.kindFlags >= 0 && !this.isInMenuContainer() ? ThemeManager.controlColor : ThemeManager.windowBackgroundColor;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    @Override
    public Icon getIcon() {
        return this.iconId > 0 ? (Icon) WindowKeyHandler.sendToHandler(null, this.iconId + ThemeManager.styleIndex, null) : super.getIcon();
    }

    @Override
    public void updateUI() {
        this.setUI(PushButtonUi.instance2);
    }

    /**
     * Three cases. A data source with its top flag bit set forces the button disabled. A split
     * button (bits 130 equal to 2) without option bit 1024 ignores the request and only repaints
     * when style bit 1073741824 is set. Any other button is enabled or disabled as asked.
     */
    @Override
    public void setEnabled(boolean enabled) {
        if (this.dataSource != null && (this.dataSource.flags & Integer.MIN_VALUE) != 0) {
            super.setEnabled(false);
        } else if ((this.optionFlags & 1024) == 0 && (this.kindFlags & 130) == 2) {
            if ((this.styleFlags & 1073741824) != 0) {
                this.repaint();
            }
        } else {
            super.setEnabled(enabled);
        }

    }

    @Override
    public void setPopupVisible(boolean visible) {
        // Split buttons may open or close their popup even when disabled: they are enabled just
        // around the superclass call and disabled again afterwards.
        if ((this.isEnabled() || (this.kindFlags & 2) > 0) && visible != this.isPopupVisible()) {
            boolean forceEnabled = (this.kindFlags & 2) > 0 && !this.isEnabled();
            if (forceEnabled) {
                this.setEnabled(true);
            }

            super.setPopupVisible(visible);
            if (forceEnabled) {
                this.setEnabled(false);
            }

            // Closing the popup also clears its menu.
            if (!visible) {
                this.clearMenu();
            }

            this.repaint();
        }

    }

    @Override
    protected void paintBorder(Graphics graphics) {
        // Style bit 1073741824 suppresses the border entirely, and bit 15 of kindFlags uses the
        // superclass border.
        if ((this.styleFlags & 1073741824) == 0) {
            if ((short) this.kindFlags < 0) {
                super.paintBorder(graphics);
            } else if (this.isEnabled() && (byte) this.kindFlags != 13 || (this.kindFlags & 2) > 0) {
                // 1: outline both parts, -1: outline only the main part
                int outline = 0;
                int width = this.getWidth();
                int height = this.getHeight();
                // Without a hover, focus or active option state, only a pressed button that is
                // enabled for action outlines its main part. With such a state, a non-split button
                // outlines its whole area and returns, and a split button outlines both parts.
                if ((this.optionFlags & 264) == 0 && ((this.styleFlags & 8388608) == 0 || !this.hasFocus()) && (this.optionFlags & 66) != 2) {
                    if ((this.optionFlags & 131072) != 0 && this.isEnabledForAction()) {
                        outline = -1;
                    }
                } else {
                    if ((this.kindFlags & 2) == 0) {
                        ComponentUtil2.drawRectOutline(graphics, 0, 0, width, height, ThemeManager.inputTextColor);
                        return;
                    }

                    if (this.isEnabled() || (this.optionFlags & 264) != 0) {
                        outline = 1;
                    }
                }

                if (outline != 0) {
                    if ((this.optionFlags & 536870912) != 0) {
                        // Example: for a height of 24, the main part is outlined over 15 pixels,
                        // and the arrow part starts at y=14 with a height of 10, so the two
                        // outlines share one edge.
                        int arrowHeight = 9;
                        ComponentUtil2.drawRectOutline(graphics, 0, 0, width, height - arrowHeight, ThemeManager.inputTextColor);
                        if (outline > 0) {
                            ComponentUtil2.drawRectOutline(graphics, 0, height - arrowHeight - 1, width, arrowHeight + 1, ThemeManager.inputTextColor);
                        }
                    } else {
                        // Example: for a large button 60 wide, the main outline is 43 wide, and
                        // the arrow outline starts at x=42 with a width of 18.
                        int arrowWidth = this.isLargeSize() ? 17 : 9;

                        ComponentUtil2.drawRectOutline(graphics, 0, 0, width - arrowWidth, height, ThemeManager.inputTextColor);
                        if (outline > 0) {
                            ComponentUtil2.drawRectOutline(graphics, width - arrowWidth - 1, 0, arrowWidth + 1, height, ThemeManager.inputTextColor);
                        }
                    }
                }
            }
        }

    }

    @Override
    public void menuSelectionChanged(boolean selected) {
        super.menuSelectionChanged(selected);
        // Losing the selection on a kind 13 button queues run; with scheduled false, run takes the
        // dismiss path.
        if (!selected && (byte) this.kindFlags == 13) {
            SwingUtilities.invokeLater(this);
        }

    }

    @Override
    public Component getSubComponent() {
        return this.owner;
    }

    /** The component the button's popup belongs to (as getSubComponent). */
    public Component getOwnerComponent() {
        return getSubComponent();
    }

    /** Sets the component the button's popup belongs to (getSubComponent; showAt sets it too). */
    public void attachOwner(Component owner) {
        this.owner = owner;
    }

    /** Opens the drop-down of this button (the click listener fills it first, see setPopupVisible). */
    protected void showPopupFor(Component anchor) {
        setPopupVisible(true);
    }

    /**
     * With a component, the button is added as a popup to that component's window or top-level
     * layered pane. With null, a button already placed is kept inside its parent's visible range
     * instead.
     */
    public void showAt(Component component, int x, int y) {
        if (component != null) {
            Component target = component;

            // find the window (or the layered pane of a top-level root pane) to add to
            Component current = component;
            while (current != null) {
                if (current instanceof JRootPane) {
                    // A root pane inside an internal frame is passed over. Any other root pane
                    // gives its layered pane, but only when that pane sits in a Window; otherwise
                    // nothing is shown.
                    if (!(current.getParent() instanceof JInternalFrame)) {
                        target = ((JRootPane) current).getLayeredPane();
                        Component ancestor = target;
                        do {
                            ancestor = ancestor.getParent();
                            if (ancestor == null) {
                                return;
                            }
                        } while (!(ancestor instanceof Window));
                        break;
                    }

                    current = current.getParent();
                } else if (current instanceof Window) {
                    target = current;
                    break;
                } else {
                    current = current.getParent();
                }
            }

            if (target == null) {
                return;
            }

            // The point is converted from the component's coordinates to the target's through
            // screen coordinates.
            this.owner = component;
            Point point = new Point(x, y);
            SwingUtilities.convertPointToScreen(point, component);
            SwingUtilities.convertPointFromScreen(point, target);
            int height = 0;
            // Only a kindFlags value of exactly 3853 takes the anchor component's height; other
            // buttons start with a height of 0.
            if (this.kindFlags == 3853) {
                height = component.getHeight();
            }

            this.setBounds(point.x, point.y, 0, height);
            if (target instanceof JLayeredPane) {
                ((JLayeredPane) target).add(this, JLayeredPane.POPUP_LAYER, 0);
            } else {
                ((Container) target).add(this);
            }
        } else {
            Container parent = this.getParent();
            if (parent == null) {
                if (this.owner instanceof Container) {
                    parent = (Container) this.owner;
                    parent.add(this);
                } else {
                    return;
                }
            }

            Container grandParent = parent.getParent();
            int height;
            if (grandParent != null && (height = this.getHeight()) > 0) {
                // Clamps the top and bottom to the grandparent's visible range, expressed in the
                // parent's coordinates. Example: parent y=-30 and grandparent height 100 give a
                // range of 30..130; a button at y=10 with height 40 becomes y=30 with height 20.
                int top = -parent.getY();
                int bottom = top + grandParent.getHeight();
                int newY = this.getY();
                int newBottom = newY + height;
                if (newY < top) {
                    newY = top;
                } else if (newY > bottom) {
                    newY = bottom;
                }

                if (newBottom < top) {
                    newBottom = top;
                } else if (newBottom > bottom) {
                    newBottom = bottom;
                }

                this.setBounds(this.getX(), newY, 0, newBottom - newY);
            }
        }

        // The submenu opens on the event thread after the button has been added.
        this.scheduled = true;
        SwingUtilities.invokeLater(this);
    }

    public void run() {
        if (this.scheduled) {
            this.scheduled = false;
            // The opening pass runs only when ThemeManager.refreshCount has bit 2048 clear or bit
            // 2 set; otherwise it falls through to dismissal. State bit 2 selects navigateTo(1)
            // instead of starting a submenu.
            if ((ThemeManager.refreshCount & 2048) == 0 || (ThemeManager.refreshCount & 2) != 0) {
                if ((this.stateFlags & 2) != 0) {
                    this.navigateTo(1);
                    return;
                }

                MenuSelectionHandler.startSubmenu(this);
                return;
            }
        }

        this.onDismiss();
        // A button whose low 16 bits equal 0x0D0D stays attached after onDismiss. Any other button
        // is hidden, taken off its parent, and has its UI uninstalled.
        if ((char) this.kindFlags != '\u0d0d') {
            this.setVisible(false);
            Container parent = this.getParent();
            if (parent != null) {
                parent.remove(this);
                this.getUI().uninstallUI(this);
            }
        }

    }

    /**
     * Hook called by run on every dismissal; it does nothing here.
     */
    protected void onDismiss() {
    }

    @Override
    public int getLevel(boolean flag) {
        // Buttons with the text bit 32 report level 1, and all others report level 0.
        return (this.kindFlags & 32) != 0 ? 1 : 0;
    }

    @Override
    public void dispatchCommand(int command, Object value) {
        // Commands 8 and 2 only affect toggle buttons (option bit 4096). Boolean.TRUE sets the
        // pressed bit and any other value clears it, with a repaint only on change; command 2 also
        // writes "pressed" to the bound action.
        if (command != 8 && command != 2) {
            super.dispatchCommand(command, value);
        } else if ((this.optionFlags & 4096) != 0) {
            int pressedBit = value == Boolean.TRUE ? 131072 : 0;
            if ((this.optionFlags & 131072) != pressedBit) {
                this.optionFlags ^= 131072;
                this.repaint();
                if (command == 2 && this.boundAction != null) {
                    this.boundAction.putValue("pressed", value);
                }
            }
        }

    }

    @Override
    public Object queryProperty(int property) {
        // Property 8 reports the pressed bit as Boolean.TRUE, or null when it is clear.
        return property == 8 ? ((this.optionFlags & 131072) != 0 ? Boolean.TRUE : null) : super.queryProperty(property);
    }

    @Override
    protected int handleKeyAction(int x, int y, int unused, int mode) {
        // Acts only for split buttons when x is not negative and the point lies on the main part.
        // A disabled bound action returns 0, and a negative mode returns 268435456 without doing
        // anything.
        if ((this.kindFlags & 2) != 0 && x >= 0 && this.hitTestArrow(x, y) == 0) {
            if (this.boundAction != null && !this.boundAction.isEnabled()) {
                return 0;
            }
            if (mode < 0) {
                return 268435456;
            }
            this.navigateTo(-3);
            int pressed = 0;
            // Toggle buttons flip their pressed bit here, and the action event carries 1 when the
            // button ends up pressed.
            if ((this.optionFlags & 4096) > 0) {
                this.optionFlags ^= 131072;
                if ((this.optionFlags & 131072) != 0) {
                    pressed = 1;
                }
                this.repaint();
            }

            this.fireActionEvent(new ActionEvent(this, 0, this.getText()), pressed, 3);
            return 0;
        }

        return 0;
    }

    protected int hitTestArrow(int x, int y) {
        // Returns -1 for anything but a split button, 1 inside the arrow area and 0 elsewhere, and
        // sets the option flags through updateOptionFlags to match. Example: a normal 50 pixel
        // button with a 9 pixel arrow hits it for x from 41 to 49.
        if ((this.kindFlags & 3) == 2) {
            int height = this.getHeight();
            int arrowSize;
            int offset;
            if ((this.optionFlags & 536870912) != 0) {
                // A bottom arrow is half the height when style bit 1073741824 is set, and 8 pixels
                // otherwise.
                arrowSize = (this.styleFlags & 1073741824) != 0 ? height / 2 : 8;
                offset = y - (height - arrowSize);
                if (offset >= 0 && offset < arrowSize && x >= 0 && x < this.getWidth()) {
                    this.updateOptionFlags(-5);
                    return 1;
                }
            } else {
                if (this.isLargeSize()) {
                    arrowSize = 17;
                } else if ((this.styleFlags & 1073741824) == 0) {
                    arrowSize = 9;
                } else {
                    arrowSize = 12;
                }

                offset = x - (this.getWidth() - arrowSize);
                if (offset >= 0 && offset < arrowSize && y >= 0 && y < height) {
                    this.updateOptionFlags(-5);
                    return 1;
                }
            }

            this.updateOptionFlags(4);
            return 0;
        } else {
            return -1;
        }
    }

    /**
     * Ends the edit the button shows over a cell of a grid (reason -2: a press elsewhere): the
     * button is taken off the grid.
     */
    public void cancelEdit(int reason) {
        // The reason is not used. A button without a parent is left as it is.
        java.awt.Container parent = getParent();
        if (parent != null) {
            parent.remove(this);
            parent.repaint();
        }
    }

    /** Takes the button out of its pressed state and closes its popup (how: -2 the list it shows was pressed). */
    public void deselect(int how) {
        // The argument is not used; the popup is always closed before the selection is cleared.
        setPopupVisible(false);
        setSelected(false);
    }
}
