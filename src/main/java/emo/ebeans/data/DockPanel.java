package emo.ebeans.data;

import app.ui.WindowKeyHandler;
import app.ui.MenuButton;
import app.ui.PopupMode;
import app.ui.ScreenBounds;
import app.ui.ComponentUtil2;
import app.ui.SubMenu;
import app.ui.ToolbarButton;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * A draggable dock/panel that wraps a group of components and can be
 * docked at any of the four edges of the host or detached as a floating
 * window. Supports drag docking, edge-drag resizing and an overflow button,
 * with the dock state kept by the {@link DockLayout} manager.
 */
public class DockPanel extends LinearLayoutPanel implements ActionListener {

    /**
     * 面板编号 (index of this dock in the layout)
     */
    protected int key;
    /**
     * 面板要放置到的方向
     */
    protected int slot;
    /**
     * Floating window for this panel when detached from the main layout.
     */
    protected JWindow floatWindow;
    /**
     * 关联的面板管理类
     */
    protected DockLayout host;
    /**
     * Linked twin panel in the opposite state (floating ↔ docked).
     */
    private DockPanel floatingTwin;
    /**
     * Number of size entries used by the last layout.
     */
    private int componentCount;
    /**
     * Overflow button ({@code MoreButton}) shown when not all items fit.
     */
    protected MoreButton resizeGrip;
    /**
     * Current state of the overflow button.
     */
    private int gripState;
    private MenuButton closeButton;
    private ToolbarButton moreButton;
    private ButtonToggleMenu menu;
    private boolean hasChildren;
    /**
     * Grip x position, set while painting the docked border.
     */
    private int closeX;
    /**
     * Grip y position, set while painting the docked border.
     */
    private int closeY;
    /**
     * Size reserved for the overflow button (depends on {@code PopupMode.loaded}).
     */
    protected int titleHeight;
    private Vector pending;
    private int savedSize;
    /**
     * Tracks which edge bit the mouse is hovering to display resize cursor.
     */
    private byte edgeCode;
    /**
     * Insets 缓存
     */
    private Insets insetsCache;
    /// drag state -----------------------------------------------

    /**
     * The panel currently being dragged.
     */
    private static DockPanel dragTarget;
    private static Point pressPoint;
    /**
     * Last known mouse position during drag (absolute coords).
     */
    private static Point currentPoint;
    private static Timer dragTimer;
    private static int pressX;
    private static int pressY;
    private static float pressRatioX;
    private static float pressRatioY;
    private static int originSlot;
    /**
     * 记录拖拽时停靠在某个方向
     */
    private static int dragFrom;
    /**
     * 拖拽的模式
     * <p>
     * 拖拽开始时取 {@link #edgeCode} 的值；为 -1 时不再显示调整游标。
     */
    private static byte dragMode;
    private static Rectangle boundsAtPress;
    private static long[] runCache;

    /**
     * Create a new dock panel with the given key, host layout, orientation
     * and initial position.
     *
     * @param key         unique identifier for this dock within the host layout
     * @param host        the {@link DockLayout} that manages this panel
     * @param orientation the edge this dock starts in, or a negative value when floating
     * @param slot        the preferred slot index for this dock when docked
     */
    public DockPanel(int key, DockLayout host, int orientation, int slot) {
        flags = 4;
        this.key = key;
        this.host = host;
        this.orientation = orientation;
        this.slot = slot;
        // Enabling the events delivers mouse input to the process methods even without listeners.
        enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
        if (host != null) {
            if (host.getMaskedExtraFlags(key, 65536) != 0) {
                flags |= 0x70;
            }
            host.putItem(this, key, orientation);
        }
    }

    /**
     * Add flags to this panel.
     *
     * @param value flags to add
     */
    public void addFlags(int value) {
        flags |= value;
    }

    /**
     * Return the component name used for identification in the dock layout.
     *
     * @return name string in the format ".T{key}"
     */
    public String getName() {
        // For example, key 5 gives ".T5".
        return ".T".concat(Integer.toString(key));
    }

    /**
     * Return the preferred size of this dock panel.
     * <p>
     * Delegates to the superclass.
     *
     * @return the preferred dimensions
     */
    public Dimension getPreferredSize() {
        return super.getPreferredSize();
    }

    /**
     * Create a sibling dock panel sharing the same key and host but with a new orientation.
     * <p>
     * This is used for the twin panel between the docked and floating states.
     *
     * @param orientation the orientation of the new sibling
     * @return a new {@link DockPanel} instance
     */
    protected DockPanel createSibling(int orientation) {
        DockPanel sibling = new DockPanel(key, host, orientation, slot);
        // The twin starts with the same hasChildren value, so its title bar matches before it
        // loads.
        sibling.hasChildren = hasChildren;
        return sibling;
    }

    /**
     * Compute and return content insets based on current orientation.
     * <p>
     * A floating panel leaves room for its title bar and frame; a docked
     * panel leaves room for the grip on its leading side.
     *
     * @return the content insets object
     */
    public Insets getInsets() {
        // A single Insets object is reused and overwritten on every call, so callers must not keep
        // it across orientation changes.
        Insets insets = insetsCache;
        if (insets == null) {
            insetsCache = insets = new Insets(0, 0, 0, 0);
        }
        if (orientation == -1) {
            // 19 is the 3 px frame, the 15 px title bar and the line drawn at y = 18.
            insets.top = 19;
            insets.right = 3;
            insets.left = 3;
            insets.bottom = 3;
        } else if ((orientation & 1) == 0) {
            insets.top = 1;
            insets.bottom = 2;
            insets.left = 7;
            insets.right = 0;
        } else {
            insets.top = 7;
            insets.left = 1;
            insets.right = 2;
            insets.bottom = 0;
        }
        return insets;
    }

    /**
     * Return the display title of this dock panel.
     *
     * @return the title string from the host layout label
     */
    public String getTitle() {
        return host.getLabel(key);
    }

    /**
     * Paint the border of this dock panel.
     * <p>
     * Delegates background painting to {@link #paintFrame} then draws:
     * <ul>
     *   <li>Floating state: frame, title bar and title text</li>
     *   <li>Docked state: the grip along the leading side</li>
     * </ul>
     *
     * @param graphics the graphics context to paint with
     */
    protected void paintBorder(Graphics graphics) {
        paintFrame(graphics);
        int width = getWidth();
        int height = getHeight();
        if (orientation < 0) {
            graphics.setColor(PopupMode.buttonBorderColor);
            graphics.fillRect(3, 3, width - 6, 15);
            graphics.drawRect(0, 0, width - 1, height - 1);
            graphics.drawRect(1, 1, width - 3, height - 3);
            graphics.setColor(PopupMode.buttonFaceColor);
            graphics.drawRect(2, 2, width - 5, height - 5);
            graphics.drawLine(3, 18, width - 3, 18);
            String title = getTitle();
            if (title != null) {
                graphics.setColor(Color.white);
                // Room is kept for the close button and for the more button, 15 px each.
                int titleRight = width - 10 - (isMovable() ? 15 : 0);
                int iconWidth = hasIcon() ? 15 : 0;
                char fitted = (char) ComponentUtil2.measureAndTruncate(title, PopupMode.defaultFont, titleRight - iconWidth, 32);
                int x = 5;
                // The text is centred in the 15 px bar that starts at y = 3; text 11 px high gives
                // y = 5.
                int y = 3 + (15 - ComponentUtil2.getTextHeight(PopupMode.defaultFont, 0)) / 2;
                ComponentUtil2.drawText(graphics, null, x, y, PopupMode.defaultFont, 768);
            }
        } else if ((orientation & 1) == 0) {
            ComponentUtil2.paintDotted(graphics, 3, 5, height - 5, 0);
            // This records the grip end that updateEdgeCode hit-tests against.
            closeX = 3;
            closeY = height - 6;
        } else {
            ComponentUtil2.paintDotted(graphics, 5, 3, width - 5, 1);
            closeX = width - 6;
            closeY = 3;
        }
    }

    /**
     * Paint the background fill for this dock panel.
     * <p>
     * Paints a gradient below the title bar when floating; when docked,
     * paints a horizontal or vertical gradient depending on the edge,
     * leaving out the overflow button area.
     *
     * @param gra the graphics context to paint with
     */
    protected void paintFrame(Graphics gra) {
        Graphics2D g2d = (Graphics2D) gra;
        int w = getWidth();
        int h = getHeight();
        if (orientation < 0) {
            ComponentUtil2.paintVerticalGradient(g2d, 3, 19, w - 6 | 0x4000, h - 22, 0, PopupMode.toolbarColor, PopupMode.toolbarHoverColor, null, null);
        } else {
            int loc = -1;
            Color theC = PopupMode.toolbarColor;
            Color secC = PopupMode.toolbarHoverColor;
            Color thrC = PopupMode.toolbarPressedColor;
            Color forC = PopupMode.toolbarBorderColor;
            int endX;
            // Edges 1 and 3 are vertical, matching the odd values tested elsewhere.
            if (orientation != 3 && orientation != 1) {
                endX = w;
                if (gripState != 0) {
                    // The gradient stops before the overflow button, for example 19 px short when
                    // titleHeight is 21.
                    w -= titleHeight - 2;
                }
                ComponentUtil2.paintVerticalGradient(g2d, 0, 0, w | 0x4000, h - 1, loc, theC, secC, thrC, forC);
                gra.setColor(PopupMode.buttonColor);
                gra.drawLine(2, h - 1, w - 1, h - 1);
            } else {
                if (gripState != 0) {
                    h -= titleHeight - 2;
                }
                ComponentUtil2.paintHorizontalGradient(g2d, 0, 0, w - 1, h | 0x4000, loc, theC, secC, thrC, forC);
                gra.setColor(PopupMode.buttonColor);
                gra.drawLine(w - 1, 2, w - 1, h - 1);
            }
        }
    }

    /// Rebuild this dock panel's contents: the main components and,
    /// for the selected panel, the extra components of the type {@link Component}.
    public void rebuild() {
        // Size reserved for the overflow button depends on PopupMode.loaded.
        titleHeight = PopupMode.loaded ? 21 : 14;
        flags &= ~0x100;
        Component[] oldComponents = mainComponents;
        // Dispose old component tree before rebuilding.
        if (oldComponents != null) {
            SubMenu.disposeTree(this);
        }
        mainComponents = loadComponents();
        Component[] extraComponents = null;
        // Only the selected panel gets the host's extra components.
        if (host != null && key == host.selectedIndex) {
            Object[] extraValues = host.getItemValues(-1);
            if (extraValues != null) {
                extraComponents = filterComponents(extraValues);
            }
        }
        this.extraComponents = extraComponents;
        moveToSlot(orientation);
        // On a first build of a docked panel, moveToSlot has already added it, so no refresh is
        // needed.
        if (oldComponents != null || orientation < 0) {
            refreshLayout();
        }
    }


    /**
     * Re-layout this dock panel and revalidate its current container.
     */
    public void refreshLayout() {
        if (orientation >= 0) {
            repaintSlot(orientation);
            repaint();
        } else if (floatWindow != null && isVisible()) {
            invalidate();
            floatWindow.pack();
            placeWindow(null, 1);
            repaint();
        }
    }

    /**
     * Filter a value array, keeping only {@code null} entries and {@link Component} instances.
     * <p>
     * The kept entries are compacted to the front of the given array.
     * Returns {@code null} if nothing remains.
     *
     * @param items input value array (may contain non-Component values)
     * @return compacted array of the kept entries, or {@code null}
     */
    private Component[] filterComponents(Object[] items) {
        int count = 0;
        for (Object item : items) {
            if (item == null || item instanceof Component) {
                // The caller's array is overwritten in place during compaction.
                items[count++] = item;
            }
        }
        if (count > 0) {
            Component[] result = new Component[count];
            System.arraycopy(items, 0, result, 0, count);
            return result;
        }
        return null;
    }

    /**
     * Load child components from the host layout's item values.
     * <p>
     * Tracks whether the host produced any children ({@code hasChildren} flag)
     * and only returns entries kept by {@link #filterComponents}.
     * Returns an empty array if no components are found.
     *
     * @return array of components, or an empty array if none
     */
    protected Component[] loadComponents() {
        Object[] items = host.getItemValues(key);
        hasChildren = false;
        if (items != null) {
            if (items.length > 0) {
                hasChildren = true;
                Component[] result = filterComponents(items);
                if (result != null) {
                    return result;
                }
            } else if (host.getValue(key, -1, -1) != null) {
                hasChildren = true;
            }
        }
        return new Component[0];
    }

    /**
     * Restore this floating dock back into its original docked slot.
     * <p>
     * Notifies the host layout, then cleans up all floating state
     * ({@code floatingTwin}, components, etc.).
     */
    protected void restore() {
        moveToSlot(slot);
        host.setFlags(key, 2);
        // This needs floatingTwin to be set.
        floatingTwin.floatingTwin = null;
        clearComponents();
    }

    /**
     * Move this dock to a target slot/orientation, handling dragging state.
     * <p>
     * Handles transition between:
     * <ul>
     *   <li>Docked edge — adds to the host's edge container</li>
     *   <li>Floating state ({@code orientation < 0}) — shows or creates a floating window</li>
     * </ul>
     * Copies component references and layout state to the target twin during transitions.
     *
     * @param newSlot target slot index or {@code -1} for floating
     */
    public synchronized void moveToSlot(int newSlot) {
        int oldOrientation = orientation;
        Container parent = getParent();
        // Nothing is done when the panel already sits in that slot and has a parent.
        if (newSlot != oldOrientation || parent == null) {
            // A reposition is required
            if (oldOrientation >= 0) {
                if (newSlot < 0 && parent != null) {
                    // Bit 1 marks the panel as detached; layoutChildren skips detached panels.
                    flags |= 1;
                    setSize(0, 0);
                    // Adding 4 makes repaintSlot revalidate the whole edge container instead of
                    // only this panel.
                    repaintSlot(oldOrientation | 4);
                }
            } else if (floatWindow != null) {
                flags |= 1;
                floatWindow.setSize(0, 0);
            }
            if (newSlot >= 0) {
                // Switch from floating to one of the four edge positions
                DockPanel target = this;
                // A floating instance does not move itself into an edge. It hands its components
                // to its docked twin, which is created on first use.
                if (oldOrientation < 0 && floatWindow != null) {
                    target = floatingTwin;
                    if (target == null) {
                        target = createSibling(newSlot);
                        target.titleHeight = PopupMode.loaded ? 21 : 14;
                        target.floatingTwin = this;
                        floatingTwin = target;
                    }
                    target.flags &= ~1;
                    target.slot = newSlot;
                    target.mainComponents = mainComponents;
                }
                target.orientation = newSlot;
                slot = newSlot;
                // During a drag, dragTarget follows the instance that is now shown.
                dragTarget = null != dragTarget ? host.setActiveItem(target) : dragTarget;
                if (oldOrientation >= 0 && parent != null) {
                    parent.remove(this);
                    repaintSlot(oldOrientation | 4);
                }
                JComponent container = host.getEdgeComponent(newSlot);
                container.add(target);
                container.revalidate();
            } else {
                // Transition from docked edge to floating state
                DockPanel target = floatingTwin;
                if (target == null) {
                    target = this;
                    if (parent != null) {
                        target = createSibling(newSlot);
                        floatingTwin = target;
                        target.floatingTwin = this;
                    }
                    // The new window adds target to its content pane, because target has no window
                    // yet.
                    target.floatWindow = target.createFloatWindow((Frame) findWindow());
                }
                if (parent != null) {
                    target.slot = slot;
                    target.mainComponents = mainComponents;
                    // During a drag both twins keep the slot where the drag started.
                    if (dragTarget != null) {
                        slot = originSlot;
                        target.slot = originSlot;
                        if (host != null) {
                            dragTarget = host.setActiveItem(target);
                        }
                    }
                }
                target.flags &= ~1;
                target.orientation = newSlot;
                target.revalidate();
                target.floatWindow.pack();
                target.placeWindow(currentPoint, 0);
                // When the host is locked and there is no drag, the panel is flagged with 2
                // instead of being shown.
                if (dragTarget == null && host != null && host.isLocked()) {
                    target.flags |= 2;
                } else {
                    target.setVisible(true);
                }
            }
        }
    }

    /**
     * Create a floating JWindow that displays this dock panel.
     * <p>
     * Sets the name based on {@code PopupMode.osType}.
     * When this panel has no floating window yet, adds it to the new window's content pane.
     *
     * @param frame the parent frame for the floating window
     * @return the newly created floating {@link JWindow}
     */
    private JWindow createFloatWindow(Frame frame) {
        JWindow window = new JWindow(frame);
        if (PopupMode.osType == 1) {
            window.setName("###overrideRedirect###");
        } else {
            window.setName(this instanceof ComponentGroupPanel ? ".A06" : ".A05");
        }
        if (floatWindow == null) {
            window.getContentPane().add(this);
        }
        return window;
    }

    /// Dispose the current floating window and float the panel in a new one.
    public void detachWindow(Frame frame, boolean animated) {
        JWindow fw = this.floatWindow;
        if (fw != null) {
            floatWindow = null;
            // The parent is removed first, so moveToSlot treats this as unattached and builds a
            // new window around this same instance.
            getParent().remove(this);
            ComponentUtil2.disposeWindow(fw, true);
            moveToSlot(-1);
        }
    }

    /// Returns whether the floating title bar shows a close button.
    protected boolean isMovable() {
        if (host != null && !host.isNotDockable(key)) {
            return false;
        }
        return true;
    }

    /// Returns whether the floating title bar shows the more button.
    protected boolean hasIcon() {
        if (hasChildren && host != null && host.canAutoSize(key)) {
            return true;
        }
        return false;
    }

    public boolean isCollapsed() {
        if ((flags & 0x20) != 0) {
            return true;
        }
        return false;
    }

    /**
     * Find the window (or floating window) this dock is attached to.
     * <p>
     * First attempts to get the window ancestor via {@link SwingUtilities#getWindowAncestor},
     * then falls back to requesting the parent window via {@link WindowKeyHandler#sendToHandler}.
     *
     * @return the window this dock is associated with
     */
    protected Window findWindow() {
        Window window = SwingUtilities.getWindowAncestor(host.getEdgeComponent(0));
        if (window != null) {
            return window;
        }
        return (Window) WindowKeyHandler.sendToHandler(null, 3, null);
    }

    protected void processMouseEvent(MouseEvent e) {
        if (WindowKeyHandler.queryStateFor(this, 4) == 2) {
            return;
        }
        int event;
        // 0x1c00 covers the BUTTON1, BUTTON2 and BUTTON3 down masks. Enter and exit update the
        // hover edge only when no button is held, so a drag in progress keeps its edge.
        if ((event = e.getID()) == MouseEvent.MOUSE_ENTERED && (e.getModifiersEx() & 0x1c00) == 0) {
            updateEdgeCode(e);
        } else if (event == MouseEvent.MOUSE_EXITED && (e.getModifiersEx() & 0x1c00) == 0) {
            edgeCode = 0;
        }
        // During a drag only the release is acted on. Every other mouse event is swallowed,
        // including the superclass handling.
        if (dragTarget != null) {
            if (event == MouseEvent.MOUSE_RELEASED) {
                WindowKeyHandler.setMouseTarget(null);
                WindowKeyHandler.sendToHandler(this, 54, null);
                dragTarget.endDrag(e);
            }
            return;
        }
        if (event == MouseEvent.MOUSE_RELEASED && pressPoint != null) {
            WindowKeyHandler.setMouseTarget(null);
        } else if (event == MouseEvent.MOUSE_PRESSED) {
            // In this case the press goes to the "." client property or to the handler, and drag
            // setup is skipped.
            if (ComponentUtil2.isPrimaryPress(e)) {
                Object property;
                if ((property = getClientProperty(".")) != null) {
                    if (property instanceof ActionListener) {
                        ((ActionListener) property).actionPerformed(new ActionEvent(e, 0, null));
                    }
                } else {
                    WindowKeyHandler.sendToHandler(this, 7, e);
                }
                super.processMouseEvent(e);
                return;
            }
            /*
             * When the layout is frozen or this panel is locked, a docked
             * panel cannot be dragged.
             */
            boolean lockUI = host != null && (host.isFrozen() || host.getMaskedExtraFlags(key, 0x00200000) != 0);
            // A locked docked panel cannot start a drag. A locked floating panel can still be
            // moved, because applyDrag refuses docking for it.
            if (lockUI) {
                if (orientation >= 0) {
                    pressPoint = null;
                    return;
                }
            }
            // The press position is also kept as a fraction of the size, so placeWindow can keep
            // the pointer at the same relative spot. For example, a press at x = 30 in a width of
            // 120 gives 0.25, which is 50 px in a 200 px window.
            Point point = new Point(pressX = e.getX(), pressY = e.getY());
            pressRatioX = (float) pressX / getWidth();
            pressRatioY = (float) pressY / getHeight();
            pressPoint = point;
            // This converts pressPoint itself, because point and pressPoint are the same object.
            // Later drag deltas therefore compare screen coordinates.
            SwingUtilities.convertPointToScreen(point, this);
            WindowKeyHandler.setMouseTarget(this);
            /*
             * A double click toggles between the docked and floating states.
             */
            if (host != null && e.getClickCount() == 2 && edgeCode == 0) {
                // A double click away from any edge docks or floats the panel. Docking needs the
                // panel not to be locked and flag 0x20000000 to be clear; floating needs the panel
                // not to be the selected index and the host to allow auto placement.
                int state = 0;
                if (orientation >= 0) {
                    if (key != host.selectedIndex && host.isAutoPlace()) {
                        moveToSlot(-1);
                        state = -3;
                    }
                } else if (!lockUI && host.getMaskedExtraFlags(key, 0x20000000) == 0) {
                    moveToSlot(slot);
                    state = 2;
                }
                if (state != 0) {
                    host.setFlags(key, state);
                    // After moveToSlot the twin carries on. This instance drops the twin's back
                    // link and removes itself.
                    floatingTwin.floatingTwin = null;
                    clearComponents();
                    WindowKeyHandler.clearPressed(0);
                }
            }
        }
        super.processMouseEvent(e);
    }

    /**
     * Process mouse motion events for dragging panels.
     * <p>
     * On drag trigger, captures press point, bounds, and slot information.
     * Schedules a drag timer to process position updates while dragging.
     *
     * @param e the motion event
     */
    protected void processMouseMotionEvent(MouseEvent e) {
        WindowKeyHandler watcher = WindowKeyHandler.handlerFor(this);
        if (watcher != null && watcher.queryState(4) == 2) {
            return;
        }
        if (e.getID() == MouseEvent.MOUSE_DRAGGED && ComponentUtil2.isPopupTrigger(e)) {
            /*
             * A drag needs a preceding press on this panel.
             */
            if (pressPoint == null) {
                return;
            }
            if (dragTarget != null) {
                // currentPoint is reused. The event coordinates are relative to its source, which
                // may be another component, so they are converted from that source.
                currentPoint.move(e.getX(), e.getY());
                SwingUtilities.convertPointToScreen(currentPoint, (Component) e.getSource());
                if (dragMode == 1) {
                    if (host.hasOverflow(dragFrom, key)) {
                        int dx = currentPoint.x - pressPoint.x;
                        int dy = currentPoint.y - pressPoint.y;
                        // On vertical edges the axes are swapped, so dx always runs along the
                        // edge.
                        if ((dragFrom & 1) != 0) {
                            int swap = dx;
                            dx = dy;
                            dy = swap;
                        }
                        // More than 8 px along the edge turns a grip press into a resize (mode 2).
                        // More than 3 px across turns it into a plain move (-1) first.
                        if (dx > 8 || dx < -8) {
                            dragMode = edgeCode = (byte) 2;
                            ComponentUtil2.applyCursor(dragTarget, getCursor(), 3);
                        } else if (dy > 3 || dy < -3) {
                            dragMode = -1;
                        }
                    } else {
                        dragMode = -1;
                    }
                }
                // A single non-repeating 20 ms timer coalesces drag events into at most one
                // applyDrag per tick. Events that arrive while it runs only update currentPoint.
                if (null == dragTimer) {
                    (dragTimer = new Timer(20, this)).setRepeats(false);
                }
                if (false == dragTimer.isRunning()) {
                    dragTimer.start();
                }
            } else {
                Point point = e.getPoint();
                SwingUtilities.convertPointToScreen(point, this);
                // The drag mode is taken from the hover edge at the first drag event. The bounds
                // kept for resizing are the panel's for the docked grip and the window's for a
                // floating panel.
                if ((dragMode = edgeCode) == 1) {
                    boundsAtPress = getBounds();
                } else if (orientation < 0 && floatWindow != null) {
                    boundsAtPress = floatWindow.getBounds();
                }
                originSlot = slot;
                dragFrom = this.orientation;
                currentPoint = point;
                if (host != null) {
                    // If setActiveItem returns null, dragTarget stays null and no drag starts.
                    dragTarget = host.setActiveItem(this);
                    if (dragTarget != null) {
                        ComponentUtil2.applyCursor(this, getCursor(), 3);
                    }
                } else {
                    dragTarget = this;
                }
            }
        } else if (e.getID() == MouseEvent.MOUSE_MOVED) {
            updateEdgeCode(e);
        }
    }

    /**
     * Check on mouse events to track which edge the mouse is hovering over.
     *
     * @param e mouse move event
     */
    private void updateEdgeCode(MouseEvent e) {
        int edge = 0;
        int x = e.getX();
        int y = e.getY();
        if (orientation >= 0) {
            // closeX and closeY are set in paintBorder, so the hit test only works after a paint.
            // On a horizontal edge of height 30 the grip spans x 2 to 6 and y 2 to 27.
            if (x >= 2 && x - closeX < 4 && y >= 2 && y - closeY < 4 && (host == null || (!host.isFrozen() && host.getMaskedExtraFlags(key, 0x00200000) == 0))) {
                edge = 1;
            }
        } else if (host != null && host.getMaskedExtraFlags(key, 0x20000000) == 0) {
            int dw = getWidth() - x;
            int dh = getHeight() - y;
            // The left and right 3 px bands leave out the top and bottom 3 px, so the corners
            // resolve to north or south.
            if (y > 3 && dh > 3 && (x >= 0 && x < 3 || (dw > 0 && dw <= 3))) {
                edge = x < 3 ? 16 : 18;
            } else if (y >= 0 && y < 3 || (dh > 0 && dh <= 3)) {
                edge = (y < 3) ? 17 : 19;
            }
        }
        edgeCode = (byte) edge;
    }

    /**
     * Return the appropriate cursor based on the current mouse hover state and drag state.
     * <p>
     * If hovering over a resize grip edge, returns a resize cursor matching that edge.
     * Otherwise returns the cursor of the enclosing window.
     *
     * @return the cursor for the current mouse position
     */
    public Cursor getCursor() {
        int code = edgeCode;
        if (dragTarget != null && dragMode != -1) {
            code = dragMode;
        }
        if (code > 0) {
            // Cursor 13 is MOVE_CURSOR and is used for the docked grip. Code 2 takes the drag's
            // edge. Odd edges use 8 (N_RESIZE) and even edges use 11 (E_RESIZE), so 16 and 18
            // resize east-west and 17 and 19 resize north-south.
            int cursorType = 13;
            if (code >= 2) {
                if (code == 2) {
                    code = dragFrom;
                }
                cursorType = (code & 1) != 0 ? 8 : 11;
            }
            return Cursor.getPredefinedCursor(cursorType);
        }
        // Without a hover edge, the cursor of the nearest enclosing window is used.
        Component ui = floatWindow != null ? floatWindow : this;
        do {
            if ((ui = ui.getParent()) == null) {
                break;
            }
            if (ui instanceof Window) {
                return ui.getCursor();
            }
        } while (true);
        return Cursor.getPredefinedCursor(0);
    }

    /**
     * End the drag operation and perform cleanup.
     * <p>
     * Stops the drag timer, resets drag state, stores the floating window
     * location, renotifies the host, and restores the cursor.
     *
     * @param event the mouse event when drag ended
     */
    private void endDrag(MouseEvent event) {
        // The static drag state is cleared first, so events arriving during cleanup are not taken
        // as part of the drag.
        dragTarget = null;
        pressPoint = null;
        if (dragTimer != null) {
            dragTimer.stop();
            dragTimer = null;
        }
        dragMode = 0;
        if (event.getSource() == this) {
            updateEdgeCode(event);
        }
        if (floatingTwin != null) {
            floatingTwin.clearComponents();
            floatingTwin = null;
        }
        boundsAtPress = null;
        runCache = null;
        if (host == null) {
            return;
        }
        ComponentUtil2.applyCursor(this, null, 3);
        host.setActiveItem(null);
        if (orientation < 0 && floatWindow != null) {
            slot = originSlot;
            // The location is packed as (y << 16) plus x cut to 16 unsigned bits, and placeWindow
            // reads it back with (short) and >> 16. For example, x = -5 and y = 10 give 655360 +
            // 65531 = 720891, and that unpacks to -5 and 10 again.
            host.setOffset(key, ((floatWindow.getY()) << 16) + (int) ((char) floatWindow.getX()));
        }
        host.setFlags(key, orientation >= 0 ? 2 : -3);
        if (PopupMode.osType == 1) {
            return;
        }
        try {
            // The pointer is moved one pixel right of the last drag point. Failures are ignored
            // because the drag has already ended.
            new Robot().mouseMove(currentPoint.x + 1, currentPoint.y);
        } catch (Exception ignored) {
        }
    }

    /// Revalidate this panel, or the edge container of `slot % 4` when `slot >= 4`.
    public void repaintSlot(int slot) {
        if (slot >= 4 && host != null) {
            JComponent container = host.getEdgeComponent(slot % 4);
            container.revalidate();
            container.repaint();
        } else {
            revalidate();
        }
    }

    /**
     * Check if this dock can be docked to the given side with the specified mode.
     *
     * @param side the side to try docking
     * @param mode docking mode flags
     * @return true if docking to that side was accepted
     */
    private boolean tryDock(int side, int mode) {
        if (host.getMaskedExtraFlags(key, 0x20000000) != 0) {
            return false;
        }
        if ((side & 1) != 0 && host.getMaskedExtraFlags(key, 8192) != 0) {
            return false;
        }
        // 获取之前添加的标志
        int link = host.getLink(key);
        int ori = host.dropAt(side, currentPoint, key, slot, mode);
        if (ori != -1) {
            if (ori == orientation) {
                // When bit 0x4000 of the link changed, the whole edge container is revalidated;
                // otherwise only this panel is.
                if ((link & 0x4000) != (host.getLink(key) & 0x4000)) {
                    ori |= 4;
                }
                repaintSlot(ori);
            } else {
                moveToSlot(ori);
            }
            return true;
        }
        return false;
    }

    /**
     * Find the size entry that best matches the dragged extent.
     * <p>
     * Searches the breakpoints (computed via {@link #computeBreakpoints}) for the
     * entry closest to the requested width or height. Used when resizing a
     * floating panel by one of its edges.
     *
     * @param anchor requested width, or 0 when matching a height
     * @param length requested height, used when {@code anchor} is not positive
     * @return the best matching breakpoint entry, or 0
     */
    private long findSizeEntry(int anchor, int length) {
        // Both arguments are zero or negative, so there is nothing to match. A result of 0 makes
        // applyDrag leave the window unchanged.
        if (anchor + length <= 0) {
            return 0;
        }
        long[] result = runCache;
        if (result == null) {
            result = runCache = computeBreakpoints();
        }
        int length2 = result.length;
        if (length2 == 0) {
            return 0;
        }
        int bestDist = 0;
        int bestIdx = 0;
        int i = 0;
        int len = length2;
        // A zero entry ends the table. The walk assumes entries grow along the matched axis: it
        // remembers the last entry smaller than the request and its shortfall, then compares that
        // with the first entry that reaches the request. With widths 100, 150, 200, a request of
        // 160 returns 150 (overshoot 40 is more than shortfall 10), and a request of 180 returns
        // 200 (overshoot 20 is no more than shortfall 30).
        while (i < len) {
            long b;
            if ((b = result[i]) == 0) {
                break;
            }
            int delta;
            if (anchor > 0) {
                // The low 16 bits of an entry are its width and bits 16 to 31 are its height.
                delta = anchor - (short) b;
            } else {
                delta = length - ((int) b >> 16);
            }
            if (delta > 0) {
                bestIdx = i;
                bestDist = delta;
                i++;
            } else {
                // When the very first entry already reaches the request, bestDist is 0. Then only
                // an exact match returns here; otherwise result[0] is returned below anyway.
                if (-delta <= bestDist) {
                    return b;
                }
                break;
            }
        }
        return result[bestIdx];
    }

    /**
     * Apply the drag operation: resize the dock or move it to where the mouse is.
     * <p>
     * Three modes of operation:
     * <ul>
     *   <li><b>Mode > 2:</b> Resizing a floating panel by one of its edges</li>
     *   <li><b>Mode > 0:</b> Reflecting the dragged size change in the host layout</li>
     *   <li><b>Default:</b> Attempts docking to each slot (from current slot first)
     *       with mode 0, then the current slot with mode 5 and the others with mode 3;
     *       otherwise floats the panel</li>
     * </ul>
     */
    private void applyDrag() {
        if (dragMode > 2) {
            /*
             * Resize the floating window by the dragged edge.
             */
            int x = boundsAtPress.x;
            int y = boundsAtPress.y;
            int w = boundsAtPress.width;
            int h = boundsAtPress.height;
            long result = 0;
            int temp;
            switch (dragMode) {
                case 17: // north
                    // h + y - currentPoint.y is the distance from the pointer to the fixed bottom
                    // edge.
                    result = findSizeEntry(0, h + y - currentPoint.y);
                    // The bottom edge stays where it was. For example, y = 100 and h = 200 resized
                    // to a height of 150 move the top to y = 150.
                    y += h - ((int) result >> 16);
                    break;
                case 18: // east
                    // The + 1 counts the pixel under the pointer as part of the width.
                    result = findSizeEntry(currentPoint.x - x + 1, 0);
                    break;
                case 19: // south
                    result = findSizeEntry(0, currentPoint.y - y + 1);
                    break;
                default: // 16 west
                    result = findSizeEntry(w + x - currentPoint.x, 0);
                    // The right edge stays fixed, so x moves by the width lost or gained.
                    x += w - (short) result;
                    break;
            }
            temp = (int) result;
            // When the entry's high 32 bits are zero the group is 0; otherwise it is the entry's
            // low 16 bits.
            short group = (int) (result >> 32) == 0 ? (short) 0 : (short) temp;
            // The window is changed only when the group differs from the stored one. This keeps
            // the 20 ms drag ticks from re-packing the window when nothing changed.
            if (result > 0 && host.getGroup(key) != group) {
                host.setGroup(key, group);
                floatWindow.setBounds(x, y, (short) temp, temp >> 16);
                revalidate();
                floatWindow.pack();
            }
            return;
        } else if (dragMode > 0) {
            /*
             * Resize the docked panel along its edge.
             */
            if ((dragFrom & 1) == 0) {
                // On horizontal edges, even-numbered, the resize runs along x; on vertical edges
                // it runs along y.
                host.resize(dragFrom, key, boundsAtPress.x, boundsAtPress.width, currentPoint.x - pressPoint.x);
            } else {
                host.resize(dragFrom, key, boundsAtPress.y, boundsAtPress.height, currentPoint.y - pressPoint.y);
            }
            repaintSlot(orientation);
            return;
        }
        /*
         * Try to dock the UI in the position of the content container.
         */
        if (host != null && !host.isFrozen() && host.getMaskedExtraFlags(key, 0x00200000) == 0) {
            // The current slot is tried first so the panel stays on its edge. Then the other edges
            // are tried with mode 0, then the current slot with mode 5, then the others with mode
            // 3.
            int start = this.slot;
            if (tryDock(start, 0)) {
                return;
            }
            for (int j = 0; j < 4; j++) {
                if (j != start) {
                    if (tryDock(j, 0)) {
                        return;
                    }
                }
            }
            if (tryDock(start, 5)) {
                return;
            }
            for (int j = 0; j < 4; j++) {
                if (j != start) {
                    if (tryDock(j, 3)) {
                        return;
                    }
                }
            }
        }
        // When no edge accepts, a docked panel floats only if the host allows auto placement; a
        // floating panel just follows the pointer.
        if (orientation != -1) {
            if (host.isAutoPlace()) {
                host.restoreSnapshot(this.orientation, -1);
                moveToSlot(-1);
            }
        } else if (floatWindow != null) {
            placeWindow(currentPoint, 0);
        }
    }

    /**
     * Compute the press offset of the dragged panel along the given axis.
     * <p>
     * Returns the pressed coordinate directly when the drag started on a matching
     * edge; otherwise projects the press ratio against the measured size.
     *
     * @param coord coordinate axis identifier; bit 0 = x or y selector
     * @return computed offset for the requested axis
     */
    public int getRatioSize(int coord) {
        float ratio;
        coord &= 1;
        if (coord == 0) {
            // The x offset is returned directly when the drag started on a horizontal edge.
            // Otherwise the press ratio is scaled by the low 16 bits of the measure, for example
            // 0.25 × 200 = 50.
            if ((dragFrom & 1) == 0) {
                return (short) pressX;
            }
            ratio = pressRatioX;
        } else {
            if (dragFrom == 1 || dragFrom == 3) {
                return pressY;
            }
            ratio = pressRatioY;
        }
        return (int) (ratio * (short) measure(coord, null, true));
    }

    /**
     * Return the stored floating window location for this dock, generating one if needed.
     *
     * @return packed location encoded as {@code (y << 16) + x}
     */
    protected int getStoredLocation() {
        if (host == null) {
            return 0;
        }
        int loc = host.getOffset(key);
        // A stored value of 0 counts as "no position yet", so a window saved at exactly (0, 0)
        // gets a new random position.
        if (loc != 0) {
            return loc;
        }
        /*
         * Pick a random position on the screen.
         */
        int extent = computeSize(null, getExtraCount());
        int ref = floatWindow != null ? ScreenBounds.screenIndexOf(floatWindow.getParent()) : 0;
        Rectangle screenBounds = ScreenBounds.getScreenBoundsAt(ref);
        Insets screenInsets = ScreenBounds.getScreenInsetsAt(ref, floatWindow);
        // The low 16 bits of extent are used as the width and the high bits as the height. When
        // the panel is wider than the free screen area, the random range goes negative, which the
        // clamp below turns into 0.
        int x = (int) (Math.random() * (screenBounds.width - (char) extent - screenInsets.left - screenInsets.right));
        if (x < 0) {
            x = 0;
        }
        int y = (int) (Math.random() * (screenBounds.height - (extent >> 16) - 40 - screenInsets.top - screenInsets.bottom - 3));
        if (y < 0) {
            y = 0;
        }
        // Store and return the position packed as (y << 16) + x.
        host.setOffset(key, loc = ((char) (screenBounds.x + screenInsets.left + x)) + ((screenBounds.y + screenInsets.top + y) << 16));
        return loc;
    }

    /**
     * Set the location of this dock's floating window.
     * <p>
     * Positions the window at the drag point while dragging, otherwise at the stored location.
     * Clamps position to stay within the visible screen area.
     *
     * @param point target point while dragging
     * @param animate {@code 0} = follow the drag point while dragging; otherwise use the stored location
     */
    private void placeWindow(Point point, int animate) {
        int x;
        int y;
        // The stored location is used unless a drag is moving the window.
        if (animate != 0 || dragTarget == null) {
            int loc = getStoredLocation();
            x = (short) loc;
            y = loc >> 16;
        } else {
            x = point.x - (int) (getWidth() * pressRatioX);
            y = point.y - (int) (getHeight() * pressRatioY);
        }
        // Keep the window on the screen.
        int index = ScreenBounds.screenIndexAtX(x + getWidth() / 2 - 1, 0);
        Rectangle screenBounds = ScreenBounds.getScreenBoundsAt(index);
        Insets screenInsets = ScreenBounds.getScreenInsetsAt(index, floatWindow);
        // At least 20 px of the window stay on screen at the right and bottom.
        int maxX = screenBounds.x + screenBounds.width - screenInsets.right - 20;
        if (x <= maxX) {
            if (index > 1) {
                screenBounds = ScreenBounds.getScreenBoundsAt(-1);
                screenInsets = ScreenBounds.getScreenInsetsAt(-1, floatWindow);
            }
            int minX = screenBounds.x + screenInsets.left;
            if (x < minX) {
                // The window may hang off the left side until only 80 px show. A window narrower
                // than 80 px is not pushed past minX. For example, width 200 with minX 0 gives a
                // limit of -120.
                int th = 80 - floatWindow.getWidth();
                int limit = minX + (th > 0 ? 0 : th);
                if (x < limit) {
                    x = limit;
                }
            }
        } else {
            x = maxX;
        }
        // Limit the vertical coordinates.
        if (index > 1) {
            // The vertical limit uses the screen under the window's horizontal centre.
            index = ScreenBounds.screenIndexAtX(x + floatWindow.getWidth() / 2, 0);
            screenBounds = ScreenBounds.getScreenBoundsAt(index);
            screenInsets = ScreenBounds.getScreenInsetsAt(index, floatWindow);
        }
        if (y < screenBounds.y + screenInsets.top) {
            y = screenBounds.y + screenInsets.top;
        } else {
            int maxY = screenBounds.y + screenBounds.height - screenInsets.bottom - 20;
            if (y > maxY) {
                y = maxY;
            }
        }
        if (animate == 0 || x != floatWindow.getX()) {
            floatWindow.setLocation(x, y);
        }
    }

    /**
     * Get the icon image for a given key by delegating to the host's icon source.
     *
     * @param key the lookup key for the icon
     * @return the Icon for that key
     */
    protected Icon getIcon(int key) {
        if (host != null) {
            return host.iconSource.getIcon(key);
        }
        return (Icon) WindowKeyHandler.sendToHandler(null, (key << 16) | 0x34, null);
    }

    /**
     * Lay out the children and, when floating, the title bar buttons.
     */
    public void doLayout() {
        super.doLayout();
        if (orientation == -1) {
            if (hasIcon()) {
                ToolbarButton more = this.moreButton;
                if (more == null) {
                    more = this.moreButton = new ToolbarButton("\u66f4\u591a\u6309\u94ae", null, 0, 0, 50331656);
                    more.setClickListener(this);
                }
                if (more.getParent() != this) {
                    add(more);
                }
                // The more button sits left of the close button when there is one.
                more.setBounds(getWidth() - 3 - (isMovable() ? 30 : 15), 3, 15, 15);
                more.setForeground(Color.white);
            }
            if (isMovable()) {
                installCloseButton();
            }
        }
    }

    /**
     * Create the close button on first use and place it in the title bar.
     */
    private void installCloseButton() {
        MenuButton close = this.closeButton;
        if (close == null) {
            close = this.closeButton = MenuButton.createFull(null, getIcon(49), "\u5173\u95ed", 0, 32768, 50331776);
            close.addActionListener(this);
        }
        if (close.getParent() != this) {
            add(close);
        }
        // 3 px frame plus 15 px button.
        close.setBounds(getWidth() - 18, 3, 15, 15);
    }

    protected int getExtraCount() {
        if (host == null) {
            return 0;
        }
        return (orientation == -1) ? host.getGroup(key) : host.getAvailableSize(this.orientation);
    }

    /**
     * Find whether the detached flag is set on this dock item.
     */
    public boolean isDetached() {
        if ((flags & 0x0001) != 0) {
            return true;
        }
        return false;
    }

    /**
     * Return the docked edge of this panel.
     *
     * @return the orientation, or 0 while floating
     */
    public int getSlot() {
        // A floating panel reports 0, the same as edge 0.
        return orientation < 0 ? 0 : orientation;
    }

    /**
     * Return the key value
     *
     * @return key value
     */
    public int getKey() {
        return this.key;
    }

    /**
     * Whether the panel takes a row of its own in the edge grid (GridLayoutPanel): panels made with
     * the host's extra flag 65536 (flags 0x70: the last item fills the row, flag 0x10 hides the
     * overflow button since the whole row is theirs).
     */
    public boolean isFullRow() {
        return (flags & 0x0010) != 0;
    }

    public int[] buildSizes(int slot) {
        int count = countLaidComponents();
        boolean loop = (slot & 1) != 0;
        Insets insets = getInsets();
        // Layout of the buffer: [0] is the count reported by measureChildren, [1] the insets along
        // the edge, [2] the insets across it, [3] and [4] the reserves before and after the items,
        // [5] the index just past the last entry, and from [6] one entry per item. For three items
        // the buffer holds 9 ints.
        int[] buffer = new int[(short) count + 6];
        int t;
        long result = measureChildren(count, buffer, 6, 0, loop);
        // For a horizontal edge, [1] gets left + right (7 + 0) and [2] gets top + bottom (1 + 2).
        // For a vertical edge the roles swap, so [1] is always measured along the edge.
        buffer[loop ? 1 : 2] = insets.top + insets.bottom;
        buffer[loop ? 2 : 1] = insets.left + insets.right;
        // The count comes from bits 32 to 47 of the measureChildren result.
        buffer[0] = t = (char) (int) (result >> 32);
        // Panel 0 without the more button reserves leading room only when it has more than one
        // item, and it never reserves trailing room.
        if (!hasIcon() && key == 0) {
            if (t > 1) {
                buffer[3] = titleHeight;
            }
        } else {
            buffer[3] = buffer[4] = titleHeight;
        }
        // Index just past the last size entry.
        buffer[5] = (short) count + 6;
        return buffer;
    }

    public int fitLength(int[] sizes, int maxSize) {
        int avail = maxSize - sizes[1];
        int used = 0;
        int p = 0;
        int length = sizes.length;
        int index = 6;
        int end;
        int size;
        // Zero-length entries are skipped but still advance the index. Each entry holds its length
        // in the low 16 bits and its cross size in the high bits.
        for (index = 6; index < length; index++) {
            size = sizes[index];
            int w = size >> 16;
            int s1 = (short) size;
            if (s1 == 0) {
                continue;
            }
            // The last entry needs only 3 px of trailing room when [4] is 0; every other entry
            // must leave titleHeight for the overflow button. For example, with maxSize 200, [1] =
            // 7 and entries 80, 80, 40, the third needs 160 + 40 + 3 > 193, so [5] stops at index
            // 8.
            end = (index >= length - 1 && sizes[4] == 0) ? 3 : titleHeight;
            if (used + s1 + end > avail) {
                break;
            }
            used += s1;
            p = Math.max(p, w);
        }
        sizes[5] = index;
        return p + sizes[2];
    }

    public int measure(int loop, int[] sizes, boolean flag) {
        if (sizes == null) {
            Insets insets = getInsets();
            int max = (loop & 1) == 0 ? insets.left + insets.right : insets.top + insets.bottom;
            int count = countLaidComponents();
            boolean titled = hasIcon() || key != 0;
            if (!flag) {
                if ((short) count > 1) {
                    titled = true;
                }
                for (int index = 0; index < (short) count; index++) {
                    Component comp = componentAt(index, count);
                    if (comp != null) {
                        max += (short) measureComponent(comp, (loop & 1) != 0);
                        break;
                    }
                }
            } else {
                long result = measureChildren(count, null, 0, 0, (loop & 1) != 0);
                max += (int) result;
            }
            return max + (titled ? titleHeight : 3);
        }
        int x = sizes[1];
        int start;
        if (flag) {
            start = (!hasIcon() && key == 0) ? 3 : titleHeight;
            x += start;
        } else {
            x += sizes[3];
        }
        start = x;
        // A row is never less than 22 px across, and an empty row is given 22 px along the edge
        // below.
        int h = 22;
        for (int index = 6; index < sizes.length; index++) {
            int size = sizes[index];
            if ((short) size != 0) {
                x += (short) size;
                h = Math.max(h, size >> 16);
                if (!flag) {
                    break;
                }
            }
        }
        if (start == x) {
            x += 22;
        }
        return ((h + sizes[2]) << 16) + x;
    }

    public void layoutChildren(int[] sizes, Component comp) {
        if ((flags & 0x0001) != 0) {
            return;
        }
        int slot = orientation & 1;
        // While an overflow popup is open, savedSize holds the panel length the popup was built
        // for. As long as that length stays the same, layout is skipped, so it never runs over the
        // mainComponents the popup was built from.
        if (savedSize != 0 && savedSize == (slot == 0 ? getWidth() : getHeight())) {
            return;
        }
        int step = 0;
        int count = sizes[5];
        componentCount = count - 6;
        int selectIndex = 0;
        for (int loop = 6; loop < count; loop++) {
            step = Math.max(step, sizes[loop] >> 16);
            // Entries exactly 4 long are counted, and that many separators are allocated. A
            // trailing one is left out unless a header component follows.
            if ((short) sizes[loop] == 4 && (comp != null || loop != count - 1)) {
                selectIndex++;
            }
        }
        // Build extra separators
        allocateSeparators(selectIndex, true);
        // Layout child components for this container given the available space.
        Insets insets = getInsets();
        int x = insets.left;
        int y = insets.top;
        if (slot == 0) {
            // This centres the row across the panel. For example, height 30, [2] = 3 and step 22
            // give an offset of (30 - 3 - 22) >> 1 = 2.
            y += ((getHeight() - sizes[2] - step) >> 1);
        } else {
            x += ((getWidth() - sizes[2] - step) >> 1);
        }
        int count2 = countLaidComponents();
        separatorCount = 0;
        // Number of placed components that got a size.
        int end = 0;
        for (int loop = 0, index = 6; loop < (short) count2; loop++, index++) {
            int size = (index < count) ? sizes[index] : 0;
            Component child = componentAt(loop, count2);
            // Only components placed with a positive length count. Fewer than [0] means items were
            // cut off, which selects overflow style 1.
            if (child != null && (short) size > 0) {
                end++;
            }
            int point = placeComponent(child, x, y, size, step, slot != 0);
            y = point >> 16;
            x = (short) point;
        }
        Component header = comp;
        if (header != null) {
            int p = placeComponent(header, x, y, measureComponent(header, slot != 0), step, slot != 0);
            x = (short) p;
            y = p >> 16;
        }
        // Decide whether the overflow button is needed.
        int grip = 0;
        // Flag 0x10 always hides the overflow button, and 0x80 gives state -1.
        if ((flags & 0x0010) == 0) {
            if ((flags & 0x0080) != 0) {
                grip = -1;
            } else if (end != sizes[0]) {
                grip = 1;
            } else if (sizes[4] != 0) {
                grip = 2;
            }
        }
        // The button is created lazily and then kept. In states 0 and -1 it is still placed below,
        // but with zero size.
        if ((gripState = grip) > 0) {
            if (resizeGrip == null) {
                resizeGrip = new MoreButton();
                resizeGrip.setClickListener(this);
                add(resizeGrip);
            }
            resizeGrip.style = grip;
        }
        if (resizeGrip != null) {
            int length;
            if (slot != 0) {
                y = getHeight() - titleHeight;
                length = getWidth();
            } else {
                x = getWidth() - titleHeight;
                length = getHeight();
            }
            // The overflow button takes the last titleHeight pixels along the edge and the full
            // cross length, packed as (length << 16) + titleHeight.
            placeComponent(resizeGrip, x, y, (grip != 0) ? (length << 16) + titleHeight : 0, step, slot != 0);
        }
    }

    /**
     * Change the visibility of this dock panel, also toggling the floating window visibility.
     * <p>
     * Only calls the superclass when the state actually changed.
     * Refreshes layout before showing if not previously visible.
     * Sets focus traversal policy on the floating window when shown.
     *
     * @param flag visibility flag
     */
    public void setVisible(boolean flag) {
        boolean previous = isVisible();
        if (previous != flag) {
            super.setVisible(flag);
        }
        if (floatWindow != null) {
            if (flag != floatWindow.isVisible()) {
                // The layout is refreshed before showing, so the window packs to the current
                // content.
                if (flag && !previous) {
                    refreshLayout();
                }
                floatWindow.setVisible(flag);
                if (flag) {
                    floatWindow.setFocusTraversalPolicy(ComponentUtil2.forMode(0));
                }
            }
        }
    }


    public void setFloatLocation(int x, int y, boolean flag) {
        if (floatWindow != null) {
            floatWindow.setLocation(x, y);
            if (true == flag) {
                floatWindow.toFront();
            }
        } else if (this.orientation >= 0 && host.isAutoPlace()) {
            moveToSlot(-1);
            host.setFlags(key, -3);
            floatingTwin.floatingTwin = null;
            clearComponents();
        }
    }

    protected void requestClose() {
        if (host != null) {
            host.activateItem(key, false);
        } else {
            clearComponents();
        }
    }

    /**
     * Handles the close button, the popups of the more buttons and the drag timer.
     */
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source == closeButton) {
            requestClose();
        } else if (source == resizeGrip || source == moreButton) {
            SubMenu menu = (SubMenu) source;
            // ID 0 is handled as the popup closing, which commits and clears it; other IDs build
            // it.
            if (e.getID() == 0) {
                savedSize = 0;
                if (null != this.menu) {
                    this.menu.commit();
                    this.menu = null;
                }
                Component item = menu.getPopupItem(0);
                if (item instanceof LinearLayoutPanel) {
                    ((LinearLayoutPanel) item).clearComponents();
                }
                menu.removeAll();
            } else if (orientation >= 0) {
                // savedSize freezes layoutChildren while the popup is open.
                savedSize = (orientation & 1) == 0 ? getWidth() : getHeight();
                ButtonToggleMenu toggleButton = this.menu = new ButtonToggleMenu(this);
                if (!hasIcon()) {
                    toggleButton.setEnabled(false);
                }
                Component[] extras = new Component[2];
                extras[1] = toggleButton;
                menu.add(new LinearLayoutPanel(mainComponents, componentCount, extras));
            } else {
                menu.add(this.menu = new ButtonToggleMenu(this));
            }
        } else if (source == dragTimer && null != dragTarget) {
            // The timer is static and its listener is whichever instance created it, so the work
            // is sent to the current dragTarget rather than to this.
            dragTarget.applyDrag();
        }
    }

    /**
     * Remove this panel from its parent and from the host, dispose the
     * floating window and clear the components.
     */
    public void clearComponents() {
        Container owner = getParent();
        // Without a parent nothing is done, so repeated calls do nothing.
        if (owner == null) {
            return;
        }
        owner.remove(this);
        if (host != null) {
            host.putItem(null, this.key, orientation);
        }
        if (floatWindow != null) {
            floatWindow.dispose();
            floatWindow = null;
        }
        super.clearComponents();
        if (this.orientation >= 0 && (flags & 0x0001) == 0) {
            if (null == host || (host.flagBits & 0x2000) == 0) {
                repaintSlot(orientation | 4);
            }
        }
        closeButton = null;
        resizeGrip = null;
        moreButton = null;
        // host is cleared last because the steps above still use it.
        host = null;
    }

    public Component[] fetchComponents() {
        return loadComponents();
    }
}
