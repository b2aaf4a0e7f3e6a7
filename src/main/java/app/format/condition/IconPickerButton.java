/*
 * A toolbar-style button for picking one of 52 cell icons, or none, from a popup palette.
 * DropButtonUI paints it and routes mouse presses into fireAction. actionPerformed handles both
 * the button's own events (show or build the palette) and clicks on palette cells (store the icon
 * id and fire an action to listeners). The button can be linked to a label, which follows its
 * enabled and visible state, and to a target held by weak reference, which is told through
 * onAttach and onDetach when the button attaches or detaches.
 */
package app.format.condition;

import app.ui.ActionButton;
import app.ui.ColorPalette;
import app.ui.MenuButton;
import app.ui.MnemonicLabel;
import app.ui.SelectionHandler;
import app.ui.ComponentUtil2;
import app.ui.ToolbarButton;
import app.ui.ValueHolder;
import app.system.IconLoader;

import java.awt.Container;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.lang.ref.WeakReference;

import javax.swing.Action;

public class IconPickerButton extends ToolbarButton
    implements Action, ActionButton, ValueHolder
{
    /**
     * This holds the chosen icon id, 4519 to 4570, or 0 or less for no icon.
     */
    protected int iconIndex;
    private int mnemonic;
    private MnemonicLabel label;
    private WeakReference targetRef;

    public IconPickerButton(int position) {
        super(null, null, 0, 0, 65664);
        // Mask 4 is AWTEvent.FOCUS_EVENT_MASK, so processFocusEvent receives focus changes and
        // repaints the focus rectangle.
        enableEvents(4);
        optionFlags = position | 1572864;
        setClickListener(this);
    }

    public int getIconIndex() {
        return iconIndex;
    }

    public void setIconIndex(int index) {
        iconIndex = index;
        repaint();
    }

    public void actionPerformed(ActionEvent event) {
        Object source = event.getSource();
        if (source == this) {
            if (event.getID() == 0) {
                showPopupFor(this);
            } else {
                ColorPalette menu = ColorPalette.createMenuGroup(this, null, null, null, null, null, null, -556269568);
                // The "no icon" entry is checked when no icon is chosen. Each of the 52 cells
                // carries id 4519 + i and routes back here through setAction, and the cell
                // matching the current id is marked selected.
                menu.addTextItem("无单元格图标", "无单元格图标", null, this, iconIndex <= 0 ? Boolean.valueOf(true) : null, 0, -1);
                // 52 cell icons with ids starting at 4519
                for (int i = 0; i < 52; ++i) {
                    MenuButton button = menu.createCell(i, IconLoader.loadIcon(4519 + i), null, 2075, 0);
                    button.setAction(this);
                    if (4519 + i == iconIndex) {
                        button.setSelected(true);
                    }
                    menu.add(button);
                }
            }
        } else {
            int i = ((MenuButton)source).groupIndex;
            if (i >= 0) {
                // A cell's group index maps to an id by its low six bits plus 4519; for example,
                // index 5 gives 4524. A negative index is the "no icon" entry and stores -1.
                iconIndex = (i & 63) + 4519;
            } else {
                iconIndex = -1;
            }
            repaint();
            // This goes to the superclass directly, because the override below would fire a popup
            // action instead of notifying listeners.
            super.fireActionPerformed(new ActionEvent(this, 1001, ""));
        }
    }

    public void attach(Container container, int x, int y, MnemonicLabel label, int mnemonic, SelectionHandler target) {
        ComponentUtil2.layoutPair(this, this, container, x, y, label, mnemonic);
        bindTarget(target);
    }

    private void bindTarget(Object target) {
        if (target != null) {
            setTarget(target);
        }
    }

    public void setTarget(Object target) {
        // A null target detaches from the old one and drops the reference. Otherwise the target is
        // registered under the current mnemonic and, if it is still reachable, told the button has
        // attached.
        if (target == null) {
            unbind();
            targetRef = null;
        } else {
            targetRef = ComponentUtil2.registerRef(target, this, mnemonic);
            SelectionHandler current = resolveRef(targetRef);
            if (current != null) {
                current.onAttach(this);
            }
        }
        // The label is linked only when it carries a mnemonic, and it is greyed if the button is
        // already disabled.
        if (label != null && mnemonic != 0) {
            label.assignLabelFor(this);
            if (!isEnabled()) {
                label.setActive(false);
            }
        }
    }

    private SelectionHandler resolveRef(WeakReference ref) {
        return ref != null ? (SelectionHandler)ref.get() : null;
    }

    @Override
    public void updateUI() {
        setUI(new DropButtonUI());
    }

    @Override
    protected void paintBorder(Graphics g) {
    }

    @Override
    protected void processFocusEvent(FocusEvent event) {
        super.processFocusEvent(event);
        repaint();
    }

    public void setItem(MnemonicLabel label) {
        if (label != null) {
            mnemonic = label.getDisplayedMnemonic();
            this.label = label;
            // The stored reference is bound again so the new mnemonic reaches the registration.
            bindTarget(targetRef);
        }
    }

    public MnemonicLabel getItem() {
        return label;
    }

    public String getText2() {
        return null;
    }

    public void setText2(String text) {
    }

    public void putValue(String key, Object value) {
    }

    public Object getValue(String key) {
        return null;
    }

    /**
     * The target is told to detach, but targetRef is kept, so showing the button again binds it
     * anew.
     */
    public void unbind() {
        WeakReference ref = targetRef;
        SelectionHandler current = resolveRef(ref);
        if (current != null) {
            current.onDetach(this);
        }
        ComponentUtil2.notifyReferent(this, ref);
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        if (label != null) {
            label.setVisible(visible);
        }
        // Showing the button binds it to its target and hiding it unbinds it, and the label's
        // visibility follows either way.
        if (visible) {
            bindTarget(targetRef);
        } else {
            unbind();
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (label != null) {
            label.setActive(enabled);
        }
    }

    @Override
    protected void fireAction(int move) {
        // Move 2 is treated the same as 1.
        if (move == 2) {
            move = 1;
        }
        super.fireAction(move);
    }

    @Override
    public void fireActionPerformed(ActionEvent event) {
        // Listeners that fire an action event here get the popup behaviour of fireAction(1), not a
        // plain event. fireDirect is the path for a plain event.
        fireAction(1);
    }

    protected void fireDirect(ActionEvent event) {
        super.fireActionPerformed(event);
    }

    /**
     * This forgets the target without notifying it and detaches the label from the button.
     */
    public void refresh() {
        targetRef = null;
        if (label != null) {
            label.assignLabelFor(null);
            label = null;
        }
    }
}
