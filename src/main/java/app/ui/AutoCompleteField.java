/*
 * Edits the text shown inside a ComboBox owner and keeps the owner's list in step with it. The
 * constructor places the field beside the owner's icon and text, then schedules run so that the
 * field takes the focus. Each text change goes through onTextChanged, which scrolls the owner's
 * visible list to the matching entry. When the owner's option bit 0x4000 is set, it also schedules
 * run again, which completes the text through autoComplete. Key presses go first to
 * owner.handleKeyCode: a returned item index replaces the text, while -2 leaves the key to the
 * field.
 */
package app.ui;

import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.SwingUtilities;

/**
 * Text field inside a ComboBox. Passes keys to the combo box and can complete
 * the typed text from the combo box items.
 */
public class AutoCompleteField extends InputField implements Runnable {
    /**
     * The combo box that contains this field.
     */
    protected ComboBox owner;

    /**
     * Flags from the last onTextChanged call. Bit 1 enables completion, and zero makes run only
     * request the focus.
     */
    private int lookupFlags;

    private String lastText;

    /**
     * State bits: 1 while the text is set from the list, 4 when the text changed.
     */
    protected int state;

    AutoCompleteField(ComboBox owner, String text, int textX, int textY, int flags) {
        super(0x884 | flags);
        setText(text);
        lastText = null;

        // The field starts 2 pixels right of the owner's icon and text. For example, iconWidth 16,
        // textWidth 20 and textX 100 give x 38 and width 64.
        int w = owner.iconWidth + owner.textWidth;
        setBounds(w + 2, 2, textX - w, textY);

        this.owner = owner;
        owner.add(this, "");

        // Turned off so that Tab arrives in processKeyEvent and goes to owner.onTabKey instead of
        // moving the focus.
        setFocusTraversalKeysEnabled(false);

        // Bit 2 lets the first text change scroll the list even if the text did not change.
        // Because lookupFlags is still zero here, the scheduled run only requests the focus.
        state = 2;
        SwingUtilities.invokeLater(this);
    }

    /**
     * Scrolls the owner's list to the text and schedules auto-completion.
     */
    @Override
    protected void onTextChanged(int lookupFlags) {
        String s = getText();
        if (s == null) {
            s = "";
        }
        String lastText = this.lastText;
        this.lastText = s;

        // A change counts only if the text differs when case is ignored. The first call has no
        // previous text and sets nothing.
        if (lastText != null && !lastText.equalsIgnoreCase(s)) {
            state |= 4;
        }

        ComboBox owner = this.owner;

        if (owner != null) {
            if ((state & 1) == 0) {
                SearchableList list = owner.list;

                if (list != null && list.isVisible() && (state & 6) != 0) {
                    Action action = owner.boundAction;

                    // If the text is unchanged and the bound action has a recentList value,
                    // scrolling and completion are skipped and bit 8 is set instead.
                    if ((state & 4) == 0 && action != null && action.getValue("recentList") != null) {
                        state |= 8;
                        return;
                    }
                    // Clears bits 2 and 8 (0xa), so later calls scroll only after a real change.
                    state &= ~0xa;

                    int info = owner.findIndex(s);

                    // findIndex packs two values. The upper 16 bits and the sign-extended lower 16
                    // bits are passed separately.
                    owner.scrollToIndex(info >> 16, (short)info);
                }
            }

            if ((owner.optionFlags & 0x4000) != 0) {
                if (!isComposing() &&
                    !isUpdating())
                {
                    this.lookupFlags = lookupFlags;

                    SwingUtilities.invokeLater(this);
                }
            }
        }
    }

    /**
     * Completes the typed text with the first item starting with it and selects
     * the completed part.
     */
    private void autoComplete(String typed) {
        ComboBox owner;

        if ((lookupFlags & 1) != 0 && (owner = this.owner) != null) {
            Object[] items = owner.getItems(0);

            int size = items.length;
            String lcFilter = typed.toLowerCase();

            for (int i = 0; i < size; i++) {
                // Completion stops at the first item that is not a String, so no later item is
                // checked.
                if (!(items[i] instanceof String)) {
                    return;
                }

                String candidate = (String)items[i];
                String lcCandidate = candidate.toLowerCase();
                int diff = lcCandidate.indexOf(lcFilter);

                // Only prefix matches count. Typed "ja" against the item "Java" sets "Java" and
                // selects characters 2 to 4, so the next key replaces the completed tail.
                if (diff == 0) {
                    if (!candidate.equalsIgnoreCase(lcFilter)) {
                        setText(candidate);
                        select(lcFilter.length(), getText().length());
                    }
                    break;
                }
            }
        }
    }

    /**
     * Requests the focus on the first run, afterwards completes the text.
     */
    public void run() {
        if (lookupFlags == 0) {
            if (owner != null) {
                requestFocus();
            }
            return;
        }
        autoComplete(getText());
    }

    //---------------------------------------------------------------------------

    public void processKeyEvent(KeyEvent e) {
        int keyCode = e.getKeyCode();
        int result;
        ComboBox owner = this.owner;

        if (keyCode == KeyEvent.VK_TAB || e.getKeyChar() == '\t') {
            e.consume();
            // Tab is consumed for every event type but forwarded only once, on the press.
            if (e.getID() == KeyEvent.KEY_PRESSED) {
                owner.onTabKey(e);
            }
            return;
        }

        // A result of -2 means the owner did not take the key, so normal field editing applies.
        if (owner != null &&
                e.getID() == KeyEvent.KEY_PRESSED &&
                isEnabled() &&
                (result = owner.handleKeyCode(keyCode, state, getText())) != -2)
        {
            if (owner.singleItemWrapped) {
                owner.processKeyEvent(e);
            }
            else {
                e.consume();

                if (result >= 0 && result < owner.items.length) {
                    // Bit 1 makes the onTextChanged call caused by setText skip scrolling, since
                    // the text comes from the list itself.
                    state |= 1;
                    setText(String.valueOf(owner.items[result]));
                    selectAll();
                    state &= ~1;
                }
            }
        }
        else {
            super.processKeyEvent(e);
        }
    }
}
