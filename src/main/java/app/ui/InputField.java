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

    public InputField() {
        super();
    }

    public InputField(int flags) {
        super();
        this.flags = flags;
    }

    public InputField(String text, int width) {
        super(text);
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
            if (l instanceof ChangeListener) {
                ((ChangeListener) l).stateChanged(new ChangeEvent(this));
            } else if (l instanceof SelectionListener) {
                ((SelectionListener) l).modelChanged(new SelectionEvent(this, 0));
            } else if (l instanceof ValueListener) {
                ((ValueListener) l).onValue(getDocument().getLength());
            }
        }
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
}
