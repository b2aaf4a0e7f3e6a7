package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * The panel the dialogs place their components on (null layout unless one is given). With a
 * title it draws an etched group frame with the title at its top left.
 */
public class BasePanel extends JPanel {
    /** Bits given by KeyNavDialog for its overlay panel (1, 2, 4: borders; 8: not floating). */
    protected int panelFlags;
    protected String title;
    protected char mnemonic;

    public BasePanel() {
        super(null);
        setOpaque(false);
    }

    public BasePanel(LayoutManager layout) {
        super(layout);
        setOpaque(false);
    }

    public BasePanel(int flags) {
        this();
        this.panelFlags = flags;
        if ((flags & 0x100) != 0) {
            // a bar area of the main window: its bars stand in a row (0x200) or a column
            setLayout(new javax.swing.BoxLayout(this, (flags & 0x200) != 0 ? javax.swing.BoxLayout.X_AXIS : javax.swing.BoxLayout.Y_AXIS));
        } else if ((flags & 7) == 7) {
            // a dialog's overlay (KeyNavDialog.setPanel): its one child, the content panel, fills it,
            // so pack() gives the dialog the content panel's size
            setLayout(new java.awt.BorderLayout());
        }
    }

    /**
     * In a bar area (flag 0x100) the index of add is the bar's slot: the bars stand in the order of
     * their slots, whatever the order they are added in.
     */
    @Override
    protected void addImpl(Component comp, Object constraints, int index) {
        if ((panelFlags & 0x100) != 0 && index >= 0) {
            if (comp instanceof javax.swing.JComponent) ((javax.swing.JComponent) comp).putClientProperty("slot", index);
            int position = 0;
            for (Component child : getComponents()) {
                Object slot = child instanceof javax.swing.JComponent ? ((javax.swing.JComponent) child).getClientProperty("slot") : null;
                if (child != comp && slot instanceof Integer && (Integer) slot <= index) {
                    position++;
                }
            }
            index = Math.min(position, getComponentCount());
        }
        super.addImpl(comp, constraints, index);
    }

    public BasePanel(String title, int width, int height) {
        this();
        this.title = title;
        setPreferredSize(new Dimension(width, height));
        setSize(width, height);
    }

    public BasePanel(String title, int width, int height, LayoutManager layout) {
        this(layout);
        this.title = title;
        setPreferredSize(new Dimension(width, height));
        setSize(width, height);
    }

    public BasePanel(LayoutManager layout, int width, int height) {
        this(layout);
        setPreferredSize(new Dimension(width, height));
        setSize(width, height);
    }

    /** Adds the panel to parent at (x, y) in its preferred size. */
    public void added(Container parent, int x, int y) {
        ComponentUtil2.addPreferred(this, parent, x, y, 0, 0);
    }

    /**
     * Builds the panel's components for the dialog that shows it; panels with components of their
     * own override it (this base panel has none).
     */
    protected void initComponents(KeyNavDialog dialog) {
    }

    /**
     * An event of the dialog for its page (the customize dialog's pages): 3 the dialog's OK, the
     * page stores its changes; any other id but 0 the dialog closes, the page drops its components.
     */
    public void onEvent(int id) {
    }

    /** The key (Alt+key) that moves the focus into the panel; shown in the title. */
    public void setMnemonic(char key) {
        this.mnemonic = key;
        putClientProperty("mnemonic", Character.valueOf(Character.toUpperCase(key)));
    }

    public char getMnemonic() {
        return mnemonic;
    }

    /**
     * Shows the panel as the one of key (a protocol of the save-to-web form, whose titled group holds
     * the fields of every protocol): its group frame takes key as its title; the fields stay.
     */
    public void showCard(String key) {
        setTitle(key);
    }

    /** Lays the children out again after they changed. */
    public void resetLayout() {
        invalidate();
        validate();
        repaint();
    }

    public void dispose() {
        release();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (title != null) {
            int h = g.getFontMetrics().getHeight();
            int y = h / 2;
            Color c = g.getColor();
            g.setColor(Color.gray);
            g.drawRect(0, y, getWidth() - 1, getHeight() - y - 1);
            int tw = g.getFontMetrics().stringWidth(title);
            g.setColor(getBackground());
            g.fillRect(6, 0, tw + 4, h);
            g.setColor(isEnabled() ? getForeground() : Color.gray);
            g.drawString(title, 8, g.getFontMetrics().getAscent());
            g.setColor(c);
        }
    }

    /**
     * Drops the children when the dialog that owns the panel is disposed.
     */
    public void release() {
        removeAll();
    }
}
