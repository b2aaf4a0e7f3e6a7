/*
 * Keeps one shared menu-selection state for the whole program. The open chain of menus, popups and
 * items lives in selectedPath, whose live length is the static selectionDepth, and a
 * keyboard-activated item outside any open chain lives in activeItem. Mouse events reach the chain
 * through dispatchMouseEvent and handleMouseDispatch, key events through dispatchKeyEvent and
 * processNavigationKey, and presses elsewhere through handleOutsideClick; these change the path
 * with setSelectedPath or the active item with setActiveItem. setSelectedPath notifies elements
 * level by level, while setActiveItem moves keyboard focus through updateSelection and remembers
 * where focus came from so it can be returned. Delayed work runs on single-shot Swing timers whose
 * ticks land in actionPerformed, arrow and Tab movement among visible buttons is computed by
 * findNextItem from geometry gathered by collectVisibleItems, and bits of the shared
 * MenuButton.menuState word carry state between calls.
 */
package app.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import emo.ebeans.data.ComponentGroupPanel;
import emo.ebeans.data.DockLayout;
import emo.ebeans.data.DockPanel;

public class MenuSelectionHandler extends MenuSelectionManager implements ActionListener {

    /**
     * The one instance the static helpers read and change; defaultManager and getInstance both
     * return it.
     */
    public static MenuSelectionHandler sharedInstance = new MenuSelectionHandler();

    /**
     * Zero-length array set by the constructor; getSelectedPath returns it when nothing is open,
     * and a deferred close makes it the working array while the old one moves to previousPath.
     */
    static MenuElement emptyPath[];
    /**
     * Backing array that may be longer than the open chain: only the first selectionDepth slots
     * are live, slots above are nulled as levels close, and a longer incoming path replaces it
     * with a clone.
     */
    protected MenuElement selectedPath[];
    /**
     * Lowered before each closing notification and raised after each opening one, so listeners
     * called from setSelectedPath see the depth without levels already closed.
     */
    public static int selectionDepth;

    /**
     * Old path kept after a deferred close (menuState bit 0x20); its intermediate SubMenus keep
     * optionFlags bit 0x200000 and its popups stay un-notified until clearSavedPath runs at the
     * next change.
     */
    protected static MenuElement previousPath[];
    /**
     * Single-shot 200 ms timer for mouse entries on items outside the open levels;
     * pendingMouseEvent holds the entry that actionPerformed replays to its source button.
     */
    private static Timer pressTimer;
    protected static MouseEvent pendingMouseEvent;
    /**
     * Hover timer shared by two requests: on its tick actionPerformed pushes pendingItem's popup
     * if pendingItem is set, otherwise calls navigateTo(-1) on pendingSubmenu.
     */
    private static Timer submenuTimer;
    private static SubMenu pendingSubmenu;
    /**
     * Deferred focus check and the container it inspects; scheduleFocusCheck runs it after 10 ms,
     * scheduleDelayedFocus after 500 ms, and the tick nulls both fields before acting.
     */
    private Timer focusCheckTimer;
    private Object focusCandidate;
    /**
     * Set when menu code takes a key press such as Escape, Alt, a drag key or a press while
     * activeItem is set; this class only ever sets it.
     */
    public static boolean keyHandled;
    public static Component focusTarget;
    /**
     * Key code of the last mnemonic search; a repeat of the same code steps through
     * mnemonicMatches instead of searching again, with mnemonicIndex holding the active match or
     * -1.
     */
    private static int lastMnemonic;
    private static Vector mnemonicMatches;
    private static int mnemonicIndex;
    /**
     * setActiveItem is the only place here that assigns it.
     */
    static MenuButton activeItem;
    /**
     * SubMenu whose popup the submenu timer pushes, if it is still the deepest element when the
     * timer fires.
     */
    static MenuButton pendingItem;
    /**
     * Set by schedulePendingOwner; the tick acts only if the focus owner still maps to
     * pendingHandler.
     */
    private static Timer focusRestoreTimer;
    private static WindowKeyHandler pendingHandler;
    /**
     * Focus owner recorded on a fresh activation; updateSelection sends focus back to it on
     * deactivation and then clears it.
     */
    static Component savedFocusComponent;
    /**
     * While non-null with a path open, dispatchMouseEvent and the SubMenu branch of
     * dispatchKeyEvent swallow input; setSelectedPath cancels its drag when it is a
     * PopupMenuPanel.
     */
    static Component pressedComponent;

    protected MenuSelectionHandler() {
        selectedPath = emptyPath = new MenuElement[0];
    }

    /**
     * Being static, this hides rather than overrides MenuSelectionManager.defaultManager: calls
     * written against javax.swing.MenuSelectionManager still get Swing's manager, and only calls
     * naming this class get sharedInstance.
     */
    public static MenuSelectionManager defaultManager() {
        return sharedInstance;
    }

    public static MenuSelectionHandler getInstance() {
        return sharedInstance;
    }

    /**
     * Bit 0x200 stops updateSelection from returning focus to the saved component; setSelectedPath
     * clears it when a non-empty path is set, setActiveItem when an item activates.
     */
    public static void suppressFlag() {
        MenuButton.menuState |= 0x200;
    }

    /**
     * Takes the root of current activity (first path element, else activeItem) and, if it is a
     * MenuButton, climbs its parents; when obj is not met, bit 0x400 is set, which makes
     * updateSelection activate a saved Frame instead of calling requestFrameFocus.
     */
    public static void cancelIfNotAncestor(Object obj) {
        Object parent = selectionDepth > 0 ? (Object)sharedInstance.selectedPath[0] : (Object)activeItem;
        if (parent instanceof MenuButton) {
            for (Component container = (Component)parent; container != null; container = container.getParent()) {
                if (obj == container) {
                    return;
                }
            }
            MenuButton.menuState |= 0x400;
        }
    }

    /**
     * Moves keyboard focus when a keyboard item is activated or deactivated; setActiveItem passes
     * delta 1 on activation and -1 on deactivation, and the focus owner saved on activation is
     * what the deactivation half tries to restore.
     */
    static void updateSelection(MenuButton item, int delta, boolean activate) {
        int state = MenuButton.menuState;

        if (activate) {
            // Code 46 carries kindFlags bit 2048 in its high half: 2048 << 16 is 134217728, so
            // such an item sends 134217774.
            WindowKeyHandler.sendToHandler(item, (item.kindFlags & 2048) << 16 | 46, item);
            // Calls from setActiveItem always take this branch, because activeItem is assigned
            // before this runs; focus then goes to the JFrame root pane rather than the item.
            if (item == activeItem) {
                WindowKeyHandler fm = WindowKeyHandler.handlerFor(item);
                if (fm != null && fm.frame instanceof JFrame) {
                    JComponent root = ((JFrame)fm.frame).getRootPane();
                    if (root != null) {
                        root.enableInputMethods(false);
                        // Only a fresh activation records focus. setActiveItem turns delta 1 into
                        // 2 when it replaces another item and holds bit 0x2 meanwhile, so moving
                        // between active items keeps the focus recorded first.
                        if ((state & 0x2) == 0 && delta > 0) {
                            MenuButton.menuState &= ~0x400;
                            savedFocusComponent = WindowKeyHandler.recordFocusPath(root);
                        }
                        root.requestFocus();
                    }
                }
                return;
            }

            if ((state & 0x2) == 0 && delta > 0) {
                MenuButton.menuState &= ~0x400;
                savedFocusComponent = WindowKeyHandler.recordFocusPath(item);
            }
            sharedInstance.requestFocusSafely(item);
        } else {
            // Deactivations from setActiveItem pass -1 and skip this; only callers with delta 0 or
            // more clean up a mouse target that stopped showing.
            if (delta >= 0) {
                Component entry = WindowKeyHandler.mouseTarget;
                // The hidden target gets -3, the complement of the 2 that handleNavigation sets,
                // and the handler gets code 60 for it.
                if (entry != null && !entry.isShowing()) {
                    if (entry instanceof MenuButton) {
                        ((MenuButton)entry).updateOptionFlags(-3);
                    }
                    WindowKeyHandler.sendToHandler(null, 60, entry);
                }
            }

            // Bits 0x80 (non-empty path held by setSelectedPath) and 0x100 (item held by
            // setActiveItem) both clear means no activity is left.
            if ((state & 0x180) == 0) {
                WindowKeyHandler.sendToHandler(item != null && item.isShowing() ? item : WindowKeyHandler.activeWindow, 46, null);
            }

            // No restore while bit 0x800 (handleOutsideClick is closing) or 0x200 (suppressFlag)
            // is set; the saved component is still cleared at the end.
            Component target = savedFocusComponent;
            if (target != null && (state & 0xa00) == 0) {
                // With bit 0x2 set the method returns before the final clear, so the saved
                // component survives for a later deactivation.
                if ((state & 0x2) != 0) {
                    return;
                }

                // refreshCount bit 2048 drops the saved component without any focus call;
                // isActiveFor treats the same bit as no activity.
                int updateCount = ThemeManager.refreshCount;
                if ((updateCount & 2048) != 0) {
                    savedFocusComponent = null;
                    return;
                }

                Container container;
                if (target instanceof Frame) {
                    Frame fw = (Frame)target;
                    if (fw.isFocused() && (state & 1024) == 0) {
                        WindowKeyHandler.requestFrameFocus(fw, item);
                    } else {
                        WindowKeyHandler.setFocusOwner(fw, null);
                        WindowKeyHandler.activateFrame(fw, 1);
                    }
                } else if (target instanceof JWindow) {
                    container = target.getParent();
                    if (item != null && (!(container instanceof JFrame) || WindowKeyHandler.findFocusOwner(container) != ((JFrame)container).getRootPane())) {
                        sharedInstance.scheduleFocusCheck(target);
                    } else {
                        WindowKeyHandler.setFocusOwner(container, null);
                        WindowKeyHandler.activateFrame(container, 1);
                    }
                } else {
                    // A saved component that stopped showing is replaced by the focus owner found
                    // from the item, which may be null, leaving focus untouched.
                    if (!target.isShowing()) {
                        target = WindowKeyHandler.findFocusOwner(item);
                    }
                    if (target instanceof JComponent) {
                        WindowKeyHandler.setFocusOwner(target, target);
                        sharedInstance.requestFocusSafely((JComponent)target);
                    } else if (target != null) {
                        target.requestFocus();
                    }
                }
            }
            savedFocusComponent = null;
        }
    }

    /**
     * Reuses one timer: a pending check is rescheduled at 10 ms even if scheduleDelayedFocus
     * created it at 500, and the newest candidate replaces the old.
     */
    public void scheduleFocusCheck(Object focusOwner) {
        Timer timer = this.focusCheckTimer;
        if (timer != null) {
            timer.stop();
            timer.setInitialDelay(10);
        } else {
            timer = this.focusCheckTimer = new Timer(10, this);
            timer.setRepeats(false);
        }
        this.focusCandidate = focusOwner;
        timer.start();
    }

    /**
     * dispatchMnemonic passes null, so any open path rooted at a ComponentGroupPanel or SubMenu
     * blocks mnemonic search.
     */
    public boolean isOtherActive(Object target) {
        if (selectionDepth > 0) {
            MenuElement element = selectedPath[0];
            if (element != target && (element instanceof ComponentGroupPanel || element instanceof SubMenu)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when entry is source or an ancestor of it, where a PopupMenuPanel's ancestor is its
     * invoker, so popup content counts as inside the component that opened it; a null source gives
     * false.
     */
    public static boolean isInHierarchy(Object entry, Component source) {
        while (source != null) {
            if (source == entry) {
                return true;
            }
            if (source instanceof PopupMenuPanel) {
                source = ((PopupMenuPanel)source).getInvoker();
            } else {
                source = source.getParent();
            }
        }
        return false;
    }

    /**
     * Decides whether focusOwner belongs to the current activity. With no path the answer is no
     * only when an active item exists and the owner is null or has another parent; a popup root
     * accepts anything under its invoker, and roots other than SubMenu accept anything.
     */
    public boolean isActiveFor(Component focusOwner) {
        if (focusOwner != null && (!focusOwner.isShowing() || (ThemeManager.refreshCount & 2048) != 0)) {
            return false;
        }

        int mask = selectionDepth;
        if (mask == 0) {
            if (activeItem != null && (focusOwner == null || activeItem.getParent() != focusOwner.getParent())) {
                return false;
            }
        } else {
            MenuElement element = selectedPath[0];
            if (element instanceof PopupMenuPanel) {
                return isInHierarchy(((PopupMenuPanel)element).getInvoker(), focusOwner);
            }

            if (!(element instanceof SubMenu)) {
                return true;
            }

            SubMenu entry = (SubMenu)element;
            // The byte cast keeps the low 8 bits, so 3341 (0x0D0D) and 3597 (0x0E0D) both count as
            // 13; such a root is its own frame, others use their parent.
            Object currentFrame = (byte)entry.kindFlags == 13 ? (Object)entry : (Object)entry.getParent();

            // From the deepest level, the first SubMenu with stateFlags bit 1024 becomes the
            // frame, the deepest element qualifying only as a ComboBox with an editor.
            for (int i = selectionDepth; i-- > 0; ) {
                MenuElement item = selectedPath[i];
                if (item instanceof SubMenu && (((SubMenu)item).stateFlags & 1024) != 0
                        && (i != selectionDepth - 1 || item instanceof ComboBox && ((ComboBox)item).editor != null)) {
                    currentFrame = item;
                    break;
                }
            }

            if (!isInHierarchy(currentFrame, focusOwner)) {
                return false;
            }

            if (currentFrame == entry) {
                return true;
            }

            // The deepest SubMenu decides: without optionFlags bit 32, or when it is the owner,
            // yes; otherwise it must contain the owner, except at the deepest level, where only a
            // ComboBox with an editor gives no. The root is a SubMenu, so one is always found.
            for (int i = selectionDepth; i-- > 0; ) {
                MenuElement item = selectedPath[i];
                if (item instanceof SubMenu) {
                    if (item != focusOwner && (((MenuButton)item).optionFlags & 32) != 0) {
                        if (i == selectionDepth - 1) {
                            return !(item instanceof ComboBox) || ((ComboBox)item).editor == null;
                        }
                        return isInHierarchy(item, focusOwner);
                    }
                    return true;
                }
            }
        }
        return true;
    }

    public MenuElement getLastElement() {
        return selectionDepth > 0 ? selectedPath[selectionDepth - 1] : null;
    }

    protected MenuElement getFirstElement() {
        return selectionDepth > 0 ? selectedPath[0] : null;
    }

    protected MenuElement getFirstSubMenuHolder() {
        MenuElement foundItem = null;
        MenuElement[] array = selectedPath;
        int i = 0;
        while (i < selectionDepth) {
            if (array[i] instanceof PopupMenuPanel) {
                foundItem = array[i];
                break;
            }
            ++i;
        }
        return foundItem;
    }

    /**
     * A disabled or non-button deepest element closes the whole selection; an enabled non-SubMenu
     * is armed according to optionFlags bit 16.
     */
    protected void activateLast() {
        int mask = selectionDepth;
        if (mask > 0) {
            MenuElement element = selectedPath[mask - 1];
            if (element instanceof MenuButton) {
                MenuButton entry = (MenuButton)element;
                if (entry.isEnabled()) {
                    if (entry instanceof SubMenu) {
                        entry.navigateTo(2);
                    } else {
                        entry.setArmedState((entry.optionFlags & 16) != 0);
                    }
                    return;
                }
            }
            clearSelection();
        }
    }

    /**
     * Drops one level when the chain ends in a popup, two (item and its popup) otherwise. [menu,
     * popup, sub, subPopup] becomes [menu, popup, sub]; [menu, popup, item] would keep one
     * element, not above the limit 1 (2 with clearParent), so everything closes.
     */
    protected void popSelectionLevel(boolean clearParent) {
        int mask = selectionDepth;
        if (mask > 0) {
            int target = mask - (selectedPath[mask - 1] instanceof PopupMenuPanel ? 1 : 2);

            if (target > (clearParent ? 2 : 1)) {
                MenuElement[] path = new MenuElement[target];
                System.arraycopy(selectedPath, 0, path, 0, target);
                setSelectedPath(path);
            } else {
                clearSelection();
            }
        }
    }

    protected void pushSubmenu(SubMenu element) {
        int mask = selectionDepth;
        MenuElement[] array = new MenuElement[mask + 2];
        System.arraycopy(selectedPath, 0, array, 0, mask);
        array[mask] = element;
        array[mask + 1] = element.getPopup();
        setSelectedPath(array);
    }

    protected void pushElement(MenuElement target) {
        if (target != null) {
            int mask = selectionDepth;
            MenuElement[] array = new MenuElement[mask + 1];
            System.arraycopy(selectedPath, 0, array, 0, mask);
            array[mask] = target;
            setSelectedPath(array);
        }
    }

    /**
     * The focusable flag is raised only around the request, so a non-focusable item can take focus
     * without staying focusable.
     */
    protected void requestFocusSafely(JComponent item) {
        boolean baseState;
        if (!(baseState = item.isFocusable())) {
            item.setFocusable(true);
        }
        requestFocusSmart(item);
        if (!baseState) {
            item.setFocusable(false);
        }
    }

    /**
     * Non-button components inside a Dialog use requestFocusInWindow, which does not try to change
     * the focused window; everything else uses requestFocus.
     */
    protected static void requestFocusSmart(Component target) {
        if (!(target instanceof MenuButton)) {
            for (Component container = target; container != null; container = container.getParent()) {
                if (container instanceof Dialog) {
                    target.requestFocusInWindow();
                    return;
                }
            }
        }
        target.requestFocus();
    }

    /**
     * Walking from the deepest level, a root popup hands focus to its list component or invoker, a
     * ComboBox with an editor to the editor, and a ComboBox without one ends the walk; then the
     * SubMenu among the first two elements takes focus. False means no path, no SubMenu root or no
     * window.
     */
    protected static boolean restoreFocus() {
        if (selectionDepth > 0) {
            MenuElement[] array = sharedInstance.selectedPath;
            int i = selectionDepth;
            while (i-- > 0) {
                MenuElement element = array[i];
                if (i == 0 && element instanceof PopupMenuPanel) {
                    if (element instanceof ListPopup) {
                        JComponent target = ((ListPopup)element).getPopupComponent();
                        if (target != null && target.isRequestFocusEnabled()) {
                            target.requestFocus();
                        }
                    } else {
                        Component invoker = ((PopupMenuPanel)element).getInvoker();
                        if (invoker != null) {
                            invoker.requestFocus();
                        }
                    }
                    return true;
                }
                if (!(element instanceof ComboBox)) continue;
                if (((ComboBox)element).editor != null) {
                    requestFocusSmart(((ComboBox)element).editor);
                    return true;
                }
                break;
            }
            MenuElement topComponent = array[0];
            if (!(topComponent instanceof SubMenu) && selectionDepth > 1) {
                topComponent = array[1];
            }
            if (topComponent instanceof SubMenu) {
                Window w = SwingUtilities.getWindowAncestor((Component)topComponent);
                if (w == null) {
                    return false;
                }
                // osType 1 only raises a Frame ancestor; otherwise a window that is neither
                // KeyNavDialog nor Frame reactivates its owning Frame when the focus owner stopped
                // showing.
                if (ThemeManager.osType == 1) {
                    if (w instanceof Frame) {
                        w.toFront();
                    }
                } else if (!(w instanceof KeyNavDialog || w instanceof Frame)) {
                    Window owner = (Window)w.getParent();
                    if (owner instanceof Frame) {
                        Component focusOwner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
                        if (focusOwner != null && !focusOwner.isShowing()) {
                            WindowKeyHandler.activateFrame(owner, 0);
                        }
                    }
                }
                requestFocusSmart((Component)topComponent);
                return true;
            }
        }
        return false;
    }

    /**
     * Only levels that differ are touched: the common prefix stays, old levels above it close
     * deepest first, new ones open in order, then the handler and listeners are told. [a, b, c] to
     * [a, b, d] closes c and opens d; an identical path fires nothing.
     */
    @Override
    public void setSelectedPath(MenuElement[] target) {
        int cDepth, mask, j;
        pendingSubmenu = null;

        synchronized (this.selectedPath) {
            if (previousPath != null) {
                clearSavedPath();
            }

            MenuElement[] path = this.selectedPath;
            cDepth = selectionDepth;
            j = 0;
            mask = target != null ? target.length : 0;

            while (j < mask && j < cDepth && path[j] == target[j]) {
                ++j;
            }

            if (cDepth <= j && j >= mask) {
                return;
            }

            if (pressedComponent instanceof PopupMenuPanel) {
                ((PopupMenuPanel)pressedComponent).cancelDrag(false);
            }

            // Opening ends mnemonic cycling and its active item, marks 0x80 and clears the
            // suppressFlag bit; emptying an open path hides the tooltip and clears 0x80.
            if (mask > 0) {
                MenuButton.menuState |= 0x80;
                cycleMnemonicMatches(-2);
                MenuButton.menuState &= ~0x200;
            } else if (cDepth > 0) {
                TooltipManager.hideTip();
                MenuButton.menuState &= ~0x80;
            }

            MenuElement curComponent;
            int k;

            if (mask == 0 && (MenuButton.menuState & 0x20) != 0) {
                // deferred close: the old path is kept until the next change clears it
                MenuButton.menuState &= ~0x20;
                previousPath = path;
                path = emptyPath;
                selectionDepth = 0;
                k = cDepth;
                // From the deepest slot: popups stay listed and un-notified, the deepest slot and
                // non-SubMenus are notified and dropped, intermediate SubMenus are notified and
                // stay marked. With SubMenus menu and sub, [menu, popup, sub, subPopup, item]
                // keeps all but item; a one-element path is not kept.
                while (k-- > 0) {
                    curComponent = previousPath[k];
                    if (!(curComponent instanceof PopupMenuPanel)) {
                        if (!(curComponent instanceof SubMenu) || k >= cDepth - 1) {
                            previousPath[k] = null;
                        } else {
                            ((SubMenu)curComponent).optionFlags |= 0x200000;
                        }
                        notifySelectionChanged(curComponent, false);
                        if (cDepth == 1) {
                            previousPath = null;
                        }
                    }
                }
            } else {
                k = cDepth;
                while (k-- > j) {
                    --selectionDepth;
                    notifySelectionChanged(path[k], false);
                    path[k] = null;
                }
            }

            // Storage grows only for a longer path; the clone already holds the new elements,
            // which the loop then notifies and counts.
            if (mask > cDepth) {
                this.selectedPath = path = (MenuElement[])target.clone();
            }

            k = j;
            // Each element is counted only after its notification; if that notification changed
            // the path itself, k no longer matches selectionDepth, the element is switched off
            // again and the call returns without firing, leaving the inner change in place.
            while (k < mask) {
                curComponent = target[k];
                if (curComponent != null) {
                    notifySelectionChanged(curComponent, true);
                    if (k != selectionDepth) {
                        notifySelectionChanged(curComponent, false);
                        return;
                    }
                    path[k] = curComponent;
                    ++selectionDepth;
                }
                ++k;
            }
        }

        WindowKeyHandler.handleEventCode(1, this);
        fireStateChanged();
    }

    /**
     * Buttons also get option bit 8 or its complement -9. A different hovered button gets 64 when
     * something opens; on close it loses it only with no active item, no open path and the hover
     * still inside the activity per isActiveFor.
     */
    private static void notifySelectionChanged(MenuElement element, boolean on) {
        element.menuSelectionChanged(on);
        if (element instanceof MenuButton) {
            ((MenuButton)element).updateOptionFlags(on ? 8 : -9);
            Component mouseTarget = WindowKeyHandler.mouseTarget;
            if (mouseTarget != element && mouseTarget instanceof MenuButton) {
                if (on) {
                    ((MenuButton)mouseTarget).updateOptionFlags(64);
                } else if (activeItem == null && (MenuButton.menuState & 128) == 0 &&
                           sharedInstance.isActiveFor(mouseTarget)) {
                    ((MenuButton)mouseTarget).updateOptionFlags(-65);
                }
            }
        }
    }

    /**
     * Finishes a deferred close, deepest first: SubMenus, already notified, only lose the 0x200000
     * mark, and the popups get their off notification now. The field is nulled first so a path
     * change from a notification does not process it again.
     */
    protected static void clearSavedPath() {
        MenuElement[] array = previousPath;
        if (array != null) {
            previousPath = null;
            int i = array.length;
            while (i-- > 0) {
                MenuElement element = array[i];
                if (element != null) {
                    array[i] = null;
                    if (element instanceof SubMenu) {
                        ((SubMenu)element).optionFlags &= ~0x200000;
                    } else {
                        notifySelectionChanged(element, false);
                    }
                }
            }
        }
    }

    /**
     * A fresh copy of the live slots, so callers cannot change the stored array.
     */
    @Override
    public MenuElement[] getSelectedPath() {
        int mask = selectionDepth;
        if (mask > 0) {
            MenuElement[] array = new MenuElement[mask];
            System.arraycopy(selectedPath, 0, array, 0, mask);
            return array;
        }
        return emptyPath;
    }

    @Override
    public void clearSelectedPath() {
        this.setSelectedPath(null);
    }

    public static void clearSelection() {
        sharedInstance.setSelectedPath(null);
    }

    /**
     * Closes activity after a press unless it lands inside. action < 0 keeps the menu for presses
     * on a Window or inside any popup; action > 0 keeps it when the pressed component is the path
     * root or contains it; action 0 runs the checks below. An active item with no path gets only
     * the action > 0 test.
     */
    public static void handleOutsideClick(Object target, int action) {
        Component c = target instanceof MouseEvent ? (Component)((MouseEvent)target).getSource() : (Component)target;

        if (selectionDepth > 0) {
            if (action < 0) {
                if (c instanceof Window) {
                    return;
                }
                Component curItem = c;
                while (curItem != null) {
                    if (curItem instanceof PopupMenuPanel) {
                        return;
                    }
                    curItem = curItem.getParent();
                }
            } else if (action > 0) {
                if (isInHierarchy(c, (Component)sharedInstance.selectedPath[0])) {
                    return;
                }
                // Bit 0x800 makes the deactivation below leave focus where the press put it; it is
                // cleared once everything is closed.
                MenuButton.menuState |= 0x800;
            } else if (c != null) {
                // Qualifying ToolbarButtons are asked deepest first, with an ActionEvent of id 4
                // whose source is the array of button, original target and pressed component.
                int i = selectionDepth;
                while (i-- > 0) {
                    MenuElement item = sharedInstance.selectedPath[i];
                    if (item instanceof ToolbarButton) {
                        ToolbarButton button = (ToolbarButton)item;
                        if ((button.stateFlags & 4096) != 0 && button.clickListener != null) {
                            // a listener that clears the first slot keeps the menu open
                            Object[] targets = new Object[]{button, target, c};
                            button.clickListener.actionPerformed(new ActionEvent(targets, 4, null));
                            if (targets[0] == null) {
                                return;
                            }
                        }
                    }
                }
                // A ToolbarButton root whose sub component is a PushButton with state low byte 64
                // counts presses on that sub component as inside; otherwise presses are ignored
                // when the state has both 0x10000000 and 128, or land on the sub component of a
                // root with kindFlags bit 4096.
                Object actionTarget = sharedInstance.getFirstElement();
                if (actionTarget instanceof ToolbarButton) {
                    ToolbarButton tl = (ToolbarButton)actionTarget;
                    Component groupObj = tl.getSubComponent();
                    int actionMask = groupObj instanceof PushButton ? ((PushButton)groupObj).state : 0;
                    if ((byte)actionMask == 64) {
                        actionTarget = groupObj;
                    } else {
                        if ((actionMask & 0x10000000) != 0 && (actionMask & 128) != 0) {
                            return;
                        }
                        if (groupObj == c && (tl.kindFlags & 4096) != 0) {
                            return;
                        }
                    }
                } else if (actionTarget instanceof PopupMenuPanel) {
                    actionTarget = ((PopupMenuPanel)actionTarget).getInvoker();
                }
                // Climbing from the pressed component, reaching the target keeps the menu, and so
                // does the first menu element met, after two adjustments: a disabled pressed
                // button gets navigateTo(3), and an open popup that is not deepest makes its
                // SubMenu invoker navigate with 1. A pressed button whose menu parent is not in
                // the path closes everything.
                for (Component curItem = c; curItem != null; curItem = curItem.getParent()) {
                    if (curItem == actionTarget) {
                        return;
                    }
                    if (!(curItem instanceof MenuElement)) continue;
                    if (curItem == c && c instanceof MenuButton) {
                        if (indexOfElement(((MenuButton)c).getMenuParent(), false) < 0) {
                            break;
                        }
                        if (!c.isEnabled()) {
                            ((MenuButton)c).navigateTo(3);
                        }
                    } else if (curItem instanceof PopupMenuPanel && indexOfElement(curItem, true) > 0) {
                        Component parentItem = ((PopupMenuPanel)curItem).getInvoker();
                        if (parentItem instanceof SubMenu) {
                            ((SubMenu)parentItem).navigateTo(1);
                        }
                    }
                    return;
                }
            }
            clearSelection();
            setActiveItem(null, 0);
            MenuButton.menuState &= ~0x800;
        } else if (activeItem != null) {
            if (action > 0) {
                if (isInHierarchy(c, activeItem)) {
                    return;
                }
                MenuButton.menuState |= 0x800;
            }
            setActiveItem(null, 0);
            MenuButton.menuState &= ~0x800;
        }
    }

    /**
     * Bit 0x20 makes setSelectedPath take its deferred-close branch, so the old path lingers in
     * previousPath until the next change.
     */
    public static void closeMenus() {
        if (selectionDepth > 0) {
            SubMenu.menuState |= 0x20;
            sharedInstance.setSelectedPath(null);
        }
    }

    public static void startSubmenu(SubMenu element) {
        sharedInstance.setSelectedPath(new MenuElement[]{element, element.getPopup()});
    }

    /**
     * Left empty, so the inherited mouse routing does nothing and mouse handling goes through
     * dispatchMouseEvent and handleMouseDispatch.
     */
    @Override
    public void processMouseEvent(MouseEvent e) {
    }

    /**
     * Decides whether a mouse event acts on an item and on which one: a press inside the source
     * goes to it, one outside goes to the hovered item or deepest element, and with neither the
     * selection closes.
     */
    static void handleMouseDispatch(MenuButton source, MouseEvent e, boolean focus) {
        int mask;
        Object element;
        if (!focus && ComponentUtil2.isPrimaryPress(e)) {
            element = selectionDepth > 2 ? (Object)sharedInstance.getLastElement() : (Object)source;
            if (element instanceof MenuButton && (((MenuButton)element).styleFlags & 134217728) != 0) {
                focus = true;
            } else if (selectionDepth > 2) {
                Object target = sharedInstance.selectedPath[0];
                if (target instanceof SubMenu && element == sharedInstance.selectedPath[2]) {
                    mask = ((MenuButton)target).kindFlags;
                    // The third element of a SubMenu-rooted chain acts when the root's low byte is
                    // 13 and its low 16 bits are not 3085: 3341 acts, 3085 does not.
                    if ((byte)mask == 13 && (short)mask != 3085) {
                        focus = true;
                    }
                }
            }
        }

        if (focus) {
            int x, y;
            boolean inside;
            MenuButton targetItem = WindowKeyHandler.mouseTarget instanceof MenuButton ? (MenuButton)WindowKeyHandler.mouseTarget : null;
            x = e.getX();
            y = e.getY();
            inside = source != null && x >= 0 && x < source.getWidth() && y >= 0 && y < source.getHeight();

            // With nothing open, a source carrying both style bits fires its action on an enabled
            // press inside, then handleNavigation with flag 502 deselects the previously selected
            // button in its parent and selects this one.
            if (source != null && selectionDepth == 0 && (source.styleFlags & 134217728) != 0 && (source.styleFlags & 67108864) != 0) {
                if (inside && source.isEnabled()) {
                    source.fireActionEvent(null, 1, 3);
                    handleNavigation(null, null, source, 0, 502);
                }
                return;
            }

            if (!inside && !(source instanceof ComboBox)) {
                Object lastElement;
                // Outside the source, nothing acts and the selection closes when the source is the
                // hovered item or the deepest element; a hover outside any popup falls back to the
                // deepest element, and if that is no button the source gets command 112.
                if ((source != null && source == targetItem) || (lastElement = sharedInstance.getLastElement()) == source) {
                    targetItem = null;
                } else if (targetItem == null || !(targetItem.getMenuParent() instanceof PopupMenuPanel)) {
                    targetItem = lastElement instanceof MenuButton ? (MenuButton)lastElement : null;
                    if (targetItem == null && source != null) {
                        source.dispatchCommand(112, source);
                    }
                }
            } else {
                targetItem = source;
            }

            if (targetItem != null) {
                if (targetItem.isEnabled()) {
                    // Outside presses pass -1, -1; the modifier mask keeps only Shift (1) and Ctrl
                    // (2).
                    if (!inside) {
                        y = -1;
                        x = -1;
                    }
                    targetItem.handleKeyAction(x, y, e.getClickCount(), e.getModifiers() & 3);
                }
            } else {
                clearSelection();
            }
        }
    }

    /**
     * Returns true when menu logic has taken the event. Entries on items outside the open levels
     * are delayed, an enabled button's other events may be claimed by the handler, and a primary
     * press on a button not inside a menu closes the selection and runs a listener, an ancestor's
     * "." client property or handler code 7.
     */
    protected static boolean dispatchMouseEvent(MenuButton button, MouseEvent e) {
        int mask, flags;

        if (selectionDepth > 0 && pressedComponent != null) {
            return true;
        }

        // Every event stops the one shared timer, so only the most recent delayed entry can be
        // replayed.
        if (pressTimer == null) {
            pressTimer = new Timer(200, sharedInstance);
            pressTimer.setRepeats(false);
        } else {
            pressTimer.stop();
        }

        mask = e.getID();

        if (mask == 504) {
            if (!button.isHeaderItem() && (mask = selectionDepth) > 0) {
                Container parent = button.getMenuParent();
                // Entering an item of the deepest level cancels pending hover navigation.
                if (pendingSubmenu != null && parent == sharedInstance.selectedPath[mask - 1]) {
                    pendingSubmenu = null;
                }

                // entering an item outside the open levels is handled after a short delay
                if (parent != sharedInstance.selectedPath[mask - 1] && (mask == 1 || parent != sharedInstance.selectedPath[mask - 2])) {
                    pressTimer.start();
                    pendingMouseEvent = e;
                    return true;
                }
            }
        } else {
            if (mask != 505 && button.isEnabled() && WindowKeyHandler.queryStateFor(button, mask == 501 ? 3 : 51) != 0) {
                return true;
            }
            // A held entry is discarded by a mouse exit, and replayed first by any other event
            // from the same button, so the button sees the entry before it.
            if (pendingMouseEvent != null) {
                if (mask == 505) {
                    pendingMouseEvent = null;
                    return true;
                }
                if (pendingMouseEvent.getSource() == button) {
                    button.dispatchMouseEvent(pendingMouseEvent);
                }
            }
        }

        pendingMouseEvent = null;

        if (mask != 501) {
            return false;
        }

        flags = button.styleFlags;
        if (button.isEnabled()) {
            // On every press of an enabled button, style bit 4096 runs the first action listener
            // with a null event and 65536 requests focus.
            if ((flags & 4096) != 0) {
                button.getActionListeners()[0].actionPerformed(null);
            }
            if ((flags & 65536) != 0) {
                button.requestFocus();
            }
        }

        if (ComponentUtil2.isPrimaryPress(e) && !(button.getMenuParent() instanceof MenuElement)) {
            clearSelection();
            if (button.isShowing()) {
                if ((button.styleFlags & 134217728) != 0) {
                    return false;
                }

                ActionListener listener = null;
                if (button instanceof ToolbarButton && button.kindFlags == 3341) {
                    listener = ((ToolbarButton)button).clickListener;
                } else if ((flags & 4096) != 0) {
                    listener = button.getActionListeners()[0];
                }

                // A press at x 10, y 5 gives (5 << 8 | 10) << 16 | 127 = 84541567; x keeps only
                // its low 8 bits.
                if (listener != null) {
                    // the press position is packed into the event id
                    listener.actionPerformed(new ActionEvent(button, (e.getY() << 8 | e.getX() & 255) << 16 | 127, null));
                    return true;
                }

                // Without style bit 1048576, the nearest ancestor JComponent with a "." client
                // property ends the search and runs it if it is an ActionListener; with none, the
                // handler gets code 7.
                if ((flags & 1048576) == 0) {
                    boolean noCommand = true;
                    Component curItem = button.getParent();
                    while (curItem != null) {
                        if (curItem instanceof JComponent) {
                            Object command = ((JComponent)curItem).getClientProperty(".");
                            if (command != null) {
                                if (command instanceof ActionListener) {
                                    ((ActionListener)command).actionPerformed(new ActionEvent(e, 0, null));
                                }
                                noCommand = false;
                                break;
                            }
                        }
                        curItem = curItem.getParent();
                    }
                    if (noCommand) {
                        WindowKeyHandler.sendToHandler(button, 7, e);
                    }
                    return true;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * F1 without modifiers goes to the handler as code 13; keys with Ctrl are refused, other keys
     * need a character from 33 to 127 unless they are numpad digits, and the deepest popup gets
     * the key code along with the deepest element.
     */
    protected boolean processKeyPress(KeyEvent e) {
        int code = e.getKeyCode();
        if (code == 112 && e.getModifiers() == 0) {
            WindowKeyHandler.sendToHandler(null, 13, null);
            return true;
        } else if (code > 0 && (e.getModifiers() & 2) == 0) {
            if (code >= 96 && code <= 105) {
                // numpad digits act as the plain digit keys
                code -= 48;
            } else {
                char ch = e.getKeyChar();
                if (ch <= 32 || ch > 127) {
                    return false;
                }
            }
            MenuElement[] path = this.selectedPath;
            int i = selectionDepth;
            while (i-- > 0) {
                if (path[i] instanceof PopupMenuPanel) {
                    return ((PopupMenuPanel)path[i]).selectByMnemonic(code, path[selectionDepth - 1]);
                }
            }
        }
        return false;
    }

    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source == pressTimer) {
            if (pendingMouseEvent != null) {
                ((MenuButton)pendingMouseEvent.getSource()).dispatchMouseEvent(pendingMouseEvent);
                pendingMouseEvent = null;
            }
        } else if (source == submenuTimer) {
            if (pendingItem != null) {
                // The popup is pushed only while its item is still deepest, so a path that moved
                // on is left alone; exceptions are dropped and pendingItem is cleared either way.
                if (selectionDepth > 0 && this.getLastElement() == pendingItem && pendingItem instanceof SubMenu) {
                    try {
                        this.pushElement(((SubMenu)pendingItem).getPopup());
                    } catch (Exception ex) {
                    }
                }
                pendingItem = null;
            } else if (pendingSubmenu != null && selectionDepth > 2) {
                pendingSubmenu.navigateTo(-1);
            }
        } else if (source == focusCheckTimer) {
            Container candidate = (Container)this.focusCandidate;
            // Nulled so the next scheduling creates a new timer.
            focusCheckTimer = null;
            this.focusCandidate = null;

            if (candidate instanceof Frame && selectionDepth == 0 && WindowKeyHandler.sendToHandler(candidate, 6, null) != null) {
                WindowKeyHandler.activateFrame(candidate, 1);
                return;
            }

            Component focusOwner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
            // Acts only when focus has not settled on something usable: the candidate owns it,
            // nothing does, a JWindow does, the owner is disabled or hidden, or with nothing open
            // a SubMenu holds it for a non-KeyNavDialog candidate.
            if (candidate != null && (candidate == focusOwner || focusOwner == null || focusOwner instanceof JWindow
                    || !focusOwner.isEnabled() || !focusOwner.isShowing()
                    || selectionDepth == 0 && focusOwner instanceof SubMenu && !(candidate instanceof KeyNavDialog))) {
                // A KeyNavDialog gets focus at focusTarget only when that lies inside it;
                // otherwise nothing happens.
                if (candidate instanceof KeyNavDialog) {
                    Component curItem = focusTarget;
                    while (curItem != null) {
                        if (curItem == candidate) {
                            focusTarget.requestFocusInWindow();
                            return;
                        }
                        curItem = curItem.getParent();
                    }
                    return;
                }
                // Others try restoreFocus first, then activate the candidate Frame or the parent
                // of a non-frame candidate.
                if (!restoreFocus()) {
                    WindowKeyHandler.activateFrame(candidate instanceof Frame ? candidate : candidate.getParent(), -1);
                }
            }
        } else if (source == focusRestoreTimer) {
            focusRestoreTimer = null;
            Component focusOwner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
            if (focusOwner != null && pendingHandler != null) {
                if (pendingHandler == WindowKeyHandler.handlerFor(focusOwner)) {
                    dispatchToDelegate(pendingHandler, null, 0);
                }
                return;
            }
        }
    }

    /**
     * Sets the candidate at once but starts a 500 ms timer only if none is pending; a pending
     * check keeps its timing and sees the newest candidate, and a null candidate makes it do
     * nothing.
     */
    public void scheduleDelayedFocus(Component target) {
        this.focusCandidate = target;
        if (target != null && focusCheckTimer == null) {
            Timer timer = focusCheckTimer = new Timer(500, this);
            timer.setRepeats(false);
            timer.start();
        }
    }

    void restartFocusTimer() {
        if (focusCheckTimer != null) {
            focusCheckTimer.restart();
        }
    }

    /**
     * Returns true when a key event was taken: an open path sends it to a lone list popup's
     * editor, a ComboBox editor or the SubMenu root; otherwise an active item turns it into
     * navigation; otherwise a dialog context without focus inside feeds its formula editor. A null
     * event only asks whether an open path would take keys.
     */
    public static boolean dispatchKeyEvent(KeyEvent e, Object context) {
        Component searchVal;

        // With bit 2 of WindowKeyHandler.stateFlags set, keys held with Alt (modifier 8) bypass the
        // open menu.
        if (selectionDepth > 0 && ((WindowKeyHandler.stateFlags & 2) == 0 || e == null || (e.getModifiers() & 8) == 0)) {
            MenuElement[] path = sharedInstance.selectedPath;
            int i = selectionDepth;

            while (i-- > 0) {
                MenuElement element = path[i];

                // A lone list popup takes keys only for AutoCompleteComboBox or InputField content
                // that retargeting accepts; otherwise normal dispatch keeps the event.
                if (selectionDepth == 1 && element instanceof ListPopup) {
                    JComponent content = ((ListPopup)element).getPopupComponent();
                    if (!(content instanceof AutoCompleteComboBox) && !(content instanceof InputField)
                            || e != null && (e = retargetKeyEvent(e, content)) == null) {
                        return false;
                    }
                    if (e == null) {
                        return true;
                    }
                    if (content instanceof InputField) {
                        ((InputField)content).processKeyEvent(e);
                    } else {
                        ((AutoCompleteComboBox)content).processKeyEvent(e);
                    }
                    return true;
                }

                if (!(element instanceof ComboBox)) {
                    continue;
                }

                AutoCompleteField field = ((ComboBox)element).editor;
                if (field != null) {
                    if (e == null || dispatchKeyToComponent(e, field)) {
                        return true;
                    } else {
                        return false;
                    }
                } else if (e == null || (((ComboBox)element).styleFlags & 65536) == 0 || e.getKeyChar() != '\t') {
                    break;
                }
                clearSelection();
                return false;
            }

            MenuElement firstElement = path[0];
            if (!(firstElement instanceof SubMenu) && selectionDepth > 1) {
                firstElement = path[1];
            }

            if (firstElement instanceof SubMenu) {
                if (e == null) {
                    return true;
                }
                if (pressedComponent != null) {
                    e.consume();
                    keyHandled = true;
                    return true;
                }
                SubMenu sm = (SubMenu)firstElement;
                int key = e.getKeyCode();

                // Alt reaches the root as received; other keys are retargeted to it, and a null
                // result skips to the active-item check.
                if (key == 18 || (e = retargetKeyEvent(e, sm)) != null) {
                    int modifiers = e.getModifiers();
                    // For kind 3597 only presses act, keyed as key | modifiers << 8, so Ctrl+Left
                    // is 37 | 2 << 8 = 549; arrows, Escape, Enter and Ctrl+arrows go to
                    // handleDragKey, and every event is reported taken.
                    if (sm.kindFlags == 3597) {
                        if (e.getID() == 401) {
                            switch (key | modifiers << 8) {
                                case 552:
                                case 551:
                                case 550:
                                case 549:
                                case 40:
                                case 39:
                                case 38:
                                case 37:
                                case 27:
                                case 10:
                                    WindowKeyHandler fdm = WindowKeyHandler.handlerFor(sm);
                                    if (fdm != null) {
                                        fdm.handleDragKey(e, key);
                                        e.consume();
                                        keyHandled = true;
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                        return true;
                    }
                    // Ctrl+Tab, with or without Shift: a root with low byte 13 other than 3853
                    // swallows it; otherwise the path closes, the root becomes the active item and
                    // processNavigationKey moves to the next or previous area.
                    if (key == 9 && (modifiers & 2) != 0 && e.getID() == 401) {
                        if ((byte)sm.kindFlags == 13 && sm.kindFlags != 3853) {
                            return true;
                        }
                        WindowKeyHandler fdm = WindowKeyHandler.handlerFor(sm);
                        if (fdm != null) {
                            clearSelection();
                            setActiveItem(sm, 0);
                            processNavigationKey(fdm, 9, modifiers);
                        }
                        return true;
                    }
                    sm.processKeyEvent(e);
                    if (key == 18 && e.getID() == 401) {
                        keyHandled = true;
                    }
                    return true;
                }
            }
        }

        // With an active item every event is consumed; presses become navigation, typed and
        // released events are dropped except for the context-menu key release and, when osType is
        // 1, a typed Escape.
        if (e != null && activeItem != null) {
            e.consume();
            int mask2 = e.getID();
            int code = e.getKeyCode();
            int modifiers = e.getModifiers();

            if (code == 525 && (modifiers & 8) == 0) {
                // the context menu key acts as Shift+F10
                if (mask2 != 402) {
                    return true;
                }
                code = 121;
                modifiers = 1;
            } else if (mask2 == 401) {
                keyHandled = true;
            } else {
                if (mask2 != 400 || ThemeManager.osType != 1 || e.getKeyChar() != '\u001b') {
                    return true;
                }
                code = 27;
                modifiers = 0;
            }
            processNavigationKey(WindowKeyHandler.handlerFor((Component)e.getSource()), code, modifiers);
            return true;
        }

        if (context == null || (WindowKeyHandler.stateFlags & 2) != 0) {
            return false;
        }

        // A non-null result means focus is already inside the context, and the key is left alone.
        for (searchVal = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner(); searchVal != null && searchVal != context; searchVal = searchVal.getParent()) {
            // climbs until the context or the top is reached
        }

        try {
            // The editor sits in the first component of the first component of the content pane;
            // any cast or index failure returns false.
            if (searchVal != null || !dispatchKeyToComponent(e, ((FormulaField)((Container)((KeyNavDialog)context).getContentPane().getComponent(0)).getComponent(0)).editor)) {
                return false;
            }
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    private static boolean dispatchKeyToComponent(KeyEvent e, Object target) {
        if (target instanceof InputField && (e = retargetKeyEvent(e, (Component)target)) != null) {
            ((InputField)target).processKeyEvent(e);
            return true;
        }
        return false;
    }

    /**
     * Returns the event to deliver, or null when keys are suppressed or the target already has
     * focus, a SubMenu being retargeted even then. The original is consumed; a different source
     * gets a copy with the same id, time, modifiers, code and character.
     */
    private static KeyEvent retargetKeyEvent(KeyEvent e, Component target) {
        if (!WindowKeyHandler.isKeySuppressed(null) && (!target.hasFocus() || target instanceof SubMenu)) {
            e.consume();
            int id = e.getID();
            if (id == 401 && e.getKeyCode() == 27) {
                keyHandled = true;
            }
            return target == e.getSource() ? e : new KeyEvent(target, id, e.getWhen(), e.getModifiers(), e.getKeyCode(), e.getKeyChar());
        }
        return null;
    }

    /**
     * With more than two levels open and the element not the root, the deepest element navigates
     * at once, stateFlags bit 1024 is ignored, and others navigate with -1 after 500 ms, unless a
     * pendingItem claims the tick first.
     */
    protected static void handleMouseEnter(SubMenu element) {
        if (selectionDepth > 2 && element != sharedInstance.selectedPath[0]) {
            // With optionFlags bit 32 only a deepest element that is not a ComboBox with an editor
            // navigates; no timer starts.
            if ((element.optionFlags & 32) != 0) {
                if (element == sharedInstance.selectedPath[selectionDepth - 1] && (!(element instanceof ComboBox) || ((ComboBox)element).editor == null)) {
                    element.navigateTo(-1);
                }
                return;
            }
            if (element == sharedInstance.selectedPath[selectionDepth - 1]) {
                element.navigateTo(-1);
                return;
            }
            if ((element.stateFlags & 1024) != 0) {
                return;
            }

            if (submenuTimer != null) {
                submenuTimer.stop();
            } else {
                (submenuTimer = new Timer(500, sharedInstance)).setRepeats(false);
            }

            pendingSubmenu = element;
            submenuTimer.start();
        }
    }

    /**
     * Searches from the deepest level; reverse counts levels below the top, so in a chain of 4,
     * index 1 gives 4 - (1 + 1) = 2. Absent gives -1.
     */
    protected static int indexOfElement(Object target, boolean reverse) {
        int mask = selectionDepth;
        while (mask-- > 0) {
            if (target == sharedInstance.selectedPath[mask]) {
                return reverse ? selectionDepth - (mask + 1) : mask;
            }
        }
        return -1;
    }

    /**
     * A delay of zero or less only stops the timer; type 0 drops pendingItem and other types drop
     * pendingSubmenu, so a tick serves only the request left.
     */
    static void resetSubmenuTimer(int delay, int type) {
        Timer timer = submenuTimer;
        if (timer != null) {
            timer.stop();
            if (delay > 0) {
                timer.setInitialDelay(delay);
                timer.start();
            }
        } else if (delay > 0) {
            (timer = submenuTimer = new Timer(delay, sharedInstance)).setRepeats(false);
            timer.start();
        }

        if (type == 0) {
            pendingItem = null;
        } else {
            pendingSubmenu = null;
        }
    }

    /**
     * Moves the highlight (option bit 2) or selected state among a container's buttons: 1004 and
     * 1005 set and clear the highlight, 501 focuses the container, 502 or op -128 moves the
     * selection, and other flags move the highlight, stepping with findNextItem for 401 when no
     * target is given.
     */
    static void handleNavigation(Container container, MenuButton optionItem, MenuButton target, int op, int flag) {
        MenuButton selected;
        if (flag == 1004) {
            selected = findItem(container, null, -1);
            if (selected != null) {
                selected.updateOptionFlags(2);
            }
            return;
        } else if (flag == 1005) {
            selected = findItem(container, null, 0);
            if (selected != null) {
                selected.updateOptionFlags(-3);
            }
            return;
        }

        if (container == null) {
            MenuButton activeComp = optionItem != null ? optionItem : target;
            container = activeComp.getParent();
            if ((activeComp.styleFlags & 67108864) == 0) {
                return;
            }
        }

        if (flag == 501) {
            container.requestFocus();
            return;
        }

        if (op != -128 && flag != 502) {
            selected = optionItem != null ? optionItem : findItem(container, target, 0);
            MenuButton next = target;

            // The step starts from the highlighted button, else the first button; ops 5 and 0
            // start from an end, and a container without buttons ends the call.
            if (next == null && flag == 401) {
                MenuButton searchRoot = selected;
                if (searchRoot == null && op != 5 && op != 0 && (searchRoot = findItem(container, null, -1)) == null) {
                    return;
                }
                next = findNextItem(container, searchRoot, op, 0);
            }

            if (selected != next) {
                if (selected != null) {
                    selected.updateOptionFlags(-3);
                }
                if (next != null) {
                    next.updateOptionFlags(2);
                }
            }
        } else {
            // The previous selection is cleared first; op -128 also fires the target's action.
            selected = findItem(container, null, 1);
            if (target == null) {
                target = findItem(container, null, -1);
            }

            if (selected != null && selected != target) {
                selected.setSelected(false);
            }

            if (target != null) {
                if (op == -128) {
                    target.fireActionEvent(null, 1, 3);
                }
                target.setSelected(true);
            }
        }
    }

    /**
     * With checkSelected > 0 returns the first selected button. Otherwise the first button with
     * option bit 2 other than skip, then skip itself if it has the bit, then, for checkSelected <
     * 0, the first button. Buttons a, b (bit 2), c with skip b and -1 give b.
     */
    private static MenuButton findItem(Container container, Object skip, int checkSelected) {
        MenuButton bestAltMatch = null;
        int n = container.getComponentCount();
        for (int i = 0; i < n; ++i) {
            Component element = container.getComponent(i);
            if (!(element instanceof MenuButton)) continue;
            MenuButton button = (MenuButton)element;
            if (checkSelected > 0) {
                if (button.isSelected()) {
                    return button;
                }
                continue;
            }
            if ((button.optionFlags & 2) != 0) {
                if (skip != button) {
                    return button;
                }
                bestAltMatch = button;
                continue;
            }
            if (checkSelected >= 0 || bestAltMatch != null) continue;
            bestAltMatch = button;
        }
        return bestAltMatch;
    }

    // geometry holds bottom, top and right of each listed item; panels are replaced by their items
    private static int collectVisibleItems(Container container, int start, Component[] list, int limit, int[] geometry, int offsetY, int flags) {
        // Counting mode (list null) returns an upper bound for the arrays: each showing, sized
        // button passing the style filter, plus each such JPanel and all it holds, so a panel with
        // two buttons beside one button counts 4 while the list ends with 3. List mode orders
        // entries into reading lines, then replaces each panel by its items.
        int n = container.getComponentCount();
        int count = 0;
        for (int i = 0; i < n; i++) {
            Component element = container.getComponent(i);
            if (!element.isShowing()) {
                continue;
            }
            if (element instanceof MenuButton) {
                MenuButton button = (MenuButton)element;
                if ((button.styleFlags & 0x401000) != 0 || (flags & 1) == 0 && (button.styleFlags & 131072) != 0) {
                    continue;
                }
            } else if (!(element instanceof JPanel)) {
                continue;
            }
            int w = element.getWidth();
            int h = element.getHeight();
            if (w <= 0 || h <= 0) {
                continue;
            }
            if (list != null) {
                int x = element.getX();
                int y = element.getY();
                // Filter bit 512 swaps axes so columns are ordered like lines.
                if ((flags & 512) != 0) {
                    int tmp = x;
                    x = y;
                    y = tmp;
                    tmp = w;
                    w = h;
                    h = tmp;
                }

                y += offsetY;
                int endY = y + h;
                int endX = x + w;
                int searchIdx = start + count;
                // Searching back from the newest entry, the new one goes after the first entry it
                // starts below, or overlaps vertically while starting at or right of its right
                // edge.
                while (searchIdx-- > start) {
                    int base = searchIdx * 3;
                    if (y >= geometry[base] || endY > geometry[base + 1] && x >= geometry[base + 2]) {
                        break;
                    }
                }

                searchIdx = searchIdx + 1;
                int insertAt = searchIdx * 3;

                int shiftLimit = limit + count;
                if (shiftLimit > searchIdx) {
                    System.arraycopy(geometry, insertAt, geometry, insertAt + 3, 3 * shiftLimit - insertAt);
                    System.arraycopy(list, searchIdx, list, searchIdx + 1, shiftLimit - searchIdx);
                }

                list[searchIdx] = element;
                geometry[insertAt] = endY;
                geometry[insertAt + 1] = y;
                geometry[insertAt + 2] = endX;
                ++count;
                continue;
            }
            ++count;
            if (element instanceof JPanel) {
                count += collectVisibleItems((JPanel)element, start, null, limit, null, 0, flags);
            }
        }

        if (count > 0 && list != null) {
            int end = limit + count;
            for (int i = 0; i < count; i++) {
                int idx = i + start;
                Component element = list[idx];
                // The panel entry is removed by shifting the rest down, and its children are
                // collected at its slot with the panel's top as y offset; x is not shifted.
                if (element instanceof JPanel) {
                    int baseY = geometry[idx * 3 + 1];
                    end--;
                    int shift = end - idx;

                    if (shift > 0) {
                        System.arraycopy(geometry, (idx + 1) * 3, geometry, idx * 3, shift * 3);
                        System.arraycopy(list, idx + 1, list, idx, shift);
                    }

                    --i;
                    --count;
                    int added = collectVisibleItems((JPanel)element, idx, list, end, geometry, baseY, flags);
                    if (added > 0) {
                        i += added;
                        count += added;
                        end += added;

                        // If the panel's last item ends below the top of the entry after it, every
                        // later entry moves down by the difference, keeping them below the panel's
                        // rows.
                        if (i < end - 1) {
                            int adjust = geometry[i * 3] - geometry[i * 3 + 4];
                            if (adjust > 0) {
                                for (int j = i + 1; j < end; j++) {
                                    geometry[j * 3] += adjust;
                                    geometry[j * 3 + 1] += adjust;
                                }
                            }
                        }
                    }
                }
            }
            return count;
        }
        return count;
    }

    /**
     * Directions: 0 and 5 pick the first and last item, ±1 and ±2 step with wrap-around, ±3 change
     * line, ±4 step treating a grid group as one stop; null means no move, and start defaults to
     * the deepest element.
     */
    static MenuButton findNextItem(Container container, Component start, int direction, int filter) {
        Object startElm = direction != 0 && direction != 5 ? (start != null ? (Object)start : (Object)sharedInstance.getLastElement()) : null;
        if (startElm instanceof MenuButton && (((MenuButton)startElm).styleFlags & 131072) != 0) {
            filter |= 1;
        }

        int totalItems = collectVisibleItems(container, 0, null, 0, null, 0, filter);
        if (totalItems == 0) {
            return null;
        }

        Component[] visibleComponents = new Component[totalItems];
        int[] geoData = new int[totalItems * 3];
        int collected = collectVisibleItems(container, 0, visibleComponents, 0, geoData, 0, filter);

        int ci = -1;
        if (direction == 0) {
            ci = collected;
        } else if (direction == 5) {
            ci = 0;
        } else {
            direction = direction == -2 ? -1 : (direction == 2 ? 1 : direction);
            // A popup is never in the list, so the search restarts from an end: forward from the
            // first item, backward from the last.
            if (!(startElm instanceof PopupMenuPanel)) {
                for (int i = 0; i < collected; ++i) {
                    if (visibleComponents[i] == startElm) {
                        ci = i;
                        break;
                    }
                }
                if (ci < 0) {
                    return null;
                }

                int kind = 0;
                if (startElm instanceof MenuButton && direction != -1 && direction != 1) {
                    MenuButton owner = (MenuButton)startElm;
                    if ((owner.styleFlags & 134217728) != 0 && (owner.styleFlags & 67108864) != 0) {
                        // kindFlags of a grid group packs the step, the group size and the first index
                        int grpIdx = owner.groupIndex;
                        kind = owner.kindFlags;
                        // kindFlags 3 << 16 | 9 << 8 gives step 3, size 9, first index 0. Down
                        // from 4 reaches 7; from 7, 10 passes the end and becomes 10 - 8 = 2; up
                        // from 2 gives -1 + 8 = 7. The last index going down and the first going
                        // up fall to the line logic.
                        int stride = kind >> 16;
                        int groupSize = (char)kind >> 8;
                        int firstIndex = kind & 255;

                        if (stride > 0 && grpIdx >= firstIndex && grpIdx < firstIndex + groupSize) {
                            if (grpIdx != firstIndex + groupSize - 1 && direction == 3) {
                                int next = grpIdx + stride;
                                if (next >= firstIndex + groupSize) {
                                    next -= groupSize - 1;
                                }
                                return findMatchingItem(visibleComponents, owner, next << 16 | 1);
                            }
                            if (grpIdx != firstIndex && direction == -3) {
                                int next = grpIdx - stride;
                                if (next < firstIndex) {
                                    next += groupSize - 1;
                                }
                                return findMatchingItem(visibleComponents, owner, next << 16 | 1);
                            }

                            // Scanning from the end, the entry just after the group's last member
                            // is returned; a group ending the list continues plainly or restarts
                            // at the first item.
                            if (direction == 4) {
                                MenuButton pending = null;
                                int ri = collected;
                                while (ri-- > 0) {
                                    MenuButton candidate = (MenuButton)visibleComponents[ri];
                                    if (candidate.kindFlags == kind) {
                                        if (pending != null) {
                                            return pending;
                                        }
                                        if (((MenuButton)visibleComponents[0]).kindFlags == kind) {
                                            direction = 1;
                                            break;
                                        }
                                        direction = 0;
                                        ci = collected;
                                        break;
                                    }
                                    pending = candidate;
                                }
                            } else if (direction == -4) {
                                MenuButton pending = null;
                                for (int ri = 0; ri < collected; ri++) {
                                    MenuButton candidate = (MenuButton)visibleComponents[ri];
                                    if (candidate.kindFlags == kind) {
                                        if (pending != null) {
                                            return findMatchingItem(visibleComponents, pending, 0);
                                        }
                                        if (((MenuButton)visibleComponents[collected - 1]).kindFlags == kind) {
                                            direction = -1;
                                        }
                                        break;
                                    }
                                    pending = candidate;
                                }
                            }
                        }
                    }
                }

                if (direction == -3 || direction == 3) {
                    // geoData is reused to hold the item count of each line
                    int lines = 0;
                    int lineStart = 0;
                    int lineItems = 1;

                    for (int ri = 1; ri < collected; ++ri) {
                        // A line ends where an entry's midpoint falls below the bottom of the
                        // line's first entry: against a first entry spanning 0 to 20, one spanning
                        // 22 to 42 (sum 64 > 40) starts a line and one spanning 5 to 25 joins.
                        // Counts go to index lines, always below 3 * ri, so no unread geometry is
                        // lost.
                        if (geoData[3 * ri] + geoData[3 * ri + 1] > geoData[lineStart] * 2) {
                            geoData[lines++] = lineItems;
                            lineStart = ri * 3;
                            lineItems = 1;
                        } else {
                            ++lineItems;
                        }
                    }

                    if (lines == 0) {
                        return null;
                    }

                    geoData[lines++] = lineItems;
                    int line = 0;
                    for (int ri = 0; ri < lines && ci >= geoData[ri]; ci -= geoData[ri], ri++) {
                        ++line;
                    }

                    if (direction == 3) {
                        if (++line >= lines) {
                            line = 0;
                        }
                    } else if (--line < 0) {
                        line = lines - 1;
                        kind = 1;
                    }

                    int colItems = 0;
                    for (int row = 0; row < line; row++) {
                        colItems += geoData[row];
                    }

                    int size = geoData[line];
                    // The column is clamped: with lines of 3 and 2, down from column 2 lands on
                    // index 3 + 1 = 4.
                    MenuButton tmpNext = (MenuButton)visibleComponents[colItems + (size <= ci ? size - 1 : ci)];
                    // Moving up from a non-group item onto a grid group lands on its last index.
                    if (kind == 0 && direction == -3) {
                        return findMatchingItem(visibleComponents, tmpNext, 5);
                    }
                    return tmpNext;
                }
            } else if (direction < 0) {
                if (direction != -4) {
                    direction = 5;
                }
                ci = 0;
            } else {
                direction = 0;
                ci = collected;
            }
        }

        int passes = 0;
        int ri = ci;
        MenuButton item;
        do {
            ri += direction == 1 || direction == 0 || direction == 4 ? 1 : -1;
            // Only directions 0 and 5 skip items with low 16 bits 3341 or style bit 16777216, and
            // only on the first lap; for 0 the start lies past the end, so after a lap item 0 is
            // returned, while landing back on a real start gives null.
            if (ri == ci && passes++ > 0) {
                return null;
            }
            if (ri < 0) {
                ri = collected - 1;
            } else if (ri >= collected) {
                ri = 0;
            }
            if (ri == ci) {
                return null;
            }

            item = (MenuButton)visibleComponents[ri];
            if (direction == -4) {
                return findMatchingItem(visibleComponents, item, 0);
            }
        } while (direction != 1 && direction != -1 && direction != 4 && passes <= 0 &&
                ((short)item.kindFlags == 3341 || (item.styleFlags & 16777216) != 0));

        return item;
    }

    /**
     * Fallback 0 aims at the group's first index, 5 at its last, any other at fallback >> 16; a
     * missing member or non-grid item returns item itself.
     */
    private static MenuButton findMatchingItem(Component[] list, MenuButton item, int fallback) {
        int mask;
        if ((item.styleFlags & 134217728) != 0 && (item.styleFlags & 67108864) != 0) {
            mask = item.kindFlags;

            if (mask != 0) {
                int grpIdx = mask & 255;

                if (fallback != 0) {
                    int mask2 = (char)mask >> 8;
                    grpIdx = fallback == 5 ? (grpIdx += mask2 - 1) : fallback >> 16;
                }

                int len = list.length;
                for (int i = 0; i < len; i++) {
                    if (((MenuButton)list[i]).groupIndex == grpIdx && ((MenuButton)list[i]).kindFlags == mask) return (MenuButton)list[i];
                }
                return item;
            }
        }
        return item;
    }

    static void setActiveItem(MenuButton item, int delta) {
        if (delta < 0) {
            delta = 0;
            MenuButton.menuState &= ~0x2;
        }

        MenuButton last = activeItem;
        if (last != item) {
            if (last != null) {
                // The old item loses bits 256 and 262144 (complement -262401), and delta 1 becomes
                // 2 because an item is being replaced.
                last.updateOptionFlags(-262401);
                if (delta == 1) {
                    delta = 2;
                }
            }

            activeItem = item;
            // Delta bit 2 holds menuState 0x2 during the focus work, so updateSelection neither
            // records nor restores focus.
            if ((delta & 2) != 0) {
                MenuButton.menuState |= 0x2;
            }

            if (item != null) {
                MenuButton.menuState |= 0x100;
                MenuButton.menuState &= ~0x200;
                item.updateOptionFlags((delta & 262144) | 256);
                updateSelection(item, 1, true);
            } else {
                MenuButton.menuState &= ~0x100;
                // Deactivation ends mnemonic cycling, so the next mnemonic key searches afresh.
                mnemonicMatches = null;
                updateSelection(last, -1, false);
            }

            if ((delta & 2) != 0) {
                MenuButton.menuState &= ~0x2;
            }

            if (WindowKeyHandler.mouseTarget instanceof MenuButton) {
                ((MenuButton)WindowKeyHandler.mouseTarget).updateOptionFlags(item == null ? -65 : 64);
            }
        }
    }

    static void schedulePendingOwner(WindowKeyHandler handler, int delay) {
        Timer timer = focusRestoreTimer;
        if (timer != null) {
            timer.stop();
            timer.setInitialDelay(delay);
        } else {
            (timer = focusRestoreTimer = new Timer(delay, sharedInstance)).setRepeats(false);
        }
        pendingHandler = handler;
        timer.start();
    }

    /**
     * Walks the handler's dock layout from target: a button found is activated directly, a
     * container gives its first visible item, empty containers are passed, and the walk stops on
     * null, on meeting the first container again, or after one step without a target. Delta 2
     * keeps the saved focus.
     */
    static void dispatchToDelegate(WindowKeyHandler handler, Component target, int direction) {
        MenuButton result;
        if (handler == null && (handler = WindowKeyHandler.handlerFor(target)) == null) {
            return;
        }

        DockLayout adapter = (DockLayout)handler.handleCommand(5, null);
        Container firstFound = null;

        while (adapter != null) {
            // Buttons with style bit 8388608 ask with 0 for direction 1 and -2 otherwise.
            Container curNode = adapter.findAdjacent(target, target instanceof MenuButton && (((MenuButton)target).styleFlags & 8388608) != 0 ? (direction == 1 ? 0 : -2) : direction);
            if (curNode == null || firstFound == curNode) {
                return;
            }

            if (curNode instanceof MenuButton) {
                setActiveItem((MenuButton)curNode, direction == 0 ? 0 : 2);
                return;
            }

            if (firstFound == null) {
                firstFound = curNode;
            }
            if ((result = findNextItem(curNode, null, 0, 0)) != null) {
                setActiveItem(result, direction == 0 ? 0 : 2);
                return;
            }
            if (target == null) {
                return;
            }
            target = curNode;
        }
    }

    /**
     * Alt (18) and F10 (121) leave or start keyboard activity; other codes search for matching
     * buttons, and repeating a code steps through stored matches. With matches a, b, c, successive
     * presses activate a, b, c, then a again.
     */
    static boolean dispatchMnemonic(WindowKeyHandler handler, int code, boolean refresh) {
        if (code != 18 && code != 121) {
            Window focusedWindow = (Window)WindowKeyHandler.activeWindow;
            if (focusedWindow == null || sharedInstance.isOtherActive(null)) {
                return false;
            }

            if (mnemonicMatches == null || lastMnemonic != code) {
                // KeyNavDialog windows pass no vector, so the first matching button is reset at
                // once and the search stops.
                Vector searchResults = focusedWindow instanceof KeyNavDialog ? null : new Vector(1);
                if (collectMnemonicMatches(focusedWindow, code, searchResults)) {
                    return true;
                }

                if (focusedWindow instanceof Frame) {
                    Window[] ownedWindows = focusedWindow.getOwnedWindows();
                    for (Window owned : ownedWindows) {
                        if (collectMnemonicMatches(owned, code, searchResults)) {
                            return true;
                        }
                    }
                }

                int matchCount = searchResults != null ? searchResults.size() : 0;
                if (matchCount == 0) {
                    return false;
                }

                if (handler != null && handler.queryState(71) != 0) {
                    return false;
                }

                if (matchCount > 1 && activeItem != null) {
                    MenuButton.menuState |= 2;
                }

                // Runs before the new vector is stored, because it clears the stored vector in
                // place and deactivates the current item.
                cycleMnemonicMatches(-2);
                mnemonicMatches = searchResults;
            }

            lastMnemonic = code;
            // A single match is committed at once; several are cycled from the one after the
            // active match.
            if (mnemonicMatches.size() == 1) {
                cycleMnemonicMatches(1);
            } else {
                MenuButton currentActive = activeItem;
                mnemonicIndex = currentActive != null ? mnemonicMatches.indexOf(currentActive) : -1;
                cycleMnemonicMatches(0);
                MenuButton.menuState &= ~2;
            }
            return true;
        }

        if (activeItem != null) {
            cycleMnemonicMatches(-2);
            return true;
        } else if (selectionDepth > 0) {
            clearSelection();
            return true;
        } else {
            // F10, or Alt without refresh, activates the first item of the layout when state 71 is
            // zero.
            if (handler != null && (code != 18 || !refresh) && handler.queryState(71) == 0) {
                dispatchToDelegate(handler, null, 0);
                return true;
            }
            return false;
        }
    }

    /**
     * 1 commits the active or indexed match by clearing everything and resetting it, 0 activates
     * the next match with wrap-around, -1 only forgets the matches, and -2 also deactivates the
     * active item.
     */
    static void cycleMnemonicMatches(int direction) {
        MenuButton currentActive = activeItem;
        Vector matches = mnemonicMatches;

        if (matches != null) {
            int matchCount = matches.size();
            int idx = mnemonicIndex;

            if (direction == 1) {
                if (currentActive == null && idx < matchCount) {
                    currentActive = (MenuButton)matches.get(idx < 0 ? 0 : idx);
                }
                cycleMnemonicMatches(-2);
                currentActive.reset();
                return;
            }

            int nextIdx = direction < 0 ? -1 : idx + 1;
            if (nextIdx >= matchCount) {
                nextIdx = 0;
            }

            if (nextIdx != idx) {
                if (WindowKeyHandler.mouseTarget instanceof MenuButton) {
                    ((MenuButton)WindowKeyHandler.mouseTarget).updateOptionFlags(64);
                }
                mnemonicIndex = nextIdx;
                if (direction == -2) {
                    setActiveItem(null, 0);
                } else if (direction != -1) {
                    setActiveItem(nextIdx >= 0 && nextIdx < matchCount ? (MenuButton)matches.get(nextIdx) : null, 1);
                }
            }
        } else if (direction == 1 && currentActive != null) {
            setActiveItem(null, 0);
            if (currentActive.isEnabled()) {
                currentActive.reset();
            }
        }

        if (direction < 0) {
            mnemonicIndex = -1;
            if (matches != null) {
                matches.clear();
                mnemonicMatches = null;
            }
            if (direction == -2 && activeItem != null) {
                setActiveItem(null, 0);
            }
        }
    }

    /**
     * Without a results vector the first match is reset and true ends the search; with one,
     * matches are gathered and false is returned.
     */
    private static boolean collectMnemonicMatches(Component root, int code, Vector results) {
        if (results == null && root instanceof MenuButton) {
            if (root.isShowing() && root.isEnabled() && ((MenuButton)root).getMnemonic() == code) {
                cycleMnemonicMatches(-2);
                ((MenuButton)root).reset();
                return true;
            }
        } else if (root instanceof Container) {
            int len = ((Container)root).getComponentCount();
            if (len > 0) {
                // In collecting mode only a DockPanel's direct children are added; the panel is
                // not searched deeper.
                if (root instanceof DockPanel) {
                    for (int i = 0; i < len; i++) {
                        Component curItem = ((Container)root).getComponent(i);
                        if (curItem instanceof MenuButton && curItem.isShowing() && curItem.isEnabled() && ((MenuButton)curItem).getMnemonic() == code) {
                            if (results == null) {
                                cycleMnemonicMatches(-2);
                                ((MenuButton)curItem).reset();
                                return true;
                            } else {
                                if (!(root instanceof ComponentGroupPanel)) {
                                    results.add(curItem);
                                    continue;
                                }
                                // items of a group panel go ahead of the matches from other containers
                                int pos = 0;
                                // With results [g1, x], g1 from this group panel, a new match g2
                                // goes in at 1, giving [g1, g2, x].
                                int sz = results.size();
                                while (pos < sz && ((Component)results.get(pos)).getParent() == root) {
                                    ++pos;
                                }
                                if (pos < sz) {
                                    results.insertElementAt(curItem, pos);
                                } else {
                                    results.add(curItem);
                                }
                            }
                        }
                    }
                    return false;
                } else {
                    for (int i = 0; i < len; i++) {
                        if (collectMnemonicMatches(((Container)root).getComponent(i), code, results)) {
                            return true;
                        }
                    }
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Requires activeItem to be set. optionFlags bit 512 picks the stepping axis: without it Left
     * and Right step, with it Up and Down, and the other pair falls to the cross-axis handling at
     * the end.
     */
    static void processNavigationKey(WindowKeyHandler handler, int code, int flags) {
        MenuButton selected = activeItem;

        int dir = selected.optionFlags & 512;
        switch (code) {
            case 8:
                selected.moveSelection(-4);
                return;
            // Tab and Shift+Tab step over groups; Ctrl and Ctrl+Shift move to the next or previous
            // area; other modifiers do nothing.
            case 9:
                if (flags == 0) {
                    selected.moveSelection(4);
                } else if (flags == 1) {
                    selected.moveSelection(-4);
                } else if (flags == 2) {
                    dispatchToDelegate(handler, selected, 1);
                } else if (flags == 3) {
                    dispatchToDelegate(handler, selected, -1);
                }
                return;
            case 10:
                cycleMnemonicMatches(1);
                return;
            case 18:
            case 27:
                cycleMnemonicMatches(-2);
                return;
            case 35:
                selected.moveSelection(5);
                return;
            case 36:
                selected.moveSelection(0);
                return;
            case 37:
                if (dir != 0) break;
                selected.moveSelection(-2);
                return;
            case 38:
                if (dir != 0) {
                    selected.moveSelection(-1);
                    return;
                }
                break;
            case 39:
                if (dir != 0) break;
                selected.moveSelection(2);
                return;
            case 40:
                if (dir != 0) {
                    selected.moveSelection(1);
                    return;
                }
                break;
            // F10 alone cancels; Shift+F10 sends command 7 with a one-click mouse release at the
            // item's origin.
            case 121:
                if (flags == 0) {
                    cycleMnemonicMatches(-2);
                } else if (flags == 1 && handler != null) {
                    handler.handleCommand(7, new MouseEvent(selected, 502, 0L, 0, 0, 0, 1, false));
                }
                return;
            default:
                // Other keys with at most Shift and Alt held are tried as mnemonics.
                if ((flags & ~9) == 0 && code != 121 && code > 0) {
                    dispatchMnemonic(handler, code, false);
                }
                return;
        }

        // arrows across the layout direction open a submenu or move to another line
        if (selected instanceof SubMenu && selected.isEnabled()) {
            // Bit 0x2 is held only around navigateTo, so any updateSelection run meanwhile neither
            // records nor restores focus.
            MenuButton.menuState |= 0x2;
            selected.navigateTo(2);
            MenuButton.menuState &= ~0x2;
        } else if (code == 38) {
            selected.moveSelection(-3);
        } else if (code == 40) {
            selected.moveSelection(3);
        }
    }
    /** The button (a helper of a keyboard move/size) becomes the component focus goes back to. */
    public static void register(app.ui.ToolbarButton button) {
        // Only the latest registered button is kept.
        focusTarget = button;
    }
}
