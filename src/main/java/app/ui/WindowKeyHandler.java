package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;
import java.util.WeakHashMap;

import javax.swing.DesktopManager;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;

/**
 * The keyboard and focus handler of a top-level window (the main window installs one through its
 * subclass app.desktop.KeyboardFrameMover) and the static entry points the widgets use to reach
 * the handler of their window: sendToHandler passes a command code to handleCommand, queryStateFor
 * asks queryState. Stand-in: the focus bookkeeping is kept in the static fields below and answers
 * what was set; commands no handler knows give null / 0.
 */
public abstract class WindowKeyHandler implements ActionListener {
    /** The handler of the main window (the first one made). */
    public static WindowKeyHandler instance;
    /** Global state bits (0x8: Enter is not the default button, 0x1000: no dialog key handling). */
    public static int stateFlags;
    /** The component that has captured the mouse, or null. */
    public static Component mouseTarget;
    /** The window that was last activated through this class. */
    public static Object activeWindow;
    /** The dialogs that are showing (KeyNavDialog adds and removes itself). */
    public static final Set activeSet = new HashSet();
    /** True while the wait cursor is shown. */
    public static boolean waitCursorOn;

    private static final Color[] BASIC_COLORS = {Color.black, Color.white, Color.red, Color.green,
        Color.blue, Color.yellow, Color.magenta, Color.cyan};
    private static final WeakHashMap handlers = new WeakHashMap();
    private static boolean inputSuppressed;
    private static int pressedButtons;

    /** The window this handler works for. */
    public Component frame;
    protected JDesktopPane desktop;
    /** 0 idle, -1 moving, 1 resizing a document frame by keyboard. */
    protected int frameOpMode;
    protected int frameX, frameY, frameW, frameH;
    protected int vertKey, horizKey;
    /** The hidden component that receives the keys of a keyboard move or resize. */
    protected Component pendingTarget;
    protected JComponent draggedFrame;

    protected WindowKeyHandler(Component owner) {
        if (owner instanceof JDesktopPane) {
            desktop = (JDesktopPane) owner;
        }
        frame = owner instanceof Window ? owner : SwingUtilities.getWindowAncestor(owner);
        register(owner);
        if (instance == null) {
            instance = this;
        }
    }

    /** Makes this the handler of the window of owner (or of owner when it has none yet). */
    public void register(Component owner) {
        Component key = owner instanceof Window ? owner : SwingUtilities.getWindowAncestor(owner);
        if (key != null) {
            frame = key;
        }
        handlers.put(key != null ? key : owner, new WeakReference(this));
    }

    /** Starts the keyboard operation of keyCode (window commands of the subclass). */
    protected abstract void onOperationStart(int keyCode);

    /** Answers command code for the component the widgets name; null when not handled. */
    public Object handleCommand(int code, Object arg) {
        return null;
    }

    /** The handler's state for the query code; 0 when unknown. */
    public int queryState(int code) {
        return 0;
    }

    /** Routes a key of source to the application's key handler; -1 when not handled. */
    protected int routeKeyEvent(Component source, int keyCode, boolean state) {
        return -1;
    }

    /** Called when a dialog closes and the keyboard state is reset. */
    public void onReset() {
        if (frameOpMode != 0) {
            endFrameOperation(KeyEvent.VK_ESCAPE);
        }
    }

    protected void tryStart(int keyCode) {
        if (frameOpMode == 0) {
            onOperationStart(keyCode);
        }
    }

    /**
     * Key events of a keyboard move or resize; true when the key is consumed.
     */
    protected boolean handleDragKey(KeyEvent e, int keyCode) {
        return false;
    }

    /**
     * Ends a keyboard move or resize. Escape puts the frame back where it was.
     */
    protected void endFrameOperation(int keyCode) {
        JComponent dragged = draggedFrame;
        int mode = frameOpMode;
        frameOpMode = 0;
        draggedFrame = null;
        if (dragged != null && desktop != null) {
            DesktopManager dm = desktop.getDesktopManager();
            if (keyCode == KeyEvent.VK_ESCAPE) {
                dm.setBoundsForFrame(dragged, frameX, frameY, frameW, frameH);
            }
            if (mode < 0) {
                dm.endDraggingFrame(dragged);
            } else if (mode > 0) {
                dm.endResizingFrame(dragged);
            }
            hideGlassPane(dragged);
        }
        Component target = pendingTarget;
        pendingTarget = null;
        if (target != null && target.getParent() != null) {
            Container parent = target.getParent();
            parent.remove(target);
            parent.repaint();
        }
    }

    protected void hideGlassPane(JComponent jc) {
        if (jc instanceof JInternalFrame) {
            ((JInternalFrame) jc).getGlassPane().setVisible(false);
        }
    }

    // ---------------------------------------------------------------- static entry points

    /** The handler of the window that holds c, else the main one. */
    public static WindowKeyHandler handlerFor(Component c) {
        for (Component p = c; p != null; p = p.getParent()) {
            WeakReference ref = (WeakReference) handlers.get(p);
            Object h = ref != null ? ref.get() : null;
            if (h != null) {
                return (WindowKeyHandler) h;
            }
        }
        return instance;
    }

    /** Passes code and arg to the handler of source's window (the active one for null). */
    public static Object sendToHandler(Object source, int code, Object arg) {
        Component c = source instanceof Component ? (Component) source
                : (activeWindow instanceof Component ? (Component) activeWindow : null);
        WindowKeyHandler h = handlerFor(c);
        return h != null ? h.handleCommand(code, arg) : null;
    }

    public static int queryStateFor(Object source, int code) {
        WindowKeyHandler h = handlerFor(source instanceof Component ? (Component) source : null);
        return h != null ? h.queryState(code) : 0;
    }

    /** Tells the handler of source that an event code happened (-1 ends what 0 began). */
    public static void handleEventCode(int code, Object source) {
        sendToHandler(source, code, source);
    }

    /**
     * True when mouse input to c is blocked: another component has captured the mouse or input
     * is suppressed.
     */
    public static boolean isMouseBlocked(Component c, Object event, int mode) {
        if (inputSuppressed) {
            return true;
        }
        return mouseTarget != null && mouseTarget != c && mouseTarget.isShowing()
                && !SwingUtilities.isDescendingFrom(c, mouseTarget);
    }

    public static void setMouseTarget(Component c) {
        mouseTarget = c;
    }

    public static boolean allowsFocusChange(Component from, Component to) {
        return !isFocusLocked() && !isMouseBlocked(to, null, 0);
    }

    /** True while the focus must stay where it is (a keyboard move or resize runs). */
    public static boolean isFocusLocked() {
        return instance != null && instance.frameOpMode != 0;
    }

    public static boolean isKeySuppressed(Object event) {
        return inputSuppressed;
    }

    /**
     * Ignores the mouse and key input already queued: input counts as suppressed until the event
     * queue has dispatched what is waiting now.
     */
    public static void suppressInput() {
        inputSuppressed = true;
        clearPressed(0);
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                inputSuppressed = false;
            }
        });
    }

    /** Forgets the mouse buttons and keys held down (mask 0: all). */
    public static void clearPressed(int mask) {
        pressedButtons = mask == 0 ? 0 : pressedButtons & ~mask;
        if (mask == 0) {
            mouseTarget = null;
        }
    }

    /** The focus owner inside c's window, or null. */
    public static Component findFocusOwner(Component c) {
        Component owner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
        if (c == null || owner == null) {
            return owner;
        }
        Window w = c instanceof Window ? (Window) c : SwingUtilities.getWindowAncestor(c);
        if (w == null || SwingUtilities.getWindowAncestor(owner) == w || owner == w) {
            return owner;
        }
        return w.getMostRecentFocusOwner();
    }

    /** Gives the focus to target (inside the window of c). */
    public static void setFocusOwner(Component c, Component target) {
        if (target != null) {
            target.requestFocus();
        } else if (c != null) {
            c.requestFocus();
        }
    }

    /** The component that had the focus when a menu opened on c, to give it back later. */
    public static Component recordFocusPath(Component c) {
        Component owner = findFocusOwner(c);
        return owner != null ? owner : c;
    }

    public static void refreshFocus(Component c) {
        if (c != null && c.isShowing()) {
            c.requestFocusInWindow();
        }
    }

    public static void requestFrameFocus(Component frame, Component target) {
        activeWindow = frame;
        setFocusOwner(frame, target);
    }

    /**
     * Activates the window of c; mode 1 also brings it to the front, -1 only records it.
     */
    public static void activateFrame(Component c, int mode) {
        Window w = c instanceof Window ? (Window) c : (c != null ? SwingUtilities.getWindowAncestor(c) : null);
        if (w == null) {
            return;
        }
        activeWindow = w;
        if (mode > 0) {
            w.toFront();
        }
        if (mode >= 0) {
            w.requestFocus();
        }
    }

    public static void setWaitCursor(boolean on) {
        waitCursorOn = on;
        Object w = activeWindow;
        if (w instanceof Component) {
            ((Component) w).setCursor(on ? Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) : null);
        }
    }

    /**
     * The colour of a palette index (0x100 and up: the 64 standard colours) as the handler
     * resolves it; the standard colours when no handler does.
     */
    public static Object resolveColor(Object source, int index, Object arg) {
        Object c = sendToHandler(source, index << 16 | 0x35, arg);
        if (c == null && index >= 256) {
            c = BASIC_COLORS[(index - 256) & 7];
        }
        return c;
    }

    public static Object getColorValue(Object source, int index, Object arg) {
        return resolveColor(source, index, arg);
    }
}
