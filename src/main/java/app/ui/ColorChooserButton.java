/*
 * A toolbar button that shows a colour swatch and opens a colour palette as its popup menu. A
 * click goes through fireActionPerformed and setArmedState, which arm the button and start a
 * submenu. actionPerformed, called with the button itself as source, builds the palette from the
 * choice list, the default colour and the current selection. A palette entry calls actionPerformed
 * with itself as source: its group index picks a colour, automatic, a dialog colour or a list
 * index, the state is stored and a real action event reaches listeners. A mnemonic label and a
 * selection handler stay bound while the button is visible.
 */
package app.ui;

import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.lang.ref.WeakReference;

public class ColorChooserButton extends ToolbarButton implements ActionListener, ActionButton, ValueHolder {

    protected Color selectedColor;
    protected Color defaultColor;
    /**
     * True when the automatic entry is chosen. getColor then reports null and the swatch shows
     * defaultColor.
     */
    protected boolean automatic;
    /**
     * Index into colorChoices, or -1 when the colour is not one of the list entries.
     */
    protected int selectedIndex = -1;
    protected Color[] colorChoices;
    protected String[] colorNames;
    /**
     * Set by clearColor. No swatch is painted and getColor returns null.
     */
    protected boolean noColor;
    private int mnemonic;
    protected String text;
    protected String tooltip;
    protected char mnemonicChar;
    private MnemonicLabel mnemonicTarget;
    /**
     * Weak reference returned by ComponentUtil2.registerRef. It is kept across hide and show so
     * that setVisible(true) can bind again.
     */
    private WeakReference handlerRef;
    /**
     * False when the button is built with autoMode 0. setColor(null) then does not mean automatic,
     * and the palette gets no automatic entry.
     */
    protected boolean enabledByDefault = true;

    public ColorChooserButton(int flags) {
        super(null, null, 0, 0, 65664);
        // 4L is AWTEvent.FOCUS_EVENT_MASK, so processFocusEvent runs and repaints the focus
        // rectangle.
        this.enableEvents(4L);
        // the argument is the button's width (as every caller passes it); 1310720 is a height of 20 in the high half
        this.cachedSize = flags | 1310720;
        this.attachOwner(this);
    }

    public ColorChooserButton(int flags, int autoMode) {
        this(flags);
        if (autoMode == 0) {
            this.enabledByDefault = false;
        }

    }

    public void setDefaultColor(Color color) {
        this.defaultColor = color;
    }

    public void setColor(Color color) {
        // Example: setColor(null) with enabledByDefault true sets automatic, so getDisplayColor
        // shows defaultColor. With it false, selectedColor stays null and the swatch is painted
        // black.
        this.automatic = color == null && this.enabledByDefault;
        this.selectedColor = color;
        this.noColor = false;
    }

    public Color getColor() {
        // Returns null for automatic or no colour. A list-index choice also gives null, because
        // actionPerformed stores a null selectedColor with it.
        return !this.automatic && !this.noColor ? this.selectedColor : null;
    }

    /**
     * Always -1 here, so ColorChooserButtonUi never takes its paintCustom path; getChoiceIndex returns
     * the stored index.
     */
    public int getSelectedIndex() {
        return -1;
    }

    /**
     * Hook called after a palette choice, before the repaint and the action event. color is null
     * for automatic and list picks; index is -1 unless a list entry was picked.
     */
    public void onColorSelected(Color color, int index) {
    }

    /**
     * ColorChooserButtonUi calls this with the swatch rectangle only when getSelectedIndex is not
     * -1; it is empty here.
     */
    protected void paintCustom(Graphics graphics, Rectangle bounds) {
    }

    /**
     * Text that the UI shows in place of a swatch when isTextOnly is true. If it is null, nothing
     * more is drawn.
     */
    public String getLabel() {
        return null;
    }

    protected boolean isTextOnly() {
        return false;
    }

    protected Color getDefaultBackground() {
        return ThemeManager.controlColor;
    }

    /**
     * Afterwards getColor and getDisplayColor both return null and the UI paints only the
     * background. Automatic mode and the index are reset as well.
     */
    public void clearColor() {
        this.automatic = false;
        this.selectedIndex = -1;
        this.noColor = true;
    }

    public Color getDisplayColor() {
        if (!this.noColor) {
            Color color = null;
            // Precedence: the list index first, then defaultColor when automatic, then the
            // explicit colour. Example: index 2 gives colorChoices[2] whatever automatic says;
            // automatic with a null defaultColor gives black.
            color = this.selectedIndex >= 0 ? this.colorChoices[this.selectedIndex]
                    : this.automatic ? this.defaultColor : this.selectedColor;
            return color == null ? Color.black : color;
        } else {
            return null;
        }
    }

    /**
     * index must be -1 or lie inside colors, because getDisplayColor indexes the array without a
     * check.
     */
    public void setColorChoices(Color[] colors, String[] names, int index) {
        this.colorChoices = colors;
        this.colorNames = names;
        this.selectedIndex = index;
    }

    public int getChoiceIndex() {
        return this.selectedIndex;
    }

    public void setTextAndMnemonic(String text, String tooltip, char mnemonicChar) {
        this.text = text;
        this.tooltip = tooltip;
        this.mnemonicChar = mnemonicChar;
    }

    /**
     * Does the same as layoutWithLabel, but takes a typed handler.
     */
    public void attach(Container container, int x, int y, MnemonicLabel label, int labelFlags, SelectionHandler handler) {
        ComponentUtil2.layoutPair(this, this, container, x, y, label, labelFlags);
        this.applyHandler(handler);
    }

    /**
     * A null handler is ignored, so this never unbinds; only bindHandler(null) does.
     */
    private void applyHandler(Object handler) {
        if (handler != null) {
            this.bindHandler(handler);
        }

    }

    public void updateUI() {
        this.setUI(new ColorChooserButtonUi());
    }

    /**
     * Left empty so that only the border drawn by the UI's paintMenuItem appears.
     */
    protected void paintBorder(Graphics graphics) {
    }

    protected void processFocusEvent(FocusEvent event) {
        super.processFocusEvent(event);
        this.repaint();
    }

    /**
     * A click arms the button and opens the palette instead of notifying listeners. Listeners hear
     * only about a completed choice at the end of actionPerformed, or through fireActionSuper.
     */
    public void fireActionPerformed(ActionEvent event) {
        this.setArmedState(1);
    }

    protected void fireActionSuper(ActionEvent event) {
        super.fireActionPerformed(event);
    }

    public void actionPerformed(ActionEvent event) {
        Object source;
        int index;
        // Any source other than this is a palette entry.
        if ((source = event.getSource()) != this) {
            // The low six bits of the entry's group index decide the choice. Below 40 fetches a
            // colour from WindowKeyHandler with code choice+256. 40 means automatic. 41 asks a
            // dialog (code 26) seeded with the current display colour. Anything higher picks list
            // index choice-43, so 45 gives index 2 and 42 gives index -1 with no colour.
            int choice = ((MenuButton) source).groupIndex & 63;
            index = -1;
            boolean auto = false;
            Color color = null;
            if (choice < 40) {
                color = (Color) WindowKeyHandler.sendToHandler(null, choice + 256, null);
            } else if (choice == 40) {
                auto = true;
            } else if (choice == 41) {
                color = (Color) WindowKeyHandler.sendToHandler(null, 26,
                        new Object[] { ComponentUtil2.getOwnerWindow(this), this.getDisplayColor() });
                if (color == null) {
                    // A cancelled dialog returns null, which leaves the state unchanged and fires
                    // no event.
                    return;
                }
            } else {
                index = choice - 43;
            }

            this.selectedIndex = index;
            this.automatic = auto;
            this.selectedColor = color;
            this.noColor = false;
            this.onColorSelected(color, index);
            this.repaint();
            // 1001 is ActionEvent.ACTION_PERFORMED. super is called directly because this class's
            // fireActionPerformed would only arm the button again.
            super.fireActionPerformed(new ActionEvent(this, 1001, ""));
        } else {
            // An event with id 0 on the button itself passes the button to disposeTree and builds
            // no palette.
            if (event.getID() == 0) {
                this.disposeTree(this);
                return;
            }

            MenuButton moreItem = null;
            if (this.text != null) {
                // The "more colours" entry exists only after setTextAndMnemonic or
                // setMoreColorsText has supplied text. This button listens to it, so a click on it
                // comes back through the branch above.
                moreItem = MenuButton.createFull(this.text, null, this.tooltip, this.mnemonicChar | 10497, 32768, 44);
                moreItem.addActionListener(this);
            }

            Object selection = this;
            // selection marks the current entry. It is the button itself when a list index is set
            // (the last argument below covers that case) or when noColor is set, TRUE for
            // automatic, and the explicit colour otherwise.
            if (this.colorChoices == null || this.selectedIndex < 0) {
                if (this.enabledByDefault & this.automatic) {
                    selection = Boolean.TRUE;
                } else if (!this.noColor) {
                    selection = this.selectedColor;
                }
            }

            ColorPalette palette = ColorPalette.createMenuGroup(this, this.enabledByDefault ? "自动" : null, "自动颜色",
                    this.defaultColor, this, selection, moreItem,
                    this.colorChoices != null ? this.selectedIndex < 0 ? -1 : 1 : 0);
            if (this.colorChoices != null) {
                palette.addStandardColors(this, this.enabledByDefault ? 24 : 0, this.colorChoices, this.colorNames,
                        this.selectedIndex);
            }

        }
    }

    /**
     * Takes the label's displayed mnemonic and re-applies the current handler reference so the
     * mnemonic is registered with it. A null label is ignored.
     */
    public void setItem(MnemonicLabel label) {
        if (label != null) {
            this.mnemonic = label.getDisplayedMnemonic();
            this.mnemonicTarget = label;
            this.applyHandler(this.handlerRef);
        }

    }

    public MnemonicLabel getItem() {
        return this.mnemonicTarget;
    }

    public String getText2() {
        return null;
    }

    public void setText2(String text) {
    }

    /**
     * Drops the handler reference and unlinks the label, so showing the button later does not bind
     * again.
     */
    public void refresh() {
        this.handlerRef = null;
        if (this.mnemonicTarget != null) {
            this.mnemonicTarget.assignLabelFor((java.awt.Component) null);
            this.mnemonicTarget = null;
        }

    }

    /**
     * A null owner unbinds and forgets the reference. Otherwise the owner is registered with the
     * current mnemonic, and the handler is told of the attach if it is still reachable. In both
     * cases the label is then pointed at this button when the mnemonic is nonzero, and made
     * inactive if the button is disabled.
     */
    public void bindHandler(Object owner) {
        SelectionHandler handler;
        if (owner == null) {
            this.unbindHandler();
            this.handlerRef = null;
        } else if ((handler = ComponentUtil2
                .deref(this.handlerRef = ComponentUtil2.registerRef(owner, this, this.mnemonic))) != null) {
            handler.onAttach(this);
        }

        if (this.mnemonicTarget != null && this.mnemonic != 0) {
            this.mnemonicTarget.assignLabelFor(this);
            if (!this.isEnabled()) {
                this.mnemonicTarget.setActive(false);
            }
        }

    }

    /**
     * handlerRef is not cleared here, so a later setVisible(true) can bind again.
     */
    public void unbindHandler() {
        WeakReference ref = this.handlerRef;
        SelectionHandler handler;
        if ((handler = ComponentUtil2.deref(ref)) != null) {
            handler.onDetach(this);
        }

        ComponentUtil2.notifyReferent(this, ref);
    }

    /**
     * Hiding unbinds but keeps handlerRef, and showing rebinds it. The label follows the button's
     * visibility.
     */
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        if (this.mnemonicTarget != null) {
            this.mnemonicTarget.setVisible(visible);
        }

        if (visible) {
            this.applyHandler(this.handlerRef);
        } else {
            this.unbindHandler();
        }

    }

    /**
     * Keeps the label's active state in step with the button.
     */
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (this.mnemonicTarget != null) {
            this.mnemonicTarget.setActive(enabled);
        }

    }

    protected void setArmedState(int state) {
        // State 2 is treated as armed, and 0 disarms.
        if (state == 2) {
            state = 1;
        }
        popupStateChanged(state);

        super.setArmedState(state != 0);
        // armed, the button's palette opens as its menu (actionPerformed fills it as it shows); disarmed, it closes
        setClickListener(this);
        if (state != 0) {
            MenuSelectionHandler.startSubmenu(this);
        } else {
            MenuSelectionHandler.clearSelection();
        }
    }

    /** The palette closed (a colour chosen, a press elsewhere): the button is no longer armed, a press opens it again. */
    @Override
    protected void onPopupChanged(boolean created) {
        if (!created) {
            super.setArmedState(false);
        }
    }

    /** Hook: the palette popup was opened (1) or closed (0); subclasses refresh their menus. */
    protected void popupStateChanged(int action) {
    }

    /** The text of the "more colours" entry of the button's popup, its tooltip and mnemonic (setTextAndMnemonic). */
    public void setMoreColorsText(String text, String tooltip, char mnemonicChar) {
        setTextAndMnemonic(text, tooltip, mnemonicChar);
    }

    /** Lays the button out with its label at (x, y) and binds it to the dialog. */
    public void layoutWithLabel(java.awt.Container parent, int x, int y, MnemonicLabel label, int layout, Object dialog) {
        ComponentUtil2.layoutPair(this, this, parent, x, y, label, layout);
        this.applyHandler(dialog);
    }
}
