package app.ui;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.FocusEvent;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

import app.event.model.SelectionEvent;
import app.event.model.SelectionListener;
import app.system.ValueListener;

/**
 * The one-line input field of the dialogs. flags keeps the style bits given at construction.
 */
public class InputField extends JTextField implements CommandComponent, ValueHolder, javax.swing.ComboBoxEditor {
    protected int flags;
    /** The most characters the field takes (0: no limit). */
    protected int maxLength;
    /** Input method mode (negative: the input method is off). */
    protected int inputMode;
    protected boolean selectOnFocus;
    /** Listeners told when the text changes (ChangeListener, SelectionListener, ValueListener). */
    protected ArrayList textListeners;
    /** The dialog (SelectionHandler) the field is registered with, for its label's mnemonic. */
    protected WeakReference target;
    protected MnemonicLabel item;
    protected String text2;

    {
        ((AbstractDocument) getDocument()).setDocumentFilter(new DocumentFilter() {
            public void insertString(FilterBypass fb, int offset, String str, AttributeSet attr) throws BadLocationException {
                replace(fb, offset, 0, str, attr);
            }

            public void replace(FilterBypass fb, int offset, int length, String str, AttributeSet attrs) throws BadLocationException {
                // Typed or pasted text goes through insertText (subclasses filter it there).
                if (str != null && str.length() > 0 && !insertingText) {
                    if (length > 0) {
                        fb.remove(offset, length);
                    }
                    insertingText = true;
                    try {
                        insertText(offset, str, null);
                    } finally {
                        insertingText = false;
                    }
                    return;
                }
                if (str != null && maxLength > 0) {
                    int room = maxLength - (fb.getDocument().getLength() - length);
                    if (room <= 0) {
                        return;
                    }
                    if (str.length() > room) {
                        str = str.substring(0, room);
                    }
                }
                fb.replace(offset, length, str, attrs);
            }
        });
        getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                textChanged();
            }

            public void removeUpdate(DocumentEvent e) {
                textChanged();
            }

            public void changedUpdate(DocumentEvent e) {
            }
        });
    }

    /** The text the field was made with (InputField(String, int)); null for the others. */
    private String defaultText;

    public String getDefaultText() {
        return defaultText;
    }

    /** The store the field's entries are kept in (a key of app.mathautocorrect.FunctionStore; null: the shared one). */
    public Object store;

    /** Puts the caret at the text position nearest to x pixels from the field's left edge. */
    public void setCaretX(int x) {
        int pos = viewToModel(new java.awt.Point(x, getHeight() / 2));
        if (pos >= 0) {
            setCaretPosition(pos);
        }
    }

    /** How the field shows its text: 0 as typed (a word such as "自动" instead of a number), 1 as a number. */
    private int displayMode = 1;

    public void setDisplayMode(int mode) {
        this.displayMode = mode;
    }

    public int getDisplayMode() {
        return displayMode;
    }

    public InputField() {
        super();
    }

    public InputField(int flags) {
        super();
        this.flags = flags;
    }

    public InputField(String text, int width) {
        super(text);
        this.defaultText = text;
        Dimension d = getPreferredSize();
        setPreferredSize(new Dimension(width, d.height));
    }

    /** Set while an input method holds uncommitted (composed) text in the field. */
    protected boolean composing;
    /** Set while setText replaces the text (a model update, not typing). */
    protected boolean updating;

    public boolean isComposing() {
        return composing;
    }

    /** Set while insertText puts text into the document. */
    private boolean insertingText;

    /**
     * Every insert into the field, typed or pasted, passes here: inserts str at offset (within the
     * field's length limit) and gives back the offset after it. Subclasses filter the text.
     */
    public long insertText(long offset, String str, app.base.text.model.FormulaDescriptor as) {
        boolean was = insertingText;
        insertingText = true;
        try {
            int before = getDocument().getLength();
            getDocument().insertString((int) offset, str, null);
            return offset + (getDocument().getLength() - before);
        } catch (BadLocationException e) {
            return offset;
        } finally {
            insertingText = was;
        }
    }

    public boolean isUpdating() {
        return updating;
    }

    @Override
    protected void processInputMethodEvent(java.awt.event.InputMethodEvent e) {
        java.text.AttributedCharacterIterator t = e.getText();
        composing = t != null && e.getCommittedCharacterCount() < t.getEndIndex() - t.getBeginIndex();
        super.processInputMethodEvent(e);
    }

    @Override
    public void setText(String t) {
        boolean was = updating;
        updating = true;
        try {
            super.setText(t);
        } finally {
            updating = was;
        }
    }

    public int getSelStartPos() {
        return getSelectionStart();
    }

    public int getSelEndPos() {
        return getSelectionEnd();
    }

    public void setSelStartPos(int pos) {
        setSelectionStart(pos);
    }

    public void setSelEndPos(int pos) {
        setSelectionEnd(pos);
    }

    public int getCaretPos() {
        return getCaretPosition();
    }

    /**
     * Parses the number in text; mode is the number kind the caller expects (kept for callers
     * that tell integers from decimals). Returns NaN when the text is no number.
     */
    public double parseNumber(String text, int mode) {
        return parseNumberText(text, mode);
    }

    /** The number in the field (NaN when it holds no number); see parseNumber. format is not used. */
    public double getDoubleValue(Object format, int mode) {
        return parseNumber(getText(), mode);
    }

    private double parseNumberText(String text, int mode) {
        if (text == null) {
            return Double.NaN;
        }
        try {
            double v = Double.parseDouble(text.trim());
            return mode == 0 ? Math.rint(v) : v;
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    /** Adds the field to parent at (x, y) in its preferred size. */
    public void added(Container parent, int x, int y) {
        ComponentUtil2.addPreferred(this, parent, x, y, 0, 0);
    }

    /**
     * Adds the field with its label: labelWidth >= 0 puts the label on the left that wide, a
     * negative value puts it above (see ComponentUtil2.layoutPair). handler is the dialog the
     * label's mnemonic works in.
     */
    public void addWithLabel(Container parent, int x, int y, MnemonicLabel label, int labelWidth, Object handler) {
        ComponentUtil2.layoutPair(this, this, parent, x, y, label, labelWidth);
        if (handler != null) {
            bind(handler);
        }
    }

    /** Registers the field with handler (the dialog); null unregisters it. */
    public void bind(Object handler) {
        if (handler == null) {
            ComponentUtil2.notifyReferent(this, target);
            target = null;
            return;
        }
        target = ComponentUtil2.registerRef(handler, this, item != null ? item.getDisplayedMnemonic() : 0);
    }

    public void setItem(MnemonicLabel item) {
        this.item = item;
        if (item != null) {
            item.assignLabelFor(this);
        }
    }

    /** As a combo box's editor (ComboBoxEditor), the text; the label stays in getLabelItem. */
    public Object getItem() {
        return getText();
    }

    public MnemonicLabel getLabelItem() {
        return item;
    }

    /** ComboBoxEditor: shows the item's text (a label goes to setItem(MnemonicLabel)). */
    public void setItem(Object value) {
        setText(value == null ? "" : value.toString());
    }

    public java.awt.Component getEditorComponent() {
        return this;
    }

    public String getText2() {
        return text2;
    }

    public void setText2(String text) {
        this.text2 = text;
    }

    public void refresh() {
        repaint();
    }

    /** The width the field asks its layout for (its preferred width; the height stays). */
    public void setWidthHint(int width) {
        Dimension d = getPreferredSize();
        setPreferredSize(new Dimension(width, d.height));
    }

    /** The most characters the field takes (0: no limit). */
    public void setMaxLength(int max) {
        this.maxLength = max;
    }

    public int getMaxLength() {
        return maxLength;
    }

    /** Input method mode; a negative mode turns the input method off. */
    public void setInputMode(int mode) {
        this.inputMode = mode;
        enableInputMethods(mode >= 0);
    }

    /** Changes the style bits: a positive change sets its bits, a negative one clears by masking. */
    public void dispatchKey(int change) {
        flags = change < 0 ? flags & change : flags | change;
    }

    public void setStyleFlags(int flags) {
        this.flags = flags;
    }

    public int getStyleFlags() {
        return flags;
    }

    /** Whether the field is drawn plain: no border and no background of its own. */
    protected boolean plainStyle;

    /** Draws the field plain (no border, transparent) or back with the look's border and background. */
    public void setPlainStyle(boolean plain) {
        plainStyle = plain;
        setOpaque(!plain);
        setBorder(plain ? null : javax.swing.UIManager.getBorder("TextField.border"));
    }

    public boolean isPlainStyle() {
        return plainStyle;
    }

    /** Whether the whole text is selected when the field gets the focus. */
    public void setSelectOnFocus(boolean select) {
        this.selectOnFocus = select;
    }

    @Override
    protected void processFocusEvent(FocusEvent e) {
        super.processFocusEvent(e);
        if (selectOnFocus && e.getID() == FocusEvent.FOCUS_GAINED) {
            selectAll();
        }
    }

    public void moveCaretTo(int pos) {
        setCaretPosition(Math.max(0, Math.min(pos, getDocument().getLength())));
    }

    /** Scrolls the text so the character at pos is visible. */
    public void scrollToOffset(int pos) {
        try {
            java.awt.Rectangle r = modelToView(Math.max(0, Math.min(pos, getDocument().getLength())));
            if (r != null) {
                scrollRectToVisible(r);
            }
        } catch (BadLocationException e) {
            // outside the text: nothing to show
        }
    }

    /** The text document of the field (made on first use, the same object afterwards). */
    protected FieldDocument textDocument;

    public FieldDocument getTextDocument() {
        if (textDocument == null) {
            textDocument = new FieldDocument(this);
        }
        return textDocument;
    }

    /** The text document of the field (as getTextDocument), under the names the dialogs' dispose code uses. */
    public FieldDocument getField() {
        return getTextDocument();
    }

    public FieldDocument getHandler() {
        return getTextDocument();
    }

    public FieldDocument getOwnerDocument() {
        return getTextDocument();
    }

    /** Undo of the typed text (Ctrl+Z, Ctrl+Y) while undoable. */
    private javax.swing.undo.UndoManager undoManager;

    public void setUndoable(boolean undoable) {
        if (undoable == (undoManager != null)) {
            return;
        }
        if (undoable) {
            undoManager = new javax.swing.undo.UndoManager();
            getDocument().addUndoableEditListener(undoManager);
            getInputMap().put(javax.swing.KeyStroke.getKeyStroke("control Z"), "field-undo");
            getInputMap().put(javax.swing.KeyStroke.getKeyStroke("control Y"), "field-redo");
            getActionMap().put("field-undo", new javax.swing.AbstractAction() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    if (undoManager != null && undoManager.canUndo()) {
                        undoManager.undo();
                    }
                }
            });
            getActionMap().put("field-redo", new javax.swing.AbstractAction() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    if (undoManager != null && undoManager.canRedo()) {
                        undoManager.redo();
                    }
                }
            });
        } else {
            getDocument().removeUndoableEditListener(undoManager);
            undoManager = null;
        }
    }

    public boolean isUndoable() {
        return undoManager != null;
    }

    /** Whether the text counts as changed by the user (set by the owner, cleared on request). */
    private boolean modified;

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    public boolean isModified() {
        return modified;
    }

    /** Removes length characters from offset. */
    public void removeText(long offset, int length) {
        try {
            int off = (int) Math.max(0, Math.min(offset, getDocument().getLength()));
            getDocument().remove(off, Math.max(0, Math.min(length, getDocument().getLength() - off)));
        } catch (BadLocationException e) {
            // outside the text: nothing to remove
        }
    }

    /**
     * Adds a listener told when the text changes: a ChangeListener gets stateChanged, a
     * SelectionListener modelChanged, a ValueListener onValue with the new length; a plain
     * DocumentListener is added to the field's document.
     */
    public void addTextListener(Object l) {
        if (l == null) {
            return;
        }
        if (l instanceof DocumentListener && !(l instanceof ChangeListener) && !(l instanceof SelectionListener)) {
            getDocument().addDocumentListener((DocumentListener) l);
            return;
        }
        if (textListeners == null) {
            textListeners = new ArrayList();
        }
        if (!textListeners.contains(l)) {
            textListeners.add(l);
        }
    }

    public void removeTextListener(Object l) {
        if (l instanceof DocumentListener) {
            getDocument().removeDocumentListener((DocumentListener) l);
        }
        if (textListeners != null) {
            textListeners.remove(l);
        }
    }

    /** Called when the text changed; subclasses look the text up (lookupFlags 0: typed). */
    protected void onTextChanged(int lookupFlags) {
    }

    /** Called when the text changed, with the changed range (here the whole text). */
    public void onTextChanged(app.editor.toolstate.DocumentChange change) {
    }

    private void textChanged() {
        onTextChanged(0);
        onTextChanged(new app.editor.toolstate.DocumentChange(this, 0, getDocument().getLength()));
        if (textListeners == null) {
            return;
        }
        Object[] ls = textListeners.toArray();
        for (int i = 0; i < ls.length; i++) {
            Object l = ls[i];
            java.lang.reflect.Method handler = l instanceof app.event.Dismissible ? inputHandler(l) : null;
            if (handler != null) {
                // The dialogs that enable their buttons by the typed text take it in their own
                // handler of a DocumentChange: onInputChanged (BookmarkDialog, as TextLabel/AppInfoResolver
                // call it) or documentChanged (app.find's FindReplaceDialog), or of a TextChangeEvent:
                // onTextChanged (app.find2's FindReplaceDialog)
                try {
                    handler.invoke(l, handler.getParameterTypes()[0] == app.editor.toolstate.TextChangeEvent.class
                            ? new app.editor.toolstate.TextChangeEvent(this, app.editor.toolstate.TextChangeEvent.CHANGE, 0, getDocument().getLength())
                            : new app.editor.toolstate.DocumentChange(this, 0, getDocument().getLength()));
                } catch (ReflectiveOperationException e) {
                    app.system.ErrorLog.log(e);
                }
            } else if (l instanceof ChangeListener) {
                ((ChangeListener) l).stateChanged(new ChangeEvent(this));
            } else if (l instanceof SelectionListener) {
                ((SelectionListener) l).modelChanged(new SelectionEvent(this, 0));
            } else if (l instanceof ValueListener) {
                ((ValueListener) l).onValue(getDocument().getLength());
            } else if (l instanceof app.core.api.event.ValueListener) {
                ((app.core.api.event.ValueListener) l).onTextChanged(new app.editor.toolstate.DocumentChange(this, 0, getDocument().getLength()));
            } else if (l instanceof java.awt.event.ActionListener) {
                // Dialogs that listen as ActionListener take the change as an action of the field
                ((java.awt.event.ActionListener) l).actionPerformed(new java.awt.event.ActionEvent(this, java.awt.event.ActionEvent.ACTION_PERFORMED, null));
            }
        }
    }

    /**
     * The listener's own handler of a DocumentChange (onInputChanged or documentChanged) or of a
     * TextChangeEvent (onTextChanged), or null.
     */
    private static java.lang.reflect.Method inputHandler(Object l) {
        for (String name : new String[] {"onInputChanged", "documentChanged", "onTextChanged"}) {
            try {
                return l.getClass().getMethod(name, name.equals("onTextChanged")
                        ? app.editor.toolstate.TextChangeEvent.class : app.editor.toolstate.DocumentChange.class);
            } catch (NoSuchMethodException e) {
                // try the other name
            }
        }
        return null;
    }

    public void dispose() {
        bind(null);
        textListeners = null;
    }

    /** Clears the style bits (the counterpart of addOptions). */
    public void resetState(int bits) {
        flags &= ~bits;
    }

    /** Adds the style bits options to flags. */
    public void addOptions(int options) {
        flags |= options;
    }

    /** Lets the menu handler pass a key event on to the field. */
    @Override
    public void processKeyEvent(java.awt.event.KeyEvent e) {
        super.processKeyEvent(e);
    }

    /** Same as addWithLabel. */
    public void attachTo(Container parent, int x, int y, MnemonicLabel label, int labelWidth, Object handler) {
        addWithLabel(parent, x, y, label, labelWidth, handler);
    }

    private int labelWidth = -1;

    /** The width of the label placed with the field (negative: above it). */
    public void setLabelWidth(int labelWidth) {
        this.labelWidth = labelWidth;
    }

    public int getLabelWidth() {
        return labelWidth;
    }

    /** Tells the listener of every change of the field's text (the event's change is the Swing event). */
    public void addDocumentChangeListener(final app.text.event.DocumentChangeListener listener) {
        getDocument().addDocumentListener(new javax.swing.event.DocumentListener() {
            public void insertUpdate(javax.swing.event.DocumentEvent e) {
                listener.insertUpdate(new app.base.text.model.DocumentChangeEvent(InputField.this, e));
            }

            public void removeUpdate(javax.swing.event.DocumentEvent e) {
                listener.removeUpdate(new app.base.text.model.DocumentChangeEvent(InputField.this, e));
            }

            public void changedUpdate(javax.swing.event.DocumentEvent e) {
                listener.changedUpdate(new app.base.text.model.DocumentChangeEvent(InputField.this, e));
            }
        });
    }

    /** -1 takes the field out of the dialog's tab order (it can no longer take the focus); 0 or more puts it back. */
    public void setTabIndex(int index) {
        setFocusable(index >= 0);
    }

    /** The same margin on all four sides of the text. */
    public void setMargin(int margin) {
        setMargin(new java.awt.Insets(margin, margin, margin, margin));
    }

    /** Scrolls the text so that it shows from the given pixel offset (0: the start). */
    public void setScrollPosition(int offset) {
        setScrollOffset(offset);
    }

    private int fieldMode;

    /** The input mode of the field (1: one character, e.g. a separator; 0: any text). */
    public void setMode(int mode) {
        this.fieldMode = mode;
    }

    public int getMode() {
        return fieldMode;
    }

    /** Tells the ActionListener (a dialog) of each change of the text, as an action event of id -1 from this field. */
    public void addInputListener(final java.awt.event.ActionListener listener) {
        if (listener == null) {
            return;
        }
        getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(javax.swing.event.DocumentEvent e) {
                listener.actionPerformed(new java.awt.event.ActionEvent(InputField.this, -1, null));
            }

            public void removeUpdate(javax.swing.event.DocumentEvent e) {
                insertUpdate(e);
            }

            public void changedUpdate(javax.swing.event.DocumentEvent e) {
                insertUpdate(e);
            }
        });
    }

    /** Same as addWithLabel. */
    public void bindTo(Container parent, int x, int y, MnemonicLabel label, int labelWidth, Object handler) {
        addWithLabel(parent, x, y, label, labelWidth, handler);
    }

    /** The number the text holds, NaN where it holds none (owner and kind are not used by a plain field). */
    public double getNumber(Object owner, int kind) {
        String t = getText();
        if (t == null || t.trim().length() == 0) {
            return Double.NaN;
        }
        try {
            return Double.parseDouble(t.trim().replace(",", ""));
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    private int layoutWidth = -1;
    private int labelShift;
    private int filterMask;

    /** The width the field is laid out with (negative: its preferred width). */
    public void setWidth(int width) {
        this.layoutWidth = width;
    }

    /** Same as setWidth. */
    public void setFieldWidth(int width) {
        setWidth(width);
    }

    public int getLayoutWidth() {
        return layoutWidth;
    }

    /** The shift of the field's label from its usual place (negative: to the left). */
    public void setShift(int shift) {
        this.labelShift = shift;
    }

    /** Same as setShift. */
    public void setFieldOffset(int offset) {
        setShift(offset);
    }

    public int getShift() {
        return labelShift;
    }

    /** The kinds of characters the field refuses (bit mask; negative values as the callers give them). */
    public void setFilterMask(int mask) {
        this.filterMask = mask;
    }

    public int getFilterMask() {
        return filterMask;
    }

    /** Puts the caret at the position of the text (0: before the first character). */
    public void setCaret(int position) {
        setCaretPosition(Math.max(0, Math.min(position, getDocument().getLength())));
    }
}
