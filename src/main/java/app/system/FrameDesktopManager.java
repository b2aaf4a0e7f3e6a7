/*
 * Manages the desktop's internal document frames. It keeps the registered frames in arrays that
 * are swapped for new copies on each addition or removal: frames holds all of them, windows feeds
 * the Window menu, and dockedFrames holds the docked ones. It tracks which frame is active and
 * which is maximized, and routes activation, cycling, tiling, side-by-side pairing, locking and
 * closing through that state. The Swing drag and resize hooks are overridden to draw an XOR
 * outline and apply the new bounds only when the gesture ends. Closing runs closeFrame, then
 * closeDocument, then saveBeforeClose, then confirmSave; closeAll repeats closeDocument per
 * document, and recursionFlags carries the batch answers from one prompt to the next.
 */
package app.system;

import app.dialog2.ActivateWindowDialog;
import app.dialog3.FileCopier;
import app.dialog3.RecoveryCache;
import app.editor.CommandReceiver;
import app.editor.TextEditor;
import app.sheet.player.NativePlayerPool;
import app.text.style.group.GroupManager;
import app.ui.MenuSelectionHandler;
import app.ui.ScreenBounds;
import app.ui.ComponentUtil2;
import app.ui.ThemeManager;

import emo.doors.Disposable;
import emo.doors.AppDocument;
import emo.ebeans.data.MenuItemData;
import emo.system.action.DocumentFileHandler;
import emo.system.link.cache.LinkCache;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Vector;

import javax.swing.DefaultDesktopManager;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;

/**
 * Besides being the Swing desktop manager, it is the ActionListener of the "more windows" menu
 * item that buildWindowMenu creates, so actionPerformed opens the window activation dialog.
 */
public class FrameDesktopManager extends DefaultDesktopManager implements
		ActionListener {
	/**
	 * When true, hasCapability allows every bit; when false, only bits that are clear in
	 * layoutFlags are allowed.
	 */
	protected boolean enabled;
	AppSystem app;
	/**
	 * getActiveFrame prefers maximizedFrame over activeFrame whenever one is set, so during a
	 * selection the maximized frame counts as the active one.
	 */
	public DocumentWindow activeFrame, //当前活动的切换子框架(前窗)
			maximizedFrame; //最大化的子框架(后窗)

	/**
	 * Position in the cycleFrames snapshot. It is only meaningful while cycleFrames is non-null;
	 * removeFrame and setFrameLocked reset the snapshot to null.
	 */
	int cycleIndex;//切换索引

	/**
	 * Snapshot of frames taken on the first cycleFrame call and reused by later calls until it is
	 * reset.
	 */
	DocumentWindow cycleFrames[];
	public DocumentWindow frames[], // 当前注册的所有子框架
			windows[]; // 为了菜单显示方便，不包含AppDocument相同的子框架及AppDocument的后窗

	/**
	 * Frames are only taken out of this list, in removeFrame, after they have been removed from
	 * frames.
	 */
	DocumentWindow dockedFrames[]; // 窗图拼板和嵌入式图片的托架列表

	/**
	 * Bits as used below: the low two bits pick the tile type (0 grid, 1 horizontal, 2 vertical, 3
	 * cascade); 4 means sortable frames were found; 8 means iconified frames exist, so a 25-pixel
	 * row is kept free; 16 keeps only one document's frames; 32 selects the icon-row layout; 64
	 * lets getSortedFrames reuse layoutCache.
	 */
	public int layoutFlags;
	/** Index of the active text document's part that can be exported on its own; -1 when there is none. */
	public int index = -1;

	/**
	 * Set by beginSelection (and by attachListener when it is empty) and cleared by endSelection;
	 * a non-null value means a selection session is running.
	 */
	public ActionListener listener;
	public CommandReceiver activeIcon;
	/**
	 * Frame that endSelection reactivates instead of activeFrame; beginSelection may swap it with
	 * the active frame.
	 */
	public DocumentWindow pendingFrame;

	/**
	 * batchMode stops removeFrame and frameStateChanged from picking the next frame to activate,
	 * so closing many frames in a row activates a successor only once.
	 */
	public boolean active, batchMode;
	/**
	 * boundsValid is true while the frames are in restored (non-maximized) layout; restoreBounds
	 * un-maximizes every frame and sets it back to true.
	 */
	boolean tiled, boundsValid, locked;
	private String title;
	/**
	 * Set after a title update that carries no frame title, so that repeated plain updates return
	 * early until new text arrives.
	 */
	private boolean titleDirty;

	public AppDocument activeDocument;
	/** The formula input field of the active sheet window (null while none is shown). */
	public app.editor.keyinput.FormulaInputField tool;
	/**
	 * restoreActive only acts when state is zero and focusFrame only when it is nonzero, so the
	 * two methods switch between these two states.
	 */
	public int state, cascadeOffset, menuFlags, lastDocId;

	/**
	 * layoutCache[0] holds the sorted non-iconified frames for tiling and layoutCache[1] the
	 * frames for the icon-row layout; layoutQueue is truncated by dequeueLayout.
	 */
	DocumentWindow[] layoutQueue, layoutCache[];
	//非正规行矩阵，部分单元者为null，用于窗图比较操作
	private DocumentWindow[][] savedPairs;

	/**
	 * Pair saved when restoreActive unpairs the active frame (source == this), so that focusFrame
	 * can pair it again afterwards.
	 */
	private DocumentWindow[] pendingPair;
	private boolean pendingTiled;

	/** The drawing mode of the table tools (0 none; the table commands set 1, 2 or -1). */
	public int mode;

	/** True while a print preview is shown (printPreviewShown: as a real preview, not only set up). */
	private boolean printPreview, printPreviewShown;

	/**
	 * The shown flag only sticks while the preview is on; turning the preview off clears both
	 * flags.
	 */
	public void setPrintPreview(boolean on, boolean shown) {
		this.printPreview = on;
		this.printPreviewShown = on && shown;
	}

	public boolean isPrintPreview() {
		return printPreview;
	}

	public boolean isPrintPreviewShown() {
		return printPreviewShown;
	}

	/**
	 * Bit 1: closeAll found more than one document open. Bit 2: the batch prompt was answered 6,
	 * so confirmSave answers 0 from then on without asking. Bit 4: at least one document has been
	 * closed in the batch.
	 */
	protected int recursionFlags;//递归标记
//图窗拖拽缓存
	private int dragState, dragX, dragY, dragWidth, dragHeight, dragOffsetX,
			dragOffsetY;
	/**
	 * resizeFrame enforces the same 150 by 60 limits, written there as literal numbers.
	 */
	private static final int MIN_WIDTH = 150, MIN_HEIGHT = 60;

	/**
	 * All four lists start as one shared empty array; the code replaces these lists instead of
	 * writing into them, so sharing the array is harmless.
	 */
	public FrameDesktopManager(AppSystem app) {
		this.app = app;
		boundsValid = true;
		DocumentWindow[] empty = new DocumentWindow[0];
		frames = empty;
		windows = empty;
		layoutQueue = empty;
		dockedFrames = empty;
	}

	/** Marks the active document of the windows modified or unmodified. */
	public void setModified(boolean modified) {
		// With no active document this does nothing.
		if (activeDocument != null) {
			activeDocument.setModified(modified);
		}
	}

	public DocumentWindow getActiveFrame() {
		return maximizedFrame != null ? maximizedFrame : activeFrame;
	}

	/**
	 * Looks a frame up by the kind of query given. A Component walks up its parent chain to the
	 * enclosing frame. An AppDocument returns its first mode-0 frame, or, when flagIndex >= 0,
	 * sets the flag on every frame of that document and returns null. A CommandTarget matches a
	 * frame's handler. Any other object is turned into a row key (or used as is if it is an array)
	 * and matched against docKey. When flagIndex >= 0 the flag is set on the match before
	 * returning.
	 */
	public DocumentWindow findFrame(Object query, int flagIndex, boolean flagValue) {
		if (query instanceof Component) {
			for (Component comp = (Component) query; comp != null; comp = comp.getParent()) {
				if (comp instanceof DocumentWindow) {
					DocumentWindow frame = (DocumentWindow) comp;
					if (flagIndex >= 0) {
						frame.setFlag(flagIndex, flagValue);
					}

					return frame;
				}
			}
		} else {
			if (query instanceof AppDocument) {
				DocumentWindow[] list = frames;
				int len = list.length;

				for (int i = 0; i < len; ++i) {
					DocumentWindow g = list[i];
					if (g.document == query) {
						if (flagIndex >= 0) {
							g.setFlag(flagIndex, flagValue);
						} else if (g.mode == 0) {
							return g;
						}
					}
				}

				return null;
			}

			if (!(query instanceof CommandTarget)) {
				// A DocumentWindow[] query is iterated directly and every element counts as a
				// match. Any other Object[] is compared with each frame's docKey. Other objects
				// are replaced by their row from getRowFor, and null there means no frame.
				if (query instanceof Object[]
						|| (query = app.viewManager.getRowFor((AppDocument) null, query)) != null) {
					DocumentWindow[] targets = query instanceof DocumentWindow[] ? (DocumentWindow[]) query
							: frames;

					for (DocumentWindow g : targets) {
						if (targets == query || g.docKey == query) {
							if (flagIndex >= 0) {
								// The byte cast drops bit 256. For example, flagIndex 256|5 sets
								// flag 5 on every matching frame and returns none, because bit 256
								// suppresses the early return below.
								g.setFlag((byte) flagIndex, flagValue);
							}

							if (flagIndex < 0 || targets != query && (flagIndex & 256) == 0) {
								return g;
							}
						}
					}

					return null;
				}

				return null;
			}
		}

		DocumentWindow[] list = frames;
		int len = list.length;

		for (int i = 0; i < len; ++i) {
			DocumentWindow g = list[i];
			if (g.handler == query) {
				if (flagIndex >= 0) {
					g.setFlag(flagIndex, flagValue);
				}

				return g;
			}
		}

		return null;
	}

	/**
	 * Returns {x, y, width, height} of the active frame, or null when there is no active frame or
	 * the frames are maximized.
	 */
	public int[] getActiveBounds() {
		DocumentWindow fc = activeFrame;
		return fc == null || !boundsValid ? null : new int[] { fc.getX(),
				fc.getY(), fc.getWidth(), fc.getHeight() };
	}

	/**
	 * A null bounds array means maximize. Otherwise every frame is first restored from maximized,
	 * so the explicit bounds are not overridden by a maximized layout.
	 */
	public void setActiveBounds(int[] bounds) {
		DocumentWindow frame = activeFrame;
		if (frame == null)
			return;

		if (bounds != null) {
			restoreBounds();
			frame.setBounds(bounds[0], bounds[1], bounds[2], bounds[3]);
		} else {
			frame.setMaximumSafe(true);
		}
	}

	/**
	 * Returns the pair compared side by side in the given mode (-1: the active frame's mode).
	 * Packed modes >= 3 turn into a slot through the high 16 bits; for example, mode 16384 << 16
	 * gives slot 3. Slots outside [3, savedPairs.length) give null.
	 */
	public DocumentWindow[] getGroupFrames(int mode) {
		if (savedPairs == null || activeFrame == null)
			return null;

		if (mode < 0) {
			mode = activeFrame.mode;
		}

		if (mode >= 3) {
			mode = (mode >> 16) - 16381;
			if (mode < 3 || mode >= savedPairs.length) {
				return null;
			}
		}

		return savedPairs[mode];
	}

	public void setDocumentIconified(boolean flag) {
		// Only mode-0 active frames are handled; flag 17 is set or cleared on every mode-0 frame
		// of the same document.
		if (activeFrame.mode == 0) {
			DocumentWindow[] list = getFrames(activeFrame.document, 0, null);
			int i = list.length;

			while (i-- > 0) {
				list[i].setFlag(17, flag);
			}
		}

	}

	/**
	 * Puts g1 and g2 into the slot for g1's mode and lays them out, either from the bounds
	 * unpairWindows stored under the same binding keys or by splitting the screen. Events 42 to 44
	 * surround the change, and tool states 687 and 688 are refreshed afterwards.
	 */
	public void pairWindows(DocumentWindow g1, DocumentWindow g2, boolean isManual) {
		if (g1 == null || g2 == null)
			return;

		int mode = g1.mode;
		// In mode 0 a frame carrying flag 17 cannot be paired; an error code is shown and nothing
		// changes.
		if (mode == 0 && (g1.hasFlag(17) || g2.hasFlag(17))) {
			MessageDialog.showErrorCode("w11431");
			return;
		}

		g1.sendEvent(42, isManual);
		DocumentWindow[] cache = { g1, g2 };

		if (savedPairs == null) {
			// Created lazily with app.getPageOffset() slots; the slot index below is not
			// range-checked.
			savedPairs = new DocumentWindow[app.getPageOffset()][];
		}

		int index = mode < 3 ? mode : (mode >> 16) - 16381;
		savedPairs[index] = cache;

		// The current layout state is saved with each frame; unpairWindows later reads it back
		// through boundsSaved to choose between restore and maximize.
		g1.saveBounds(boundsValid);
		g2.saveBounds(boundsValid);
		Object data = app.doorManager.loadBindings(0, 3, 16, mode);
		// The int[] holds the layout type at index 0 and each frame's bounds from offsets 1 and 5,
		// the same offsets unpairWindows uses with captureBounds.
		if (data instanceof int[]) {
			int[] bounds = (int[]) data;
			int type = bounds[0];
			applyLayoutMode(type);
			g1.restoreBounds(type, bounds, 1);
			g2.restoreBounds(type, bounds, 5);
		} else {
			arrangeSplit(mode);
		}

		activeFrame.toFront();
		g1.sendEvent(43, isManual);
		g1.sendEvent(44, isManual);
		app.toolStates.setState(687, -17);
		app.toolStates.setState(688, -17);
		app.actionRouter.requestRepaint();
		app.editorManager.refreshState(52);
	}

	/**
	 * Ends side-by-side comparison for the mode (-1: the source frame's or the active frame's
	 * mode). The current bounds are stored for the next pairWindows, the frames are restored or
	 * maximized, and the slot is cleared. A source that is neither this manager nor one of the two
	 * frames leaves the pair alone.
	 */
	public void unpairWindows(int mode, Object source) {
		if (mode < 0 && (source instanceof DocumentWindow)) {
			mode = ((DocumentWindow) source).mode;
		}

		DocumentWindow[] cache = getGroupFrames(mode);
		if (cache == null)
			return;

		if (mode < 0) {
			mode = activeFrame.mode;
		}

		DocumentWindow g1 = cache[0];
		DocumentWindow g2 = cache[1];
		// Called from restoreActive: the pair and the state of tool 687 are remembered so that
		// focusFrame can pair the frames again.
		if (source == this) {
			pendingPair = cache;
			pendingTiled = app.toolStates.isChecked(687);
		} else if (source != null && source != g1 && source != g2) {
			return;
		}

		g1.sendEvent(45, null);
		boolean flag = boundsValid;
		// Nine slots: captureBounds writes g1 from offset 1 and g2 from offset 5, matching what
		// pairWindows reads back from the stored bindings.
		int[] boundsArray = new int[9];
		g1.captureBounds(flag, boundsArray, 1);
		g2.captureBounds(flag, boundsArray, 5);
		app.doorManager.saveBindings(0, 3, 16, mode, boundsArray);
		// If the active frame is one of the pair, the state the frames had when paired (saveBounds)
		// decides between restore (0) and maximize (2) instead of boundsValid.
		if (activeFrame == cache[0] || activeFrame == cache[1]) {
			flag = g1.boundsSaved;
		}

		applyLayoutMode(flag ? 0 : 2);
		g1.applyRestore(flag);
		g2.applyRestore(flag);
		g1.sendEvent(46, null);
		g1.sendEvent(47, null);

		// Uses the same slot formula as pairWindows, so a slot filled there is cleared here.
		savedPairs[mode < 3 ? mode : (mode >> 16) - 16381] = null;
		app.editorManager.refreshState(52);
		app.toolStates.setSelected(686, false);
		app.toolStates.setSelected(687, false);
		app.toolStates.setState(687, 16);
		app.toolStates.setState(688, 16);
		app.actionRouter.requestRepaint();
	}

	/**
	 * Splits the screen area between the pair. computeSplitSize packs the width into the low 16
	 * bits (read as a signed short) and the height into the high bits. For mode 1 with 1200 by
	 * 800, cache[1] gets x 0 to 600 and cache[0] gets x 600 to 1200; in mode 0 the halves are
	 * stacked instead (y 0 to 400 and y 400 to 800). An odd size loses one pixel.
	 */
	public void arrangeSplit(int mode) {
		DocumentWindow[] cache = getGroupFrames(mode);
		if (cache == null)
			return;

		restoreBounds();
		int screenSize = app.sessionState.computeSplitSize();
		short w = (short) screenSize;
		int h = screenSize >> 16;
		// Mode 0, or a negative mode while the active frame is in mode 0, stacks the frames top
		// and bottom; every other mode places them side by side.
		int layout = mode == 0 || mode < 0 && activeFrame.mode == 0 ? 0 : 1;
		int halfSize;
		if (layout == 1) {
			halfSize = w >> 1;
			cache[1].restoreBounds(0, new int[] { 0, 0, halfSize, h }, 0);
			cache[0].restoreBounds(0, new int[] { halfSize, 0, halfSize, h }, 0);
		} else {
			halfSize = h >> 1;
			cache[1].restoreBounds(0, new int[] { 0, 0, w, halfSize }, 0);
			cache[0].restoreBounds(0, new int[] { 0, halfSize, w, halfSize }, 0);
		}

		activeFrame.toFront();
	}

	/**
	 * Only the first frame of the pair receives event 48; nothing happens when the mode has no
	 * pair.
	 */
	public void setGroupFlag(int index, boolean state) {
		DocumentWindow[] pair = getGroupFrames(index);
		if (pair != null) {
			pair[0].sendEvent(48, state);
		}

	}

	/**
	 * Builds the "compare side by side with" menu label. It does so only when no pair is active,
	 * tool 686 is checked, and exactly two unlocked, activatable frames share the active frame's
	 * mode; the label names the other frame. Tool state 686 becomes 1 while a pair exists.
	 */
	public String buildCompareTitle() {
		DocumentWindow[] pair = getGroupFrames(-1);
		DocumentWindow[] frame;
		if (pair == null && activeFrame != null && app.toolStates.isChecked(686)) {
			frame = findFrames(null, activeFrame.mode, null, false, false);
		} else {
			frame = null;
		}

		app.toolStates.setState(686, pair != null ? 1 : 0);
		if (frame == null || frame.length != 2)
			return null;

		DocumentWindow target = frame[0] == activeFrame ? frame[1] : frame[0];
		String name = target.getTitleText();
		String label = "与 * 并排比较(B)".replace("*", name);
		Font font = ThemeManager.currentFont;
		int deviceIndex = 0;
		Rectangle bounds = ScreenBounds.getScreenBoundsAt(deviceIndex);
		// Example: a screen 1920 wide with a 12-point font gives 1920/3 - 48 - 10 = 582. If the
		// label measures 650, the name is abbreviated to its own width minus 68.
		int maxWidth = bounds.width / 3 - font.getSize() * 4 - 10;
		int width = ComponentUtil2.measureAndTruncate(label, font, deviceIndex, 32);
		if (width > maxWidth) {
			name = ComponentUtil2.abbreviatePath(name, font,
					ComponentUtil2.measureAndTruncate(name, font, deviceIndex, 32) - (width - maxWidth),
					(char) deviceIndex);
			label = "与 * 并排比较(B)".replace("*", name);
		}

		return label;
	}

	/**
	 * Leaves the editing state for the active frame (state 0 only). Any comparison pair is
	 * unpaired first and saved as pendingPair. With keepWindows the frame gets event 20 with isTab
	 * packed into bit 16 (20 | 1 << 16 = 65556 for tabs); otherwise it is maximized when the
	 * layout is restored and flag 14 is set.
	 */
	public void restoreActive(boolean keepWindows, boolean isTab) {
		DocumentWindow fc = activeFrame;
		if (state != 0 || fc == null || activeDocument == null)
			return;

		app.selectionCache.setEditState(0);
		int mode = fc.mode;

		unpairWindows(mode, this);
		if (keepWindows) {
			fc.sendEvent(20 | (isTab ? 1 : 0) << 16, activeDocument);
		} else {
			app.actionRouter.setEditing(mode);
			if (boundsValid) {
				fc.setMaximumSafe(true);
			}

			fc.sendEvent(20, null);
			fc.setFlag(14, true);
		}

		app.actionRouter.scheduleUpdate(262272);
	}

	/**
	 * Reverses restoreActive when state is nonzero. A top-level frame gets event 21 and flag 14 is
	 * cleared; a child frame is handed to its parent with event 21 and then closed while rowMode
	 * is on. The busy state is lifted during the change and restored after it, and a pair saved by
	 * restoreActive is rebuilt.
	 */
	public void focusFrame(DocumentWindow p_fc) {
		if (state != 0) {
			DocumentWindow fc = p_fc != null ? p_fc : activeFrame;
			if (fc != null) {
				StateRefresher refresher = app.actionRouter;
				DocumentWindow parent = fc.parentWindow;
				MenuSelectionHandler.clearSelection();
				boolean busy = app.isBusy();
				if (busy) {
					app.setBusy(false);
				}

				refresher.setEditing(0);
				if (parent == null) {
					fc.sendEvent(21, null);
					refresher.scheduleUpdate(1);
					fc.setFlag(14, false);
				} else {
					refresher.rowMode = true;
					parent.sendEvent(21, fc);
					closeFrame(fc);
					refresher.rowMode = false;
				}

				if (busy) {
					app.setBusy(true);
				}

				if (pendingPair != null) {
					pairWindows(pendingPair[0], pendingPair[1], pendingTiled);
					pendingPair = null;
				}

				refresher.scheduleUpdate(262272);
			}
		}
	}

	/**
	 * Closes every frame of the document through closeInternal, passing each frame's position in
	 * the list. Unless forced or exiting, the active frame with a positive state first receives
	 * event 0.
	 */
	public void updateDocumentFrames(AppDocument doc, boolean force) {
		app.editorManager.updateDocument(doc, true);
		DocumentWindow[] list = getFrames(doc, -1, null);
		int len = list.length;

		for (int i = 0; i < len; ++i) {
			DocumentWindow frame = list[i];
			if (!force && frame == activeFrame && frame.state > 0
					&& !AppSystem.exiting) {
				frame.sendEvent(0, null);
			}

			frame.closeInternal(i, force, false);
		}

	}

	/**
	 * Like updateDocumentFrames, but the editor manager is not told about the document and the
	 * third closeInternal argument is true.
	 */
	protected void refreshDocument(AppDocument doc) {
		DocumentWindow[] list = getFrames(doc, -1, null);
		int len = list.length;

		for (int i = 0; i < len; ++i) {
			list[i].closeInternal(i, false, true);
		}

	}

	/**
	 * When a key is given it decides alone: only frames whose docKey is that same object count,
	 * and doc and mode are ignored. Without a key, a null doc and a negative mode act as
	 * wildcards. A key that getRowFor cannot map gives 0.
	 */
	public int countFrames(AppDocument doc, int mode, Object key) {
		if (key != null && !(key instanceof Object[])
				&& !(key instanceof AppDocument)) {
			key = app.viewManager.getRowFor(doc, key);
			if (key == null)
				return 0;
		}

		int cnt = 0;
		DocumentWindow[] list = frames;
		int len = list.length;

		for (int i = 0; i < len; ++i) {
			DocumentWindow fc = list[i];
			boolean match = key != null ? key == fc.docKey : (doc == null || fc.document == doc)
					&& (mode < 0 || fc.mode == mode);
			if (match) {
				++cnt;
			}
		}

		return cnt;
	}

	/**
	 * Counts first, then fills an array of exactly that size with the same test, stopping once it
	 * is full. A key that cannot be mapped yields an empty array, not null.
	 */
	public DocumentWindow[] getFrames(AppDocument doc, int mode, Object key) {
		int cnt = 0;
		if (key == null || key instanceof Object[] || key instanceof AppDocument
				|| (key = app.viewManager.getRowFor(doc, key)) != null) {
			cnt = countFrames(doc, mode, key);
		}

		DocumentWindow[] result = new DocumentWindow[cnt];
		int idx = 0;
		DocumentWindow[] list = frames;
		int len = list.length;

		for (int i = 0; i < len && idx < cnt; ++i) {
			DocumentWindow fc = list[i];
			boolean match = key != null ? key == fc.docKey : (doc == null || fc.document == doc)
					&& (mode < 0 || fc.mode == mode);
			if (match) {
				result[idx++] = fc;
			}
		}

		return result;
	}

	/**
	 * Lays out the frames by layoutFlags; flags < 0 keeps the current flags, and forReport adds
	 * bit 16 (one document only). Nothing happens when no sortable frames exist or the active
	 * frame is a maximized frame with flag 17. Setting bit 64 here lets the next getSortedFrames
	 * call reuse the cache.
	 */
	public void tileFrames(int flags, boolean forReport) {
		if (flags >= 0) {
			layoutFlags = forReport ? flags | 16 : flags;
		}

		DocumentWindow[] list = getSortedFrames();
		int len;
		if (list != null && (len = list.length) > 0
				&& (activeFrame == null || !activeFrame.hasFlag(17) || !activeFrame.isMaximum())) {
			int screenSize = app.sessionState.computeSplitSize();
			int w = (short) screenSize;
			int h = screenSize >> 16;
			int type = (layoutFlags |= 64) & 3;
			if ((layoutFlags & 32) != 0) { // 按行排布图标，自底向上
				int offset = 0;
				int y = h;
				int first = 1; //首个图标

				// Pass 0 places the unlocked iconified frames' icons and pass 1 places all other
				// icons, so real icons come first. Rows fill left to right from the bottom,
				// scanning the list from its end, and wrap upward when an icon would pass the
				// right edge. Icons of zero width are skipped, and placing stops once the top is
				// reached.
				for (int pass = 0; pass < 2; ++pass) {
					for (int i = len; i-- > 0 && y > 0;) {
						DocumentWindow fc = list[i];
						JComponent icon = fc.getDesktopIcon();
						if (icon != null
								&& (pass == 0 ? 1 : 0) == (!fc.locked && fc.isIcon() ? 1 : 0)) {
							int iconWidth = icon.getWidth();
							if (iconWidth > 0) {
								int iconHeight = icon.getHeight();
								if (offset > w - iconWidth && first == 0) {
									offset = 0;
									y -= iconHeight;
								}

								icon.setLocation(offset, y - iconHeight);
								offset += iconWidth;
								first = 0;
							}
						}
					}
				}

				return;
			}

			restoreBounds();
			if ((layoutFlags & 8) != 0) { // 留出图标行
				h -= 25;
				if (h < 0) {
					h = 0;
				}
			}

			if (len != 1) {
				if (type == 0) { //网格
					// Columns are the ceiling of the square root, and the len % cols rightmost
					// columns take one extra frame. Example, len 5: cols 3, rows 1, extraCols 2,
					// left = w/3; columns 1 and 2 each hold two frames h/2 tall, and column 0
					// holds one frame h tall. Frames are taken from the end of the list.
					int cols = (int) Math.sqrt(len);
					if (cols * cols < len) {
						++cols;
					}

					int rows = len / cols;
					int extraCols = len % cols;
					int fullCols = cols - extraCols;
					int left = fullCols * w / cols;
					double fy = (double) h / (rows + 1);
					double fx = (double) w / cols;
					int col = extraCols;

					while (col-- > 0) {
						int x = (int) (col * fx) + left;
						for (int row = rows; row >= 0; --row) {
							--len;
							list[len].setTileBounds(x, (int) (row * fy), (int) fx, (int) fy);
						}
					}

					double fy2 = (double) h / rows;
					col = fullCols;

					while (col-- > 0) {
						int x = (int) (col * fx);
						int row = rows;
						while (row-- > 0) {
							--len;
							list[len].setTileBounds(x, (int) (row * fy2), (int) fx, (int) fy2);
						}
					}
				} else if (type == 1) { //水平平铺
					// Each frame gets h/len of height but at least 60, so with many frames the
					// strips overlap instead of shrinking further.
					double fx = (double) h / len;
					int cx = (int) fx;
					if (cx < 60) {
						cx = 60;
					}

					while (len-- > 0) {
						list[len].setTileBounds(0, (int) (fx * len), w, cx);
					}
				} else if (type == 2) { //垂直平铺
					// Each frame gets w/len of width but at least 150, overlapping when the
					// desktop is too narrow.
					double fx = (double) w / len;
					int cx = (int) fx;
					if (cx < 150) {
						cx = 150;
					}

					while (len-- > 0) {
						list[len].setTileBounds((int) (fx * len), 0, cx, h);
					}
				} else { //层叠
					Rectangle bounds = ScreenBounds.getScreenBoundsAt(0);
					int diff = w - h;
					int steps = (w + h - (int) Math.sqrt(diff * diff + bounds.width * bounds.height / 2) + 11) / 44;
					int offset;
					if (steps < 1) {
						offset = 0;
					} else {
						// The number of 22-pixel steps is capped at len - 1, and the frames shrink
						// by the total offset. For 3 frames and at least 2 steps: offset 44,
						// positions 0, 22, 44, each frame (w-44) by (h-44); with more frames than
						// steps the position wraps back to 0.
						offset = (steps >= len ? len - 1 : steps) * 22;
						w -= offset;
						h -= offset;
					}

					int pos = 0;
					while (len-- > 0) {
						list[len].setTileBounds(pos, pos, w, h);
						pos += 22;
						if (pos > offset) {
							pos = 0;
						}
					}
				}
			} else {
				list[0].setTileBounds(0, 0, w, h);
			}

			// A flag-17 active frame is brought in front of the newly tiled frames.
			if (activeFrame != null && activeFrame.hasFlag(17)) {
				activeFrame.bringToFront(activeFrame);
			}

		}
	}

	/**
	 * The identity hash is used as the frame id; findFrameById maps it back by scanning frames.
	 */
	public int getActiveId() {
		return System.identityHashCode(activeFrame);
	}

	public void performFrameAction(int id) {
		DocumentWindow frame = findFrameById(id);
		if (frame != null) {
			frame.actionPerformed(null);
		}

	}

	public Object getFrameProperty(int id) {
		DocumentWindow frame = findFrameById(id);
		return frame != null ? frame.query(3, null) : null;
	}

	/**
	 * Scans frames from the end and returns the last registered frame whose identity hash equals
	 * id, or null for an empty list or no match.
	 */
	private DocumentWindow findFrameById(int id) {
		int len = frames.length;

		do {
			if (len-- <= 0)
				return null;
		} while (id != System.identityHashCode(frames[len]));

		return frames[len];
	}

	/**
	 * Decides whether a window command may run. Positive flags with bit 1024 are refused while a
	 * modal dialog is shown. The input lock blocks unless positive flags carry bit 256, and tool 1
	 * must be checked unless positive flags carry bit 512.
	 */
	public boolean canActivateWindow(int flags) {
		int target = -1;
		if (flags > 0) {
			if ((flags & 1024) != 0 && AppSettings.isModal())
				return false;
		}

		if (AppSettings.inputLock && (flags < 0 || (flags & 256) == 0)) {
			return false;
		} else {
			if (flags < 0 || (flags & 512) == 0) {
				if (!app.toolStates.isChecked(1)) {
					return false;
				}
			}

			// Then: no editing state, no maximized frame and frame-manager flag 15 clear. In
			// addition there must be no active frame, or a nonzero view mode, or no router
			// property 32768, or the low byte of flags (as a signed byte) naming a mode that has a
			// visible frame of the active document. In that last case the extension host must be
			// unlocked, the combination of target 0 and an active mode-0 frame is refused, and the
			// active frame must agree to close.
			if (state == 0
					&& maximizedFrame == null
					&& app.frameManager.getFlagState(15) == 0
					&& (activeFrame == null
							|| app.viewMode != 0
							|| !app.actionRouter.hasProperty(32768)
							|| (target = (byte) flags) >= 0
							&& findVisibleFrame(activeDocument, target) != null
							&& !app.getExtensionHost().isLocked()
							&& (target != 0 || activeFrame.mode != 0) && activeFrame
							.canClose(0))) {
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * Returns the first frame of the document in the mode that is on layer 0 and lacks flag 16, or
	 * null.
	 */
	DocumentWindow findVisibleFrame(AppDocument doc, int mode) {
		DocumentWindow[] list = frames;
		int len = list.length;

		for (int i = 0; i < len; ++i) {
			DocumentWindow frame = list[i];
			if (frame.mode == mode && frame.document == doc
					&& frame.layer == 0 && !frame.hasFlag(16)) {
				return frame;
			}
		}

		return null;
	}

	/**
	 * Every frame is resized first; dy == Integer.MAX_VALUE stops there. Otherwise, in state 0,
	 * the layout is retiled when a cached layout exists, returning early for the icon-row layout.
	 * Otherwise, in restored layout, the active pair's heights are refitted to the new height.
	 */
	void onDesktopResize(int w, int h, int dy) {
		DocumentWindow[] list = frames;
		int len = list.length;

		for (int i = 0; i < len; ++i) {
			list[i].resizeTo(w, h);
		}

		if (dy == Integer.MAX_VALUE) {
			return;
		}

		if (state == 0) {
			if (layoutCache != null) {
				tileFrames(-1, false);
				if ((layoutFlags & 32) != 0)
					return;
			} else if (activeFrame != null && boundsValid) {
				DocumentWindow[] group = getGroupFrames(activeFrame.mode);
				int extra = group == null ? 0 : group.length;

				while (extra-- > 0) {
					DocumentWindow one = group[extra];
					int y = one.getY();
					// Frames whose top lies within 60 pixels of the new bottom are left alone.
					// Example: h 700, y 100, savedHeight 800 gives bottom 900, clipped to 700, so
					// the height becomes 600; when h grows back, savedHeight restores up to the
					// stored height.
					if (y < h - 60) {
						int bottom = y + one.savedHeight;
						int height = (bottom > h ? h : bottom) - y;
						if (height != one.getHeight()) {
							one.setBounds(one.getX(), y, one.getWidth(), height);
						}
					}
				}
			}
		}

		// Icons move with the bottom edge by dy, and maximized frames are stretched to fill the
		// new w by h.
		int extra = len;

		while (extra-- > 0) {
			DocumentWindow g = list[extra];
			if (dy != 0) {
				JComponent icon = g.getDesktopIcon();
				if (icon != null && icon.getWidth() > 0) {
					icon.setLocation(icon.getX(), icon.getY() + dy);
				}
			}

			if (g.isMaximum()) {
				g.setBounds(0, 0, w, h);
			}
		}

		app.actionRouter.scheduleUpdate(8192);
	}

	public void restoreBounds() {
		// Frame-manager flag 4 blocks the un-maximizing, and boundsValid then stays false.
		if (!boundsValid && app.frameManager.getFlagState(4) == 0) {
			int i = frames.length;

			while (i-- > 0) {
				frames[i].setMaximumSafe(false);
			}

			boundsValid = true;
		}
	}

	/**
	 * Returns the first unlocked, activatable frame in registration order that is not iconified.
	 * If all candidates are iconified it returns the first iconified one, and null when none
	 * qualify.
	 */
	DocumentWindow findNextFrame() {
		DocumentWindow icon = null;
		DocumentWindow[] list = frames;
		int len = list.length;

		for (int i = 0; i < len; ++i) {
			DocumentWindow frame = list[i];
			if (!frame.locked && frame.getActivationState() != 0) {
				if (!frame.isIcon())
					return frame;

				if (icon == null) {
					icon = frame;
				}
			}
		}

		return icon;
	}

	/**
	 * Unregisters g in order: native players are released; g leaves windows and the layout queue;
	 * then, only if g is in frames, its links are dropped (unless flag 4096), it leaves frames and
	 * dockedFrames, editing and pairing are ended on it, and a refresh is scheduled. The refresh
	 * includes bit 32 when the next frame's mode differs or no frame is left. After that the
	 * frame's layer is closed, the cycle snapshot is reset, and the next frame is selected unless
	 * in batch mode.
	 */
	void removeFrame(DocumentWindow g, boolean locked) {
		NativePlayerPool.releaseAll();
		DocumentWindow[] list = windows;
		int n = indexOf(list, g);
		if (n != -1) {
			dequeueLayout(g);
			list = removeAt(list, n);
			windows = list;
		}

		list = frames;
		n = indexOf(list, g);
		if (n != -1) {
			int f = g.flags;
			if ((f & 4096) == 0) {
				LinkCache.unlink(g);
			}

			list = removeAt(list, n);
			frames = list;
			list = dockedFrames;
			n = indexOf(list, g);
			if (n != -1) {
				list = removeAt(list, n);
				dockedFrames = list;
			}
			focusFrame(g);
			unpairWindows(g.mode, g);
			DocumentWindow g1 = findNextFrame();
			f = 65536;
			if (g1 == null || g.mode != g1.mode) {
				f |= 32;
			}

			app.actionRouter.scheduleUpdate(f);
			g.canClose(0);
			g.closeLayer(locked);
			cycleFrames = null;
			if (!batchMode) {
				selectFrame(null);
			}
		}

	}

	/**
	 * Returns a new array one longer with g at the end (append) or at the front. For example [a,
	 * b] with c prepended becomes [c, a, b]; the input array is left as it is.
	 */
	DocumentWindow[] insertFrame(DocumentWindow[] list, DocumentWindow g,
			boolean append) {
		int len = list.length;
		DocumentWindow[] tmp = new DocumentWindow[len + 1];
		if (len > 0) {
			System.arraycopy(list, 0, tmp, append ? 0 : 1, len);
		}

		tmp[append ? len : 0] = g;
		return tmp;
	}

	/**
	 * Returns the first len entries as a new array, or the same array when len equals its length.
	 */
	DocumentWindow[] truncate(DocumentWindow[] list, int len) {
		if (len == list.length)
			return list;

		DocumentWindow[] tmp = new DocumentWindow[len];
		if (len > 0) {
			System.arraycopy(list, 0, tmp, 0, len);
		}

		return tmp;
	}

	/**
	 * Activates the next (dire true) or previous frame of the snapshot with wraparound, skipping
	 * locked and read-only-blocked frames. Backward from index 0 with 4 frames goes to index 3. On
	 * a fresh snapshot idx starts at 0, so the first forward step lands on index 1.
	 */
	void cycleFrame(boolean dire) {
		if (activeFrame == null)
			return;

		int idx = cycleIndex;
		DocumentWindow[] list = cycleFrames;
		int len;
		if (list == null) {
			list = frames.clone();
			idx = 0;
		}

		len = list.length;
		DocumentWindow g;
		do {
			if (dire) {
				if (++idx >= len) {
					idx = 0;
				}
			} else {
				idx = (idx > 0 ? idx : len) - 1;
			}

			g = list[idx];
		} while (g.locked || g.isReadOnlyBlocked());

		cycleIndex = idx;
		g.activate(true);
		cycleFrames = list;
	}

	void clearLayoutCache() {
		layoutCache = null;
	}

	/**
	 * Returns the frames to tile and sets layout bits along the way. It clears bits 4, 8 and 32
	 * (~44), reuses layoutCache only when the remaining flags are at or above 64, and chooses the
	 * icon-row layout (bit 32, cache slot 1) when there are no frames or the first frame is
	 * iconified.
	 */
	private DocumentWindow[] getSortedFrames() {
		int flags = layoutFlags &= ~44;
		DocumentWindow[][] cache = flags >= 64 ? layoutCache : null;
		DocumentWindow[] frA = frames;
		DocumentWindow[] tmp;
		DocumentWindow g = frA.length > 0 ? frA[0] : null;
		boolean isic = g == null || g.isIcon();
		int type = 0, n;
		if (isic) { //为按行排布的窗图图标用
			type = 1;
			layoutFlags |= 32;
		} else {
			type = 0;
		}

		isic = (flags & 16) != 0;
		if (cache == null) {
			cache = layoutCache = new DocumentWindow[2][];
		} else if (g != null) {
			if (type == 1) {
				tmp = cache[1];
				if (tmp != null)
					return tmp;
			} else {
				tmp = cache[0];
				// With bit 16 set, the cached list is reused only if it belongs to the same
				// document as the first frame.
				if (tmp != null && (!isic || g.document == tmp[0].document))
					return tmp;
			}
		}

		tmp = frA.clone();
		if (type == 1) {
			cache[1] = tmp;
			return tmp;
		}

		n = 0;
		DocumentWindow[] list = tmp;
		int len = tmp.length;

		// Unlocked frames are compacted to the front of the clone: iconified ones only set bit 8,
		// and flag-17 frames are left out.
		for (int i = 0; i < len; ++i) {
			DocumentWindow frame = list[i];
			if (!frame.locked) {
				if (frame.isIcon()) {
					layoutFlags |= 8;
				} else if (!frame.hasFlag(17)) {
					tmp[n++] = frame;
				}
			}
		}

		if (n == 0) {
			clearLayoutCache();
			return null;
		}

		layoutFlags |= 4;
		// Bit 16 keeps only frames of the first kept frame's document, compacted in place before
		// the array is cut to n.
		if (isic) {
			AppDocument firstDoc = tmp[0].document;
			int len2 = 1;

			for (int i = 1; i < n; ++i) {
				DocumentWindow e = tmp[i];
				if (e.document == firstDoc) {
					tmp[len2++] = e;
				}
			}

			n = len2;
		}

		cache[0] = tmp = truncate(tmp, n);
		return tmp;
	}

	/**
	 * Returns 0 when the frame was closed or is exempt (flag 8192), 1 when closing was refused
	 * (null frame, a selection holding a maximized frame, or canClose veto), or closeDocument's
	 * code. A document with two or more frames loses only this frame, unless state is 0 and the
	 * view is dirty, in which case the whole document is closed.
	 */
	public int closeFrame(DocumentWindow frame) {
		if (frame != null && (frame.flags & 8192) != 0)
			return 0;

		if (frame != null && maximizedFrame == null && frame.canClose(0)) {
			if (frame.document == null) {
				removeFrame(frame, true);
				return 0;
			} else if (countFrames(frame.document, -1, null) >= 2
					&& (state != 0 || !app.viewManager
							.isDirtyView(frame.document))) {
				frame.document.notifyDocument(2048, frame.getCount());
				boolean busy = app.isBusy();
				if (busy) {
					GroupManager.notifyDetach(app, frame.getTitleText());
					app.setBusy(false);
				}

				removeFrame(frame, true);
				if (busy) {
					app.setBusy(true);
				}

				return 0;
			} else {
				return closeDocument(frame, true, false);
			}
		} else {
			return 1;// 取消关闭
		}
	}

	/**
	 * Closes the matching frames. When forClose is set they are first marked with bit 30. If they
	 * cover every frame of the document, the document is closed in one step: without forClose the
	 * user may save; with forClose and a key, stateFlags bits 0x50000 are set during the call, so
	 * confirmSave answers 1 without a dialog; with forClose and no key, saving is skipped.
	 */
	public void activateFrames(AppDocument doc, int frameType, Object key, boolean forClose) {
		DocumentWindow[] list = getFrames(doc, frameType, key);
		int len = list.length;
		int i;
		if (forClose) {
			for (i = 0; i < len; ++i) {
				list[i].flags |= 1073741824;
			}
		}

		if (len > 0 && len >= countFrames(doc, -1, null)) {
			i = 0;
			if (forClose) {
				if (key != null) {
					i = 1;
					app.stateFlags |= 327680;
				} else {
					i = -1;
				}
			}

			closeDocument(list[0], i >= 0, false);
			if (i > 0) {
				app.stateFlags &= -327681;
			}

		} else {
			// Otherwise the frames are closed one at a time, stopping at the first one that
			// refuses; batchMode defers choosing the next frame to the single selectFrame call
			// afterwards.
			batchMode = true;

			for (i = 0; i < len; ++i) {
				if (closeFrame(list[i]) != 0)
					break;
			}

			batchMode = false;
			selectFrame(null);
		}
	}

	/**
	 * Activates g, or the next frame when g is null. When no frame can be activated, the active
	 * state, editors, page index and tool flags are all cleared. The text editor is emptied, and
	 * disposed if hidden, only when no frames remain at all; command 20608 is then sent, and 20609
	 * when locked or inactive frames remain.
	 */
	void selectFrame(DocumentWindow g) {
		AppSystem a = app;
		if (g == null && (g = findNextFrame()) == null) {
			a.toolStates.maskFlags(-2147481598);
			activeFrame = null;
			activeDocument = null;
			a.doorManager.clearDoor(null);
			a.selectionCache.setEditState(0);
			a.selectionCache.setNameText(null);
			a.editorManager.selectNode((AppDocument) null, -1, false);
			a.actionRouter.scheduleUpdate(103);
			a.pageManager.currentPage = -1;
			if (frames.length == 0) {
				TextEditor te = a.textEditor;
				if (te != null) {
					a.actionRouter.updateVisibility(0);
					te.setText("");
					te.setTitle("");
					if (!((JComponent) te).isVisible()) {
						if (a.textManagerPanel != null) {
							a.textManagerPanel.remove((JComponent) te);
						}

						((Disposable) te).dispose();
						a.textEditor = null;
					}
				}

				a.actionRouter.dispatchCommand(20608, null);
			} else {
				a.actionRouter.dispatchCommand(20609, null);
			}

			a.sessionState.notifyState(-1, 16384, null);
			a.frameManager.sendCommand(47, null);
		} else {
			g.activate(true);
			a.actionRouter.scheduleUpdate(3);
		}

	}

	/**
	 * Called when a frame's state changes: g leaves the layout queue and the tiling cache is
	 * dropped. Outside batch mode the next frame is activated; if that frame is iconified while a
	 * frame is maximized, g itself is activated instead.
	 */
	void frameStateChanged(DocumentWindow g, boolean hasMore) {
		dequeueLayout(g);
		clearLayoutCache();
		if (!batchMode) {
			if (hasMore) {
				restoreBounds();
				DocumentWindow sw = findNextFrame();
				boolean isic;
				if ((isic = sw.isIcon()) && maximizedFrame != null) {
					sw = g;
				}

				g.lastActive = false;
				sw.activate(true);
				if (isic) {
					app.actionRouter.scheduleUpdate(3);
				}
			} else {
				app.actionRouter.scheduleUpdate(67);
			}
		}
	}

	/**
	 * Builds the numbered Window menu items. Index 0 is left null and items start at 1. At most 10
	 * unlocked windows are collected, skipping the parent of a frame being edited, and current is
	 * the 1-based position of the active frame.
	 */
	public Component[] buildWindowMenu(int flags) {
		int[] pot = new int[10];
		int k = 0, current = 10;
		DocumentWindow fc = state != 0 && activeFrame != null ? activeFrame.parentWindow
				: null;

		for (int i = 0; i < windows.length && k < 10; ++i) {
			DocumentWindow g = windows[i];
			if (!g.locked && g != fc) {
				pot[k++] = i;
				if (g == activeFrame) {
					// current keeps its initial 10 when the active frame is beyond the first nine.
					// For example, with the active frame as the 11th candidate, only the "more
					// windows" item is marked 257.
					current = k;// 当前活动窗口
				}
			}
		}

		if (k == 0)
			return null;

		Component[] menuList = new Component[k + 1];
		// Items are enabled only outside the editing state, and during a selection only when
		// menuFlags lacks bit 1024; each numbered item also needs an activatable frame.
		boolean isic = state == 0
				&& (listener == null || (menuFlags & 1024) == 0);
		if (k > 9) { // 多于9个窗口时加入"更多窗口"项
			menuList[10] = MenuItemData.createComponent(
					"更多窗口(M)...",
					this,
					current > 9 ? 257 : 1, flags, 'M');
			menuList[10].setEnabled(isic);
			k = 9;
		}

		for (int i = 1; i <= k; ++i) {
			char mnem = (char) ('0' + i);
			DocumentWindow frame = windows[pot[i - 1]];
			String name = ComponentUtil2.abbreviatePath(frame.getTitleText(),
					null, 0.0F, mnem);
			menuList[i] = MenuItemData.createComponent(name, frame,
					current == i ? 257 : 1, flags, mnem);
			menuList[i].setEnabled(isic && frame.getActivationState() != 0);
		}

		return menuList;
	}

	/**
	 * Compares by identity, not equals.
	 */
	protected int indexOf(DocumentWindow[] list, Object key) {
		int len = list.length;

		for (int i = 0; i < len; ++i) {
			if (key == list[i])
				return i;
		}

		return -1;
	}

	/**
	 * Returns a new array without the entry at idx; for example [a, b, c, d] with idx 1 gives [a,
	 * c, d]. idx must be a valid index.
	 */
	DocumentWindow[] removeAt(DocumentWindow[] list, int idx) {
		int len = list.length - 1;
		DocumentWindow[] tmp = new DocumentWindow[len];
		if (idx > 0) {
			System.arraycopy(list, 0, tmp, 0, idx);
		}

		if (len > idx) {
			System.arraycopy(list, idx + 1, tmp, idx, len - idx);
		}

		return tmp;
	}

	/**
	 * Works once per frame: bit 2048 marks it as done. The queue is cut at g's position, dropping
	 * g and everything after it; for example [a, b, c] with g = b leaves [a].
	 */
	protected void dequeueLayout(DocumentWindow g) {
		if ((g.flags & 2048) == 0) {
			g.flags |= 2048;
			int n = indexOf(layoutQueue, g);
			if (n != -1) {
				layoutQueue = truncate(layoutQueue, n);
			}
		}

	}

	/**
	 * Lists activatable frames matching the document, key and mode; a null or negative argument
	 * means any. Locked frames are returned only when forClose is true, and unlocked ones only
	 * when it is false. useAll searches windows instead of frames. A key that cannot be mapped
	 * gives an empty array.
	 */
	public DocumentWindow[] findFrames(AppDocument doc, int flags, Object key, boolean useAll,
			boolean forClose) {
		if (key != null && !(key instanceof Object[])) {
			key = app.viewManager.getRowFor(doc, key);
			if (key == null) {
				return new DocumentWindow[0];
			}
		}

		DocumentWindow[] frA = useAll ? windows : frames;
		int len = frA.length;
		int ix = 0;
		DocumentWindow[] frB = new DocumentWindow[len];

		for (int i = 0; i < len; ++i) {
			DocumentWindow g = frA[i];
			if (g.locked == forClose
					&& (doc == null || g.getDocument() == doc)
					&& (key == null || key == g.docKey)
					&& (flags < 0 || flags == g.mode)
					&& g.getActivationState() != 0) {
				frB[ix++] = g;
			}
		}

		return truncate(frB, ix);
	}

	/**
	 * Counts with the same tests as findFrames, always over frames.
	 */
	public int countActiveFrames(AppDocument doc, int flags, Object key, boolean forClose) {
		if (key != null && !(key instanceof Object[])) {
			key = app.viewManager.getRowFor(doc, key);
			if (key == null) {
				return 0;
			}
		}

		int ix = 0;
		DocumentWindow[] frA = frames;
		DocumentWindow[] frB = frA;
		int len = frA.length;

		for (int i = 0; i < len; ++i) {
			DocumentWindow g = frB[i];
			if (g.locked == forClose && (doc == null || g.getDocument() == doc)
					&& (key == null || key == g.docKey)
					&& (flags < 0 || flags == g.mode)
					&& g.getActivationState() != 0) {
				++ix;
			}
		}

		return ix;
	}

	/**
	 * Type 1 iconifies the active frame, type 2 maximizes it, and any other value restores every
	 * frame; nothing happens without an active frame.
	 */
	public void applyLayoutMode(int type) {
		if (activeFrame != null) {
			if (type == 1) {
				activeFrame.setIconSafe(true);
			} else if (type == 2) {
				activeFrame.setMaximumSafe(true);
			} else {
				restoreBounds();
			}
		}
	}

	/**
	 * An Integer is taken as an index into frames (out of range gives null); any other key is cast
	 * to String and matched against titles, ignoring case, scanning from the last frame.
	 */
	public DocumentWindow getFrame(Object key) {
		if (key instanceof Integer) {
			int idx = (Integer) key;
			return idx >= 0 && idx < frames.length ? frames[idx] : null;
		} else {
			int len = frames.length;

			DocumentWindow fc;
			do {
				if (len-- <= 0)
					return null;

				fc = frames[len];
			} while (!fc.getTitleText().equalsIgnoreCase((String) key));

			return fc;
		}
	}

	/**
	 * Locks or unlocks fc (null: the active frame) and returns true when its state changed.
	 * Unregistered frames, frames already in the requested state, read-only-blocked frames, and
	 * frames answering query 49 are refused. Locking needs canClose(1) and unlocking needs
	 * confirmClose; either can refuse.
	 */
	public boolean setFrameLocked(DocumentWindow fc, boolean lock) {
		if (fc == null) {
			fc = activeFrame;
		}

		if (indexOf(frames, fc) != -1 && fc.locked != lock
				&& !fc.isReadOnlyBlocked()) {
			if (fc.query(49, null) != null)
				return false;

			AppDocument doc = fc.document;
			boolean busy = app.isBusy();
			if (lock) {
				if (!fc.canClose(1))
					return false;
				if (busy) {
					GroupManager.notifySelect(app, fc.getTitleText());
					app.setBusy(false);
				}

				unpairWindows(fc.mode, fc);
				// Batch mode keeps the steps below from selecting a frame early; the next frame is
				// chosen once, and the handler is told about it through event 18.
				batchMode = true;
				app.viewManager.refreshWindowNode(fc, 5);
				CommandTarget target = fc.handler;
				if (target != null) {
					target.notifyEvent(36, null);
				}

				fc.setLocked(true);
				fc = findNextFrame();
				if (target != null) {
					target.notifyEvent(18, fc);
				}

				batchMode = false;
			} else {
				if (!fc.confirmClose(true))
					return false;
				if (busy) {
					GroupManager.notifyDeselect(app, fc.getTitleText());
					app.setBusy(false);
				}

				fc.setLocked(false);
				fc.sendEvent(37, null);
				app.viewManager.refreshWindowNode(fc, 1);
			}

			// Afterwards the document's frames are refreshed, the cycle snapshot and tiling cache
			// are dropped, and fc is selected. fc is the next frame after locking, or the unlocked
			// frame itself.
			if (doc != null) {
				refreshDocument(doc);
				doc.refresh();
			}

			cycleFrames = null;

			layoutCache = null;
			selectFrame(fc);
			app.actionRouter.scheduleUpdate(65536);
			if (busy) {
				app.setBusy(true);
			}

			return true;
		} else {
			return false;
		}
	}

	/**
	 * The dialog lists all unlocked, activatable windows; the index is -1 when the active frame is
	 * not among them.
	 */
	public void actionPerformed(ActionEvent e) {
		DocumentWindow[] list = findFrames(null, -1, null, true, false);
		int index = indexOf(list, activeFrame);
		new ActivateWindowDialog(app.getHostFrame(), list, index);
	}

	@Override
	public void beginDraggingFrame(JComponent f) {
		// dragState bits: 1 a resize is running, 2 an outline is drawn and dragX..dragHeight hold
		// it, 4 the gesture has ended. If an outline is still drawn from an unfinished gesture,
		// the offset keeps the new drag aligned with that outline.
		if ((dragState & 4) == 0 && (dragState & 2) != 0) {
			dragOffsetX = dragX - f.getX();
			dragOffsetY = dragY - f.getY();
		} else {
			dragOffsetY = 0;//指拖拽或首次调用时为0
			dragOffsetX = 0;
			dragState = 0;
		}

	}

	@Override
	public void dragFrame(JComponent f, int x, int y) {
		// Only an outline is drawn while dragging; the frame keeps its place until
		// endDraggingFrame.
		drawDragOutline(f, x + dragOffsetX, y + dragOffsetY, f.getWidth(),
				f.getHeight());
	}

	@Override
	public void endDraggingFrame(JComponent f) {
		// Also reached through endResizingFrame, so moves and resizes finish the same way.
		dragState |= 4;// 末次调用
		// A zero width means no outline was drawn, so the bounds stay. Clearing dragWidth
		// afterwards keeps a repeated end call from applying them twice.
		if (dragWidth > 0) {
			clearLayoutCache();
			// The new height becomes savedHeight, which onDesktopResize later uses to refit the
			// frame.
			if (f instanceof DocumentWindow) {
				((DocumentWindow) f).savedHeight = dragHeight;
			}

			setBoundsForFrame(f, dragX, dragY, dragWidth, dragHeight);
			dragWidth = 0;
		}

	}

	@Override
	public void beginResizingFrame(JComponent f, int direction) {
		// Resizing that continues an unfinished drag first turns into a drag start and clears bit
		// 2; continuing a resize keeps the size difference between the outline and the frame as
		// the offset.
		if ((dragState & 4) == 0 && (dragState & 2) != 0) {
			if ((dragState & 1) == 0) {
				beginDraggingFrame(f);
				dragState &= -3;
			} else {
				dragOffsetX = dragWidth - f.getWidth();
				dragOffsetY = dragHeight - f.getHeight();
			}
		} else {
			dragState = 1;
			dragOffsetY = 0;//指拖拽或首次调用时为0
			dragOffsetX = 0;
		}

	}

	@Override
	public void resizeFrame(JComponent f, int x, int y, int width, int height) {
		// Size changes smaller than 150 by 60, or larger than the first screen unless they do not
		// exceed the current outline, leave the old outline in place.
		width += dragOffsetX;
		height += dragOffsetY;
		Rectangle rect = ScreenBounds.getScreenBoundsAt(0);
		if (width >= 150 && height >= 60
				&& (width <= rect.width || width <= dragWidth)
				&& (height <= rect.height || height <= dragHeight)) {
			drawDragOutline(f, x, y, width, height);
		}

	}

	@Override
	public void endResizingFrame(JComponent f) {
		endDraggingFrame(f);
	}

	private void drawDragOutline(JComponent f, int x, int y, int width,
			int height) {
		// A flag-17 frame that is not maximized gets no outline at all.
		if (f instanceof DocumentWindow) {
			if (((DocumentWindow) f).hasFlag(17)
					&& !((DocumentWindow) f).isMaximum())
				return;

			dequeueLayout((DocumentWindow) f);
		}

		Container parent = f.getParent();
		Graphics graphics = parent.getGraphics();
		if (graphics != null) {
			// In XOR mode, drawing the old rectangle again erases it, and then the new one is
			// drawn. Without a Graphics object nothing is stored, so endDraggingFrame keeps the
			// old values.
			graphics.setXORMode(parent.getBackground());
			if ((dragState & 2) != 0) {
				graphics.drawRect(dragX, dragY, dragWidth - 1, dragHeight - 1);
			}

			dragX = x;
			dragY = y;
			dragWidth = width;
			dragHeight = height;
			graphics.drawRect(x, y, width - 1, height - 1);
			dragState |= 2;
			graphics.dispose();
		}
	}

	@Override
	public void maximizeFrame(JInternalFrame frame) {
		// An iconified frame is only de-iconified here; otherwise its current bounds are kept as
		// the normal bounds and it is stretched to the packed split size.
		if (frame.isIcon()) {
			((DocumentWindow) frame).setIconSafe(false);
		} else {
			frame.setNormalBounds(frame.getBounds());
			int screenSize = app.sessionState.computeSplitSize();
			this.setBoundsForFrame(frame, 0, 0, (short) screenSize, screenSize >> 16);
		}

	}

	public void endSelection() {
		// -1073741825 is the complement of bit 30, the bit beginSelection applies with the
		// listener.
		app.actionRouter.applyListener(listener, -1073741825);
		if (maximizedFrame != null) {
			// Without bit 1024 the frame goes through setMaximizedFrame(null), which may
			// reactivate frames; with it, the frame is only told with event 34, matching
			// beginSelection.
			if ((menuFlags & 1024) == 0) {
				setMaximizedFrame(null);
			} else {
				maximizedFrame = null;
				activeFrame.sendEvent(34, null);
			}
		}

		if (listener != null) {
			listener = null;
			// When the selection started without an active view, the pending frame (or else the
			// active frame) is activated again.
			if (active) {
				(pendingFrame == null ? activeFrame : pendingFrame)
						.activate(true);
			}

			pendingFrame = null;
			app.actionRouter.scheduleUpdate(3);
		}

	}

	/**
	 * Swaps in g as the maximized frame. The previous one is told through its handler and
	 * deactivated when needed. Returns true only when selecting g ended the selection at once,
	 * because menuFlags lacks bit 128 and no page is active.
	 */
	protected boolean setMaximizedFrame(DocumentWindow g) {
		DocumentWindow last = maximizedFrame;
		maximizedFrame = g;
		if (last != null) {
			CommandTarget t = last.handler;
			if (t != null && g != null) {
				t.isReady();
			}

			if (listener != null && activeIcon != null) {
				app.frameManager.sendCommand(40, activeIcon);
			}

			activeIcon = null;
			// The previous frame is deactivated when it differs from the active one in an active
			// selection, is iconified, or is being replaced by another frame.
			if (active && last != activeFrame || last.isIcon()
					|| g != null && g != last) {
				last.activate(false);
			}
		}

		if (g != null) {
			CommandTarget t = g.handler;
			if (active) {
				if ((menuFlags & 128) == 0
						&& app.pageManager.activeCount == 0) {
					pendingFrame = null;
					maximizedFrame = null;
					endSelection();
					return true;
				}

				// Command 39 announces the new frame's receiver, paired with command 40 above for
				// the previous one.
				activeIcon = (CommandReceiver) g.query(3, null);
				if (activeIcon != null && listener != null) {
					app.frameManager.sendCommand(39, activeIcon);
				}

				if (last != null && t != null) {
					t.notifyEvent(29, null);
				}

				app.viewManager.setDocument(g.document, null);
			}
		} else if (last != null && last != activeFrame && active) {
			activeFrame.activate(true);
		}

		return false;
	}

	/**
	 * Starts a selection session with the listener. Bit 1024 keeps the active frame in place and
	 * tells it with event 34. Otherwise a session starts only when no view is active; a pending
	 * frame then takes over from a non-mode-0 active frame, and the document id is recorded.
	 */
	protected void beginSelection(ActionListener storedListener, int flags) {
		listener = storedListener;
		menuFlags = flags;
		DocumentWindow fc;
		if ((flags & 1024) != 0) {
			maximizedFrame = activeFrame;
			maximizedFrame.sendEvent(34, listener);
			app.actionRouter.scheduleUpdate(0);
		} else if ((active = app.actionRouter.activeView == null)) {
			fc = activeFrame;
			DocumentWindow pend = pendingFrame;
			if (pend != null) {
				if (fc.mode != 0) {
					pendingFrame = fc;
					fc = pend;
					fc.activate(true);
				} else {
					pendingFrame = null;
				}
			}

			app.frameManager.sendCommand(41, fc.query(3, null));
			lastDocId = fc.document.getId();
			setMaximizedFrame(fc);
			if (pend != null && pend != fc) {
				pend.activate(true);
			}

		}

		app.actionRouter.applyListener(storedListener, 1073741824);
	}

	/**
	 * A non-null text is stored as the application title (empty text reuses the stored one); null
	 * reuses the stored title and does nothing when none exists. Frames without a handler stop the
	 * update.
	 */
	public void updateTitle(String text) {
		if (text != null) {
			if (text == "") {
				text = title;
			} else {
				title = text;
			}

			titleDirty = false;
		} else if ((text = title) == null) {
			return;
		}

		DocumentWindow frame = getActiveFrame();
		if (frame != null && frame.handler == null)
			return;

		// Only in maximized layout with a non-iconified frame is the frame kept, so its title is
		// joined with the application title. Otherwise frame becomes null, and titleDirty makes
		// repeated updates return early.
		if (!boundsValid && frame != null && !frame.isIcon()) {
			titleDirty = false;
		} else {
			if (titleDirty)
				return;

			frame = null;
			titleDirty = true;
		}

		AppSystem a = this.app;
		if ((AppSystem.systemFlags & 0x10) == 0) {
			// frame is non-null only in maximized layout, so this can be true only then.
			boolean editable = state == 0 && frame != null && !frame.hasFlag(17)
					&& frame.query(28, null) == null;
			a.editorManager.setDocumentReadOnly(editable);
			if (a.workspace != null)
				a.workspace.notifyStatus(2, editable ? 1 : 0, null);
		}

		if ((AppSystem.systemFlags & 4) == 0 && a.getHostFrame() != null) {
			if (frame != null) {
				// pendingRepaint puts the frame title first ("Frame - App"); otherwise the order
				// is "App - Frame".
				if (a.pendingRepaint) {
					text = frame.getTitle() + " - " + text;
				} else {
					text = text + " - " + frame.getTitle();
				}
			}

			a.getHostFrame().setTitle(text);
			if (a.workspace != null) {
				a.workspace.notifyStatus(0, 0, text);
			}
		}

	}

	/**
	 * Saves each open document once. Later frames of the same document are marked visited, so a
	 * document with three frames is saved a single time. Visible frames after the first are
	 * activated before their document is saved, and the first frame is activated again at the end.
	 * The busy state is lifted while saving.
	 */
	public void saveAll() {
		AppSystem a = app;
		DocumentWindow[] list = frames.clone();
		int len = list.length;
		if (len != 0 && a.opened) {
			boolean busy = a.isBusy();
			if (busy) {
				GroupManager.notifySaveAll(a);
				a.setBusy(false);
			}

			boolean[] visited = null;
			if (len > 1) {
				visited = new boolean[len];
			}

			boolean copied = false;

			for (int i = 0; i < len; ++i) {
				DocumentWindow g = list[i];
				AppDocument doc = g.document;
				if (doc != null) {
					if (visited != null && visited[i])
						continue;

					if (visited != null) {
						visited[i] = true;

						for (int j = i; ++j < len;) {
							if (!visited[j] && doc == list[j].document) {
								visited[j] = true;
							}
						}
					}

					if (i != 0 && g.isVisible()) {
						if (!copied) {
							list = (DocumentWindow[]) list.clone();
							copied = true;
						}

						g.activate(true);
					}

					a.fileHandler.save(doc);
				}
			}

			if (copied) {
				list[0].activate(true);
				frames = list;
			}

			if (busy) {
				a.setBusy(true);
			}

		}
	}

	/**
	 * Closes the documents one by one, each time through the first frame that has a document,
	 * until none remains (true) or one close fails (false). It refuses when the exit command is
	 * disabled, frame-manager flag 4 is set, or a modal dialog is open. Code 2 shows an error when
	 * showError is set.
	 */
	public boolean closeAll(boolean showError, boolean wantSave) {
		AppSystem a = this.app;
		if (!a.opened) {
			return true;
		}

		if (!a.toolStates.canProceed(17) // the Exit command (17) is enabled (a plain command: never "checked")
				|| a.frameManager.getFlagState(4) != 0
				|| AppSettings.isModal())
			return false;

		a.dispatchBindings(241, null, null);
		// Bit 1 puts confirmSave in batch mode, where an answer can be kept for the following
		// documents.
		recursionFlags = a.doorManager.getAllDocs().size() > 1 ? 1 : 0;

		while (true) {
			DocumentWindow frame = null;
			DocumentWindow[] list = frames;
			int len = list.length;

			for (int i = 0; i < len; ++i) {
				frame = list[i];
				if (frame.document != null) {
					break;
				}
			}

			if (frame == null || frame.document == null) {
				recursionFlags = 0;
				return true;
			}

			int result = closeDocument(frame, wantSave, true);
			if (result != 0) {
				if (showError && result == 2) {
					MessageDialog.showErrorCode("c10432");
				}

				return false;
			}

			if (recursionFlags > 0) {
				recursionFlags |= 4;
			}
		}
	}

	/**
	 * Returns 0 when the document was closed (or a frame without a document was removed), 1 when a
	 * handler, the document or the user cancelled, and 2 when no closable document was found. A
	 * non-batch call first clears recursionFlags, so prompts behave as for a single document.
	 */
	public int closeDocument(Object target, boolean wantSave, boolean batch) {
		if (!batch) {
			recursionFlags = 0;
		}

		int forced = 0;
		AppSystem a = this.app;
		AppDocument doc = null;
		// While exiting, only a AppDocument target is closed; frames are not looked up.
		if (AppSystem.exiting) {
			if (target instanceof AppDocument) {
				doc = (AppDocument) target;
			}
		} else {
			DocumentWindow frame = null;
			if (target instanceof AppDocument) {
				DocumentWindow[] list = getFrames((AppDocument) target, -1, null);
				if (list.length > 0) {
					frame = list[0];
				}
			} else {
				frame = target instanceof DocumentWindow ? (DocumentWindow) target
						: activeFrame;
				if (frame != null && frame.document != null
						&& frame.handlerName != null
						&& a.viewManager.compareViews(frame.document,
								frame.handlerName) < 0) {
					// forced is set when compareViews reports below 0; this overrides the canClose
					// veto and the binding and document vetoes below.
					forced = 1;
				}
			}

			// A frame answering query 55 cannot be closed this way.
			if (frame != null && frame.query(55, null) == null
					&& (frame.canClose(-1) || forced > 0)) {
				doc = frame.document;
				if (doc == null) {
					removeFrame(frame, false);
					return 0;
				}
			}
		}

		if (doc != null) {
			if (!a.dispatchBindings(246, doc, activeFrame) && forced == 0) {
				return 1;
			}

			if (!doc.notifyDocument(4, null) && forced == 0) {
				return 1;
			}

			if (a.actionRouter.hasEditTarget()) {
				this.endSelection();
			}

			focusFrame(null);
			// No save is offered when the view holds item 1043, or when the file is not writable
			// and the layout restricts bit 8.
			if (wantSave
					&& (a.viewManager.hasItem(doc, -1, 1043) || !doc.getCopier()
							.checkWritable(false, false)
							&& a.getLayoutHelper().isRestricted(doc, 8))) {
				wantSave = false;
			}

			if (saveBeforeClose(doc, forced, wantSave) < 2) {
				a.getClipboard().exit(doc);
				a.editorManager.removeHost(doc);
				// All frames of the document are removed with batchMode on except for the last
				// one, so only the last removal selects the next frame.
				DocumentWindow[] list = getFrames(doc, -1, null);
				int last = list.length - 1;
				if (last > 0) {
					batchMode = true;
				}

				if (a.isBusy()) {
					GroupManager.notifyClose(a, doc.getName());
				}

				for (int i = 0; i <= last; ++i) {
					if (i == last) {
						batchMode = false;
					}

					list[i].document.notifyDocument(2048, list[i].getCount());
					this.removeFrame(list[i], false);
				}

				a.viewManager.removeNode(null, doc);
				a.actionRouter.setPending(doc, true);
				a.sessionState.notifyState(-1, 16385, doc);
				a.doorManager.removeDoor(doc);
				a.doorManager.refreshDoor(doc);
				boolean allReadOnly = true;
				// The names of the remaining documents are handed to RecoveryCache; entries for
				// null documents stay null. If every remaining document is read-only,
				// FileCopier.pendingFlag is cleared.
				Vector docs = a.doorManager.getAllDocs();
				int size = docs.size();
				if (size >= 0) {
					String[] names = new String[size];

					for (int i = 0; i < size; ++i) {
						AppDocument d = (AppDocument) docs.get(i);
						if (d != null) {
							names[i] = d.getName();
							if (!d.getCopier().readOnlyFlag) {
								allReadOnly = false;
							}
						}
					}

					RecoveryCache.saveNames(names);
				}

				if (allReadOnly) {
					FileCopier.pendingFlag = false;
				}

				GcMonitorThread.requestGc(8);
				doc.notifyDocument(25, null);
				return 0;
			} else {
				this.selectFrame(null);
				return 1;
			}
		} else {
			return 2;
		}
	}

	/**
	 * Returns 0 after a confirmed save, 1 when not saved, and 2 to abort the close. A mode above 0
	 * (a forced close) turns cancel answers and failed saves into going on. A document counts as
	 * modified by its flag 1, stateFlags 0x2000, or a locked copier.
	 */
	private int saveBeforeClose(AppDocument doc, int mode, boolean wantSave) {
		int type = 0;
		String docName = doc.getName();
		FileCopier copier = doc.getCopier();
		copier.setSuppressed(true);
		boolean isModified = doc.getFlag(1) != 0 || (app.stateFlags & 8192) != 0 || copier.isLocked();
		boolean isReadOnly = copier.readOnlyFlag;
		if (wantSave && isModified) {
			if (AppSystem.runMode == 0) {
				Frame frame = app.hostFrame;
				// Frame state 1 is Frame.ICONIFIED and 0 is Frame.NORMAL, so an iconified main
				// window is restored before the prompt appears.
				if (frame.getState() == 1) {
					frame.setState(0);
				}

				frame.toFront();
			}

			String shownName = doc.getName();
			// Special files without a save mode are shown without their extension; for example
			// "report.xyz" is asked about as "report".
			if (copier.getSaveMode() == 0 && FileCopier.isSpecialFile(doc)) {
				int dotIdx = shownName.lastIndexOf('.');
				if (dotIdx >= 0) {
					shownName = shownName.substring(0, dotIdx);
				}
			}

			type = confirmSave(shownName);
			if (type == 2 && mode <= 0)
				return 2;

			if (type == 0 && !app.fileHandler.save(doc) && mode <= 0)
				return 2;
		} else if (copier.isReadOnly()) {
			app.fileHandler.save(doc);
		}

		if (wantSave && copier.needsBackup()) {
			int dotIdx = docName.lastIndexOf('.');
			// The backup prompt names the document with its extension replaced, so "report.doc"
			// becomes "report.eio"; a cancel during a forced close counts as 1.
			type = confirmSave((dotIdx >= 0 ? docName.substring(0, dotIdx) : docName).concat(".eio"));
			if (type == 2) {
				if (mode <= 0)
					return 2;

				type = 1;
			}

			if (type == 0) {
				app.fileHandler.saveAsWithMode(doc, 4);
			}
		}

		saved: {
			try {
				copier.setLocked(true);
				// true lets the close go on; false clears recursion bit 2, so later documents are
				// asked again, and aborts with 2. An IOException is logged and the close goes on.
				if (copier.saveTo(doc, docName, 1)) {
					break saved;
				}

				recursionFlags &= -3;
			} catch (IOException e) {
				ErrorLog.log(e);
				break saved;
			} finally {
				// The suppression set at the start is lifted only when the last answer was 2 or
				// higher; the copier lock is always released.
				if (type >= 2) {
					copier.setSuppressed(false);
				}

				copier.setLocked(false);
			}

			return 2;
		}

		app.actionRouter.dispatchCommand(4233, doc);
		DocumentFileHandler.resetSuppressDialog();
		return type;
	}

	/**
	 * Returns 0 to save, 1 not to save, or a dialog answer such as 2 to cancel. No prompt appears
	 * when stateFlags 0x2000 or recursion bit 2 is set. Bit 0x40000 answers 1 silently, and bit
	 * 0x20000 switches to the alternative dialogs.
	 */
	private int confirmSave(String name) {
		int stateFlags = app.stateFlags;
		int result;
		if ((stateFlags & 0x2000) == 0
				&& (recursionFlags & 2) == 0) {
			if (recursionFlags > 0) {
				if ((stateFlags & 0x20000) != 0) {
					result = MessageDialog.showTitledMessage("wf0801", name, "");
					if (result == 1 || result == 2)
						return 1;
				} else {
					if ((stateFlags & 0x40000) != 0)
						return 1;

					result = MessageDialog.showTitledMessage("w90756", name, "");
				}

				// In batch mode, answer 6 is stored as bit 2 and reported as 0, so every later
				// document in the batch is saved without being asked.
				if (result == 6) {
					recursionFlags |= 2;
					result = 0;
				}

				return result;
			} else if ((stateFlags & 0x20000) != 0) {
				// In the single-document case with 0x20000, only answer 0 saves; any other answer
				// becomes 1.
				return MessageDialog.showTitledMessage("w50792", name, "") == 0 ? 0
						: 1;
			} else if ((stateFlags & 0x40000) != 0) {
				return 1;
			} else {
				result = MessageDialog.showTitledMessage("w60231", name, "");
				return result;
			}
		} else {
			return 0;
		}
	}

	// ---- members the main window's classes use

	/** Nonzero while a frame is edited in place (text box, embedded object). */
	public int editMode;
	/** The frame's mode flags (view modes the frames are shown in). */
	public int modeFlags;
	/** How the files dropped on the window are opened (0 in new windows, 1 into the active one). */
	public int openMode;
	/** The number of dialogs and of menus open over the frames (the frame waits for them). */
	public int dialogCount, menuState;
	/** The layout of the frames: 0 free, 1 tiled, 2 tabbed. */
	public int layoutMode;
	/** The index of the application the active frame belongs to (0 none). */
	public int activeIndex;
	/** The state of the active document: -1 none open, 2 read only, 0 (or other) editable. */
	public int status;
	/** True while the main window is inactive: the title bars of the frames paint as inactive. */
	public boolean autoTile;
	private Object replaceTarget;
	/**
	 * Listeners collected by attachListener, each held once.
	 */
	private final Vector attached = new Vector();

	/** Ends the in-place edit of the target (null: any). */
	public void stopEdit(Object target) {
		// The target is not checked; any call resets editMode to 0.
		editMode = 0;
	}

	/** Gives list with the frame added at its end (once; unique: only where absent). */
	public DocumentWindow[] appendFrame(DocumentWindow[] list, DocumentWindow frame, boolean unique) {
		// A null list is treated as empty. A null frame, or one already present when unique is
		// set, returns the list unchanged, so the same array can come back.
		if (list == null) {
			list = new DocumentWindow[0];
		}
		if (frame == null || (unique && indexOf(list, frame) >= 0)) {
			return list;
		}
		DocumentWindow[] n = new DocumentWindow[list.length + 1];
		System.arraycopy(list, 0, n, 0, list.length);
		n[list.length] = frame;
		return n;
	}

	/** Adds the frame to the registered frames; 0 where it was added, 1 where it was there already. */
	public int tryAddFrame(DocumentWindow frame) {
		// The frame is appended to frames and to windows, so it shows in the Window menu too.
		if (indexOf(frames, frame) >= 0) {
			return 1;
		}
		frames = appendFrame(frames, frame, true);
		windows = appendFrame(windows, frame, true);
		return 0;
	}

	/**
	 * An iconified (hidden) frame stays among the frames (tiling places its icon, unhide lists it)
	 * but is no longer the active or maximized one.
	 */
	public void releaseFrame(DocumentWindow frame, boolean iconified) {
		// A non-iconified release leaves both references alone.
		if (!iconified) {
			return;
		}
		if (activeFrame == frame) {
			activeFrame = null;
		}
		if (maximizedFrame == frame) {
			maximizedFrame = null;
		}
	}

	/** Iconifies or restores the frame; true where its state changed. */
	public boolean setFrameIconified(DocumentWindow frame, boolean iconified) {
		// null: the active frame (Window > Hide)
		if (frame == null) {
			frame = activeFrame;
		}
		// Returns false when there is no frame or it is already in the requested state; a veto
		// from setIcon also returns false.
		if (frame == null || frame.isIcon() == iconified) {
			return false;
		}
		try {
			frame.setIcon(iconified);
			// the window commands' states (Unhide...) follow
			app.actionRouter.scheduleUpdate(2);
			return true;
		} catch (java.beans.PropertyVetoException e) {
			return false;
		}
	}

	/** Makes the frame the active one of its group; false where it cannot be activated. */
	public boolean setActiveGroup(DocumentWindow frame) {
		// Only frames in frames can become active; the Window menu's own list is not consulted.
		if (frame == null || indexOf(frames, frame) < 0) {
			return false;
		}
		activeFrame = frame;
		return true;
	}

	/** Activates the first frame of the document (restore: also when iconified). */
	public void activate(AppDocument doc, boolean restore) {
		// The first frame in registration order is used; focusFrame only acts while state is
		// nonzero.
		DocumentWindow[] f = getFrames(doc, -1, null);
		if (f.length > 0) {
			if (restore) {
				setFrameIconified(f[0], false);
			}
			focusFrame(f[0]);
		}
	}

	/** The frame of the application mode (view mode), or null. */
	public DocumentWindow findWindow(int mode) {
		// Returns the first frame in registration order with that mode.
		for (int i = 0; i < frames.length; i++) {
			if (frames[i].mode == mode) {
				return frames[i];
			}
		}
		return null;
	}

	/** The first frame of the document in the mode (-1: any), or null. */
	public DocumentWindow findWindow(AppDocument doc, int mode) {
		DocumentWindow[] f = getFrames(doc, mode, null);
		return f.length > 0 ? f[0] : null;
	}

	public DocumentWindow getActiveWindow() {
		return getActiveFrame();
	}

	/** Tiles the frames (the Arrange command). */
	public void arrangeFrames() {
		// Passing the current layoutFlags keeps them, with bit 64 added by tileFrames.
		tileFrames(layoutFlags, false);
	}

	public void arrange() {
		arrangeFrames();
	}

	/** True where a new document window may be opened in the mode. */
	public boolean tryOpenDocument(int mode) {
		return canActivateWindow(mode);
	}


	/** The title of the active frame's document, or "". */
	public String getDocumentTitle() {
		DocumentWindow f = getActiveFrame();
		return f != null && f.getTitle() != null ? f.getTitle() : "";
	}

	public void refreshTitle(String text) {
		updateTitle(text);
	}

	/** Marks the frame of the title (null or "": none) as the active item of the window list. */
	public void setActiveItem(String title) {
		// activeIndex is 1-based into windows; null, no match or an empty list give 0.
		for (int i = 0; i < windows.length; i++) {
			if (title != null && title.equals(windows[i].getTitle())) {
				activeIndex = i + 1;
				return;
			}
		}
		activeIndex = 0;
	}

	/** The frame a drop replaces (null: none). */
	public void setReplaceTarget(Object target) {
		this.replaceTarget = target;
	}

	public Object getReplaceTarget() {
		return replaceTarget;
	}

	/** True where the desktop allows what the bits ask (opening and dropping files...). */
	public boolean hasCapability(int bits) {
		// Example: with enabled false and layoutFlags 8, bits 8 gives false and bits 1 gives true.
		return enabled || (bits & layoutFlags) == 0;
	}

	/** Closes the dialog over the frames (null: the topmost). */
	public void cancelDialog(Object dialog) {
		if (dialogCount > 0) {
			dialogCount--;
		}
	}

	/** Attaches a listener of the frames (null: the application's). */
	public void attachListener(ActionListener l, int mode) {
		// The first attached listener also becomes the selection listener when none is set; later
		// ones are only collected.
		ActionListener target = l != null ? l : app.actionListener;
		if (target != null && !attached.contains(target)) {
			attached.add(target);
		}
		if (listener == null) {
			listener = target;
		}
	}

	/** Drops the pending layout requests. */
	public void clearPending() {
		pendingFrame = null;
		// The queue becomes a new empty array, which dequeueLayout then searches.
		layoutQueue = new DocumentWindow[0];
	}

	/** The modal dialog open over the documents, or null (set by whoever opens it). */
	public Object modalDialog;

	/**
	 * The view the edit state was last taken from and the index of its active sheet then (the
	 * tool-state refresh compares the view's active sheet with it).
	 */
	public Object currentView;

	public int currentSheetIndex = -1;

	/** Documents whose recalculation is running. */
	private final Vector calculating = new Vector();

	public void setCalculating(AppDocument doc, boolean on) {
		// Each document is listed once; a null document is never added, and removing an unlisted
		// one changes nothing.
		if (on) {
			if (doc != null && !calculating.contains(doc)) {
				calculating.add(doc);
			}
		} else {
			calculating.remove(doc);
		}
	}

	/** Whether a recalculation of the document is running. */
	public boolean isCalculating(AppDocument doc) {
		return doc != null && calculating.contains(doc);
	}

	/** Revision tracking switches by slot (0: the active document's), with their last setter. */
	private final boolean[] trackRevisions = new boolean[4];

	public Object trackRevisionsSource;

	public void setTrackRevisions(Object source, int slot, boolean on) {
		// slot must be 0 to 3, the length of the array.
		trackRevisions[slot] = on;
		trackRevisionsSource = source;
	}

	public boolean isTrackRevisions(int slot) {
		return trackRevisions[slot];
	}

	/**
	 * The open password of the document (the active one when doc is not a AppDocument), or null when
	 * it has none (protection dialogs ask before setting a protection without one).
	 */
	public Object getProtectionInfo(AppSystem app, Object doc) {
		// Any argument that is not an AppDocument falls back to the active document; without one
		// the result is null.
		AppDocument d = doc instanceof AppDocument ? (AppDocument) doc : activeDocument;
		return d == null ? null : d.getSecurity().getPassword();
	}

	/** Whether the document (the active one when doc is not a AppDocument) has an open password. */
	public boolean isProtected(AppSystem app, Object doc) {
		return getProtectionInfo(app, doc) != null;
	}
	/**
	 * The frames of the document (null: any) in the group (-1: any) whose key is a2 (null: any);
	 * a3: only the iconified (hidden) ones, a4: iconified ones too (WindowMenuHandler: unhide lists
	 * (true, true), restore (false, true), the visible windows of a group (false, false)).
	 */
	public DocumentWindow[] getFilteredFrames(emo.doors.AppDocument a0, int a1, Object[] a2, boolean a3, boolean a4) {
		// Iconified frames are kept only when a4 is true, and the others only when a3 is false. So
		// (true, true) gives just the iconified frames, and (false, false) gives just the visible
		// ones. a2 is compared with docKey by identity.
		java.util.List<DocumentWindow> found = new java.util.ArrayList<>();
		for (DocumentWindow fc : frames) {
			if (fc != null && (a0 == null || fc.document == a0) && (a1 < 0 || fc.mode == a1)
					&& (a2 == null || fc.docKey == a2) && (fc.isIcon() ? a4 : !a3)) {
				found.add(fc);
			}
		}
		return found.toArray(new DocumentWindow[0]);
	}
	/** Counts the changes of the active document (DocumentWindow raises it); the tool bar reloads on a change. */
	public int version;

	/** The document's windows (see getFrames). */
	public DocumentWindow[] findWindows(AppDocument doc, int mode, Object key) {
		// Same result as getFrames, including the empty array for a key that cannot be mapped.
		return getFrames(doc, mode, key);
	}

	/** Sets the main window's title text (see updateTitle). */
	public void setTitle(String text) {
		updateTitle(text);
	}
}
