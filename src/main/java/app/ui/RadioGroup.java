package app.ui;

import java.awt.event.ActionListener;

import javax.swing.JToggleButton;

/**
 * A group of toggle buttons of which one at a time is selected (index -1: none). The listener is
 * told through selected(group, index).
 */
public class RadioGroup {
    public JToggleButton[] buttons;
    protected SelectionHandler handler;
    protected SelectionListener listener;
    protected int selectedIndex = -1;
    protected PushButton defaultButton;

    public RadioGroup() {
    }

    public RadioGroup(JToggleButton[] buttons, SelectionHandler handler, SelectionListener listener) {
        this.buttons = buttons;
        this.handler = handler;
        this.listener = listener;
        if (buttons != null) {
            for (int i = 0; i < buttons.length; i++) {
                if (buttons[i] instanceof RadioIconButton) {
                    ((RadioIconButton) buttons[i]).attach(this, handler);
                } else {
                    follow(buttons[i]);
                }
                if (buttons[i] != null && buttons[i].isSelected() && selectedIndex < 0) {
                    selectedIndex = i;
                }
            }
        }
    }

    /**
     * As above; defaultButton is the dialog's default button, clicked when a button of the group
     * is double-clicked or Enter is pressed on it.
     */
    public RadioGroup(JToggleButton[] buttons, SelectionHandler handler, PushButton defaultButton, SelectionListener listener) {
        this(buttons, handler, listener);
        this.defaultButton = defaultButton;
    }

    /** An empty group for count buttons, which addButton adds. */
    public RadioGroup(int count, SelectionHandler handler, PushButton defaultButton, SelectionListener listener) {
        this(new JToggleButton[0], handler, defaultButton, listener);
    }

    public void addButton(JToggleButton button) {
        JToggleButton[] old = buttons != null ? buttons : new JToggleButton[0];
        JToggleButton[] grown = new JToggleButton[old.length + 1];
        System.arraycopy(old, 0, grown, 0, old.length);
        grown[old.length] = button;
        buttons = grown;
        if (button instanceof RadioIconButton) {
            ((RadioIconButton) button).attach(this, handler);
        } else {
            follow(button);
        }
        if (button.isSelected() && selectedIndex < 0) {
            selectedIndex = old.length;
        }
    }

    /**
     * A user's click on a plain toggle button of the group (a check box shown as a radio choice)
     * selects it in the group, as a RadioIconButton's click does, before the listeners added
     * earlier run.
     */
    private void follow(JToggleButton button) {
        if (button != null) {
            ActionListener l = e -> select(button, 0, 0, 0);
            button.addActionListener(l);
            button.putClientProperty(this, l);
        }
    }

    /** Makes l the listener told of selection changes. */
    public void addSelectionListener(SelectionListener l) {
        this.listener = l;
    }

    public void removeSelectionListener(SelectionListener l) {
        if (this.listener == l) {
            this.listener = null;
        }
    }

    /** Enables or disables every button of the group. */
    public void setEnabled(boolean enabled) {
        if (buttons != null) {
            for (int i = 0; i < buttons.length; i++) {
                if (buttons[i] != null) {
                    buttons[i].setEnabled(enabled);
                }
            }
        }
    }

    protected int defaultIndex = -1;

    /** The index of the group's default choice (-1: none); kept for the group's owner. */
    public void setDefaultIndex(int index) {
        this.defaultIndex = index;
    }

    public int getDefaultIndex() {
        return defaultIndex;
    }

    protected int style;

    /** The look of the group's buttons, as its owner sets it (kept for the owner). */
    public void setStyle(int style) {
        this.style = style;
    }

    public int getStyle() {
        return style;
    }

    public PushButton getDefaultButton() {
        return defaultButton;
    }

    public JToggleButton[] getButtons() {
        return buttons;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Selects the button at index; -1 clears the selection. A selection made by the program: the
     * listener is not told (its callers set up what goes with the choice themselves, and dialogs
     * call it before the parts the listener works on exist - NewDialog.initComponents).
     */
    public void selectIndex(int index) {
        if (buttons != null && index >= -1 && index < buttons.length) {
            SelectionListener l = listener;
            listener = null;
            try {
                updateSelection(null, index, index, 0);
            } finally {
                listener = l;
            }
        }
    }

    /** How the group's buttons are arranged by the dialog (0 free, 1 in a row, 2 in a column). */
    private int layoutMode;

    public void setLayoutMode(int mode) {
        this.layoutMode = mode;
    }

    public int getLayoutMode() {
        return layoutMode;
    }

    /** Selects the button at index (as selectIndex). */
    public void setSelectedIndex(int index) {
        selectIndex(index);
    }

    /** Selects the button at index (as selectIndex). */
    public void select(int index) {
        selectIndex(index);
    }

    /**
     * Selects the button; the arguments after it are the event kind bits the caller passes
     * through to updateSelection.
     */
    public void select(JToggleButton button, int a, int b, int kind) {
        int index = indexOf(button);
        if (index >= 0) {
            updateSelection(button, index, index, kind);
        }
    }

    public int indexOf(Object button) {
        if (buttons != null) {
            for (int i = 0; i < buttons.length; i++) {
                if (buttons[i] == button) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Moves the selection to the next enabled button (direction > 0) or the previous one, with
     * wraparound, and focuses it.
     */
    public void moveSelection(int direction) {
        if (buttons == null || buttons.length == 0) {
            return;
        }
        int n = buttons.length;
        int i = selectedIndex < 0 ? (direction > 0 ? -1 : 0) : selectedIndex;
        for (int k = 0; k < n; k++) {
            i = ((direction > 0 ? i + 1 : i - 1) % n + n) % n;
            if (buttons[i] != null && buttons[i].isEnabled() && buttons[i].isVisible()) {
                updateSelection(buttons[i], i, i, 0);
                buttons[i].requestFocus();
                return;
            }
        }
    }

    /**
     * Selects index (deselecting the others) and tells the listener. source is the button that
     * caused it, or null.
     */
    protected void updateSelection(Object source, int index, int eventIndex, int kind) {
        int old = selectedIndex;
        selectedIndex = index;
        if (buttons != null) {
            for (int i = 0; i < buttons.length; i++) {
                if (buttons[i] != null) {
                    buttons[i].setSelected(i == index);
                }
            }
        }
        if (listener != null && old != index) {
            listener.selected(this, eventIndex);
        }
    }

    /**
     * Detaches the group from its buttons, handler and listener.
     */
    public void unbind() {
        JToggleButton[] old = buttons;
        buttons = null;
        handler = null;
        listener = null;
        if (old != null) {
            for (JToggleButton b : old) {
                if (b instanceof RadioIconButton && ((RadioIconButton) b).getBinding() == this) {
                    ((RadioIconButton) b).dispose();
                } else if (b != null && b.getClientProperty(this) instanceof ActionListener) {
                    b.removeActionListener((ActionListener) b.getClientProperty(this));
                    b.putClientProperty(this, null);
                }
            }
        }
    }
}
