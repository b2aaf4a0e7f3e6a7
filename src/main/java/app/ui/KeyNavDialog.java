/*
 * Swing dialog base that places itself on screen, runs keyboard navigation, mnemonics and help,
 * and closes in stages. A subclass builds on contentPanel, calls init or placeAt to size and place
 * the dialog, and then shows it. The first dialog built while no other is active gets
 * focusHandler, the refresh timer and the key bindings; show() disposes a dialog built without
 * them instead of showing it. close() hides the dialog, records closedAt and posts WINDOW_CLOSING;
 * processWindowEvent then runs disposeDialog(true), which tears the dialog down. Static fields
 * (savedBounds, modalStack, topDialog, openDialogs, activeDialog) and WindowKeyHandler.stateFlags
 * are shared by every instance.
 */
package app.ui;

import emo.enative.ENativeMethods;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.lang.ref.WeakReference;
import java.util.EventListener;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

public class KeyNavDialog extends JDialog implements SelectionHandler {
	/**
	 * Bit set read and written by the dialog: 1 makes Enter click at once, 2 blocks help, 4 skips
	 * repainting on hide, 0x800 turns mnemonics off, 0x1000 marks the wrapper panel as installed,
	 * 0x2000 marks the dialog as disposed, and 0x4000 marks it as moved offscreen.
	 */
	public int modeFlags;
	/**
	 * The first dialog closed while this is null; the next close or closeAll disposes it.
	 */
	private static KeyNavDialog topDialog;
	/**
	 * Dialogs closed while topDialog was already taken (see registerOpen); disposeDialog sets it
	 * to null when it empties.
	 */
	static Vector openDialogs;
	private static long startTime;
	/**
	 * Screen position packed as (char) x | y << 16, saved while the dialog is moved offscreen, so
	 * that saveBounds and the restore still use the real place.
	 */
	private int savedPos;
	private Vector attachedContainers;
	/**
	 * One bit per digit '0'..'9' whose numpad key is already bound, so that each numpad key is
	 * bound only once.
	 */
	private int digitMask;

	/**
	 * Hash codes of the modal dialogs on the stack, the last entry being the top; null when no
	 * dialog is on it.
	 */
	static int[] modalStack;
	/**
	 * Hash code of the dialog that set stateFlags bit 1 in setupDialog; updateModalState clears
	 * that bit only for this dialog.
	 */
	static int ownerHash;
	protected static Object activeDialog;

	/**
	 * 0 while open, -1 when dispose() routes through close(), -2 when closeAll(true) closes it,
	 * and the close time in milliseconds once close() has run.
	 */
	private long closedAt;

	/**
	 * Counts disposals; every fifth one resets it through resetCloseCount.
	 */
	private static byte closeCount;
	WeakReference weakRef;
	FormulaValidator[] listeners;
	private DelayedPopupHandler focusHandler;

	public PushButton defaultButton, altButton;
	public JPanel contentPanel;
	
	
	
	private static int savedCount;
	/**
	 * Packed positions, one per slot and shared by all dialogs; slot 0 is never used, because
	 * placeAt treats 0 as a request for a new slot.
	 */
	private static int[] savedBounds = new int[50];
	private int savedSlot;
	private int focusCount;
	/**
	 * Mnemonic key of each entry in focusComponents, at the same index; focusCount entries are in
	 * use and focusCapacity is the length of both arrays.
	 */
	private int[] focusKeys;
	private int focusCapacity;
	Timer refreshTimer;
	private PushButton currentDefault;
	Component defaultFocus;
	private Component[] focusComponents;
	/**
	 * Components that have focusHandler as a focus listener, with no duplicates;
	 * focusListenedCount entries are in use.
	 */
	private Component[] focusListened;
	private int focusListenedCount;
	
	
	
	public String getName() {
		// Every instance reports this fixed name, whatever setName was given.
		return ".B00";
	}

	public KeyNavDialog(Frame owner, boolean modal) {
		this(owner, modal, null);
	}

	protected KeyNavDialog(final Dialog owner, final boolean modal, LayoutManager dlgLayout) {
		super(owner, modal);
		setupDialog(dlgLayout);
	}

	protected KeyNavDialog(final Dialog owner, final boolean modal) {
		this(owner, modal, null);
	}

	protected KeyNavDialog(final Frame owner, final boolean modal, LayoutManager dlgLayout) {
		super(owner, modal);
		setupDialog(dlgLayout);
	}

	/**
	 * Runs focusHandler later on the event thread; this does nothing for a dialog that got no
	 * handler in setupDialog.
	 */
	public void requestFocusUpdate() {
		if (focusHandler != null) {
			SwingUtilities.invokeLater(focusHandler);
		}
	}

	private void setupDialog(LayoutManager dlgLayout) {
		// Disposes the dialogs that are already closing before this one takes over the shared
		// static state.
		closeAll(false);
		if (ThemeManager.listSelectedColor == null) {
			ThemeManager.installDefaults(1);
		} else if ((ThemeManager.refreshCount & 2) != 0) {
			ThemeManager.updateUiDefaults();
		}
		enableEvents(AWTEvent.FOCUS_EVENT_MASK);

		setFocusTraversalPolicy(ComponentUtil2.forMode(1));

		// Must be created before the bindKey calls below, because bindKey does nothing while
		// contentPanel is null.
		contentPanel = new BasePanel(dlgLayout);

		// Only one dialog at a time gets the handler, the timer and the key bindings: the first
		// one built while activeDialog is null and stateFlags bit 0x1000 is clear.
		if (activeDialog == null && (WindowKeyHandler.stateFlags & 0x1000) == 0) {
			ownerHash = hashCode();
			WindowKeyHandler.stateFlags |= 1;
			activeDialog = this;
			focusHandler = new DelayedPopupHandler(this);
			// One-shot timer, 180 ms, that runs focusHandler once after construction.
			refreshTimer = new Timer(180, focusHandler);
			refreshTimer.setRepeats(false);
			refreshTimer.start();
			bindKey(KeyEvent.VK_ESCAPE, 0, false);
			bindKey(KeyEvent.VK_UP, 0, false);
			bindKey(KeyEvent.VK_LEFT, 0, false);
			bindKey(KeyEvent.VK_DOWN, 0, false);
			bindKey(KeyEvent.VK_RIGHT, 0, false);
			bindKey(KeyEvent.VK_TAB, 0, false);
			bindKey(KeyEvent.VK_TAB, KeyEvent.SHIFT_MASK, false);
			bindKey(KeyEvent.VK_F1, 0, false);
		}
	}

	protected String getTitleText() {
		return getTitle();
	}

	/**
	 * 定位对话框
	 * 
	 * @param targetSlot
	 *            位置存储槽(0:新建, -2:保持当前位置)
	 * @return 使用的位置存储槽
	 */
	protected int init(final int targetSlot, final int defaultWidth, final int defaultHeight) {
		// Slots: 0 stores the position in a new slot, -2 keeps the current place, and a slot
		// between 1 and savedCount reuses its stored position; any other value centres the dialog
		// on the owner's screen. The slot used is returned, and saveBounds writes back to it
		// later.
		return placeAt(targetSlot, defaultWidth, defaultHeight, true);
	}

	protected int placeAt(int targetSlot, final int panelWidth, final int panelHeight, boolean keepSize) {
		setPanel(panelWidth, panelHeight, keepSize);
		int dw = getWidth();
		int dh = getHeight();
		int l = 0;
		int t = 0;
		int monitorIdx = -1;
		Component parent = null;
		// A saved value is unpacked as (short) low half for x and high half for y. For example, x
		// = -20 is stored as char 65516 and is read back as -20, and y = 50 comes from 50 << 16.
		if (targetSlot > 0 && (targetSlot <= savedCount)) {
			t = savedBounds[targetSlot];
			l = (short) t;
			t >>= 16;
		} else if (targetSlot == -2) {
			l = getX();
			t = getY();
			targetSlot = savedSlot;
		} else {
			if (targetSlot == 0) {
				// New slots are handed out in order, so the array grows as soon as the slot
				// reaches its length; the first targetSlot entries are the old content.
				targetSlot = ++savedCount;
				if (targetSlot >= savedBounds.length) {
					final int[] old = savedBounds;
					savedBounds = new int[targetSlot + 10];
					System.arraycopy(old, 0, savedBounds, 0, targetSlot);
				}
			}
			parent = getParent();
			// Without a saved position, the screen is the one under the horizontal centre of the
			// owner.
			int x = parent.getX() + (parent.getWidth() / 2);
			monitorIdx = ScreenBounds.screenIndexAtX(x, 0);
		}
		// For a saved or kept position, the screen is chosen by the dialog's centre, l plus half
		// the dialog width.
		if (parent == null) {
			final int n = l + (dw / 2);
			monitorIdx = ScreenBounds.screenIndexAtX(n, 0);
		}

		final Rectangle r$ = ScreenBounds.getScreenBoundsAt(monitorIdx);

		final Insets insets = ScreenBounds.getScreenInsetsAt(monitorIdx, this);

		// From here on dw and dh are the free space left beside the dialog; both are negative when
		// the dialog is larger than the screen.
		dw = r$.width - dw;// 对话框可用的宽
		dh = r$.height - dh;// 对话框可用的高
		if (parent != null) {
			// Centring: on a 1920-wide screen at x 0, a 400-wide dialog gets l = 0 + (1520 >> 1) =
			// 760.
			l = r$.x + (dw >> 1);
			t = r$.y + (dh >> 1);
		}
		savedSlot = targetSlot;
		// Clamps the left edge between the screen's left inset and the last x at which the dialog
		// still clears the right inset; the top edge is clamped the same way.
		if (l < r$.x + insets.left) {
		    l = r$.x + insets.left;
        } else {
			final int v = dw + r$.x - insets.right;
			if (l > v) {
				l = v;
			}
		}
		if (t < insets.top + r$.y) {
		    t = insets.top + r$.y;
        } else {
			final int v = dh + r$.y - insets.bottom;
			if (t > v) {
				t = v;
			}
		}
		setLocation(l, t);
		return targetSlot;
	}

	protected void saveBounds() {
		if (savedSlot > 0) {
			// While the dialog is offscreen (0x4000), the stored position is savedPos, not the
			// offscreen place. Slots of 0 or less are never written.
			savedBounds[savedSlot] = (modeFlags & 0x4000) == 0 ? (char) getX() | (getY() << 16) : savedPos;
		}
	}

	private boolean focusComponent(final Component focusTarget, final JPanel holder, final boolean fromMnemonic) {
		Component focused;
		// A key with no Alt only activates a component while the focus is on a button that is not
		// Navigable; otherwise the key is left to the focused component.
		if (!fromMnemonic && (!((focused = getFocusOwner()) instanceof AbstractButton) || focused instanceof Navigable)) {
			return false;
		}
		Component previous = focusTarget;
		if (focusTarget != null && focusTarget.isEnabled() && focusTarget.isShowing()) {
			Component parent = previous.getParent();
			// Walks up to holder or the window; a target inside an unselected tab of a JTabbedPane
			// is refused.
			while (parent != null && (parent != holder) && !(parent instanceof Window)) {
				if (!(parent instanceof JTabbedPane)) {
					previous = parent;
					parent = previous.getParent();
					continue;
				}
				/* 直到焦点焦点目标的父级组件为对话框的直接子组件 */
				if (((JTabbedPane) parent).getSelectedComponent() != previous) {
					return false;
				}
				break;
			}
			// A validator that refuses still counts the key as handled, so the key goes no further
			// but the target is not activated.
			if (!notifyListeners(null, focusTarget, 2)) {
				return true;
			}
			// With a menu open, a mnemonic for that same menu button, or for its popup's invoker,
			// is swallowed without reopening it; any other target takes the focus and the menu
			// selection is cleared.
			if (fromMnemonic && MenuSelectionHandler.selectionDepth > 0) {
				MenuElement e = MenuSelectionHandler.sharedInstance.getFirstElement();
				if (e instanceof MenuButton) {
					if (focusTarget == e || ((MenuButton) e).getSubComponent() == focusTarget) {
						return true;
					}
				} else if (e instanceof PopupMenuPanel) {
					if (((PopupMenuPanel) e).getInvoker() == focusTarget.getParent()) {
						return true;
					}
				}
				focusTarget.requestFocus();
				MenuSelectionHandler.savedFocusComponent = null;
				MenuSelectionHandler.clearSelection();
			} else {
				// A second press on a field that already has the focus selects its text instead of
				// requesting focus again.
				if (focusTarget.hasFocus()) {
					if (focusTarget instanceof CommandComponent) {
						((CommandComponent) focusTarget).selectAll();
					}
				} else {
					focusTarget.requestFocusInWindow();
				}
			}
			if (focusTarget instanceof AbstractButton) {
				final AbstractButton b = (AbstractButton) focusTarget;
				if (focusTarget instanceof JToggleButton) {
					RadioGroup group;
					// A grouped toggle is selected through its RadioGroup; an ungrouped one flips
					// its selected state.
					if (focusTarget instanceof Attachable && (group = ((Attachable) focusTarget).getBinding()) != null) {
						group.select((JToggleButton) focusTarget, -2, 0, 6);
					} else {
						b.setSelected(!b.isSelected());
					}
				}
				// When the focus has not arrived yet, the click is handed to focusHandler to be
				// done later; otherwise it fires at once.
				if (focusHandler != null && !focusTarget.hasFocus()) {
					focusHandler.schedule(focusTarget, 1);
				} else {
					PushButton.fireClick(b);
				}
			} else if (focusTarget instanceof ActionButton) {
				if (focusHandler != null && !focusTarget.hasFocus()) {
					focusHandler.schedule(focusTarget, 1);
				} else {
					((ActionButton) focusTarget).fireActionPerformed(null);
				}
			} else if (focusTarget instanceof JLabel) {
				// A label forwards the focus to its labelFor component.
				Component labelFor = ((JLabel) focusTarget).getLabelFor();
				if (labelFor != null) {
					labelFor.requestFocusInWindow();
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * Tab passes direction 0, Shift+Tab -2, and the arrows -1 or 1. Even directions, and any
	 * direction on a non-Attachable ActionButton, traverse the focus (0 backward, 1 forward).
	 * Arrows on an Attachable button move its RadioGroup selection. A focus owner that is not an
	 * ActionButton, or an Attachable button with no group, gives false so that the key goes on.
	 */
	protected static boolean moveFocus(final Window window, int direction) {
		if (window != null) {
			final Component focused = window.getFocusOwner();
			if (focused != null && (focused instanceof ActionButton)) {
				if (!(focused instanceof Attachable) || (direction & 1) == 0) {
					ComponentUtil2.traverseFocus(window, focused, direction < 0 ? 0 : 1);
					return true;
				}
				final RadioGroup group = ((Attachable) focused).getBinding();
				if (group != null) {
					group.moveSelection(direction);
					return true;
				}
			}
		}
		return false;
	}

	public void setPanel(final int panelW, final int panelH, final boolean isFloating) {
		int dif = 0;
		// Where osType is 1 the panel is given one pixel more height.
		contentPanel.setPreferredSize(new Dimension(panelW, ThemeManager.osType == 1 ? panelH + 1 : panelH));
		// Only the first call installs the wrapper panel and turns off resizing. dif is 15, or 7
		// when floating, and a nonzero dif also makes the buttons be applied again after pack.
		if ((modeFlags & 0x1000) == 0) {
			modeFlags |= 0x1000;
			setResizable(false);
			dif = (isFloating ? 0 : 8) | 4 | 2 | 1;
			final JPanel overlay = new BasePanel(dif);
			setContentPane(overlay);
			overlay.add(contentPanel);
		}
		pack();
		if (ThemeManager.osType == 1 && !isVisible()) {
			// removeNotify takes the default button off the root pane (JButton.removeNotify), which Enter in a
			// plain field clicks: it is put back
			JButton kept = rootPane.getDefaultButton();
			removeNotify();
			rootPane.setDefaultButton(kept);
		}
		if (dif != 0) {
			setButton(defaultButton, altButton);
		}
	}

	public boolean isResizable() {
		// Where osType is 1 this reports resizable even after setPanel called setResizable(false).
		return ThemeManager.osType == 1 || super.isResizable();
	}

	public void setButton(PushButton defaultButton1, final PushButton altButton1) {
		this.defaultButton = defaultButton1;
		applyDefaultButton(defaultButton1);
		if (altButton1 != null) {
			// Moves focusHandler from the old alternate button to the new one, so that only one of
			// them carries it; a null altButton1 keeps the current alternate.
			if (altButton != null) {
				altButton.removeActionListener(focusHandler);
			}
			(altButton = altButton1).addActionListener(focusHandler);
		}
	}

	/** 修正窗口默认按钮 */
	void applyDefaultButton(final PushButton dbutton) {
		// currentDefault is the button that Enter clicks in onIndexChanged and releaseEnter.
		rootPane.setDefaultButton((currentDefault = dbutton));
	}

	public EventListener getListener() {
		return focusHandler;
	}

	public PushButton getWrapper() {
		return defaultButton;
	}

	/** 订阅子项的聚焦事件 */
	public void onAttach(final Component comp) {
		if (comp != null) {
			Component[] list = focusListened;
			int len = focusListenedCount;
			// Scans from the end for a duplicate, so a component is never listened to twice.
			for (int idx = len; idx-- > 0; /* 列表无重复 */) {
				if (comp == list[idx]) {
					return;
				}
			}
			if (list == null || len >= list.length) {
				Component[] old = list;
				// Grows by 20 slots and copies the entries that are in use.
				list = (focusListened = new Component[len + 20]);
				if (len > 0) {
					System.arraycopy(old, 0, list, 0, len);
				}
			}
			comp.addFocusListener(focusHandler);
			list[len] = comp;
			focusListenedCount = len + 1;
		}
	}

	public void onDetach(final Component comp) {
		if (comp != null) {
			Component[] list = focusListened;
			int len = focusListenedCount;
			int idx = len;
			// Searches from the end; when the component is not found, idx ends at -1 and nothing
			// is changed.
			do {
				if (idx-- <= 0) {
					break;
				}
			} while (comp != list[idx]);
			if (idx >= 0) {
				comp.removeFocusListener(focusHandler);
				// Fills the gap with the last entry, so the order of the list is not kept.
				if (--len > idx) {// 空洞
					list[idx] = list[len];
				}
				focusListenedCount = len;
				list[len] = null;
			}
		}
	}

	public void onItemAdded(final Component target, final int keyVal) {
		if (target != null) {
			// Records or updates target's mnemonic key, then listens to its focus.
			onItemRemoved(target, keyVal);
			onAttach(target);
		}
	}

	public void onItemRemoved(Component target, final int keyVal) {
		// A key of 0 or a null target registers nothing.
		if (keyVal == 0 || target == null) {
			return;
		}
		final int len = focusCount;
		Component[] list = focusComponents;
		int[] keys = focusKeys;
		for (int idx = 0; idx < len; ++idx) {
			if (list[idx] == target) {
				keys[idx] = keyVal; // 变化
				target = null; // 添加前去重
				break;
			}
		}
		// 下列判断避免重复添加
		if (target != null) {
			// Grows both parallel arrays by 10 together, so that index i of focusComponents and of
			// focusKeys always belong to each other.
			if (len >= focusCapacity) {
				Component[] old = list;
				int[] oldKeys = keys;
				int cap = focusCapacity = len + 10;
				list = (focusComponents = new Component[cap]);
				keys = (focusKeys = new int[cap]);
				if (len > 0) {
					System.arraycopy(old, 0, list, 0, len);
					System.arraycopy(oldKeys, 0, keys, 0, len);
				}
			}
			list[len] = target;
			keys[len] = keyVal;
			focusCount = len + 1;
		}
		// When WindowKeyHandler.instance exists, the key is recorded but not bound here.
		if (WindowKeyHandler.instance != null) {
			return;
		}
		bindKey(keyVal, 0, false);
		/* 数字键额外绑定对应的小键盘键 */
		if (keyVal >= '0' && keyVal <= '9') {// 判定已使用过的数字
			// A digit also binds its numpad key: '5' (53) + 48 = 101, which is
			// KeyEvent.VK_NUMPAD5, and its mask bit is 1 << 5.
			int mask = 1 << (keyVal - 48);
			if ((digitMask & mask) == 0) {
				bindKey(keyVal + 48, 0, false);
				digitMask |= mask;
			}
		}
	}

	/** 扩展按键绑定 */
	protected void bindKey(int keyCode, int modifierMask, boolean onRelease) {
		// Binds the stroke to the action key Boolean.TRUE in contentPanel's
		// WHEN_ANCESTOR_OF_FOCUSED_COMPONENT input map, so the key is taken while the focus is
		// anywhere inside the panel.
		if (contentPanel != null) {
			contentPanel.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(keyCode, modifierMask, onRelease), Boolean.TRUE);
		}
	}

	public void onFocusGained(final Component target) {
		if (target != null) {
			// Drops target's mnemonic entry (and moves the focus off target if target has it),
			// then stops listening to its focus.
			onFocusLost(target);
			onDetach(target);
		}
	}

	public void onFocusLost(Component target) {
		final Component focusOwner = getFocusOwner();
		// Moves the focus forward first, so that a visible component leaving the list does not
		// keep the focus.
		if (focusOwner == target && target.isVisible()) {
			ComponentUtil2.traverseFocus(this, target, 1);
		}
		Component[] list = focusComponents;
		final int len = focusCount;
		// Removes the first entry for target by moving the last entry into its place in both
		// arrays.
		for (int idx = 0; idx < len; ++idx) {
			if (list[idx] == target) {
				int count = len - 1;
				if (idx != count) {
					list[idx] = list[count];
					focusKeys[idx] = focusKeys[count];
				}
				focusCount = count;
				list[count] = null;
				break;
			}
		}
	}

	public void onIndexChanged(final int index) {
		if (index == KeyEvent.VK_ESCAPE) {
			close();
		} else if (index == KeyEvent.VK_ENTER) {
			// Bit 1 of modeFlags clicks the default button on the press. Otherwise the press only
			// sets stateFlags bit 8 (once, and only when the default button is enabled), and
			// releaseEnter clicks on the release.
			if ((modeFlags & 1) != 0) {
				PushButton.fireClick(currentDefault);
			} else if (((WindowKeyHandler.stateFlags & 8)) == 0) {
				if (currentDefault != null && currentDefault.isEnabled()) {
					if (ThemeManager.osType == 1) {
						scheduleFocus(currentDefault);
					}
					WindowKeyHandler.stateFlags |= 8;
				}
			}
		}
	}

	/** The release of the Enter that onIndexChanged took on its press (stateFlags bit 8): clicks the default button. */
	void releaseEnter() {
		// Clears the bit before clicking, so that a second release does not click again.
		if ((WindowKeyHandler.stateFlags & 8) != 0) {
			WindowKeyHandler.stateFlags &= ~8;
			PushButton.fireClick(currentDefault);
		}
	}

	public boolean hasFlag(final int flagBit) {
		if ((modeFlags & flagBit) != 0) {
			return true;
		}
		return false;
	}

	private boolean hideWindow() {
		if (isVisible()) {
			// Returns true if the dialog was visible, false if it was already hidden.
			setVisible(false);
			if ((modeFlags & 4) != 0) {
				return true;
			}
			Window owner = (Window) getParent();
			if (owner instanceof Frame) {
				Point p;
				int x0 = getX(), y0 = getY(), border = x0 + getWidth(), border1 = y0 + getHeight();
				Window[] allOwnedWindows = owner.getOwnedWindows();
				// Runs once for each owned window of the frame and then with j = -1 for the frame
				// itself, and repaints the part of each window that the dialog covered.
				for (int j = allOwnedWindows.length; j-- >= 0;) {
					owner = j < 0 ? (Window) getParent() : allOwnedWindows[j];
					if (!owner.isShowing()) {
						continue;
					}
					try {
						p = owner.getLocationOnScreen();
					} catch (Throwable ignore) {
						continue;
					}
					int px = p.x, py1 = p.y;
					if (px < border && py1 < border1) {
						int px1 = px + owner.getWidth(), py = py1 + owner.getHeight();
						if (px1 > x0 && py > y0) {
							// Passes left, top, right and bottom in the window's own coordinates.
							// For example, a 200x100 dialog at (100,100) over a frame at (0,0)
							// gives 100, 100, 300, 200.
							repaintRegion(owner, px > x0 ? 0 : x0 - px, py1 > y0 ? 0 : y0 - py1, (px1 > border ? border : px1) - px, (py > border1 ? border1 : py)
									- py1);
						}
					}
				}
				return true;
			}
			return true;
		}
		return false;
	}

	/**
	 * rx and ry are the left and top edges and rw and rh the right and bottom edges of the area,
	 * not a width and height. Children are translated into their own coordinates, and the search
	 * stops at the first opaque JComponent painted.
	 */
	private boolean repaintRegion(final Container container, int rx, int ry, int rw, int rh) {
		for (int i = 0, len = container.getComponentCount(); i < len; ++i) {
			Component item = container.getComponent(i);
			int x11, y;
			if ((x11 = item.getX()) >= rw || (y = item.getY()) >= rh) {
				continue;
			}
			int x21;
			int y1;
			if ((x21 = x11 + item.getWidth()) <= rx || (y1 = y + item.getHeight()) <= ry) {
				continue;
			}
			final int x12 = x11 > rx ? 0 : rx - x11;
			final int x2 = (x21 > rw ? rw : x21) - x11;
			final int y12 = y > ry ? 0 : ry - y;
			final int y2 = (y1 > rh ? rh : y1) - y;
			if (item instanceof JComponent && item.isOpaque()) {
				((JComponent) item).paintImmediately(x12, y12, x2 - x12, y2 - y12);
				return true;
			} else if (item instanceof Container) {
				if (repaintRegion((Container) item, x12, y12, x2, y2)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 关闭对话框
	 */
	public void close() {
		// A dialog that has already closed (closedAt > 0) or been disposed is left alone. closedAt
		// -1 (from dispose) and -2 (from closeAll(true)) go through but skip closing the other
		// dialogs below.
		long closed = closedAt;
		if (closed > 0 || (modeFlags & 0x2000) != 0) {
			return;
		}
		final Component focusOwner = getFocusOwner();
		if (focusOwner != null) {
			WindowKeyHandler.refreshFocus(focusOwner);
		}
		saveBounds();
		if (closed == 0) {
			if (topDialog != null) {
				// Only a normal close first disposes the dialogs still pending from earlier
				// closes.
				topDialog.disposeDialog(false);
			}
			closeAll(false); // 关闭上层
		}
		closedAt = System.currentTimeMillis();
		WindowKeyHandler.stateFlags &= ~8;
		// Sets bits 0x100 and 0x200 of modeFlags; WINDOW_CLOSING clears 0x100 again, and dispose()
		// goes straight to super.dispose while 0x200 is set.
		modeFlags |= 768;
		updateModalState(3);
		if (activeDialog == this) {
			activeDialog = null;
		}
		// The first closed dialog waits in topDialog and later ones wait in openDialogs, until
		// disposeDialog removes them.
		if (topDialog == null) {
			topDialog = this;
		} else {
			registerOpen();
		}
		boolean dummy = hideWindow();
		notifyFrame((modeFlags << 16) | 51, null);
		// The posted WINDOW_CLOSING reaches processWindowEvent later, and that is where
		// disposeDialog(true) runs.
		Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
		// A dispose() on a dialog that was already hidden has no closing event to wait for, so
		// closedAt is reset so that the 200 ms guard in disposeDialog lets the call through.
		if (!dummy && closed == -1) {
			closedAt = 0;
			disposeDialog(true);
		}
	}

	protected Object notifyFrame(final int code, final Object msg) {
		Container parent = getParent();
		// Climbs to the enclosing Frame; WindowKeyHandler.sendToHandler gets null when there is
		// none.
		while (parent != null && !(parent instanceof Frame)) {
			parent = parent.getParent();
		}
		return WindowKeyHandler.sendToHandler(parent, code, msg);
	}

	/**
	 * 对话框真正停止
	 */
	private void disposeDialog(boolean callStop) {
		// Returns for a disposed dialog and within 200 ms of close(). processWindowEvent resets
		// closedAt to 0 before its call, so the guard stops only the other callers.
		if ((modeFlags & 0x2000) != 0 || (closedAt > 0 && (System.currentTimeMillis() - closedAt) < 200)) {
			return;
		}
		// Forgets WindowKeyHandler.mouseTarget if it lies inside this dialog.
		Component target = WindowKeyHandler.mouseTarget;
		while (target != null) {
			if (target == this) {
				WindowKeyHandler.mouseTarget = null;
				break;
			}
			target = target.getParent();
		}
		if (ThemeManager.osType == 1) {
			// Where osType is 1 the one-shot timer runs again 500 ms after disposal.
			refreshTimer.stop(); // cancel if active
			refreshTimer.setInitialDelay(500);
			refreshTimer.start();
		}
		if (!callStop) {
			processWindowEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSED));
		}
		// Set before disposing the other dialogs, so that a call back into this dialog returns at
		// once.
		modeFlags |= 0x2000; // MASK_DISPOSED
		if (topDialog == this) {
			topDialog = null;
		} else if (topDialog != null) {
			topDialog.disposeDialog(false);
		}
		if (openDialogs != null) {
			openDialogs.removeElement(this);
			if (openDialogs.size() == 0) {
				openDialogs = null;
			} else if (callStop) {
				closeAll(false);
			}
		}
		if (activeDialog == this) {
			activeDialog = null;
		}
		final Container panel = contentPanel;
		extraAction();
		removeAll();
		if (panel != null) {
			if (panel.getLayout() != null) {
				panel.setLayout(null);
			}
			clearComponent(panel);
			Container parent = panel.getParent();
			if (parent != null) {
				parent.removeAll();
			}
		}

		Vector subList;
		if ((subList = attachedContainers) != null) {
			attachedContainers = null;
			for (int c = subList.size(); c-- > 0;) {
				ComponentUtil2.disposeTree((Container) subList.get(c));
			}
			subList.removeAllElements();
		}

		ComponentUtil2.startHelpTimer(null, 0); // 帮助展示

		// With bit 0x2000 set, dispose() goes straight to super.dispose instead of routing through
		// close().
		dispose();

		final DelayedPopupHandler handler = focusHandler;
		if (focusHandler != null) {
			if (focusListened != null) {
				for (int index = focusListened.length; index-- > 0;) {
					Component item = focusListened[index];
					if (item != null) {
						focusListened[index] = null;
						item.removeFocusListener(focusHandler);
					}
				}
			}
			if (ThemeManager.osType == 1) {
				focusHandler.schedule(null, -1);
			} else {
				focusHandler.owner = null;
			}
			focusHandler = null;
		}
		// The arrays are emptied before they are dropped, so that nothing else holding them keeps
		// the components reachable through them.
		if (listeners != null) {
			for (int i = listeners.length; i-- > 0;) {
				listeners[i] = null;
			}
			listeners = null;
		}
		focusCount = 0;
		if (focusComponents != null) {
			for (int c = focusComponents.length; c-- > 0;) {
				focusComponents[c] = null;
			}
			focusComponents = null;
		}
		focusListenedCount = 0;
		focusListened = null;
		focusKeys = null;
		altButton = defaultButton = null;
		currentDefault = null;
		defaultFocus = null;
		weakRef = null;
		this.contentPanel = null;
		updateModalState(3);

		// closeCount is a byte counter; every fifth disposal resets it and notifies
		// WindowKeyHandler.instance.
		if (++closeCount >= 5) {
			resetCloseCount();
		}

		// Only a dialog that had a handler, with other dialogs open, bit 0x400 clear, no modal
		// dialog on the stack (stateFlags bit 2) and no reply from the frame to code 6, brings an
		// offscreen dialog back, and it does so once by running the handler later.
		final Vector list = openDialogs;
		if (handler == null || list == null || (modeFlags & 0x400) != 0 || (WindowKeyHandler.stateFlags & 2) != 0
				|| notifyFrame(6, null) != null) {
			return;
		}
		for (int idx = list.size(); idx-- > 0;) {
			if (((KeyNavDialog) list.get(idx)).toggleOffscreen(-1)) {
				SwingUtilities.invokeLater(handler);
				break;
			}
		}
	}

	/*
	 * 将对话框移出屏幕或移回原位
	 * 
	 * @dir: 1:移出屏幕; 0:移回原位; -1:仅查询是否已移出
	 */
	public boolean toggleOffscreen(int dir) {
		// Dialogs that are closed or disposed never move and return false. dir 1 returns true only
		// if it moved the dialog out, and the offscreen spot is the right edge of the bounds for
		// screen index Short.MAX_VALUE at y 200. dir 0 restores savedPos; both 0 and -1 return
		// whether the dialog was offscreen.
		if (closedAt == 0 && (modeFlags & 0x2000) == 0) {
			if (dir <= 0) {
				if ((modeFlags & 0x4000) == 0) {
					return false;
				} else if (dir == 0) {
					modeFlags &= ~0x4000;
					int l = (short) savedPos;
					setLocation(l, (savedPos >> 16));
				}
				return true;
			} else {
				if ((modeFlags & 0x4000) == 0) {
					modeFlags |= 0x4000;
					savedPos = (char) getX() | (getY() << 16);
					final Rectangle r$ = ScreenBounds.getScreenBoundsAt(Short.MAX_VALUE);
					setLocation(r$.x + r$.width, 200);
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 更新模态对话框状态标志并通知主窗口
	 */
	void updateModalState(final int active) {
		// Bit 1 of active drops refreshTimer when osType is not 1.
		if (ThemeManager.osType != 1) {
			if ((active & 1) != 0) {
				refreshTimer = null;
			}
		}
		final int hc = hashCode();
		int stateFlags = WindowKeyHandler.stateFlags;
		// When the modal stack holds only this dialog, stateFlags bit 2 is cleared and the frame
		// gets code 56, (7 << 3) | 0.
		if ((active & stateFlags & 2) != 0 && modalStack != null && modalStack.length == 1 && modalStack[0] == hc) {
			stateFlags &= ~2;
			WindowKeyHandler.stateFlags = stateFlags;
			notifyFrame((7 << 3) | 0, null);
		}
		// Only the dialog that set stateFlags bit 1 in setupDialog clears it, and it tells the
		// frame if a modal dialog is still on the stack.
		if (hc == ownerHash) {
			stateFlags &= ~1;
			WindowKeyHandler.stateFlags = stateFlags;
			if ((WindowKeyHandler.stateFlags & 2) != 0) {
				notifyFrame((7 << 3) | 0, this);
			}
		}
	}

	/**
	 * 清理对话框相关资源
	 */
	protected void clearComponent(Container comp) {
		ComponentUtil2.disposeTree(comp);
	}

	public void addAttachedContainer(final Container attached) {
		// A disposed dialog attaches nothing; containers are kept without duplicates and are
		// disposed with the dialog.
		if ((modeFlags & 0x2000) == 0 && attached != this) {
			Vector list = attachedContainers;
			if (list == null) {
				list = (attachedContainers = new Vector());
			} else if (list.indexOf(attached) >= 0) {
				return;
			}
			list.addElement(attached);
		}
	}

	/**
	 * Checks the number fields of the dialog (only target when it is one): the first holding no
	 * valid number is reported to the user and false is returned.
	 */
	protected boolean validateInput(Object target) {
		// Fields that are hidden or disabled are skipped; the first error code found is shown and
		// ends the check.
		java.util.List<NumberSpinner> fields = new java.util.ArrayList<NumberSpinner>();
		if (target instanceof NumberSpinner) {
			fields.add((NumberSpinner) target);
		} else {
			collectSpinners(getContentPane(), fields);
		}
		for (NumberSpinner field : fields) {
			int code = field.isShowing() && field.isEnabled() ? field.getErrorCode() : 0;
			if (code != 0) {
				field.showError(code);
				return false;
			}
		}
		return true;
	}

	/**
	 * Collects depth first in component order; the children of a NumberSpinner are not searched.
	 */
	private static void collectSpinners(Container parent, java.util.List<NumberSpinner> into) {
		for (Component c : parent.getComponents()) {
			if (c instanceof NumberSpinner) {
				into.add((NumberSpinner) c);
			} else if (c instanceof Container) {
				collectSpinners((Container) c, into);
			}
		}
	}

	protected void extraAction() {
	}

	/**
	 * show dialog
	 * 
	 * @param threadBlocked: true 时解除本地线程阻塞
	 */
	void showDialog(boolean threadBlocked) {
		// A dialog without a handler is disposed instead of shown, but the native thread is still
		// released when threadBlocked is true.
		if (focusHandler != null) {
			MenuSelectionHandler.clearSavedPath();
			final Container dialogHolder = getParent();
			if (dialogHolder instanceof Frame) {
				Frame frame;
				int state = (frame = (Frame) dialogHolder).getExtendedState();
				// Restores an iconified owner frame first, so that the dialog appears over it.
				if ((state & Frame.ICONIFIED) != 0) {
					frame.setExtendedState(state & ~Frame.ICONIFIED);
				}
			}
			final Vector list = openDialogs; // 将非模态且不是本对话框祖先的对话框移出可视区域
			// When a modal dialog opens, every non-modal open dialog that is not one of its
			// ancestors is moved offscreen.
			if ((list != null) && isModal()) {
				for (int idx = list.size(); idx-- > 0;) {
					final KeyNavDialog m = (KeyNavDialog) list.get(idx);
					if (m == this || m.isModal()) {
						continue;
					}
					Container owning = getParent();
					while (owning != m) {
						if (owning == null) {
							m.toggleOffscreen(1);
							break;
						}
						owning = owning.getParent();
					}
				}
			}

			// Runs before super.show(), while the dialog is still not visible, because
			// updateModalStack only pushes a modal dialog that is not yet visible.
			updateModalStack(true, false);
			if (ThemeManager.osType == 1) {
				focusHandler.schedule(null, 200);
			}
			if (dialogHolder instanceof Frame) {
				WindowKeyHandler.sendToHandler((Component) ((Object) dialogHolder), 51 | (modeFlags << 16), this);
			}
			super.show();
		} else {
			dispose();
		}
		if (threadBlocked) {
			ENativeMethods.blockNativeThread(false);
		}
	}

	/** 非事件线程调用时转到事件线程显示并阻塞本地线程 */
	public void show() {
		// Off the event thread, and only with ThemeManager.refreshCount bit 128 set, this marks
		// modeFlags 0x10, queues the handler and blocks the native thread; showDialog(true) later
		// unblocks it.
		if (focusHandler != null && (ThemeManager.refreshCount & 128) != 0 && !SwingUtilities.isEventDispatchThread()) {
			modeFlags |= 0x10;
			SwingUtilities.invokeLater(focusHandler);
			ENativeMethods.blockNativeThread(true);
		} else {
			showDialog(false);
		}
	}

	public void setVisible(boolean b) {
		// Hiding a dialog that is already hidden is a no-op, so the modal stack is not touched
		// twice.
		if (!b && !isVisible()) {
			return;
		}
		updateModalStack(b, false);
		super.setVisible(b);
	}

	public void dispose() {
		// While a handler exists and neither 0x2000 nor 0x200 is set, dispose() becomes close()
		// with closedAt -1.
		if ((focusHandler != null) && ((modeFlags & 0x2200) == 0)) {
			closedAt = -1;
			close();
			return;
		}
		if (activeDialog == this) {
			activeDialog = null;
		}
		updateModalStack(false, false);
		try {
			super.dispose();
		} catch (Exception ex) {
		}
	}

	/**
	 * @param active:
	 *            true=add,false=remove
	 */
	protected void updateModalStack(final boolean active, final boolean forceAdd) {
		// Non-modal dialogs are tracked in WindowKeyHandler.activeSet and modal ones by hash code
		// in modalStack. Removing from [A,B,C] at idx 1 copies A and then C, giving [A,C].
		// Removing the last entry sets modalStack to null and calls updateModalState(2). A dialog
		// already on the stack is not pushed again.
		WindowKeyHandler.clearPressed(0);
		if (isModal()) {
		} else if (active) {
			WindowKeyHandler.activeSet.add(this);
		} else {
			WindowKeyHandler.activeSet.remove(this);
		}
		modeFlags &= ~0x100;
		final int hc = hashCode();
		final int[] list = modalStack;
		int len = list != null ? list.length : 0;
		for (int idx = len; idx-- > 0;) {
			if (hc == list[idx]) {
				if (!active) {
					modeFlags &= ~0x800;
					final int last = len - 1;
					int[] tmp = null;
					if (last > 0) {
						tmp = new int[last];
						if (idx > 0) {
							System.arraycopy(list, 0, tmp, 0, idx);
						}
						int tail;
						if ((tail = last - idx) > 0) {
							System.arraycopy(list, idx + 1, tmp, idx, tail);
						}
					} else {
						updateModalState(2);
					}
					modalStack = tmp;
				}
				return;
			}
		}
		if (!active) {
			return;
		}
		// A dialog is pushed only if it is modal and not yet visible, or if forceAdd is set;
		// pushing sets stateFlags bit 2 and tells the frame.
		if (isModal() && !isVisible() || forceAdd) {
			final int[] tmp = new int[len + 1];
			if (len > 0) {
				System.arraycopy(list, 0, tmp, 0, len);
			}
			modalStack = tmp;
			tmp[len] = hc;
			WindowKeyHandler.stateFlags |= 2;
			updateModalState(0);
			notifyFrame((7 << 3) | 0, this);
		}
	}

	boolean dispatchKey(final KeyEvent kv, final int sum) {
		if (sum > 0) {
			// A positive sum of 121 returns true and does nothing; other positive sums go to the
			// default PushButton unless the source is itself a PushButton.
			if (sum == 121) {
				return true;// 不做处理
			}
			if (!(kv.getSource() instanceof PushButton)) {
				JButton button = rootPane.getDefaultButton();
				if (button instanceof PushButton) {
					((PushButton) button).processKeyEvent(kv);
				}
			}
			return kv.isConsumed();
		}
		final int modifiers = kv.getModifiers();
		// Keys with Ctrl or Meta (mask 6) are never taken, and while a menu is open only Alt keys
		// are.
		if ((modifiers & 6) != 0) {
			return false;
		}
		if (MenuSelectionHandler.selectionDepth > 0) {
			if ((modifiers & 8) == 0) {
				return false;
			}
		} else if (kv.getKeyChar() == KeyEvent.VK_ESCAPE) {
			// A pressed Escape is left alone only when sum is 0; where osType is 1, an Escape that
			// is not a press closes an open dialog.
			if (kv.getID() == KeyEvent.KEY_PRESSED) {
				if (sum == 0) {
					return false;
				}
			} else if (ThemeManager.osType == 1 && closedAt == 0) {
				onIndexChanged(KeyEvent.VK_ESCAPE);
				return true;
			}
		}
		return checkKey(kv) || kv.isConsumed();
	}

	/**
	 * 对话框热键处理
	 */
	protected boolean checkKey(final KeyEvent kv) {
		// The switch key is the key code with the Shift, Ctrl, Meta and Alt bits shifted above it,
		// so Shift+Tab is 9 | 1 << 8 = 0x109.
		final int m = kv.getModifiers() & 0x0F;
		if (kv.getID() == KeyEvent.KEY_PRESSED) {
			int keyCode = kv.getKeyCode();
			switch (keyCode | (m << 8)) {
			case KeyEvent.VK_TAB:
			case 0x109:/* SHIFT+TAB */
				return moveFocus(this, (m == 0) ? 0 : -2);
			case KeyEvent.VK_ESCAPE:
			case 0x11B:/* SHIFT+ESC */
				onIndexChanged(KeyEvent.VK_ESCAPE);
				return true;
				
			case KeyEvent.VK_LEFT:
			case KeyEvent.VK_UP:
				return moveFocus(this, -1);
			case KeyEvent.VK_RIGHT:
			case KeyEvent.VK_DOWN:
				return moveFocus(this, 1);
			case KeyEvent.VK_F1:
				// Bit 2 of modeFlags swallows F1; otherwise help is shown only if the frame
				// answers code 19.
				if ((modeFlags & 2) != 0) {
					return true;
				}
				if (notifyFrame(19, this) != null) {
					showHelp(getFocusOwner(),null);
					return true;
				}
				break;
			default:
				if ((modeFlags & 0x800) != 0) {
					return false;
				}
				// Numpad digits count as mnemonics only with no modifier.
				if (keyCode >= KeyEvent.VK_NUMPAD0 && keyCode <= KeyEvent.VK_NUMPAD9) {
					if (m != 0) {
						return false;
					}
				}
				final Object focused;
				if ((focused = kv.getSource()) instanceof JComponent && null != ((JComponent) focused).getClientProperty("disableMnemonic")) {
					return false;
				}
				// Mnemonics are compared as upper-case characters; Alt sets fromMnemonic, and the
				// first entry that focusComponent accepts wins.
				char mn = Character.toUpperCase(kv.getKeyChar());
				for (int idx = 0; idx < focusCount; ++idx) {
					if (mn == focusKeys[idx]) {
						if (focusComponent(focusComponents[idx], contentPanel, (m & 8) != 0)) {
							MenuSelectionHandler.keyHandled = true;
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * 子类可提供组件的帮助标识
	 */
	protected String getHelpId(final Object item) {
		// Default: no help id. showHelp falls back to this when ComponentUtil2.getHelpKey gives
		// none.
		return null;
	}

	/** 显示帮助 */
	public void showHelp(Object dest, Object context) {
		// dest may be a help id String, an Object[] of {helpId, fileId}, or a Component; anything
		// else shows nothing. A String context overrides the help id.
		if (!isShowing()) {
			return;
		}
		String title = null;
		String helpId = null;
		String fileId = null;
		Component comp = null;
		if (dest instanceof String) {
			helpId = (String) dest;
		} else if (dest instanceof Object[]) {
			Object[] array = (Object[]) dest;
			helpId = (String) array[0];
			fileId = (String) array[1];
		} else if (dest instanceof Component) {
			comp = (Component) dest;
			if (dest instanceof JComponent) {
				fileId = (String) ((JComponent) dest).getClientProperty("help.count");
			}
			if (dest instanceof Navigable) {
			} else if (dest instanceof ActionButton) {
				// Asking help for a PushButton with this dialog as context also makes that button
				// the default.
				if ((dest instanceof PushButton) && context == this) {
					applyDefaultButton((PushButton) dest);
				}
			} else { // 向上查找所属的导航组件或按钮
				// Other components give the help of the nearest Navigable ancestor, or of the
				// nearest button ancestor when dest is not a button.
				for (Component parent = comp.getParent(); parent != null && parent != contentPanel; parent = parent.getParent()) {
					if ((parent instanceof Navigable) || !(dest instanceof AbstractButton) && (parent instanceof AbstractButton)) {
						comp = parent;
						break;
					}
				}
			}
		} else {
			return;
		}
		JTabbedPane deskBar = null;
		if ((modeFlags & 2) != 0 || WindowKeyHandler.sendToHandler(null, 0, null) == null) {
			return;
		}
		if (deskBar == null) {
			if (comp != null && (comp instanceof JTabbedPane)) {
				deskBar = (JTabbedPane) comp;
			} else {
				// Without a tabbed pane as comp, the last JTabbedPane among contentPanel's direct
				// children is used.
				for (int k = contentPanel.getComponentCount(); k-- > 0;) {
					Component child = contentPanel.getComponent(k);
					if (child instanceof JTabbedPane) {
						deskBar = (JTabbedPane) child;
						break;
					}
				}
			}
		}
		if (context instanceof String) {
			helpId = (String) context;
		} else if (helpId == null) {
			helpId = (String) ComponentUtil2.getHelpKey(comp, null, null, null, null);
		}

		// With a tabbed pane, an empty help id still lets the tab title select the help.
		if (helpId == null && (helpId = getHelpId(comp)) == null && deskBar != null) {
			helpId = "";
		}
		if (helpId == null) {
			return;
		}
		if (title == null) {
			title = getTitleText();
			if (title != null) {
				// The title is cut at its first ':' only when that is not the first character:
				// "Format Cells: Sheet1" becomes "Format Cells", and the tab "Font" then gives
				// "Format Cells/Font".
				int idx = title.indexOf(':');
				if (idx > 0) {
					title = title.substring(0, idx);
				}
			}
		}
		if (deskBar != null) { // 支持tab
			int idx = deskBar.getSelectedIndex();
			if (idx >= 0 && idx < deskBar.getTabCount()) {
				title = title.trim() + '/' + deskBar.getTitleAt(idx).trim();
			}
		}
		Object key;
		if ((key = ComponentUtil2.getHelpKey(this, "dialog" + '/', title, helpId, fileId)) != null) {
			// Help for a component starts after 500 ms, and help for a plain id at once.
			ComponentUtil2.startHelpTimer(key, comp == null?0:500);
		}
	}

	protected void processWindowEvent(WindowEvent e) {
		// Events after disposal are dropped.
		if ((modeFlags & 0x2000) != 0) {
			return;
		}
		final int eventId = e.getID();
		if (eventId == WindowEvent.WINDOW_CLOSING) {
			MenuSelectionHandler.clearSelection();
			modeFlags &= ~256;
			for (;;) {
				// Where osType is 1, a user close (closedAt 0) is ignored while another dialog is
				// on top of the modal stack, for a modal dialog or for one lower in the stack.
				if (ThemeManager.osType != 1 || closedAt != 0) {
					break;
				}
				final int len;
				int last;
				final int[] list = modalStack;
				if (list == null || (len = list.length) <= 0 || list[(last = len - 1)] == hashCode()) {
					break;
				}
				if (isModal()) {
					return;
				}
				for (int idx = last; idx-- > 0;) {
					if (list[idx] == hashCode()) {
						return;
					}
				}
				break;
			}
			updateModalState(0);
			WindowKeyHandler.suppressInput();
			// A window close not started by close() marks 0x200 and hides the dialog before the
			// default handling.
			if (closedAt == 0) {
				modeFlags |= 0x200;
				hideWindow();
			}
		}
		super.processWindowEvent(e);
		if (eventId == WindowEvent.WINDOW_CLOSING) {
			// After close(), closedAt is reset so that disposeDialog's 200 ms guard passes;
			// close() has already saved the position, and a direct window close saves it here.
			if (closedAt != 0) {
				closedAt = 0;
			} else {
				saveBounds();
			}
			disposeDialog(true);
		}
	}

	/**
	 * 切换焦点标签页
	 * 
	 * @param container
	 * @param forward
	 *            : true=forward, false=backward
	 */
	boolean cycleTab(Container container, boolean forward) {
		// Searches depth first for the first JTabbedPane and moves one tab, wrapping and skipping
		// disabled tabs. With 4 tabs and tab 3 selected, forward gives 0, or 1 if 0 is disabled.
		// Finding a pane returns true even when it has one tab or no other enabled tab.
		if (container == null) {
			container = contentPanel;
		}
		Component comp;
		for (int c = 0, len = container.getComponentCount(); c < len; ++c) {
			if ((comp = container.getComponent(c)) instanceof JTabbedPane) {
				JTabbedPane tab = (JTabbedPane) comp;
				int newIdx;
				final int oldIdx, len1;
				if ((len1 = tab.getTabCount() - 1) > 0) {
					oldIdx = tab.getSelectedIndex();
					newIdx = oldIdx;
					do {
						if ((newIdx += (forward ? 1 : -1)) > len1) {
							newIdx = 0;
						} else if (newIdx < 0) {
							newIdx = len1;
						}
						if (newIdx == oldIdx) {
							break;
						}
					} while (!tab.isEnabledAt(newIdx));
					if (newIdx != oldIdx) {
						tab.setSelectedIndex(newIdx);
						// The focus moves only if the pane really took the new index.
						if (newIdx == tab.getSelectedIndex()) {
							tab.requestFocus();
						}
					}
				}
				return true;
			} else if ((comp instanceof Container) && cycleTab((Container) comp, forward)) {
				return true;
			}
		}
		return false;
	}

	protected void addListener(final FormulaValidator listener) {
		FormulaValidator[] list;
		// Appends the listener only if it is not already there, in a new array one longer.
		int len = (list = listeners) != null ? list.length : 0;
		for (int idx = 0; idx < len; ++idx) {
			if (list[idx] == listener) {
				return;
			}
		}
		list = new FormulaValidator[len + 1];
		if (len > 0) {
			System.arraycopy(listeners, 0, list, 0, len);
		}
		(listeners = list)[len] = listener;
	}

	protected boolean checkListeners(final Component comp) {
		return notifyListeners(comp, null, 0);
	}

	/**
	 * 询问已注册的校验器是否允许离开，任一拒绝则返回 false
	 */
	protected boolean notifyListeners(Component prev, final Object cmd, final int view) {
		final FormulaValidator[] list = listeners;
		if (list != null) { // listeners check
			for (FormulaValidator listener : list) {
				// Each validator must be a Component: hidden or disabled ones are skipped, and
				// with prev set only validators inside prev are asked.
				Component target1 = (Component) ((Object) listener);
				if (!target1.isShowing() || !target1.isEnabled()) {
					continue;
				}
				if (prev != null) {
					while (target1 != null && target1 != prev) {
						target1 = target1.getParent();
					}
					if (target1 == null) {
						continue;
					}
				}
				if (!listener.canLeave(cmd, view)) {
					return false;
				}
			}
		}
		return true;
	}

	/** 关闭所有(堆叠打开的)对话框 */
	public static void closeAll(final boolean realClosed) {
		// Disposes the pending topDialog, then, from the end, disposes each listed dialog that is
		// disposed or closing. With realClosed, the still-open ones are closed with closedAt -2,
		// which stops close() from calling back into this method.
		if (topDialog != null) {
			topDialog.disposeDialog(false);
		}
		final Vector list = openDialogs;
		if (list != null) {
			for (int idx = list.size(); idx-- > 0;) {
				final KeyNavDialog dialog = (KeyNavDialog) list.get(idx);
				if ((dialog.modeFlags & 0x2000 /* MASK_DISPOSED */) != 0 || dialog.closedAt != 0) {
					dialog.disposeDialog(false);
				} else if (realClosed) {
					dialog.closedAt = -2;
					dialog.close();
				}
			}
		}
	}

	/** 将对话框加入列表 */
	protected void registerOpen() {
		if (openDialogs == null) {
			// Created with capacity 5 growing by 1; a dialog is added only once.
			openDialogs = new Vector(5, 1);
		} else if (openDialogs.contains(this)) {
			return;
		}
		openDialogs.addElement(this);
	}

	/**
	 * 设置对话框默认焦点(子类可调用)
	 */
	/** The component that takes the focus when the dialog opens. */
	public Component getDefaultFocus() {
		return defaultFocus;
	}

	protected void setDefaultFocus(Component defaultFocus) {
		this.defaultFocus = defaultFocus;
	}

	/** 重置关闭计数 */
	protected final void resetCloseCount() {
		// Also tells WindowKeyHandler.instance, when there is one, through onReset.
		closeCount = 0;
		if (WindowKeyHandler.instance != null) {
			WindowKeyHandler.instance.onReset();
		}
	}

	void scheduleFocus(Component comp) {
		if (focusHandler != null) {
			// Schedule code 0 differs from the 1 used for deferred clicks in focusComponent.
			focusHandler.schedule(comp, 0);
		}
	}

	/**
	 * rw and rh are the right and bottom edges of the area. The dialog moves by the smallest shift
	 * that clears the area: up by wh, down by hd, left by ww or right by wd. Moves up and left
	 * need more room than the shift from coordinate 0, and moves down and right must end inside
	 * the screen insets. No fitting move leaves it in place.
	 */
	public void avoidRegion(int rx, int ry, int rw, int rh) {
		int x1, y1;
		int x2 = (x1 = getX()) + getWidth(), y2 = (y1 = getY()) + getHeight();
		if (x1 >= rw || x2 <= rx || y1 >= rh || y2 <= ry) {
			return;
		}
		int wd = rw - x1, ww = x2 - rx, wh = y2 - ry, hd = rh - y1;
		final int gd = ScreenBounds.screenIndexOf(this);
		final Rectangle r = ScreenBounds.getScreenBoundsAt(gd);
		Insets pn = ScreenBounds.getScreenInsetsAt(gd, this);
		int dist = -1;
		int dpos = 0;
		if (y1 > wh) {
			dist = wh;
			dpos = 1;
		}
		if (y2 + hd < (r.y + r.height) - pn.bottom) {
			if (dist < 0 || dist > hd) {
				dist = hd;
				dpos = 2;
			}
		}
		if (x1 > ww) {
			if (dist < 0 || dist > ww) {
				dist = ww;
				dpos = 3;
			}
		}
		if (x2 + wd < (r.x + r.width) - pn.right) {
			if (dist < 0 || dist > wd) {
				dist = wd;
				dpos = 4;
			}
		}
		int dx = 0, dy = 0;
		switch (dpos) {
		case 1:
			dx = 0;
			dy = -dist;
			break;
		case 2:
			dx = 0;
			dy = dist;
			break;
		case 3:
			dx = -dist;
			dy = 0;
			break;
		case 4:
			dx = dist;
			dy = 0;
			break;
		default:
			return;
		}
		if (dx != 0 || dy != 0) {
			setLocation(x1 + dx, y1 + dy);
			// The mouse pointer is moved by the same offset where osType is not 1, and failures of
			// Robot are ignored.
			if (ThemeManager.osType != 1) {
				try {
					Robot r1 = new Robot();
					Point p = MouseInfo.getPointerInfo().getLocation();
					r1.mouseMove((int) p.getX() + dx, (int) p.getY() + dy);
				} catch (Throwable t) {
				}
			}
		}
	}

	public boolean isOK() {
		// Default result; the base dialog never reports OK.
		return false;
	}

	public void setTitle(String title) {
		super.setTitle(title);
	}

	public int getResultCode() {
		// Default result code of -1.
		return -1;
	}

	/**
	 * Told when a component of the dialog gains (focus true) or loses the focus; subclasses that
	 * react to it (an icon showing the focused field) override it and call this one.
	 */
	protected void onFocusChange(Object target, boolean focus) {
	}

	/** Takes the button out of the dialog (a button the dialog does not offer in this mode). */
	public void detachButton(PushButton button) {
		// A button with no parent is left as it is.
		if (button != null && button.getParent() != null) {
			button.getParent().remove(button);
		}
	}

	/** Same as bindKey: the key (with the modifiers) is taken by the dialog. */
	protected void registerKey(int keyCode, int modifierMask, boolean onRelease) {
		bindKey(keyCode, modifierMask, onRelease);
	}
}
