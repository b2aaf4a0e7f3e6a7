package app.ui;

import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.ref.WeakReference;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.text.BadLocationException;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;

import app.style2.TextStyle;

/**
 * The multi-line text of the dialogs: explanations, notices and hints, read-only unless made
 * editable, wrapped at word ends when wrap is on. A part of the text can be a link that tells an
 * ActionListener when it is clicked. Stand-in on a JTextArea for the program's own text view.
 */
public class TextLabel extends JTextArea implements ValueHolder {
    protected int lineHeight;
    protected boolean autoSize;
    protected int linkStart = -1;
    protected int linkLength;
    protected ActionListener linkHandler;
    protected MnemonicLabel item;
    protected String text2;
    protected WeakReference target;
    protected JScrollPane scrollPane;

    public TextLabel() {
        this(null, 0, 0, true);
    }

    public TextLabel(String text) {
        this(text, 0, 0, true);
    }

    /**
     * An empty text in a scroll pane of width x height (added in its place by added/addWithLabel): a field
     * the user types into (its callers make it read-only where it only shows a text).
     */
    public TextLabel(int width, int height, boolean wrap) {
        this(null, 0, 0, wrap);
        setEditable(true);
        setOpaque(true);
        scrollPane = new JScrollPane(this);
        scrollPane.setPreferredSize(new Dimension(width, height));
    }

    /** text in width x height (0 or less: its preferred size); wrap breaks lines at word ends. */
    public TextLabel(String text, int width, int height, boolean wrap) {
        super(text);
        setEditable(false);
        setOpaque(false);
        setLineWrap(wrap);
        setWrapStyleWord(true);
        if (ThemeManager.defaultFont != null) {
            setFont(ThemeManager.defaultFont);
        }
        if (width > 0 && height > 0) {
            // a text box of that size the user types into, in a scroll pane (as the three-value form;
            // its callers reach the pane as the text's parent's parent, and make it read-only where it only shows a text)
            setEditable(true);
            setOpaque(true);
            scrollPane = new JScrollPane(this);
            scrollPane.setPreferredSize(new Dimension(width, height));
        } else if (width > 0) {
            setSize(width, Short.MAX_VALUE);
        }
        addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (linkHandler != null && isInLink(e.getX(), e.getY())) {
                    linkHandler.actionPerformed(new ActionEvent(TextLabel.this, ActionEvent.ACTION_PERFORMED, getLinkText()));
                }
            }
        });
        addMouseMotionListener(new MouseAdapter() {
            public void mouseMoved(MouseEvent e) {
                setCursor(linkHandler != null && isInLink(e.getX(), e.getY())
                        ? Cursor.getPredefinedCursor(Cursor.HAND_CURSOR) : null);
            }
        });
    }

    /** The text, wrapped, at (x, y) in parent, width x height. */
    public TextLabel(String text, Container parent, int x, int y, int width, int height) {
        this(text, width, 0, true);
        if (width > 0 && height > 0) {
            setPreferredSize(new Dimension(width, height));
        }
        if (parent != null) {
            ComponentUtil2.addPreferred(this, parent, x, y, width, height);
        }
    }

    /** Adds the text to parent at (x, y) in its preferred size. */
    public void added(Container parent, int x, int y) {
        ComponentUtil2.addPreferred(scrollPane != null ? scrollPane : this, parent, x, y, 0, 0);
    }

    /** Adds the text with its label (see InputField.addWithLabel). */
    public void addWithLabel(Container parent, int x, int y, MnemonicLabel label, int labelWidth, Object handler) {
        ComponentUtil2.layoutPair(this, scrollPane != null ? scrollPane : this, parent, x, y, label, labelWidth);
        if (handler != null) {
            target = ComponentUtil2.registerRef(handler, this, label != null ? label.getDisplayedMnemonic() : 0);
        }
    }

    /**
     * Shows text with the length characters from start as a link; a click on it calls
     * handler.actionPerformed with the link text as command.
     */
    public void setHyperlink(String text, int start, int length, ActionListener handler) {
        setText(text);
        this.linkStart = start;
        this.linkLength = length;
        this.linkHandler = handler;
        Highlighter h = getHighlighter();
        if (h != null && start >= 0 && length > 0) {
            try {
                h.addHighlight(start, Math.min(start + length, getDocument().getLength()), new LinkPainter());
            } catch (BadLocationException e) {
                // the link lies outside the text: shown as plain text
            }
        }
    }

    protected String getLinkText() {
        try {
            return getText(linkStart, linkLength);
        } catch (BadLocationException e) {
            return null;
        }
    }

    protected boolean isInLink(int x, int y) {
        if (linkStart < 0) {
            return false;
        }
        int pos = viewToModel(new java.awt.Point(x, y));
        return pos >= linkStart && pos < linkStart + linkLength;
    }

    /** The height of a line in pixels (0: the font's). */
    public void setLineHeight(int height) {
        this.lineHeight = height;
        revalidate();
    }

    @Override
    protected int getRowHeight() {
        return lineHeight > 0 ? lineHeight : super.getRowHeight();
    }

    /** Caps the length of the text: typed or pasted text beyond limit characters is cut off. */
    public void setLimit(final int limit) {
        javax.swing.text.Document doc = getDocument();
        if (!(doc instanceof javax.swing.text.AbstractDocument)) {
            return;
        }
        ((javax.swing.text.AbstractDocument) doc).setDocumentFilter(new javax.swing.text.DocumentFilter() {
            @Override
            public void insertString(FilterBypass fb, int offset, String text, javax.swing.text.AttributeSet attr)
                    throws BadLocationException {
                replace(fb, offset, 0, text, attr);
            }

            @Override
            public void replace(FilterBypass fb, int offset, int length, String text, javax.swing.text.AttributeSet attrs)
                    throws BadLocationException {
                int room = limit - (fb.getDocument().getLength() - length);
                if (text != null && text.length() > room) {
                    text = room > 0 ? text.substring(0, room) : "";
                }
                super.replace(fb, offset, length, text, attrs);
            }
        });
    }

    /** Whether the size follows the text (relayout sizes it). */
    public void setAutoSize(boolean auto) {
        this.autoSize = auto;
        if (auto) {
            relayout();
        }
    }

    /** Sets the text; with a layout style, its content size follows the text (the dialogs size themselves by it). */
    @Override
    public void setText(String text) {
        super.setText(text);
        measureContent();
    }

    /** Sizes the component for its text at its current width. */
    public void relayout() {
        int w = getWidth() > 0 ? getWidth() : getPreferredSize().width;
        setSize(w, Short.MAX_VALUE);
        Dimension d = getPreferredSize();
        setSize(w, d.height);
        measureContent();
        revalidate();
        repaint();
    }

    /** The layout style of the text (wrap width, alignments, content size), made on first use. */
    protected TextStyle layoutStyle;
    /** How the text is shown (set by the dialogs, e.g. 2 for a plain message). */
    protected int textMode;

    /** The text document of the label (made on first use, the same object afterwards), as InputField's. */
    protected FieldDocument textDocument;

    public FieldDocument getTextDocument() {
        if (textDocument == null) {
            textDocument = new FieldDocument(this);
        }
        return textDocument;
    }

    /** The view of the text: its root gives the layout style (getTextView().getRoot().getStyle()). */
    public TextView getTextView() {
        return new TextView();
    }

    /** The view of the text (same as getTextView). */
    public TextView getContent() {
        return getTextView();
    }

    public class TextView {
        public TextView getRoot() {
            return this;
        }

        /**
         * The layout of the label's text: layout(width, mode) wraps the text at that width; the
         * layout and content heights are then the height the wrapped text needs.
         */
        public DocumentInfo getLayoutInfo() {
            return new DocumentInfo() {
                private int height;

                public void layout(int width, int mode) {
                    TextLabel.this.setSize(width, Short.MAX_VALUE);
                    height = TextLabel.this.getPreferredSize().height;
                }

                public Object getLayoutHeight() {
                    return Integer.valueOf(height);
                }

                public Object getContentHeight() {
                    return Integer.valueOf(height);
                }
            };
        }

        public TextStyle getStyle() {
            if (layoutStyle == null) {
                layoutStyle = new TextStyle();
                layoutStyle.setMeasuredComponent(TextLabel.this);
            }
            return layoutStyle;
        }
    }

    /** The rich document model that takes pictures into the text (insertPicture3). */
    public interface DocumentModel {
        void insertPicture3(JTextComponent view, int offset, Object source, java.awt.image.BufferedImage image,
                int width, int height, int wrapType, boolean inline, boolean undoable);
    }

    /**
     * The label's rich document model; null here: this stand-in keeps plain JTextArea text, which
     * holds no pictures (callers skip the picture when there is none).
     */
    public DocumentModel getDocumentModel() {
        return null;
    }

    public void setTextMode(int mode) {
        this.textMode = mode;
    }

    public int getTextMode() {
        return textMode;
    }

    /** With a layout style: sizes the text to its widest line (at most the wrap width) and stores that content size. */
    protected void measureContent() {
        if (layoutStyle == null) {
            return;
        }
        FontMetrics fm = getFontMetrics(getFont());
        String text = getText() != null ? getText() : "";
        int widest = 1;
        for (String line : text.split("\n", -1)) {
            widest = Math.max(widest, fm.stringWidth(line));
        }
        if (layoutStyle.wrapWidth > 0 && widest > layoutStyle.wrapWidth) {
            widest = (int) layoutStyle.wrapWidth;
        }
        setSize(widest, Short.MAX_VALUE);
        int height = getPreferredSize().height;
        setSize(widest, height);
        layoutStyle.setContentSize(widest, height);
    }

    public void setCaretVisible(boolean visible) {
        if (getCaret() != null) {
            getCaret().setVisible(visible);
        }
    }

    /** Whether the user can select text in the label (false: a selection is not shown). */
    public void setSelectionEnabled(boolean enabled) {
        if (getCaret() != null) {
            getCaret().setSelectionVisible(enabled);
        }
        if (!enabled) {
            select(0, 0);
        }
    }

    /** Drops the link and the registration; removeFromParent also takes it out of its parent. */
    public void release(boolean removeFromParent) {
        linkHandler = null;
        ComponentUtil2.notifyReferent(this, target);
        target = null;
        Container shown = scrollPane != null ? scrollPane : this;
        if (removeFromParent && shown.getParent() != null) {
            shown.getParent().remove(shown);
        }
    }

    public void setItem(MnemonicLabel item) {
        this.item = item;
    }

    public MnemonicLabel getItem() {
        return item;
    }

    public String getText2() {
        return text2;
    }

    public void setText2(String text) {
        this.text2 = text;
    }

    /** Lays the text out again when it has a layout style (its content size is then current), else repaints. */
    public void refresh() {
        if (layoutStyle != null) {
            relayout();
        } else {
            repaint();
        }
    }

    /** Underlines the link in the link colour. */
    private static class LinkPainter implements Highlighter.HighlightPainter {
        public void paint(Graphics g, int p0, int p1, Shape bounds, JTextComponent c) {
            try {
                Color old = g.getColor();
                g.setColor(ThemeManager.linkColor != null ? ThemeManager.linkColor : Color.blue);
                for (int p = p0; p < p1; p++) {
                    Rectangle r = c.modelToView(p);
                    Rectangle r2 = c.modelToView(p + 1);
                    if (r != null && r2 != null && r2.y == r.y) {
                        g.drawLine(r.x, r.y + r.height - 1, r2.x, r.y + r.height - 1);
                    }
                }
                g.setColor(old);
            } catch (BadLocationException e) {
                // nothing to underline
            }
        }
    }

    /**
     * Whether the user can select the text: a text that is not selectable takes no focus and shows
     * no selection.
     */
    public void setSelectable(boolean selectable) {
        setFocusable(selectable);
        setHighlighter(selectable ? new javax.swing.text.DefaultHighlighter() : null);
    }

    /** How the text is aligned in the label (0 left, 1 right, 2 centre), as set. */
    private int textAlignment;

    public void setTextAlignment(int alignment) {
        this.textAlignment = alignment;
        setAlignmentX(alignment == 2 ? CENTER_ALIGNMENT : alignment == 1 ? RIGHT_ALIGNMENT : LEFT_ALIGNMENT);
        repaint();
    }

    public int getTextAlignment() {
        return textAlignment;
    }

    /** -1 takes the label out of the dialog's tab order (it can no longer take the focus); 0 or more puts it back. */
    public void setTabIndex(int index) {
        setFocusable(index >= 0);
    }

    /**
     * Tells the listener of each change of the text through its public
     * onInputChanged(app.editor.toolstate.DocumentChange); a listener without it is not added.
     */
    public void addInputListener(final app.event.Dismissible listener) {
        final java.lang.reflect.Method handler;
        try {
            handler = listener.getClass().getMethod("onInputChanged", app.editor.toolstate.DocumentChange.class);
            handler.setAccessible(true);
        } catch (Exception e) {
            return;
        }
        getDocument().addDocumentListener(new javax.swing.event.DocumentListener() {
            public void insertUpdate(javax.swing.event.DocumentEvent e) {
                try {
                    handler.invoke(listener, new app.editor.toolstate.DocumentChange(TextLabel.this,
                            e.getOffset(), e.getOffset() + e.getLength()));
                } catch (Exception ex) {
                    app.system.ErrorLog.log(ex);
                }
            }

            public void removeUpdate(javax.swing.event.DocumentEvent e) {
                insertUpdate(e);
            }

            public void changedUpdate(javax.swing.event.DocumentEvent e) {
                insertUpdate(e);
            }
        });
    }

    /** Inserts str at offset of the text and gives back the offset after it (subclasses filter the text). */
    public long insertText(long offset, String str, app.base.text.model.FormulaDescriptor as) {
        try {
            int before = getDocument().getLength();
            getDocument().insertString((int) offset, str, null);
            return offset + (getDocument().getLength() - before);
        } catch (javax.swing.text.BadLocationException e) {
            return offset;
        }
    }

    private int maxLines;
    private Watchers watchers;

    /**
     * The most lines the text may take (0: any). A label that takes a line limit is typed in (as the
     * WordArt text editor is), so this also makes it editable.
     */
    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
        setEditable(true);
        setOpaque(true);
    }

    public int getMaxLines() {
        return maxLines;
    }

    /** The horizontal alignment of the text (0 left, 1 centre, 2 right, as the program numbers it). */
    public void setAlignment(int alignment) {
        setTextAlignment(alignment == 1 ? 2 : alignment == 2 ? 1 : alignment);
    }

    public int getAlignment() {
        return textAlignment == 1 ? 2 : textAlignment == 2 ? 1 : textAlignment;
    }

    /** Same as addWithLabel. */
    public void attachWithAction(Container parent, int x, int y, MnemonicLabel label, int labelWidth, Object handler) {
        addWithLabel(parent, x, y, label, labelWidth, handler);
    }

    /** The watchers of the text's changes (made on first use). */
    public Watchers getFocusPolicy() {
        if (watchers == null) {
            watchers = new Watchers();
        }
        return watchers;
    }

    /** Tells the DocumentChangeListeners added to it about every change of the label's text. */
    public final class Watchers implements javax.swing.event.DocumentListener {

        private final java.util.List<app.text.event.DocumentChangeListener> listeners = new java.util.ArrayList<app.text.event.DocumentChangeListener>();

        Watchers() {
            getDocument().addDocumentListener(this);
        }

        public void addFocusWatcher(app.text.event.DocumentChangeListener l) {
            if (l != null && !listeners.contains(l)) {
                listeners.add(l);
            }
        }

        public void removeFocusWatcher(app.text.event.DocumentChangeListener l) {
            listeners.remove(l);
        }

        @Override
        public void insertUpdate(javax.swing.event.DocumentEvent e) {
            for (app.text.event.DocumentChangeListener l : new java.util.ArrayList<app.text.event.DocumentChangeListener>(listeners)) {
                l.insertUpdate(new app.base.text.model.DocumentChangeEvent(TextLabel.this, e));
            }
        }

        @Override
        public void removeUpdate(javax.swing.event.DocumentEvent e) {
            for (app.text.event.DocumentChangeListener l : new java.util.ArrayList<app.text.event.DocumentChangeListener>(listeners)) {
                l.removeUpdate(new app.base.text.model.DocumentChangeEvent(TextLabel.this, e));
            }
        }

        @Override
        public void changedUpdate(javax.swing.event.DocumentEvent e) {
            for (app.text.event.DocumentChangeListener l : new java.util.ArrayList<app.text.event.DocumentChangeListener>(listeners)) {
                l.changedUpdate(new app.base.text.model.DocumentChangeEvent(TextLabel.this, e));
            }
        }
    }
}
