package app.ui;

import app.system.AppSystem;
import app.system.ShellMethods;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.lang.ref.WeakReference;
import java.util.Vector;

import javax.swing.ComboBoxEditor;
import javax.swing.ComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.MenuElement;
import javax.swing.plaf.basic.ComboPopup;

/**
 * Combo box that handles its own keys, matches editor text against the items and can be bound to a
 * SelectionHandler held through a weak reference. Flag bits: 1 is toggled by setSelectedItem, 4
 * marks the popup closed by Escape or Enter, 0x10 keeps the current item on Escape, 0x20 enables
 * auto-completion; bits 2 and 4 are cleared each time the popup closes.
 */
public class AutoCompleteComboBox extends JComboBox implements KeyListener, ValueHolder {

    private String typedText;

    /**
     * Index of the first partial match for the typed text, used as the start
     * when navigating while the popup list has no selection.
     */
    private int editIndex;

    /**
     * The editor text at the last fired action event. Repeated events for the
     * same text are skipped.
     */
    private String lastText;

    /**
     * The selected item when the popup was last made visible.
     */
    Object savedItem;

    /**
     * The editor component while editable, else null.
     */
    public InputField editorField;

    /**
     * Suppresses action events while set.
     */
    boolean ignoreEvents;

    /**
     * Holds the mnemonic of the associated label.
     */
    private int mnemonic;

    /**
     * If non-null, then the label of this combo
     */
    private MnemonicLabel label;

    /**
     * Text stored by setText2.
     */
    private String toolTipValue;

    /**
     * The arrow button, created by createButton.
     */
    public JButton arrowButton;

    /**
     * State and option bits.
     */
    private int flags;

    /**
     * Set by bindTarget and kept while hidden so that showing again can rebind; cleared by refresh
     * and by bindTarget(null).
     */
    private WeakReference weakTarget;

    protected static final int DEFAULT_HEIGHT = 20;

    public AutoCompleteComboBox() {
        this(100);
    }

    public AutoCompleteComboBox(boolean flag) {
        this(100);

        if (flag) {
            setLayout(createLayout());
        }
    }

    public AutoCompleteComboBox(int defaultWidth) {
        init(defaultWidth);
    }

    public AutoCompleteComboBox(Object items[], int defaultWidth) {
        super(items);
        init(defaultWidth);
    }

    public AutoCompleteComboBox(Object items[], int defaultWidth, String toolTip) {
        super(items);
        if (toolTip != null) {
            setToolTipText(toolTip);
        }
        init(defaultWidth);
    }

    public AutoCompleteComboBox(Vector items, int defaultWidth) {
        super(items);
        init(defaultWidth);
    }

    public AutoCompleteComboBox(ComboBoxModel aModel, int defaultWidth) {
        super(aModel);
        init(defaultWidth);
    }

    public String getName() {
        return ".B08";
    }

    public String getSelectedText() {
        // Yields the string "null" when nothing is selected.
        return String.valueOf(getSelectedItem());
    }

    public ComboBoxEditor getEditor() {return editor;}

    /**
     * Sets up some default properties
     */
    private void init(int defaultWidth) {
        setFont(ThemeManager.defaultFont);
        ShellMethods.enableInputMethods(this, false);
        addKeyListener(this);

        // Focus events reach processFocusEvent even with no focus listener registered.
        enableEvents(AWTEvent.FOCUS_EVENT_MASK);

        setPreferredSize(new Dimension(defaultWidth, DEFAULT_HEIGHT));

        setOpaque(false);
    }

    public void setToolTipText(String text) {
        ComponentUtil2.setToolTipHelp(this, text);
    }

    protected LayoutManager createLayout() {
        return new ComboBoxLayout();
    }

    /**
     * Returns true only if not editable and enabled.
     */
    public boolean isFocusable() {
        // While editable, the editor field takes the focus instead of the combo.
        return isEditable || !isEnabled() ? false : true;
    }

    public void updateUI() {
        // The button must exist before setUI, because the UI's createArrowButton returns this
        // field.
        arrowButton = createButton();
        setUI(new EditableComboUI());
    }

    protected JButton createButton() {
        setBorder(Borders.comboBorder);
        return new ComboArrowButton();
    }

    protected void setPopupScrollVisible(boolean flag) {
        if (ui instanceof EditableComboUI) {
            ((EditableComboUI)ui).setScrollAlwaysVisible(flag);
        }
    }

    //-----------------------------------------------------------------------

    /**
     * Lays out this combo box with the given label and binds it to the given
     * handler, if one is specified.
     */
    public void attachWithAction(Container root, int x, int y, MnemonicLabel label,
            int flags, SelectionHandler referent)
    {
        ComponentUtil2.layoutPair(this, this, root, x, y, label, flags);

        if (referent != null) {
            bindTarget(referent);
        }
    }

    /**
     * Lays out this combo box with the given label and binds it to the handler (a dialog), if one
     * is given (as attachWithAction).
     */
    public void attach(Container root, int x, int y, MnemonicLabel label, int flags, Object handler) {
        ComponentUtil2.layoutPair(this, this, root, x, y, label, flags);
        if (handler != null) {
            bindTarget(handler);
        }
    }

    /** Selects the item (as setSelectedItem). */
    public void selectItem(Object item) {
        setSelectedItem(item);
    }

    /**
     * Similar to attachWithAction but with no label and no handler
     */
    public void attachAt(Container root, int x, int y) {ComponentUtil2.layoutPair(this, this, root, x, y, null, 0);}

    /**
     * Associates the given label with this combo box and takes over its mnemonic.
     */
    public void setItem(MnemonicLabel item) {
        // A null label is ignored. Rebinding lets bindTarget put the label's mnemonic on the arrow
        // button.
        if (item != null) {
            mnemonic = item.getDisplayedMnemonic();
            label = item;
            if (weakTarget != null) {
                bindTarget(weakTarget);
            }
        }
    }

    public MnemonicLabel getItem() {
        return label;
    }

    public void setText2(String text) {
        toolTipValue = text;
    }

    public String getText2() {return toolTipValue;}

    public void refresh() {
        // Releases the editor, label, target and UI; the arrow button is left null.
        toolTipValue = null;
        if (editorField != null) {
            editorField.dispose();
            editorField.removeKeyListener(this);
            editorField = null;
        }
        arrowButton = null;
        lastText = null;
        if (label != null) {
            label.setLabelFor(null);
            label = null;
        }
        weakTarget = null;
        if (ui != null) {
            ui.uninstallUI(this);
            ui = null;
        }

        Object list[] = listenerList.getListenerList();
        // Empties every slot of the listener array, from the last to the first.
        for (int i = list.length; i-- > 0;) {
            list[i] = null;
        }
    }

    public void setEditableDirect(boolean b) {
        super.setEditable(b);
    }

    public void setEditable(boolean b) {
        // A call with the current state does nothing, so listeners are never added twice.
        if (b != isEditable) {
            /* Set the editor if not customized to something else */
            if (b && getEditor() == ui) {
                // An editor equal to the UI means the do-nothing editor from createEditor is still
                // in place.
                setEditor(new InputField(1));
            }

            super.setEditable(b);

            if (b) {
                // While editable the key listener moves from the combo to the editor field, so
                // each key is handled once; the arrow button loses its mnemonic until bindTarget
                // sets it again.
                arrowButton.setMnemonic(0);
                removeKeyListener(this);
                Component comp = getEditor().getEditorComponent();

                if (comp instanceof InputField) {
                    editorField = (InputField)comp;
                    editorField.addKeyListener(this);
                    editorField.addOptions(128);
                    editorField.setFocusable(true);
                }
            }
            else {
                if (editorField != null) {
                    editorField.dispose();
                    editorField.removeKeyListener(this);
                    editorField = null;
                }
                addKeyListener(this);
            }
            if (weakTarget != null) {
                bindTarget(weakTarget);
            }
        }
    }

    /**
     * Installs or uninstalls a key listener from the combo editor component, by
     * setting the editability of the combo. In non-editable mode the key listener is
     * added to the combo itself.
     */
    public void setEditableFrom(AppSystem tool, boolean b) {
        if (b != isEditable) {
            /* Set the editor if not customized to something else */
            if (b && getEditor() == ui) {
                setEditor(new InputField(1));
            }

            super.setEditable(b);

            if (b) {
                arrowButton.setMnemonic(0);
                removeKeyListener(this);
                Component comp = getEditor().getEditorComponent();

                if (comp instanceof InputField) {
                    editorField = (InputField)comp;
                    editorField.addKeyListener(this);
                    editorField.addOptions(128);
                    editorField.setFocusable(true);
                }
            }
            else {
                if (editorField != null) {
                    editorField.dispose();
                    editorField.removeKeyListener(this);
                    editorField = null;
                }
                addKeyListener(this);
            }
            if (weakTarget != null) {
                bindTarget(weakTarget);
            }
        }
    }

    public void bindTarget(Object referent) {
        // A null referent unbinds and forgets the target.
        if (referent == null) {
            unbindTarget();
            weakTarget = null;
        }
        else {
            // deref may give null once the handler has been collected; then no onAttach is sent.
            weakTarget = ComponentUtil2.registerRef(referent, arrowButton, mnemonic);
            SelectionHandler handler = ComponentUtil2.deref(weakTarget);
            if (handler != null) {
                handler.onAttach(this);
            }
        }
        // The arrow button gets the mnemonic only when a label supplied a nonzero one.
        if (label != null && mnemonic != 0) {
            arrowButton.setMnemonic(mnemonic);
        }
    }

    /**
     * Messages object to inform about change to unbound state
     */
    public void unbindTarget() {
        WeakReference target = weakTarget;
        // The arrow button is notified even when the handler is already gone.
        SelectionHandler handler = ComponentUtil2.deref(target);
        if (handler != null) {
            handler.onDetach(this);
        }
        ComponentUtil2.notifyReferent(arrowButton, target);
    }

    //---------------------------------------------------------------------------

    /**
     * Also shows or hides the label, and binds or unbinds the target.
     */
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        if (label != null) {
            label.setVisible(visible);
        }

        // Hiding unbinds but keeps weakTarget, so showing again binds the same target.
        if (visible) {
            if (weakTarget != null) {
                bindTarget(weakTarget);
            }
        }
        else {
            unbindTarget();
        }
    }

    /**
     * Also enables or disables the label.
     */
    public void setEnabled(boolean b) {
        super.setEnabled(b);
        if (label != null) {
            label.setActive(b);
        }
    }

    public Color getForeground() {
        // Without an explicit color the theme colors apply; the default background depends on
        // whether the combo is enabled.
        if (isForegroundSet()) {
            return super.getForeground();
        }
        else {
            return ThemeManager.windowTextColor;
        }
    }

    public Color getBackground() {
        if (isBackgroundSet()) {
            return super.getBackground();
        }
        else {
            return isEnabled() ? ThemeManager.frameBackgroundColor : ThemeManager.controlColor;
        }
    }

    //---------------------------------------------------------------------------

    public void setAutoCompleteEnabled(boolean b) {
        // Bit 0x20 makes keyboard navigation suppress action events and lets closing the popup
        // fire or revert the selection.
        flags = b ? flags | 0x20 : flags & ~0x20;
    }

    protected void fireActionEvent() {
        // ignoreEvents is also set around the super call, so listeners that change the selection
        // cause no nested action event.
        if (!ignoreEvents) {
            if (editorField != null) {
                // After an event for "abc", a second event for "abc" is skipped unless bit 4 is
                // set; two nulls also count as unchanged.
                String s = editorField.getText();

                /* Skip when the text is unchanged, unless the popup was closed by a key */
                if ((flags & 4) == 0 &&
                    (s == lastText || (s != null && s.equals(lastText))))
                        return;

                lastText = s;

                if (editorField.hasFocus()) {
                    // Selecting the whole text lets the next keystroke replace it.
                    editorField.selectAll();
                }
            }
            ignoreEvents = true;

            super.fireActionEvent();

            ignoreEvents = false;
        }
    }

    //---------------------------------------------------------------------------

    /**
     * Handles a key while the popup is visible. The key code may carry the
     * modifiers shifted left by 8. Returns 1 if the key was handled, else 0.
     */
    private int handleKey(int keyCode) {
        // Case labels match only unmodified keys, since modifiers sit above bit 8; Enter is tested
        // on the low byte, so Shift+Enter, 10 | 1 << 8 = 266, still counts as Enter.
        int delta = 0;

        switch (keyCode) {
            case KeyEvent.VK_ESCAPE:
                // Unless bit 0x10 is set, Escape restores the item saved when the popup opened;
                // returning 0 leaves the key to the default handling.
                if ((flags & 0x10) == 0) {
                    if (editorField != null) {
                        editorField.setText(savedItem == null ? "" : savedItem.toString());
                    }
                    syncIgnoreFlag();
                    setSelectedItem(savedItem);
                    ignoreEvents = false;
                }
                // Marks the close as key-driven for fireActionEvent and
                // firePopupMenuWillBecomeInvisible.
                flags |= 4;
                return 0;
            
            case KeyEvent.VK_SPACE:
            case KeyEvent.VK_HOME:
            case KeyEvent.VK_END:
                // Only a non-editable combo uses these keys: Home selects the first item, End the
                // last, Space is swallowed; an editable combo leaves them to the editor. With an
                // empty model End selects index -1, which clears the selection.
                if (!isEditable()) {
                    if (keyCode != KeyEvent.VK_SPACE) {
                        syncIgnoreFlag();
                        setSelectedIndex(keyCode == KeyEvent.VK_HOME ? 0 : getModel().getSize() - 1);
                        ignoreEvents = false;
                    }
                    return 1;
                }
                return 0;
            case KeyEvent.VK_PAGE_DOWN:
                // One row short of a page keeps a row of overlap; with 8 rows the step is 7.
                delta = getMaximumRowCount() - 1;
                break;
            case KeyEvent.VK_PAGE_UP:
                delta = -getMaximumRowCount() + 1;
                break;
            case KeyEvent.VK_DOWN:
                delta = 1;
                break;
            case KeyEvent.VK_UP:
                delta = -1;
                break;
            default:
                if ((byte)keyCode != KeyEvent.VK_ENTER) {
                    return 0;
                }
        }

        // When no popup list is found the key still counts as handled.
        JList list = findPopupList(null);

        if (list != null) {
            int current = list.getSelectedIndex();
            int size = getModel().getSize();

            // A list index past the model size counts as no selection.
            if (current >= size) {
                current = -1;
            }

            if ((byte)keyCode == KeyEvent.VK_ENTER) {
                flags |= 4;
                // Enter closes the popup before committing the list selection, with bit 4 marking
                // the close as key-driven.
                setPopupVisible(false);

                if (current >= 0) {
                    setSelectedIndex(current);
                }
            }
            else {
                syncIgnoreFlag();

                int targetIndex;

                if (current < 0) {
                    // Without a list selection the step starts at the first partial match of an
                    // editable combo, else at 0, and the delta is not applied.
                    targetIndex = isEditable() && editIndex >= 0 ? editIndex : 0;
                }
                else if ((targetIndex = current + delta) < 0) {
                    targetIndex = 0;
                }

                // Clamped to the last item: size 5, index 3 and delta 7 give 10, then 4. With size
                // 0 this gives -1 and nothing is selected.
                if (targetIndex >= size) {
                    targetIndex = size - 1;
                }

                if (size > 0) {
                    /* Change the index of the selection and select the new entry in the list */
                    setSelectedIndex(targetIndex);
                    // The list is updated only when it shows a different row.
                    if (targetIndex >= 0 && targetIndex != list.getSelectedIndex()) {
                        list.setSelectedIndex(targetIndex);
                        list.ensureIndexIsVisible(targetIndex);
                    }
                }
            }
            ignoreEvents = false;
        }
        return 1;
    }

    public void keyTyped(KeyEvent e) {
        // For osType 1, Escape and Enter are handled on the typed character; Escape closes the
        // popup here because handleKey returns 0 for it.
        if (ThemeManager.osType == 1 && isPopupVisible()) {
            char kc = e.getKeyChar();
            if (kc == KeyEvent.VK_ESCAPE) {
                handleKey(kc);
                setPopupVisible(false);
                e.consume();
            }
            else if (kc == KeyEvent.VK_ENTER) {
                handleKey(kc);
            }
        }
    }

    /**
     * Invoked for keys to JComboBox itself
     */
    public void processKeyEvent(KeyEvent e) {
        // While the popup is visible handleKey gets key presses first; keys it handles never reach
        // the JComboBox bindings.
        if (e.getID() == KeyEvent.KEY_PRESSED && isPopupVisible() &&
            handleKey(e.getKeyCode() | (e.getModifiers() << 8)) != 0)
        {
            e.consume();
        }
        else {
            super.processKeyEvent(e);
        }
    }

    /**
     * Invoked for keys to the combo box or its editor
     */
    public void keyPressed(KeyEvent e) {
        // Keys arriving while the combo is not showing are ignored.
        if (!isShowing()) {
            return;
        }
        int keyCode = e.getKeyCode();
        int modifiers = e.getModifiers();

        // F4 without modifiers toggles the popup.
        if (keyCode == KeyEvent.VK_F4 && modifiers == 0) {
            setPopupVisible(!isPopupVisible());
            return;
        }

        Object target = e.getSource();

        if (isPopupVisible()) {
            if (handleKey(keyCode | (modifiers << 8)) != 0) {
                e.consume();
            }
            else if (keyCode == mnemonic) {
                // Consume the alt-mnemonic key while the popup is open
                if (e.getModifiers() == KeyEvent.ALT_MASK) {
                    e.consume();
                }
            }
        }
        else if (keyCode == KeyEvent.VK_DOWN || keyCode == KeyEvent.VK_UP) {
            // With the popup closed, Up and Down open it instead of moving the selection.
            e.consume();
            setPopupVisible(true);
        }
        else if (keyCode == KeyEvent.VK_ENTER) {
            // Enter goes to the bound handler and is consumed only if that handler is still
            // reachable.
            SelectionHandler referent = ComponentUtil2.deref(weakTarget);
            if (referent != null) {
                e.consume();
                referent.onIndexChanged(keyCode);
            }
        }
        // Page up/down without modifiers are consumed in the editor.
        else if (target == editorField) {
            if ((keyCode == KeyEvent.VK_PAGE_DOWN || keyCode == KeyEvent.VK_PAGE_UP) &&
                modifiers == 0)
            {
                e.consume();
            }
        }
        else if ((modifiers & KeyEvent.ALT_MASK) == 0 && keyCode != KeyEvent.VK_ESCAPE) {
            // On the combo itself, without Alt and apart from Escape, unmodified Home, End, Page
            // Up and Page Down are swallowed and any printable character opens the popup.
            switch (keyCode | (modifiers << 8)) {
                case KeyEvent.VK_HOME:
                case KeyEvent.VK_END:
                case KeyEvent.VK_PAGE_DOWN:
                case KeyEvent.VK_PAGE_UP:
                    e.consume();
                    break;
                default:
                    char c = e.getKeyChar();
                    if (c == KeyEvent.CHAR_UNDEFINED || c == KeyEvent.VK_DELETE) // DEL key is 127 code
                    {
                        break;
                    }
                    else {
                        e.consume();
                    }
                    setPopupVisible(true);      // propagate only visible chars
            }
        }
    }

    /**
     * While the popup is visible, selects the item matching the editor text. The release of Enter goes to the
     * dialog (KeyNavDialog.releaseEnter).
     */
    public void keyReleased(KeyEvent e) {
        Window window = javax.swing.SwingUtilities.getWindowAncestor(this);
        if (e.getKeyCode() == KeyEvent.VK_ENTER && window instanceof KeyNavDialog) {
            ((KeyNavDialog) window).releaseEnter();
        }
        if (e.getSource() == editorField) {
            if (isPopupVisible()) {
                // Runs only when the text differs from the last lookup, so keys that leave the
                // text unchanged do not reselect.
                String current = (String)editor.getItem();
                if (current != null && !current.equals(typedText)) {
                    syncIgnoreFlag();
                    typedText = current;
                    int selected = findMatchIndex();
                    // Decodes findMatchIndex: an exact match is selected; a prefix match only sets
                    // editIndex, clears the list selection and puts the typed text into the model
                    // without action events. No match gives -1, decoded as index -1 with the
                    // prefix bit set.
                    int match = selected >> 1;

                    if ((selected & 1) == 0) {
                        setSelectedIndex(match);
                    }
                    else {
                        editIndex = match;
                    }
                    JList list = findPopupList(null);

                    if (list != null) {
                        if ((selected & 1) == 0) {
                            list.setSelectedIndex(match);
                        }
                        else {
                            if (getSelectedIndex() != -1) {
                                ignoreEvents = true;
                                dataModel.setSelectedItem(current);
                            }
                            list.clearSelection();
                        }
                        list.ensureIndexIsVisible(match);
                    }
                    ignoreEvents = false;
                }
            }
        }

        // F10 without modifiers closes the popup on release.
        if (isPopupVisible() && e.getKeyCode() == KeyEvent.VK_F10 && e.getModifiers() == 0) {
            setPopupVisible(false);
        }
    }

    public void firePopupMenuWillBecomeVisible() {
        // Bit 0x400 of the arrow button is set while the popup is visible and cleared when it
        // closes.
        if (arrowButton instanceof ToggleIconButton) {
            ((ToggleIconButton)arrowButton).styleFlags |= 0x400;
        }

        if (editorField != null) {
            // Before opening, the selection is aligned with the typed text: no match makes the
            // text the selected item, a match is selected, and a match that is already selected
            // puts its exact text into the editor, with lastText updated so no action event
            // follows for it.
            typedText = (String)editor.getItem();

            int selected = findMatchIndex();
            int match = editIndex = selected >> 1;

            ignoreEvents = true;
            if (match == -1) {
                setSelectedItem(typedText);
            }
            else {
                if (getSelectedIndex() != match) {
                    setSelectedIndex(match);
                }
                else {
                    String item = String.valueOf(getModel().getElementAt(match));
                    lastText = item;
                    if (!item.equals(typedText))
                    {
                        editorField.setText(item);
                    }
                }
                // After a prefix match the completed tail is selected, so the next key replaces it;
                // the completed text counts as looked up, so that keyReleased (the release of the key
                // that opened the popup) does not select it again and lose the selection.
                if ((selected & 1) != 0) {
                    editorField.select(typedText.length(), editorField.getText().length());
                    typedText = editorField.getText();
                }
            }
            ignoreEvents = false;
        }
        else {
            repaint();
        }
        // Recorded after the alignment, so Escape and the close check compare against this item.
        savedItem = getSelectedItem();
        super.firePopupMenuWillBecomeVisible();
    }

    /**
     * Fires an action event, or restores the saved item, when the selection
     * changed while the popup was visible.
     */
    public void firePopupMenuWillBecomeInvisible() {
        if (arrowButton instanceof ToggleIconButton) {
            ((ToggleIconButton)arrowButton).styleFlags &= ~0x400;
        }

        // Only with auto-completion on. Without bit 2 a changed selection is reverted for a
        // non-editable combo and fired for an editable one; with bit 2 it fires unless the popup
        // was closed by a key. Items are compared by identity.
        if (!ignoreEvents && (flags & 0x20) != 0) {
            if ((flags & 2) == 0) {
                if (getSelectedItem() != savedItem) {
                    if (editorField == null) {
                        ignoreEvents = true;
                        setSelectedItem(savedItem);
                        ignoreEvents = false;
                    }
                    else {
                        fireActionEvent();
                    }
                }
            }
            else if ((flags & 4) == 0 && getSelectedItem() != savedItem) {
                fireActionEvent();
            }
        }
        super.firePopupMenuWillBecomeInvisible();

        // Bits 2 and 4 last for one popup session.
        flags &= ~6;
    }

    /**
     * Finds the list item that matches the typed text, ignoring case.
     *
     * @return the index of the first item equal to the typed text, shifted left by one;
     * else the index of the first item starting with it, shifted left by one with the
     * low-order bit set; -1 if no item matches or the typed text is empty.
     */
    private int findMatchIndex() {
        ComboBoxModel cbm = getModel();
        String s = typedText;
        int typedLength = s != null ? s.length() : 0;

        if (typedLength == 0) {
            return -1;
        }

        int ambiguousIndex = -1;
        int matchIndex;
        int listSize = cbm.getSize();
        int i;

        for (i = 0; i < listSize; i++) {
            // String.valueOf turns a null element into "null", which is matched like any other
            // text.
            String item = String.valueOf(cbm.getElementAt(i));
            boolean match = true;
            int itemLength;

            /* Item length should not be smaller than typed length */
            if (typedLength <= (itemLength = (item != null ? item.length() : 0))) {
                for (int j = 0; j < typedLength; j++) {
                    char tc;
                    char ic;

                    /* Do case-insensitive check */
                    if ((tc = Character.toUpperCase(s.charAt(j))) !=
                        (ic = Character.toUpperCase(item.charAt(j))))
                    {
                        match = false;
                        break;
                    }
                }
                if (match) {
                    if (typedLength == itemLength) {
                        // An exact match ends the search and wins over an earlier prefix match.
                        break;
                    }
                    else if (ambiguousIndex < 0) {
                        ambiguousIndex = i;
                    }
                }
            }
        }
        // Typed "ab" with items "abc", "AB" gives 1 << 1 = 2; with only "abc" it gives 0 << 1 | 1
        // = 1; with no match ambiguousIndex -1 gives -1, which decodes by >> 1 to -1.
        matchIndex = i < listSize ? i << 1 : ambiguousIndex << 1 | 1;
        return matchIndex;
    }

    //---------------------------------------------------------------------------

    public boolean isRequestFocusEnabled() {return isEnabled();}

    /**
     * Sets the selected item without firing action events.
     */
    public void setSelectedItemQuiet(Object anObject) {
        // Calls the superclass directly, skipping the model step of setSelectedItem below.
        ignoreEvents = true;
        super.setSelectedItem(anObject);
        ignoreEvents = false;
    }

    /**
     * On the outermost call, also sets the item on the model of a non-editable
     * combo box if the selection does not equal it.
     */
    public void setSelectedItem(Object anObject) {
        // Bit 1 is toggled on entry, and the model step runs only if it is still set after super
        // returns. Without a nested call it is; one nested call toggles it back and both calls
        // return early.
        flags ^= 1;
        super.setSelectedItem(anObject);
        if ((flags & 1) == 0) {
            return;
        }
        flags &= ~1;

        // JComboBox ignores an item outside the model while not editable; this puts it into the
        // model anyway.
        if (anObject != null && !isEditable() && !anObject.equals(getSelectedItem())) {
            dataModel.setSelectedItem(anObject);
        }
    }

    /**
     * Sets the given bits if positive, else keeps only the given bits.
     */
    protected void setFlags(int flags) {
        // setFlags(2) sets bit 2, setFlags(~2) clears it, and setFlags(0) clears all bits.
        this.flags = flags > 0 ? this.flags | flags : this.flags & flags;
    }

    /**
     * Suppresses action events if auto-completion is enabled.
     */
    protected void syncIgnoreFlag() {
        ignoreEvents = (flags & 0x20) != 0;
    }

    /**
     * Selection with alphanumeric shortcuts.
     */
    public boolean selectWithKeyChar(char keyChar) {
        // Returns false while action events are suppressed.
        if (ignoreEvents) {
            return false;
        }

        syncIgnoreFlag();
        boolean result = super.selectWithKeyChar(keyChar);
        ignoreEvents = false;

        return result;
    }

    public void clearText() {
        if (isEditable) {
            editorField.setText("");
        }
        else {
            // A non-editable combo clears its selection instead.
            setSelectedItem(null);
        }
    }

    public void setSelectionLocked(boolean b) {
        // Inverted: locking clears bit 0x10, so Escape restores the saved item; unlocking sets it,
        // so Escape keeps the current one.
        flags = b ? flags & ~0x10 : flags | 0x10;
    }

    //---------------------------------------------------------------------------

    /**
     * Finds the list of an open combo popup, looking at the current menu selection
     * first and then through the owned windows and components of the given
     * container, or of this combo's window if none is given.
     */
    private JList findPopupList(Container container) {
        if (container == null) {
            // An open combo popup at the head of the menu selection is taken directly.
            MenuElement top = MenuSelectionHandler.sharedInstance.getFirstElement();

            if (top instanceof ComboPopup) {
                return ((ComboPopup)top).getList();
            }

            if ((container = ComponentUtil2.getOwnerWindow(this)) == null) {
                return null;
            }
        }

        if (container instanceof Window) {
            Window[] windows = ((Window)container).getOwnedWindows();

            // Owned windows and children are searched from last to first; dialogs and hidden
            // windows are skipped.
            for (int i = windows.length; i-- > 0;) {
                Window w = windows[i];

                if (w.isShowing() && !(w instanceof Dialog)) {
                    JList list = findPopupList(w);
                    if (list != null) {
                        return list;
                    }
                }
            }
        }

        Component child;

        for (int i = container.getComponentCount(); i-- > 0;) {
            if ((child = container.getComponent(i)) instanceof ComboPopup) {
                return ((ComboPopup)child).getList();
            }
            else if (child instanceof Container) {
                JList list = findPopupList((Container)child);

                if (list != null) {
                    return list;
                }
            }
        }

        return null;
    }

    /** Lays out this combo box with its label and binds it to the handler (attach). */
    public void addWithLabel(Container root, int x, int y, MnemonicLabel label, int flags, Object handler) {
        attach(root, x, y, label, flags, handler);
    }
}
