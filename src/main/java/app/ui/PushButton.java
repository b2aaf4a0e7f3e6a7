package app.ui;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.lang.ref.WeakReference;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JButton;

/**
 * The push button of the dialogs (74 x 22 by default). The constructors that take a container
 * place the button at (x, y) in it and register it with the dialog (its SelectionHandler).
 */
public class PushButton extends JButton implements ActionButton {
    /** Default width and height of a dialog button. */
    public static final int WIDTH = 74;
    public static final int HEIGHT = 22;

    /** Style bits given at construction (0x20000000: toolbar style, never focusable). */
    public int styleFlags;
    /** Style bits read by the subclasses that paint themselves. */
    public int buttonStyle;
    /** State bits; a low byte of 64 makes this button the owner of the menu it opens. */
    public int state;
    /** The dialog (SelectionHandler) the button is registered with, for its mnemonic. */
    protected WeakReference target;

    public PushButton() {
        this((String) null);
    }

    public PushButton(int style) {
        this((String) null);
        this.styleFlags = style;
    }

    public PushButton(String text) {
        this(text, (Icon) null);
    }

    /** The dialogs size a button as its text's width in ThemeManager.defaultFont plus 10 (margin and border). */
    public PushButton(String text, Icon icon) {
        super(text, icon);
        setMargin(Borders.buttonMargin);
        setFont(ThemeManager.defaultFont);
    }

    public PushButton(Icon icon) {
        this((String) null, icon);
    }

    public PushButton(Icon icon, String toolTip) {
        this((String) null, icon);
        setToolTipText(toolTip);
    }

    public PushButton(String text, char mnemonic) {
        this(text);
        setMnemonic(mnemonic);
    }

    public PushButton(String text, Icon icon, char mnemonic) {
        this(text, icon);
        setMnemonic(mnemonic);
    }

    /**
     * A small button for the given host with only an icon; style as given.
     */
    public PushButton(Container host, Icon icon, int style) {
        this((String) null);
        setIcon(icon);
        this.styleFlags = style;
        setFocusable(false);
        setRequestFocusEnabled(false);
    }

    /**
     * Places the button at (x, y) in parent and registers it with handler (the dialog), see
     * added(Container, int, int, int, Object).
     */
    public PushButton(String text, Container parent, int x, int y, Object handler) {
        this(text, (char) 0, parent, x, y, WIDTH, handler);
    }

    public PushButton(String text, Container parent, int x, int y, int width, Object handler) {
        this(text, (char) 0, parent, x, y, width, handler);
    }

    public PushButton(String text, char mnemonic, Container parent, int x, int y, Object handler) {
        this(text, mnemonic, parent, x, y, WIDTH, handler);
    }

    public PushButton(String text, char mnemonic, Container parent, int x, int y, int width, Object handler) {
        this(text);
        if (mnemonic != 0) {
            setMnemonic(mnemonic);
        }
        added(parent, x, y, width, handler);
    }

    /** Adds the button to parent at (x, y) in the default button size. */
    public void added(Container parent, int x, int y) {
        added(parent, x, y, 0, null);
    }

    public void added(Container parent, int x, int y, Object handler) {
        added(parent, x, y, 0, handler);
    }

    /**
     * Adds the button to parent at (x, y), width wide (0: the preferred width), and registers
     * it with handler (a SelectionHandler such as the dialog) so its mnemonic works there.
     */
    /** Places the button at (x, y) in parent with the width (as added(parent, x, y, width, handler)). */
    public void attachWidth(Container parent, int x, int y, int width, Object handler) {
        added(parent, x, y, width, handler);
    }

    public void added(Container parent, int x, int y, int width, Object handler) {
        if (parent != null) {
            Dimension d = getPreferredSize();
            ComponentUtil2.addPreferred(this, parent, x, y, width > 0 ? width : d.width, d.height);
        }
        if (handler != null) {
            bind(handler);
        }
    }

    /** Registers the button with handler (the dialog); null unregisters it. */
    public void bind(Object handler) {
        if (handler == null) {
            unbind();
            target = null;
            return;
        }
        target = ComponentUtil2.registerRef(handler, this, getMnemonic());
    }

    public void unbind() {
        ComponentUtil2.notifyReferent(this, target);
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        if (visible && target != null) {
            bind(target);
        }
    }

    public void setCaption(String text, char mnemonic) {
        setText(text);
        setMnemonic(mnemonic);
    }

    /** A flat button paints neither its border nor its background. */
    public void setFlat(boolean flat) {
        styleFlags = flat ? styleFlags | 0x10000000 : styleFlags & ~0x10000000;
        setBorderPainted(!flat);
        setContentAreaFilled(!flat);
    }

    /** Told of the button's menu part: an ActionEvent with id -1 opens the menu (see setMenuListener). */
    protected ActionListener menuListener;

    /** Width of the menu part at the right edge of a button with a menu listener. */
    private static final int MENU_PART_WIDTH = 12;

    /**
     * Gives the button a menu part at its right edge: a press there sends the listener an
     * ActionEvent with id -1 (open the menu) instead of the button's action.
     */
    public void setMenuListener(ActionListener listener) {
        menuListener = listener;
    }

    @Override
    protected void processMouseEvent(java.awt.event.MouseEvent e) {
        if (menuListener != null && isEnabled() && e.getX() >= getWidth() - MENU_PART_WIDTH) {
            if (e.getID() == java.awt.event.MouseEvent.MOUSE_PRESSED) {
                menuListener.actionPerformed(new ActionEvent(this, -1, getActionCommand()));
                return;
            }
            if (e.getID() == java.awt.event.MouseEvent.MOUSE_RELEASED || e.getID() == java.awt.event.MouseEvent.MOUSE_CLICKED) {
                return;
            }
        }
        super.processMouseEvent(e);
    }

    /** Releases the pressed and rollover state (after a menu of the button closed). */
    public void resetState() {
        getModel().setArmed(false);
        getModel().setPressed(false);
        getModel().setRollover(false);
    }

    /**
     * Auto-repeat of a held button: fires the action while the button is still pressed. mode is
     * passed as the event's modifiers.
     */
    public void handleDelay(int mode) {
        if (isEnabled() && getModel().isArmed() && getModel().isPressed()) {
            super.fireActionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, getActionCommand(), mode));
        }
    }

    public void dispose() {
        unbind();
        target = null;
        ActionListener[] listeners = getActionListeners();
        for (int i = 0; i < listeners.length; i++) {
            removeActionListener(listeners[i]);
        }
    }

    @Override
    public Dimension getPreferredSize() {
        if (isPreferredSizeSet()) {
            return super.getPreferredSize();
        }
        Dimension d = super.getPreferredSize();
        if (getIcon() == null && getText() != null) {
            d.width = Math.max(d.width, WIDTH);
            d.height = HEIGHT;
        }
        return d;
    }

    @Override
    public void fireActionPerformed(ActionEvent e) {
        super.fireActionPerformed(e != null ? e : new ActionEvent(this, ActionEvent.ACTION_PERFORMED, getActionCommand()));
    }

    @Override
    public void processKeyEvent(KeyEvent e) {
        super.processKeyEvent(e);
    }

    /**
     * Clicks the button when it is enabled.
     */
    public static void fireClick(AbstractButton button) {
        if (button != null && button.isEnabled()) {
            button.doClick(0);
        }
    }

    /**
     * Clicks the given button (a dialog's default button) when it is enabled.
     */
    public static void activate(AbstractButton button) {
        fireClick(button);
    }

    /** Same as added(parent, x, y, width, handler). */
    public void addTo(Container parent, int x, int y, int width, Object handler) {
        added(parent, x, y, width, handler);
    }

    /** Adds the button to parent at (x, y) and binds it to the dialog (added). */
    public void placeIn(Container parent, int x, int y, Object handler) {
        added(parent, x, y, handler);
    }
}
