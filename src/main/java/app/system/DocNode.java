/*
 * Keeps a tree of nodes for the open documents, and through the instance built with an AppSystem
 * it opens, activates, renames, moves and closes the windows of each document's items. A
 * document's item rows are Object[] {int[] ids, int[] window state, String name}: ids[1] is the
 * type, ids[2] the log id, and a positive ids[3] is the id of the sheet the row sits under. Rows
 * are found by identity throughout. Each change to the rows is copied into the document's log
 * 600001, where group 6 holds the row count at index 1 and three slots per row from index 2, and
 * group 5 holds the states of the document's own windows from index 2. rebuild makes a document's
 * subtree and reopens its saved windows through openWindow, and refreshRoot with applyVisibility
 * brings node states and window visibility back in step after changes.
 */
package app.system;

import app.dnd2.OfficeContext;
import app.dialog3.FileCopier;
import app.editor.FormulaValue;
import app.text.style.group.GroupManager;
import app.link.area.EmbeddedObject;
import emo.ss1.Sheet;
import app.editor.IWorkbook;
import app.office.kit.base.LinkRef;
import app.ui.ScreenBounds;
import app.ui.TreeNodeBase;
import app.sheet.util.SheetUtil;

import emo.doors.CellOps;
import emo.doors.ChangeLog;
import emo.doors.AppDocument;
import emo.system.link.track.LinkTracker;

import java.awt.Component;
import java.awt.Rectangle;
import java.util.AbstractList;
import java.util.Vector;

/**
 * One class plays two parts. The instance made with an AppSystem is the manager, whose rootNode
 * holds one node per document. The private constructors make the tree's nodes, where the flag bits
 * are tested as follows: 256 marks a document node, 512 a mode or type group, 1024 a sheet, 2048
 * an item row, and 4096 an item under a sheet (6144 sets both of the last two). 16384 on a
 * document node is set once its mode-0 window opens, and 0x20000 marks a type whose name came from
 * the configuration.
 */
public class DocNode extends TreeNodeBase
{
	/**
	 * Set only on the manager instance; the nodes made by the private constructors leave it null.
	 */
	AppSystem system;

	/**
	 * Its children are the document nodes, each found by the identity of its AppDocument
	 * (rootFor).
	 */
	DocNode rootNode;
	/** The tree panel showing the documents' nodes, while one is shown. */
	public DocumentTreePanel treePanel;
	/** The kind of view shown (0 the documents' windows). */
	public int viewType;
	/** The open state of the node's document (bit 0: opened). */
	private int openFlags;

	/**
	 * Many of the tree notifications (fireChange) are fired only while this is non-null.
	 */
	Object listener;

	/**
	 * The low byte, read as a signed byte, is the mode (0 to 2) for mode groups and rows of those
	 * modes; the bits above it mark the node kind as listed on the class.
	 */
	int flags;

	/**
	 * The type key of type nodes and of rows whose type is 3 or more; getOrCreateChild matches
	 * type nodes by it.
	 */
	int key;
	
    /**
     * The part of the drawing the view shows (in points: its component's visible area divided by
     * the view's scale), or null without a view.
     */
    public java.awt.geom.Rectangle2D.Float getViewBounds(emo.interfaces.graphics.ShapeView view) {
        Component c = view == null ? null : view.getComponent();
        if (c == null) {
            return null;
        }
        Rectangle r = c instanceof javax.swing.JComponent ? ((javax.swing.JComponent) c).getVisibleRect()
                : new Rectangle(0, 0, c.getWidth(), c.getHeight());
        // A scale of zero or less counts as 1. For example, a visible rectangle of 100,50 400x300
        // at scale 2 gives 50,25 200x150.
        double scale = view.getViewScale() > 0 ? view.getViewScale() : 1.0;
        return new java.awt.geom.Rectangle2D.Float((float) (r.x / scale), (float) (r.y / scale),
                (float) (r.width / scale), (float) (r.height / scale));
    }

    public DocNode(AppSystem sys) {
		super(null);
		system = sys;
		// The root's children are added by rebuild through insertNode(null, node, 0), one per
		// document.
		rootNode = new DocNode(null, 8447);
	}
	
    private DocNode(Object userObject, int f) {
		super(userObject);
		flags = f;
	}

	/**
	 * The parent is only read for its 0x20000 bit. When the parent is not a group (for example a
	 * sheet node), the enclosing document's type node is found or created to take the bit from,
	 * but the new node is still added to the caller's parent. The key is kept only for types 3 and
	 * up, whose flags then get a low byte of 127, so getType falls through to key.
	 */
	private DocNode(DocNode parent, Object userObject, int type, int key) {
		super(userObject);
		if (key >= 3) {
			this.key = key;
			if ((parent.flags & 512) == 0) {
				for (DocNode node = parent; node != null; node = (DocNode) node.getParent()) {
					if ((node.flags & 256) != 0) {
						parent = node
								.getOrCreateChild((AppDocument) node.getUserObject(), key);
						break;
					}
				}
			}
			key = 65663 | (parent.flags & 0x20000);
		}
		flags = type | key;
	}
	
    /**
     * Handles a click two levels deep (root, then a node). For an item row that is not under a
     * sheet, event 57 is sent to the frame showing the view, but only when that frame shows the
     * row's document. Any DocNode at that depth counts as handled, even when nothing is sent.
     */
    public boolean notifySelected(Component view, int modifiers, int pressed, AbstractList path) {
		if (path.size() == 2) {
			Object node = path.get(1);
			if (node instanceof DocNode) {
				DocNode node2 = (DocNode) node;
				int f = node2.flags;
				if ((f & 2048) != 0 && (f & 4096) == 0) {
					AppDocument doc2 = node2.getDocument();
					DocumentWindow fm = system.documentState.findFrame(view, -1, false);
				
					if (fm != null && fm.document == doc2) {
						fm.sendEvent(57, new Object[] { doc2,
								node2.userObject, modifiers, pressed });
						return true;
					}
				}
				return true;
			}
		}
	
		return false;
	}
	
	protected void closeItem(AppDocument doc, int logId) {
		LinkTracker.itemClosed(doc, logId);
		
		// Log id 265537 is never given a log entry (see addWindow), so for that id there is
		// nothing to close.
		if (logId != 265537) {
			ChangeLog log = doc.getLog(logId);
			if (log != null) {
				IWorkbook book = doc.getWorkbook();
				if (book != null) {
					ChangeLog content = log.getContent();
					
					// Log type 1 deactivates the embedded objects under key 91, and log type 2
					// does the same under key 48. Every log then drops the workbook references
					// under key 89. The log is removed even when the document has no workbook.
					int flag = log.getType();
					if(flag == 1){
						applyToItems(book, content, 91, 0);
					} else if(flag == 2){
						applyToItems(book, content, 48, 0);
					}
					applyToItems(book, content, 89, 1);
				}
				doc.removeLog(log);
			}
		}
	}

	/**
	 * type 0 deactivates EmbeddedObject values and type 1 removes the targets of LinkRef values;
	 * values of any other class are passed over. The loop stops at the smaller of the reported
	 * count and the array length.
	 */
	private void applyToItems(IWorkbook book, ChangeLog log, int key, int type) {
		Object[] values = log.getValues(key);
		if(values == null){
			return;
		}
		int count = log.getCount(key);
		if(values.length < count){
			count = values.length;
		}
		for (int i = 0; i < count; i++) {
			Object o = log.getValue(key, i);

			if (type == 0) {
				if (o instanceof EmbeddedObject) {
					EmbeddedObject o2 = (EmbeddedObject) o;
					o2.setActive(false);
				}
			} else if (type == 1) {
				if (o instanceof LinkRef) {
					LinkRef o2 = (LinkRef) o;
					book.removeReference(o2.getTarget());
				}
			}
		}
	}

	/** Makes the sheet the active one of the document and shows it in the page shown now. */
	public void showSheet(AppDocument doc, emo.ss1.Sheet sheet) {
		// A null document or sheet does nothing. The page is only switched when it is a SheetView.
		if (doc == null || sheet == null) {
			return;
		}
		if (doc.getWorkbook() != null) {
			doc.getWorkbook().setActiveSheet(sheet.getSheetIndex());
		}
		Object page = system == null ? null : system.getCurrentPage();
		if (page instanceof app.editor2.SheetView) {
			((app.editor2.SheetView) page).showSheet(sheet.getSheetIndex());
		}
	}

	/**
	 * Collects the distinct positive log ids (ids[2]) of the document's rows in row order. For
	 * example, ids[2] values 5, 7, 5, 0 give [5, 7], because the repeat and the zero are dropped.
	 * rebuild uses the result as its codes list.
	 */
	public int[] collectCodes(AppDocument doc) {
		Object[][] root = doc.getRows();
		int count = (root == null) ? 0 : root.length;
		int[] codes = new int[count];
		int n = 0;
		for (int i = 0; i < count; i++) {
			int code = ((int[]) root[i][0])[2];
			for (int j = 0; j < n; j++) {
				if (code == codes[j]) {
					code = 0;
					break;
				}
			}
			if (code > 0) {
				codes[n++] = code;
			}
		}
	
		// The array is cut to the n codes kept.
		if (n <= count) {
			int[] copy = new int[n];
			System.arraycopy(codes, 0, copy, 0, n);
			codes = copy;
		}
	
		return codes;
	}
	
    public void addFormulaItem(AppDocument doc, int rowIndex, int col, int nameStartCol, FormulaValue value, String name) {
		if (value == null) {
			return;
		}

		// The row's ids are [0, type, log id, rowIndex, col, nameStartCol]. Elsewhere a positive
		// ids[3] puts the row under the sheet with that id, and renameItem marks cell (ids[4],
		// ids[5]) of that sheet dirty.
		int sheetId = value.getType();
		system.sessionState.rememberType(sheetId);
		int modeId = value.getLogId();
		int[] ids = new int[6];
		ids[1] = sheetId;
		ids[2] = modeId;
		ids[3] = rowIndex;
		ids[4] = col;
		ids[5] = nameStartCol;
		// Slot 1 of the window state is the open bit that rebuild reads to reopen the window.
		int[] fv = new int[8];
		fv[1] = 1;
	
		addWindow(doc, ids, fv,
				(name != null) ? name : defaultName(doc, sheetId), true);
	}
	
    /**
     * Renames the document's file, fires change 160 on its node and sends state 2, which
     * notifyDocState passes on without touching the pending list.
     */
    public void setItemName(AppDocument doc, String name) {

		if (doc != null) {
			doc.setFileName(name);
	
			system.documentState.findFrame(doc, 32, false);
	
			if (listener != null) {
				DocNode node = rootFor(doc);
				if (node != null) {
					node.fireChange(160);
				}
			}
	
			notifyDocState(doc, 2);
		}
	}
	
    public void removeItems(AppDocument doc, int count) {

		// The nodes are rebuilt first, so the notifyNode calls below find the current nodes.
		refreshAll(doc);
		if (count == 0) {
			notifyNode(doc, null, true);
			return;
		}
	
		// The last count rows are the ones handled here, from index length - count up.
		Object[][] root = doc.getRows();
		int i = root.length - count;
		int start = i;
		ChangeLog log = null;

		while (count-- > 0) {
			Object[] container = root[i];
			// When there are earlier rows, each handled row is renamed if a row of the same type
			// already has its name. uniqueName returns the same String object when there is no
			// clash, so the identity compare below detects a rename.
			if (start > 0) {
				String name = (String) container[2];
				int[] ids = (int[]) container[0];
				String newName = uniqueName(doc, ids[1], name, container);
				if (name != newName) {
					container[2] = newName;
					if (log == null) {
						log = doc.getLog(600001);
					}
					// i * 3 + 4 is the row's name slot in group 6, the same slot storeRow writes
					// at index * 3 + 2 + 2. The item's own log gets the new name too.
					log.put(6, i * 3 + 4, newName);
					doc.getLog(ids[2]).setName(newName);
				}
			}
			// addItem activates an open window of the row or opens one.
			addItem(doc, container);
			notifyNode(doc, container, true);
			i++;
		}
	
	}
	
	// Returns the index of '(' in the high word and the number in the low word,
	// or 0 when the name does not end with "(number)".
    public long parseSuffix(String name) {
		if (name != null) {
			int i = name.length();
			while (i-- > 0) {
				if (name.charAt(i) != ' ') {
					break;
				}
			}
			// At least three characters must run up to the ')'. The digits are then read from
			// right to left, at most nine of them, so num fits in an int. Example: for "Sheet(12)
			// " the trailing space is skipped, 2 and 1 give num 12, and the '(' at index 5 gives
			// (5 << 32) + 12.
			if (i > 1 && name.charAt(i) == ')') {
				int num = 0;
				int base = 1;
				char c;
				while (true) {
					if (i-- <= 0) {
						return 0L;
					}
					c = name.charAt(i);
					if (c < '0' || c > '9') {
						break;
					}
					if (base >= 1000000000) {
						return 0L;
					}
					num += base * (c - '0');
					base *= 10;
				}
				
				// base != 1 rejects "()" with no digits.
				if (c == '(' && base != 1) {
					return ((long) i << 32) + num;
				}
			}
		}
	
		return 0L;
	}
	
    public String uniqueName(AppDocument doc, int type, String name, Object exclude) {
	
		// A null exclude always numbers the name, even when it is free. Otherwise only a clash
		// does, with the excluded row not counted.
		if (exclude == null || nameExists(doc, type, name, exclude)) {
			int num = 1;
			String s = name;
			{
				// An existing "(n)" suffix is stripped and counting goes on from n. For example,
				// "Chart(2)" tries "Chart(3)" first, and a plain "Chart" tries "Chart(2)" first.
				long splits = parseSuffix(name);
				if (splits != 0L) {
					s = name.substring(0, (int) (splits >> 32));
					num = (int) splits;
				}
			}
	
			while (true) {
				num++;
				if (num == 0) {
					break;
				}
				StringBuilder sb = new StringBuilder(s);
				sb.append('(').append(num).append(')');

				// names are limited to 31 characters
				int ofs = sb.length() - 31;
				// The base is cut from its end so the whole name is 31 characters. For example, a
				// 30-character base with "(2)" is 33 long, so two base characters go and 28 + 3 =
				// 31 are left.
				if (ofs > 0) {
					sb.delete(s.length() - ofs, s.length());
				}
	
				// The loop also ends when the counter wraps round to zero, giving the last name
				// tried.
				name = sb.toString();
				if (!nameExists(doc, type, name, exclude)) {
					break;
				}
			}
		}
	
		return name;
	}
	
    /**
     * The document's window in the view mode (DocumentCommandHandler sends a text to the
     * spreadsheet mode): the open one, or null (opening a document in another mode is not in this tree).
     */
    public DocumentWindow openItem(AppDocument doc, ChangeLog log, int mode, int index, boolean active) {
        return system.getWindowManager().findWindow(doc, mode);
    }

    /** Makes the target (or the target of a document reference) the active view of the window. */
    public void setTarget(AppDocument doc, Object target) {
        if (target instanceof emo.doors.ObjectRef) {
            target = ((emo.doors.ObjectRef) target).getTarget();
        }
        if (target instanceof CommandTarget) {
            system.getActionRouter().setActiveView((CommandTarget) target, 0);
        }
    }

    /**
     * Turns a log into a new row and opens its window. A missing name gets a default. A clashing
     * name gets a fresh default name when active, else a numbered form of itself. The ids [0,
     * type, log id, -1, -1, -1] keep the row out of any sheet.
     */
    public DocumentWindow openItem(AppDocument doc, ChangeLog log, boolean active) {
		int logId = log.getId();
		int[] fv = new int[8];
		fv[1] = 1;

		int type = log.getType();
		String name = log.getName();
	
		if (name == null) {
			name = defaultName(doc, type);
			log.setName(name);
		} else if (nameExists(doc, type, name, null)) {
			if (active) {
				name = defaultName(doc, type);
			} else {
				name = uniqueName(doc, type, name, null);
			}
			log.setName(name);
		}
	
		int[] fv2 = new int[6];
		fv2[1] = type;
		fv2[2] = logId;
		fv2[3] = -1;
		fv2[4] = -1;
		fv2[5] = -1;
		return addWindow(doc, fv2, fv, name, true);
	}
	
    /**
     * A negative type means the document's single item type (singleKey). Types 3 and below never
     * count.
     */
    public boolean hasItem(AppDocument doc, int type, int policy) {
		if (type < 0) {
			type = singleKey(doc);
		}
		if (type <= 3) {
			return false;
		}
		if (AppTable.resolve(doc, type, policy, null) != null) {
			return true;
		}
		return false;
	}
	
    /**
     * Returns 0 with no rows, and -1 with several rows. With one row it returns -1 when the
     * document has no node or its own window is open (16384); otherwise it returns that row's
     * type, mapping types 3 and up to their external id.
     */
    public int singleKey(AppDocument doc) {

		Object[][] root = doc.getRows();
		int cnt = (root == null) ? 0 : root.length;
		if (cnt == 1) {
			DocNode node = rootFor(doc);
			if (node != null && (node.flags & 16384) == 0) {
				int type2 = ((int[]) root[0][0])[1];
				if (type2 < 3) {
					return type2;
				}
				return AppTable.toExternalId(doc, type2);
			}
	
			return -1;
		} else if (cnt != 0) {
			return -1;
		}
		return 0;
	}
	
	public CommandTarget[] getFrames(Object target, int mode) {
		FrameDesktopManager fms = system.documentState;
	
		// A null target means the active document. A target that is not a document leaves doc
		// null, so windows of every document match.
		AppDocument doc = (target == null) ? fms.activeDocument : ((target instanceof AppDocument) ? (AppDocument) target : null);
	
		int max = fms.frames.length;
		if (max <= 0) {
			return null;
		}

		// Bits 0x7fe0 are cleared from the mode, and a mode of 0 or less becomes 0. For example,
		// mode 0x25 gives type 5; because the mode then differs from the type, the document's rows
		// are walked below.
		int type = (mode <= 0) ? 0 : mode & ~0x7fe0;
	
		int length = fms.countFrames(doc, type, null);
	
		if (length == 0) {
			return null;
		}
		CommandTarget[] result = new CommandTarget[length];

		Object[][] items = null;
		if (type != 0 && mode != type && doc != null) {
			items = doc.getRows();
		}
	
		// Without rows there is a single pass with a null row, so any window of the right mode and
		// document matches. With rows, only windows showing a row of the registered type match,
		// taken in row order.
		int count = items != null ? items.length : 1;
		int rowType = (count != 0 && type >= 3) ? AppTable.registerItem(doc, type, false) : type;
	
		int pos = 0;
		for (int i = 0; i < count && pos < length; i++) {
			Object[] container = null;
			if (items != null) {
				container = items[i];
				if (rowType != ((int[]) container[0])[1]) {
					continue;
				}
			}
			for (int j = 0; j < max && pos < length; j++) {
				DocumentWindow win2 = fms.frames[j];
				if ((doc == null || win2.document == doc) && win2.mode == type
						&& (container == null || win2.docKey == container)) {
					CommandTarget tt = win2.handler;
					if (tt != null) {
						result[pos++] = tt;
					}
				}
			}
	
		}
	
		// Windows without a handler were counted by countFrames but skipped, so the array is cut
		// to the entries filled.
		if (length != pos) {
			CommandTarget[] temp = new CommandTarget[pos];
			System.arraycopy(result, 0, temp, 0, pos);
			result = temp;
		}
	
		return result;
	}
	
    public CommandTarget findItemTarget(Object target, int type, int logType) {
		FrameDesktopManager fms = system.documentState;
	
		AppDocument doc = (target == null) ? fms.activeDocument : ((target instanceof AppDocument) ? (AppDocument) target : null);
	
		// Types above 3 are mapped to their registered form, and a negative result means there is
		// no such type. A negative type matches any window mode. A logType of 0 or more must equal
		// the log id (ids[2]) of the window's row. The first window that matches gives its
		// handler, even a null one.
		if (type > 3) {
			type = AppTable.registerItem(doc, type, false);
			if (type < 0) {
				return null;
			}
		}
	
		int max = fms.frames.length;
		for (int i = 0; i < max; i++) {
			DocumentWindow win = fms.frames[i];
			if (doc == null || win.document == doc) {
				if (type < 0 || type == win.mode) {
					if (logType >= 0) {
						Object[] params = win.params;
						if (params == null || ((int[]) params[0])[2] != logType) {
							continue;
						}
					}
					CommandTarget cmd = win.handler;
					return cmd;
				}
			}
		}
		return null;
	}
	
	Object[] moveItem(AppDocument sourceDoc, Object[] container1, AppDocument targetDoc, boolean isCopy) {

		FrameDesktopManager fms = system.documentState;
		// The source windows are read before the row leaves the source, so they can be switched
		// afterwards.
		DocumentWindow[] fs = fms.getFrames(sourceDoc, 0, container1);

		int[] info = (int[]) container1[0];
		int type = info[1];
		boolean canImport = FileCopier.canImport(targetDoc, type);
	
		if (!canImport) {
			return null;
		}
		autoNameEio(targetDoc, type);

		String name = (String) container1[2];
		sourceDoc.releaseName(name, type, container1);
	
		// copyLog returns the log the target now holds for the item.
		ChangeLog source = system.doorManager.copyLog(sourceDoc, info[2], targetDoc, isCopy);
	
		Object[] container2 = container1;
		// In a move, the same row array goes to the target with its log id and name changed.
		// Windows that hold it as docKey keep matching it by identity once switched. The row is
		// added without opening a window, which also lets bindItem tell the handler.
		if (!isCopy) {
			removeRow(sourceDoc, container1, name, false);
	
			info[2] = source.getId();
			name = uniqueName(targetDoc, type, name, container1);
			source.setName(name);
			container1[2] = name;
	
			addWindow(targetDoc, container1, null, name, false);

			for (int i = fs.length; i-- > 0;) {
				DocumentWindow fm = fs[i];
				fm.switchDocument(targetDoc, container1, source);
			}
		} else {
			// In a copy, openItem makes a new row in the target, and that row (the new window's
			// docKey) is returned. The result is null when no window was made.
			name = uniqueName(targetDoc, type, name, container1);
			source.setName(name);
			DocumentWindow f = openItem(targetDoc, source, false);
			container2 = (f == null) ? null : (Object[]) f.docKey;
		}
		system.actionRouter.scheduleUpdate(3);
		return container2;
	}
	
	/**
	 * Removes a row from the document's rows, its log slots and the tree. test true also tells the
	 * type's handler (code 4226) and reactivates the document's frames.
	 */
	private void removeRow(AppDocument doc, Object[] container, String name, boolean test) {
		Object[][] root = doc.getRows();
		int count = (root == null) ? 0 : root.length;
		for (int i = 0; i < count; i++) {
			if (container == root[i]) {
				int[] info = (int[]) container[0];
				int type = info[1];
				int logId = info[2];
				boolean shared = false;
				// When no other row has this type, the type's node is hidden.
				for (int i2 = 0; i2 < count; i2++) {
					if (i != i2) {
						if (type == ((int[]) root[i2][0])[1]) {
							shared = true;
							break;
						}
					}
				}
				if (!shared) {
					setChildFlag(doc, type, 2097216);
				}
	
				// If the row had no node and its type node was left, the whole document node is
				// refreshed.
				boolean flag = removeNode(doc, container);
				if (!flag && !shared && listener != null) {
					DocNode node = rootFor(doc);
					if (node != null) {
						node.fireChange(16);
					}
				}
	
				if (name == null) {
					name = (String) container[2];
				}
	
				if (logId >= 0 && logId != 265537) {
					doc.markModified();
					doc.releaseName(name, type, container);
				}
	
				AppSystem sys = system;
				boolean busy = sys.isBusy();

				// The busy state is switched off while the group manager and closeItem run, and
				// switched back on at the end.
				if (busy) {
					GroupManager.instance.nameRemoved(doc, name, type);
					sys.setBusy(false);
				}
	
				count--;
				Object[][] dest = new Object[count][];
				if (i > 0) {
					System.arraycopy(root, 0, dest, 0, i);
				}
	
				// Each later row moves down one slot in both the array and the log group. For
				// example, removing index 0 of three rows puts row 1 in slot 0 and row 2 in slot
				// 1.
				int j = i;
				while (j < count) {
					Object[] container2 = root[j + 1];
	
					storeRow(doc, dest, j++, container2);
				}
	
				doc.setRows(dest);
	
				// The now unused last triple of log slots is cleared and the count is stored. Rows
				// with log id 265537 never had slots (see addWindow).
				if (logId != 265537) {
					storeRow(doc, null, count, null);
					doc.setLogValue(600001, 6, 1, count);
	
					if (test) {
						ApplicationInfoProvider cm = sys.actionRouter.getHandler(
								null, type);
						if (cm != null) {
							cm.getApplicationInfo(4226,
									new Object[] { doc, Integer.valueOf(logId) });
						}
						
						sys.documentState.activateFrames(doc,
								-1, container, true);
					}
				}
	
				closeItem(doc, logId);
	
				if (busy) {
					sys.setBusy(true);
				}
				break;
			}
		}
	}
	
    /**
     * Returns 0 when closing may go ahead, and 1 or -1 when it would leave the document with no
     * window; with msg set, an error message is shown. For the document itself, its mode-0 windows
     * plus the windows of rows under sheets are weighed against all its windows. -1 means the
     * document has rows and 1 means it has none. For a single row, closing is refused when its
     * windows are all the document's windows.
     */
    public int checkCanClose(AppDocument doc, Object mode, boolean msg) {
		FrameDesktopManager fms = system.documentState;
		if (mode == null || mode == doc) {
			int total = fms.countFrames(doc, 0, null);
			if (total <= 0) {
				return 0;
			}

			int topCount = 0;
			boolean bool = false;
			Object[][] root = doc.getRows();
			int k = (root == null) ? 0 : root.length;
			while (k-- > 0) {
				bool = true;
				Object[] container = root[k];
				if (((int[]) container[0])[3] > 0) {
					topCount += fms.countFrames(doc, -1, container);
				}
			}
			if (total + topCount >= fms.countFrames(doc, -1, null)) {
				if (msg) {
					MessageDialog.showErrorCode(bool ? "w11247"
							: "w10149");
				}
				return bool ? -1 : 1;
			}

		} else {

			int total = fms.countFrames(doc, -1, mode);
			if (total > 0 && total >= fms.countFrames(doc, -1, null)) {
				if (msg) {
					MessageDialog.showErrorCode("w11247");
				}
				return 1;
			}
		}

		return 0;
	}
	
    public void removeEntry(AppDocument doc, Object container) {
		// Closing the document's own view hides and empties the mode-0 group and clears 16384. The
		// saved own-window states in group 5 are then wiped from index 2 up to the first empty
		// slot, and the count at index 1 is cleared as well.
		if (container == doc) {
			DocNode lyf = rootFor(doc);
	
			DocNode node = lyf.getOrCreateChild(doc, 0);
			node.setState(2097216);
			node.removeAllChildren();
			lyf.flags &= ~16384;
			lyf.fireChange(16);
	
			system.documentState.activateFrames(doc, 0, null,
					true);
	
			ChangeLog log = doc.getLog(600001);
			if (log != null) {
				int i = 2;
				while (i < 65536 && log.get(5, i) != null) {
					log.put(5, i, (Object) null);
					i++;
				}
				log.put(5, 1, (Object) null);
			}
	
		} else {
			Object[] container2 = null;
			if (container instanceof Object[]) {
				container2 = (Object[]) container;
			} else {
				// A window, component, log or FormulaValue is first turned into its row.
				container2 = getRowFor(doc, container);
			}
	
			if (container2 != null) {
				removeRow(doc, container2, null, true);
			}
		}
	}

	public ChangeLog getLogFor(AppDocument doc, int id) {
		ChangeLog log = null;
		// A zero id, or one whose CellOps kind is 0, gives null without looking in the document.
		if (id != 0) {
			if(CellOps.getKind(id) != 0){
				log = doc.getLog(id);
			}
		}
		return log;
	}
	
    protected int indexOfRow(AppDocument doc, Object container) {
		Object[][] root = doc.getRows();
		if (root != null) {
			int i = root.length;
			while (i-- > 0) {
				if (container == root[i]) {
					return i;
				}
			}
		}
		return -1;
	}
	
    /**
     * Returns 0 when renamed, 1 when another row of the same type already has the name
     * (case-insensitively), 2 for a null, empty or invalid name, and 3 when there is no row.
     */
    public int renameItem(AppDocument doc, Object container1, String name) {
	
		if (name == null || name.length() == 0
				|| (SheetUtil.isValidCellName(name) == false)) {
			return 2;
		}

		Object[] container = getRowFor(doc, container1);
		if (container == null) {
			return 3;
		}
	
		Object[][] root = doc.getRows();
		int cnt = (root == null) ? 0 : root.length;
	
		int[] info = (int[]) container[0];
		int type = info[1];

		for (int i = 0; i < cnt; i++) {
			Object[] container2 = root[i];
			if (container != container2 && type == ((int[]) container2[0])[1]) {
				if (name.equalsIgnoreCase((String) container2[2])) {
					return 1;
				}
			}
		}
	
		// The log, the group manager and, for rows under a sheet, that sheet's cell (ids[4],
		// ids[5]) are told before the row itself takes the name.
		ChangeLog log = getLogFor(doc, info[2]);
		if (log != null) {
			GroupManager.instance.nameChanged(doc, (String) container[2], name, type);
	
			log.setName(name);
			if (info[3] > 0) {
				Sheet sheet = getSheet(doc, info[3]);
	
				if (sheet != null) {
					sheet.markCellDirty(info[4], info[5]);

				}
			}
		}
	
		container[2] = name;
		int idx = indexOfRow(doc, container);
	
		if (idx >= 0) {
			doc.markModified();
			// idx * 3 + 2 + 2 is the row's name slot in group 6.
			doc.setLogValue(600001, 6, idx * 3 + 2 + 2, name);
		}
		int logId;
		if ((logId = info[3]) > 0) {
			Sheet sht = doc.getWorkbook().getSheet(logId);

			if (sht != null) {
				sht.addFlags(16777216L);
			}
		}
		updateNode(doc, container);
	
		return 0;
	}
	
    /**
     * Types 1 and 2 use fixed titles. Other types take their title from AppTable, or a fixed
     * fallback when none is found. The first number k from 1 that gives a free name is appended;
     * for example, when title1 and title2 exist, the result is title3.
     */
    public String defaultName(AppDocument doc, int type) {
		String title = "\u672a\u77e5";
		switch (type) {
		case 1:
			title = "\u6587\u6863";
			break;
		case 2:
			title = "\u7b80\u62a5";
			break;
		default:
			Object object = AppTable.resolve(doc, type,
					2, system.systemConfig);
			if (object != null) {
				title = (String) object;
			}
		}
	
		int k = 1;
		Object container = null;
		while (nameExists(doc, type, title + Integer.toString(k++), container))
			;

		return (title + (k - 1));
	}
	
    /**
     * Type 0 checks the sheet names and other types check the names of rows of that type,
     * case-insensitively, with container left out by identity. name must not be null.
     */
    public boolean nameExists(AppDocument doc, int type, String name, Object container) {
		if (type == 0) {
			Vector list = doc.getSheets();
			for (int i = list.size(); i-- > 0;) {
				Object sheet = list.get(i);
				if (container != sheet
						&& name.equalsIgnoreCase(((Sheet) sheet).getName())) {
					return true;
				}
			}

		} else {
			Object[][] root = doc.getRows();
			if (root != null) {
				int i = root.length;
				while (i-- > 0) {
					Object[] container2 = root[i];
					if (container != container2
							&& type == ((int[]) container2[0])[1]
							&& name.equalsIgnoreCase((String) container2[2])) {
						return true;
					}
				}
	
			}
		}
	
		return false;
	}
	
    /**
     * A row under a sheet is bound to that sheet, and any other row's name is registered with the
     * document. addWindow passes its opened flag as shell, so the handler is told (code 4231) only
     * for rows added without a window.
     */
    public void bindItem(AppDocument doc, Object[] container, boolean shell) {
		AppDocument doc2 = doc;
	
		int[] ids = (int[]) container[0];
		int type = ids[1];
		int sheetType = ids[3];
	
		if (sheetType > 0) {
			Sheet sh = getSheet(doc, sheetType);
			OfficeContext.bindSheet(doc2, type, sh, (String) container[2]);
		} else {
			doc2.registerName((String) container[2], type);
		}
	
		if (!shell) {
			ApplicationInfoProvider cm = system.actionRouter.getHandler(doc2,
					type);
			if (cm != null) {
				Object ca = doc2.getNameInfo((String) container[2], type);
				cm.getApplicationInfo(4231, ca);
			}
		}
	}
	
    /**
     * Adds a row at the end of the document's rows. obj1 is either a whole row (then obj2 and obj3
     * are not used) or the ids, with obj2 the window state and obj3 the name. Returns the window
     * opened, or null when none is opened.
     */
    DocumentWindow addWindow(AppDocument doc, Object obj1, Object obj2, Object obj3, boolean opened) {
		Object[][] root = doc.getRows();
	
		int count = (root == null) ? 0 : root.length;
		Object[][] children = new Object[count + 1][];
		if (count > 0) {
			System.arraycopy(root, 0, children, 0, count);
		}

		Object[] container = null;
		if (obj1 instanceof Object[]) {
			container = (Object[]) obj1;
			obj1 = container[0];
			obj2 = container[1];
		} else {
			container = new Object[] { obj1, obj2, obj3 };
		}
		int[] ids = (int[]) obj1;
		int type = ids[1];
	
		// The grown array is set before the row is stored, so storeRow and bindItem see the new
		// length.
		doc.setRows(children);
	
		int logId = ids[2];
		// A row with log id 265537 gets no log slots and no binding, and it always goes on to
		// openWindow.
		if (logId != 265537) {
			storeRow(doc, children, count, container);
	
			doc.setLogValue(600001, 6, 1, count + 1);
	
			bindItem(doc, container, opened);

			// When not opened, only a node is added. When the document has no node yet, there is
			// nothing to show the window in.
			if (!opened) {
				insertNode(doc, container, type);
				return null;
			}
			if (rootFor(doc) == null) {
				return null;
			}
		} else {
			children[count] = container;
		}

		return openWindow(doc, container, type, 0, false);
	}
	
	// A row takes three slots of the frame log: its ids, its window state and its name.
    public void storeRow(AppDocument doc, Object[][] doors, int index, Object[] container) {
		// A negative index is looked up by identity in doors, and 0 is used when the row is not
		// found.
		if (index < 0) {
			if (doors != null) {
				int i = doors.length;
				while (i-- > 0) {
					if (container == doors[i]) {
						index = i;
						break;
					}
				}
			}
			if (index < 0) {
				index = 0;
			}
		}
	
		if (doors != null) {
			doors[index] = container;
		}
	
		// Row index 1, for example, uses slots 5 (ids), 6 (state) and 7 (name). A null container
		// clears them, and a null doors writes the log only.
		index = index * 3 + 2;
		ChangeLog log = doc.getLog(600001);
		log.put(6, index + 2, (container != null) ? container[2] : null);
		log.put(6, index, (container != null) ? container[0] : null);
		log.put(6, index + 1, (container != null) ? container[1] : null);
	}
	
    /**
     * With a DocNode[] parent and the sheet ids in types, each row whose ids[3] matches the k-th
     * sheet goes under that sheet's node as a 6144 node; rows of sheets not listed are left out.
     * With a single parent, rows not under a sheet whose type equals mode are added as 2048 nodes.
     */
    private void buildChildren(AppDocument doc, Object parent, int[] types, int mode) {
	
		Object[][] root = doc.getRows();
		if (root != null) {
			for (int i = 0; i < root.length; i++) {
				Object[] container = root[i];
				int[] ids = (int[]) container[0];
				int sheetType = ids[3];

				if (sheetType > 0) {
					if (parent instanceof DocNode[]) {
						if (types != null) {
							int cnt = types.length;
							for (int k = 0; k < cnt; k++) {
								if (sheetType == types[k]) {
									DocNode nn = ((DocNode[]) parent)[k];
									nn.add(new DocNode(((DocNode[]) parent)[k],
											container, 6144, ids[1]));
									break;
								}
							}
						}
	
					}
				} else if (mode == ids[1]) {
					((DocNode) parent).add(new DocNode((DocNode) parent,
							container, 2048, mode));
				}
			}
	
		}
	}
	
    public void refreshAll(AppDocument doc) {
		DocNode lyf = rootFor(doc);
		if (lyf == null) {
			return;
		}

		int cnt = lyf.getChildCount();
		for (int i = 0; i < cnt; i++) {
			// The passed type does not matter, since refreshNode takes the type from each child
			// node.
			refreshNode(doc, 0, (DocNode) lyf.getChildAt(i));
		}
	}
	
    public void refreshNode(AppDocument doc, int type, Object container) {
		DocNode node = null;
	
		// A row gives its own node and type. A node gives its low byte when that is 3 or less,
		// else its key. Anything else maps the given type and looks up the existing type child
		// without making one.
		if (container instanceof Object[]) {
			Object[] container2 = (Object[]) container;
			node = findNodeFor(doc, container2);
			type = ((int[]) container2[0])[1];
		} else if (container instanceof DocNode) {
			node = ((DocNode) container);
			int mode = (byte) node.flags;
			type = ((mode <= 3) ? mode : node.key);
		} else {
			if (type > 3) {
				type = AppTable.registerItem(doc, type, false);
			}
			node = (type < 0) ? null : rootFor(doc).getOrCreateChild(null,
					type);
		}
		if (node != null) {
			// Type 0 (the sheets group) is rebuilt with its sheets, and rebuildNode refreshes the
			// root itself. Other types have their rows put back.
			if (type == 0) {
				rebuildNode(doc, node, true);
				return;
			} else {
				node.removeAllChildren();
				buildChildren(doc, node, null, type);
				if (listener != null) {
					node.fireChange(16);
				}
			}
		}
	
		refreshRoot(doc, null, 0);
	}
	
    public void rebuildNode(AppDocument doc, DocNode node, boolean exp) {

		// The sheets group is left as it is while the document's own window is not open (its
		// parent lacks 16384).
		int f = (byte) node.flags;
		if (f == 0 && (node.flags & 512) != 0
				&& (((DocNode) node.getParent()).flags & 16384) == 0) {
			return;
		}
	
		Object[] tip = null;
		Object active = null;
	
		int num = 0;
	
		// Before clearing, the selected sheets and the focused one are remembered so they can be
		// selected again. The scan runs from the last child down, so the first selected child
		// found has the highest index and i + 1 slots hold every selected one.
		if (exp) {
			if (listener != null) {
				int i = node.getChildCount();
				while (i-- > 0) {
					DocNode n = (DocNode) node.getChildAt(i);
					if (n.isSelected()) {
						if (tip == null) {
							tip = new Object[i + 1];
						}
						tip[num++] = n.getUserObject();
					}
					if (active == null && n.isFocused()) {
						active = n.getUserObject();
					}
				}
			}
	
			node.removeAllChildren();
		}
	
		Vector list = doc.getSheets();
		int cnt = list.size();
		int[] types = new int[cnt];
		DocNode[] nodes = new DocNode[cnt];
		DocNode active2 = null;
	
		for (int i = 0; i < cnt; i++) {
			Sheet sheet = (Sheet) list.get(i);
			types[i] = sheet.getId();
			// One 1024 node per sheet; buildChildren then hangs each sheet's rows under it,
			// matched by the sheet ids.
			DocNode n = nodes[i] = new DocNode(sheet, 1024);
			if (sheet == active) {
				active2 = n;
			}
			node.add(n);
			int j = num;
			while (j-- > 0) {
				if (tip[j] == sheet) {
					n.setState(2);
					break;
				}
			}
		}
	
		// -65 is ~64, so the group's bit 64 is cleared here, the opposite of setState(64) in
		// applyVisibility.
		node.setState(-65);
		buildChildren(doc, nodes, types, 0);
		if (exp && listener != null) {
			node.fireChange(16);
			if (active2 != null) {
				active2.fireChange(2);
			}
		}
	
		refreshRoot(doc, null, 0);
	}
	
    protected void showWindowFor(AppDocument doc, int type) {
		Object container = null;
	
		boolean gidx = false;
		// For type 0 the document's own view is opened, reusing its saved state (merge) when its
		// window is already open.
		if (type == 0) {
			container = doc;
			DocNode root = rootFor(doc);
			int gf = root == null ? 0 : root.flags;
			if ((gf & 16384) != 0) {
				gidx = true;
			}
		} else if (hasActiveState(doc)) {
			return;
		} else {
			// For other types, the row of that type activated most recently is reopened with its
			// saved state. When there is no such row, container stays null and openWindow looks up
			// a log of the type instead.
			Object[][] root = doc.getRows();
			if (root != null) {
				long ss = 0L;
	
				int i = root.length;
				int rowType;
				if (type < 3) {
					rowType = type;
				} else {
					rowType = AppTable.registerItem(doc, type, false);
				}
	
				while (i-- > 0) {
					Object[] container2 = root[i];
					int[] ids = (int[]) container2[0];
					if (rowType == ids[1]) {
						ids = (int[]) container2[1];
						// the last activation time is kept in slots 6 and 7
						long ms = ((long) ids[7] << 32) + (ids[6] & 0xFFFFFFFFL);
						// ids[6] is masked so a negative low half does not take away from the
						// time. For example, ids[7] = 1 and ids[6] = -1 give (1 << 32) +
						// 0xFFFFFFFF = 8589934591.
						if (ss < ms) {
							container = container2;
							gidx = true;
							ss = ms;
						}
					}
				}
			}
		}
	
		AppSystem sys = system;
		boolean busy = sys.isBusy();
		if (busy) {
			sys.setBusy(false);
		}
	
		// Only a new (not merged) window records its type in the session and, when busy was on, is
		// reported to the group manager.
		if (!gidx) {
			sys.sessionState.rememberType(type);
		}
		DocumentWindow fm = openWindow(doc, container, type, 0, gidx);
	
		if (gidx || type == 0) {
			refreshWindowNode(fm, 1);
		}
	
		if (busy) {
			sys.setBusy(true);
			if (!gidx) {
				GroupManager.instance.itemOpened(doc, doc, type);
			}
		}
	}
	
	/**
	 * Returns Integer.MAX_VALUE when id is in ids, and 0 otherwise or for null ids. rebuild uses
	 * the result as a sort order, so windows reopened this way are placed after every saved order.
	 */
	private int isFlagged(int id, int[] ids) {
		if (ids != null) {
			for (int i = 0; i < ids.length; i++) {
				if (id == ids[i]) {
					return Integer.MAX_VALUE;
				}
			}
		}
		return 0;
	}
	
	/**
	 * True once the document's own window has been opened (16384 on its node).
	 */
	boolean isDocLocked(AppDocument doc) {
		DocNode n = rootFor(doc);
		if (n != null && (n.flags & 16384) != 0) {
			return true;
		}

		return false;
	}
	
    /**
     * Builds the document's subtree once and reopens its windows. codes lists log ids whose
     * windows open even when not saved as open, and 0 in codes does the same for the document's
     * own window. doc.beginUpdate and endUpdate bracket the whole build.
     */
    public void rebuild(AppDocument doc, int[] codes) {
	
		if (rootFor(doc) != null) {
			return;
		}
	
		doc.beginUpdate();

		DocNode node = new DocNode(doc, 256);
		node.style = 16384;
	
		final int modes = 3;
		DocNode[] nn = new DocNode[modes];
		// The first three children are always the groups of modes 0, 1 and 2, which
		// getOrCreateChild returns by index; all three start hidden.
		for (int i = 0; i < modes; i++) {
			node.add(nn[i] = new DocNode(null, 512 | i));
			nn[i].setState(2097216);
		}
	
		ChangeLog log = doc.getLog(600001);
		Vector list = new Vector();

		Object[][] root = doc.getRows();
		int rowCount = (root == null) ? 0 : root.length;
		// A positive mode cache limits the reopening to windows of that one type, and a negative
		// one allows all.
		int mode = AppSystem.modeCache;
		if (mode > 3) {
			mode = AppTable.registerItem(doc, mode, false);
		}
		for (int i = 0; i < rowCount; i++) {
			Object[] container = root[i];
			int[] ids = (int[]) container[0];
			int type = ids[1];
			int logId = ids[2];
	

			DocNode parentNode = (type >= 3) ? node.getOrCreateChild(doc,
					type) : nn[type];
	
			int sheetType = ids[3];
			boolean inSheet = false;
			// A sheet id that no longer matches a sheet is reset to -1 in the row itself, so the
			// row moves back to its type's group.
			if (sheetType > 0) {
				int cnt = 0;
				boolean exists = false;
				Vector list2 = doc.getSheets();
				if (list2 != null) {
					cnt = list2.size();
				}
				for (int j = 0; j < cnt; j++) {
					if (((ChangeLog) list2.get(j)).getId() == sheetType) {
						exists = true;
						break;
					}
				}
				if (exists) {
					inSheet = true;
				} else {
					sheetType = -1;
					ids[3] = -1;
				}
			}
	
			// Rows under a sheet get their nodes later from rebuildNode.
			if (!inSheet) {
				parentNode.add(new DocNode(parentNode, container, 2048, type));
			}
			parentNode.setState(-65);
	
			// Only rows of the three modes, or of types named by configuration (0x20000), can
			// reopen. Bit 0 of state slot 1 is the open bit, and slot 6 (the low half of the
			// activation time, see showWindowFor) is the order. A closed row reopens only when
			// codes lists its log id, with order MAX_VALUE; otherwise bit 4 is cleared and it is
			// skipped.
			if (type < 3 || (parentNode.flags & 131072) != 0) {
				int[] ids2 = (int[]) container[1];
				int order = ids2[6];
				if ((ids2[1] & 1) == 0) {
					order = isFlagged(logId, codes);
					if (order == 0) {
						ids2[1] &= ~4;
						continue;
					}
					ids2[1] = 1;
				}
	
				if (mode < 0 || mode == type) {
					// Entries are added in pairs: the row, then {type, 0, order}.
					list.addElement(container);
					ids2 = new int[3];
					ids2[0] = type;
					ids2[2] = order;
	
					list.add(ids2);
				}
			}
	
		}

		// Slot 1 of group 5 holds the count of the document's own windows (1 when missing). The
		// count is cut at the first slot that is not an int[8].
		Object obj = log.get(5, 1);
		int fc = 1;
		if ((obj instanceof Integer) && ((Integer) obj).intValue() > 0) {
			fc = ((Integer) obj).intValue();
		}
	
		for (int i = 0; i < fc; i++) {
			Object obj2 = log.get(5, i + 2);
			boolean su = false;
			if ((obj2 instanceof int[]) && ((int[]) obj2).length == 8) {
				su = true;
			}
	
			if (!su) {
				fc = i;
				break;
			}
		}

		boolean exists = false;
		int eq = 0;
		int[] ids2 = (int[]) null;
		// eq ends as 1 when any open window lacks bit 4, and as 5 when every open one has it. The
		// first closed state ends the scan, and any non-zero slot in it still counts as saved
		// content.
		for (int i = 0; i < fc; i++) {
			ids2 = (int[]) log.get(5, i + 2);
			int f = ids2[1];
			if ((f & 1) != 0) {
				exists = true;
				if (eq != 1) {
					eq = 1 | (f & 4);
				}
	
				if (mode < 0 || mode == 0) {
					list.addElement(ids2);
					int[] pair = new int[3];
					// The first of several own windows gets -1, which openWindow reads like 0,
					// from slot 2.
					pair[1] = (fc != 1 && i == 0) ? -1 : i;
					pair[2] = ids2[6];
					list.addElement(pair);
				}
			} else {
				for (int j = 0; (!exists) && (j < 8); j++) {
					if (ids2[j] != 0) {
						exists = true;
					}
				}
				ids2[1] &= ~4;
				break;
			}
	
		}
	
		// When no own window was open but codes holds 0, the last state read is added with order
		// MAX_VALUE and marked open.
		if (eq == 0 && (mode < 0 || mode == 0) && isFlagged(0, codes) != 0) {
			list.addElement(ids2);
			int[] pair = new int[3];
			pair[2] = Integer.MAX_VALUE;
	
			list.addElement(pair);
			ids2[1] = 1;
			eq = 1;
			exists = true;
		}
	
		// With saved own-window content, the document counts as showing its own view and its
		// sheets group is filled.
		if (exists) {
	
			node.flags |= 16384;
	
			rebuildNode(doc, nn[0], false);
		}
	
		// entries come in pairs (row, order info) and are sorted by their order
		Object[] ls = list.toArray();
		// Sorted by selection, picking the pair with the smallest order each round. A pair whose
		// order is at most the round number j is taken at once. Example: orders 7, 2, MAX give 2,
		// 7, MAX.
		int lsLen = ls.length;
		if (lsLen > 0) {
			Object[] ls2 = new Object[lsLen];
			for (int i = 0; i < lsLen; i += 2) {
				int mx = -1;
				int j = i >> 1;
				int k = 0;
				for (int m = 0; m < lsLen; m += 2) {
					ids2 = (int[]) ls[m + 1];
					if (ids2 != null) {
						int n = ids2[2];
						if (mx < 0 || mx > n) {
							mx = n;
	

							k = m;
							if (mx <= j) {
								break;
							}
						}
					}
				}
	
				ls2[i] = ls[k];
				ls2[i + 1] = ls[k + 1];
				ls[k + 1] = null;
			}
			ls = ls2;
		} else if (root != null && mode != 0) {
			long ss = 0L;
	
			obj = log.get(5, 2);
			if ((obj instanceof int[]) && mode < 0) {
				ids2 = (int[]) obj;
				ss = ((long) ids2[7] << 32) + (ids2[6] & 0xFFFFFFFFL);
			}
	
			Object[] container = (Object[]) null;
			int i = rowCount;
			while (i-- > 0) {
				Object[] container2 = root[i];
				if (mode <= 0 || mode == ((int[]) container2[0])[1]) {
					ids2 = (int[]) container2[1];
					long ms = ((long) ids2[7] << 32) + (ids2[6] & 0xFFFFFFFFL);
					if (ss <= ms) {
						ss = ms;
						Object[] temp = container2;
						container = temp;
					}
				}
			}
	
			if (container != null) {
				lsLen = 2;
				ls = new Object[2];
				ls[0] = container;
				ids2 = new int[2];
				ids2[0] = ((int[]) container[0])[1];
				ls[1] = ids2;
				ids2 = (int[]) container[1];
				ids2[1] = 1;
			}
		}
	
		// The sheets group's open flags take eq, or 1 when nothing was listed, since the own view
		// then opens below.
		nn[0].setOpenFlags(lsLen > 0 ? eq : 1);
	
		// The document node joins the root before any window opens, so rootFor finds it from
		// openWindow.
		insertNode(null, node, 0);
	
		if (lsLen != 0) {
			// A positive mode opens only the first pair.
			if (mode > 0) {
				lsLen = 2;
			}
			// Pairs open from last to first, so the smallest order opens last. locked stays true
			// for every window but that last one. 0x100 marks a restore for openWindow, and
			// ids2[1] is the own-window index (0 for rows).
			while ((lsLen -= 2) >= 0) {
				system.documentState.locked = (lsLen != 0);
				ids2 = (int[]) ls[lsLen + 1];
				openWindow(doc, ls[lsLen],
						0x100 | ids2[0], ids2[1], true);
			}
		} else {
			obj = log.get(5, 2);
			ids2 = (obj instanceof int[]) && ((int[]) obj).length == 8 ? (int[]) obj
					: new int[8];
			ids2[1] = 1;
	
			// With nothing saved at all, the document's own view opens.
			openWindow(doc, null, 256, 0, true);
		}
	
		doc.endUpdate();
	
		// State 0 adds the document to the pending list and tells the listeners.
		refreshRoot(doc, null, 2);
		notifyDocState(doc, 0);
	}
	
    /** Tells the views of the document that an item of it (a sheet, a picture...) was renamed. */
    public void fireItemRenamed(AppDocument doc, Object item) {
        DocNode root = rootFor(doc);
        if (root != null) {
            root.fireChange(16);
        }
    }

    public void notifyDocState(AppDocument doc, int state) {
		// State 0 adds the document to the pending list once, state 1 takes it out, and any other
		// state only notifies.
		Vector names = system.pendingItems;
	
		if (state == 0) {
			if (!names.contains(doc)) {
				names.add(doc);
			}
		} else if (state == 1) {
			names.remove(doc);
		}
	
		system.notifyListeners(state, doc);
	
		if (system.workspace != null) {
			system.workspace.postEvent(15, state, doc);
	
		}
	}
	
    public boolean isDocFile(String path, int flags) {
		boolean eio = false;
		if (path != null) {
			// The extension runs from the last '.', so a path with no dot gives false. .eio always
			// matches; flag 1 adds .eit, flag 2 adds .htm and .html, and flag 4 adds .ebk, all
			// case-insensitively. For example, "a.EIT" with flags 5 gives true.
			int idx = path.lastIndexOf('.');
			if (idx >= 0) {
				String ext = path.substring(idx);
				if (ext.equalsIgnoreCase(".eio")) {
					eio = true;
				} else if ((flags & 1) != 0
						&& ext.equalsIgnoreCase(".eit")) {
					eio = true;
				} else if ((flags & 2) != 0
						&& (ext.equalsIgnoreCase(".htm") || ext
								.equalsIgnoreCase(".html"))) {
					eio = true;
				} else if ((flags & 4) != 0
						&& ext.equalsIgnoreCase(".ebk")) {
					eio = true;
				}
	
			}
		}
	
		return eio;
	}
	
	protected IWorkbook queryWorkbook(AppDocument doc, int flag) {
		// The flag fills the high half of the request code; with flag -1, every bit above 0x104d
		// is set.
		Object object = system.actionRouter.getHandler(doc, 0)
				.getApplicationInfo(0x104d | (flag << 16), doc);
		return (IWorkbook) object;
	}

	public Sheet getSheet(AppDocument doc, int sheetType) {
		IWorkbook book = doc.getWorkbook();
		if (book == null) {
			return null;
		}

		Sheet sh = null;
		// A negative id gives the active sheet; a document without a workbook gives null.
		if (sheetType < 0) {
			sh = book.getActiveSheet();
		} else {
			sh = book.getSheet(sheetType);
		}

		return sh;
	}
	
    /**
     * Opens a window for the document's own view (type 0) or for a row, log or type, registers it
     * with the frame manager, lays it out and activates it. merge reuses the saved state
     * (position, maximised, hidden). For rows, logId 0 lets an open window of the row be returned
     * instead of a new one.
     */
    public DocumentWindow openWindow(AppDocument doc, Object container, int type, int logId, boolean merge) {
		boolean fs = false;
		// Bit 0x100 marks a restore from rebuild; it is removed from the type and only skips
		// LinkTracker.frameOpened at the end.
		if (type > 0 && (type & 0x100) != 0) {
			fs = true;
			type &= ~0x100;
		}
	
		int[] ids = null;
		ChangeLog log = null;
	
		FrameDesktopManager fms = system.documentState;
		StateRefresher cms = system.actionRouter;
		if (type == 0) {
			if (cms.activeView != null && doc == fms.activeDocument
					&& fms.activeFrame != null) {
				fms.activeFrame.canClose(0);
			}
	
			getLogFor(doc, 0);
			log = doc.getLog(600001);
	
			// Own window n keeps its state in slot n + 2, and logId 0 or -1 both use slot 2. A
			// missing state is made with the open bit.
			int idx = (logId > 0) ? logId + 2 : 2;
			Object obj = log.get(5, idx);
	
			if (!(obj instanceof int[])
					|| (ids = (int[]) obj).length != 8) {
				ids = new int[8];
				ids[1] = 1;
				log.put(5, idx, ids);
			}
			// Slot 1, read by rebuild as the count of own windows, becomes logId + 1 when a new
			// own window is added.
			if (!merge && logId > 0) {
				log.put(5, 1, logId + 1);
			}
			container = null;
	
			DocNode node = rootFor(doc);
			// The first opening of the document's own view marks the document (16384), opens and
			// shows the sheets group, asks for the workbook and builds the sheet nodes.
			if (node != null && (node.flags & 16384) == 0) {
				node.flags |= 16384;
	
				DocNode n2 = (DocNode) node.getChildAt(0);
				n2.setOpenFlags(1);
				setChildFlag(doc, 0, -65);
	

				queryWorkbook(doc, -1);
				refreshNode(doc, type, null);
			}
	
		} else if (doc != null) {
			if (container instanceof Object[]) {
				int logType = ((int[]) ((Object[]) container)[0])[2];
				try {
					log = getLogFor(doc, logType);
				} catch (Exception e) {
					ErrorLog.report(e);
				}
	
				// A layer-0 window already showing this row is returned instead of opening
				// another.
				if (logId == 0) {
					DocumentWindow[] gw = fms.frames;
					for (int i = gw.length; i-- > 0;) {
						DocumentWindow w = gw[i];
						if (w != null && w.docKey == container
								&& w.layer == 0) {
							return w;
						}
					}
				}
			} else if (container instanceof ChangeLog) {
				ChangeLog log2 = (ChangeLog) container;
				container = getRowFor(doc, container);
	
				// A log with no row gets one through openItem, which returns here through
				// addWindow with the row.
				if (container == null) {
					return openItem(doc, log2, false);
				}
			} else {
				// Without a row or log, type 1 in a single-view document gives its visible frame.
				// Type -1 stands for 1. A log of the type (type | 0x40) is looked for, and null is
				// returned when there is none.
				if (type == 1) {
					if (system.doorManager.isSingleView(doc)) {
						return fms.findVisibleFrame(doc, type);
					}
				} else if (type == -1) {
					type = 1;
				}
	
				ChangeLog log2 = doc.findLogByType(type | 0x40);
	
				if (log2 == null) {
					return null;
				}
				return openItem(doc, log2, false);
			}
	
			if (merge) {
				ids = (int[]) ((Object[]) container)[1];
			}
		}
	
		if (type <= 2) {
			AppSystem.setLogging(true);
		}
	
		int hy = cms.computeOffset(type);
	
		DocumentWindow fm = null;
		if (container instanceof DocumentWindow) {
			fm = (DocumentWindow) container;
		} else {
			fm = cms.createNode(doc, container, log, type, logId);
		}
	
		AppSystem.setLogging(false);
	
		if (log != null && log.getId() >= 0) {
			autoNameEio(doc, type);
		}
		fms.frames = fms.appendFrame(fms.frames, fm, false);
		fms.dockedFrames = fms.appendFrame(fms.dockedFrames, fm, true);
		boolean need = true;
	
		boolean max = false;
		boolean inv = false;
	

		// State bits: 2 opens iconified or maximised by tiling, and 4 opens hidden unless a mode
		// cache is set. Slots 2 to 5 are x, y, width and height, used when both sizes are
		// positive.
		if (merge) {
			int ff = ids[1];

			if ((ff & 2) > 0) {
				max = true;
			}
			if ((ff & 4) > 0 && AppSystem.modeCache <= 0) {
				inv = true;
			}
	
			int w = ids[4];
			int h = ids[5];
	
			if (w > 0 && h > 0) {
				fm.setBounds(ids[2], ids[3], w, h);
	
				need = false;
	
			}
		}
		DocumentWindow.boundsPending = true;
		if (need) {
			// cascade new windows by 16 pixels per window already laid out
			int base = fms.layoutQueue.length * 16 + 8;
	

			// The split size packs the width in its low 16 bits and the height in its high 16. For
			// example, two queued windows give base 40, and a split of 1000 by 700 gives w = 1000
			// - 40 - 8 = 952 and h = 700 + hy - 48.
			int x = base;
			int y = base;
			int p = system.sessionState.computeSplitSize();
			int w = (short) p - x - 8;
			int h = (p >> 16) + hy - y - 8;
	
			if (!AppSystem.exiting) {
				Rectangle rect = ScreenBounds.getScreenBoundsAt(0);
				// A small window (under an eighth of the first screen's area) moves back 16 pixels
				// and grows by 16 instead of joining the cascade queue.
				if (x > 16 && (w * h < (rect.width * rect.height >> 3))) {
					need = false;
					y -= 16;
					x -= 16;
					w += 16;
					h += 16;
				}
			}
	
			fm.flags |= 0x20000000;
	
			// The bounds are at least 150 by 25.
			fm.setBounds(x, y, (w < 150) ? 150 : w, (h < 25) ? 25 : h);
		}
	
		if (doc != null) {
			// A newly opened row window gets its node; a restored one only has its node notified.
			if (!merge && logId == 0 && type != 0) {
				insertNode(doc, container, type);
			} else {
				notifyNode(doc, container, true);
			}
		}
		system.historyBuffer.add(fm);
	
		// The document's own window needs a non-null document with a workbook here.
		boolean inactiveGroup = type == 0
				&& (doc.getWorkbook().isProtected());
		boolean vis = (fms.state != 0);
		// While the frame manager's state is 0, a hidden window is locked and made invisible, a
		// tiled desktop iconifies or maximises by the saved bit, and anything else maximises.
		if (!vis && ((!system.sharedMode) || inv)) {
			if (inv) {
				fm.locked = true;
				fm.setVisible(false);
	
				cms.scheduleUpdate(7);
			} else if (fms.tiled) {
				fm.setIconSafe(max);
			} else {
				fm.setMaximumSafe(true);
			}
	
		} else {
			fm.setMaximumSafe(true);
		}
	
		if (inactiveGroup) {

			fm.setFlag(17, true);
		}

		fm.flags |= 4;
	
		// rowMode is set only for the duration of activate. A hidden window leaves the active
		// document active again instead.
		if (!inv) {
			cms.rowMode = true;
	
			fm.activate(true);
			cms.rowMode = false;
	
			cms.setPending(doc, false);
		} else {
			system.doorManager.activate(fms.activeDocument);
		}
	
		if (need) {
			fms.layoutQueue = fms.appendFrame(fms.layoutQueue, fm, true);
		}
	
		fms.windows = fms.appendFrame(fms.windows, fm, false);
	
		// Row windows opened while the state is 0 have their log restored; a failure is reported
		// and the window still opens.
		if (type != 0 && (!vis) && doc != null) {
			try {

				OfficeContext.restoreLog(doc, log.getId());
			} catch (Exception e2) {
				ErrorLog.report(e2);
			}
		}
	
		CommandTarget cmp = fm.handler;
		if (cmp != null && (!AppSystem.exiting)) {

			system.getClipboard().init(system);
	
			if (!fs) {
				LinkTracker.frameOpened(fm);
			}
	
			cmp.notifyEvent(14, fm);
	
			if (fm.parentWindow == null && doc != null) {
				doc.putProperty(1024, fm.queryInfo());
			}
	
			cms.broadcast(4622, 0, fm, 0);
		}
	
		return fm;
	}
	
    /**
     * Stores the window's open order (after checkConflict): on the sheets group for the document's
     * own window, or in slot 1 of the row's window state. The node's subtree is then made visible
     * again.
     */
    protected void refreshWindowNode(DocumentWindow fm, int order) {
		Object container = fm.params;
		DocNode node = findNodeExact(fm.document, container);
		if (node != null) {
			order = fm.checkConflict(order);
	
			if (container == null) {
				node.setOpenFlags(order);
			} else {
				((int[]) ((Object[]) container)[1])[1] = order;
			}
			refreshRoot(fm.document, node, 2);
			if (listener != null) {
				node.fireChange(96);
			}
		}
	}
	
    protected void refreshRoot(AppDocument doc, DocNode node, int flags) {
		DocNode root = rootFor(doc);
		if (root != null) {
			// Starting from the given node, or the document node when it is null; the document
			// node is always told, with or without a listener.
			applyVisibility(doc, node != null ? node : root);
	
			root.fireChange(16);
			system.actionRouter.scheduleUpdate(1 | flags);
		}
	}
	
    private void applyVisibility(AppDocument doc, DocNode node) {
	
		if (node == null) {
			return;
		}
		int flags = node.flags;
		// Groups (256 or 512) only recurse. A sheet (1024) is hidden while its parent has state
		// bit 4, else it follows the sheet's hidden flag, and then its rows are handled.
		if ((flags & 768) != 0) {
			for (int i = node.getChildCount(); i-- > 0;) {
				applyVisibility(doc, (DocNode) node.getChildAt(i));
			}
	
		} else if ((flags & 1024) != 0) {
			if ((((TreeNodeBase) node.getParent()).state & 4) != 0) {
				node.setState(2097216);
			} else {
				Object user = node.getUserObject();
				if (user instanceof Sheet) {
	
					node.setState(((Sheet) user).isHidden() ? 2097216 : ~2097216);
				}
			}

			for (int i = node.getChildCount(); i-- > 0;) {
				applyVisibility(doc, (DocNode) node.getChildAt(i));
			}
		} else if ((flags & 4096) != 0) {
			// A row under a sheet shows or hides its windows with the sheet's state bit 64. Flag
			// 16 holds the last applied value. A window shows again only if not locked, and hides
			// only while flag 15 is set, iconifying when locked differs from shown.
			boolean shown = ((TreeNodeBase) node.getParent()).hasState(64);
			DocumentWindow[] frames = system.documentState
					.getFrames(doc, 0,
							node.getUserObject());
			for (int i = frames.length; i-- > 0;) {
				DocumentWindow fm = frames[i];
				if (shown != fm.hasFlag(16)) {
					fm.setFlag(16, shown);

					boolean vis = false;
					if (shown) {
						if (!fm.locked) {
							vis = true;
						}
					} else if (fm.hasFlag(15)) {
						vis = true;
					}
					if (vis) {
	
						fm.setFlag(15, shown);
						if (fm.locked != shown) {
							system.documentState.setFrameIconified(fm, shown);

						}
					}
				}
			}
		}
	
		// Every row node, including the 6144 rows under sheets, takes state 64 when bit 4 of its
		// saved window state is set, and -65 (~64) otherwise.
		if ((flags & 2048) != 0) {
			int order = ((int[]) ((Object[]) node.userObject)[1])[1];
	
			node.setState((order & 4) != 0 ? 64 : -65);
		}
	
	}
	
    /**
     * Resolves an item to its row. A row is returned as it is. A handler or component gives its
     * window's row, or null. A ChangeLog or FormulaValue is matched by log id against ids[2]; a
     * log without a document supplies its own. Anything else, or a log id of 0 or less, gives
     * null.
     */
    public Object[] getRowFor(AppDocument doc, Object container) {
		if (container instanceof Object[]) {
			return (Object[]) container;
		} else if ((container instanceof CommandTarget)
				|| (container instanceof Component)) {
			DocumentWindow win = system.documentState.findFrame(
					container, -1, false);
	
			container = null;
			if (win != null) {
				container = win.params;
			}
			return (Object[]) container;
		}

		int logType = 0;
		if (container instanceof ChangeLog) {
			logType = ((ChangeLog) container).getId();
			if (doc == null) {
				doc = ((ChangeLog) container).getDocument();
			}
		} else if (container instanceof FormulaValue) {
			logType = ((FormulaValue) container).getLogId();
		}
	
		Object[][] root = null;
		if (logType > 0 && doc != null) {
			root = doc.getRows();
		}
		int count = root == null ? 0 : root.length;
		for (int i = 0; i < count; i++) {
			Object[] container2 = root[i];
			if (logType == ((int[]) container2[0])[2]) {
				return container2;
			}
		}
		return null;
	}
	
    /**
     * Activates the window of an item, opening one when none shows it, and returns whether a
     * window was activated or opened.
     */
    public boolean addItem(AppDocument doc, Object container) {
		FrameDesktopManager fms = system.documentState;
		AppSystem sys = system;
		sys.showMainFrame();
	
		if ((container instanceof CommandTarget)
				|| (container instanceof Component) || (doc == null)) {
	
			DocumentWindow fm = fms.findFrame(container,
					-1, false);
	
			if (fm != null && fm.tryActivate()) {
				return true;
			}
			return false;
		}
	
		DocumentWindow[] gw = fms.frames;
		Sheet sheet = null;
		int type = 0;
		Object target;
		if (container != null && !(container instanceof Sheet) && container != doc) {
			Object[] row = getRowFor(doc, container);
	
			// Refused when lock state bit 0 is set without bit 2, and for types 3 and up with no
			// external id.
			if (row == null || (doc.getLockState() & 5) == 1) {
				return false;
			}
	
			target = row;
			type = ((int[]) row[0])[1];
	
			if (type >= 3 && AppTable.toExternalId(doc, type) < 0) {
				return false;
			}
	
			// With a mode cache of 0 or more, any window of the document showing something else
			// refuses the activation.
			if (AppSystem.modeCache >= 0) {
				for (DocumentWindow win : gw) {
					if ((win.document == doc) && (win.docKey != target)) {
						MessageDialog.showErrorCode("w11589");
						return false;
					}
				}
			}
			GroupManager.instance.itemActivated(doc, (String) row[2], type);
		} else {
			if (AppSystem.modeCache > 0) {
				MessageDialog.showErrorCode("w11589");
				return false;
			}
			if (container instanceof Sheet) {
				sheet = (Sheet) container;
			}
			target = doc;
			getLogFor(doc, 0);
			if (sheet != null) {
				GroupManager.instance.itemActivated(doc, sheet.getName(), type);
			}
		}
	
		boolean original = sys.isBusy();
		if (original) {
			sys.setBusy(false);
		}
	
		int i = 0;
		DocumentWindow win = null;
		while (i < gw.length) {
			win = gw[i++];
			if (target == win.docKey) {
				win.tryActivate();
				i = -1;
				break;
			}
		}
	
		if (i >= 0) {
			win = openWindow(doc, target, type, 0, true);
	
			refreshWindowNode(win, 1);
	
			// The busy state is set on and off again once after the new window's node is
			// refreshed.
			if (original) {
				sys.setBusy(true);
				sys.setBusy(false);
			}
		}
	
		if (sheet != null
				&& (win == sys.documentState.activeFrame || win == sys.documentState.maximizedFrame)) {
			// i is -1 after activating an existing window and gw.length after opening one. For
			// example, with 3 windows and no match, the event number is 22 | 3 << 16 = 196630.
			int num = 22 | i << 16;
			win.sendEvent(num, sheet);
		}
		if (original) {
			sys.setBusy(true);
		}
	
		return true;
	}
	
    protected void updateWindowState(DocumentWindow window, int layer, int flags) {
		ChangeLog log;
		Object[] container = window.params;
	
		int idx = 0;
		AppDocument doc = window.document;
		log = doc.getLog(600001);
		idx = window.layer;
		// The own window's state goes to slot layer + 2, and layer 0 also updates slot 1. A row
		// window's state goes to the row's state slot i * 3 + 3, and only at layer 0.
		if (container == null) {
			if (idx == 0) {
				log.update(5, 1, layer);
			}
			log.put(5, idx + 2, window.saveState(flags, null));
		} else if (idx == 0) {
			Object[][] root = doc.getRows();
			int fc = root == null ? 0 : root.length;
	
			for (int i = 0; i < fc; i++) {
				if (container == root[i]) {
					log.put(
							6,
							i * 3 + 2 + 1,
							window.saveState(flags, (int[]) container[1]));
					break;
	
				}
			}
	
		}
	}
	
    /**
     * Whether the tree is opening windows from saved state (every window but the last opened is
     * locked meanwhile, see the restore loop above); doc is not looked at.
     */
    public boolean isLocked(AppDocument doc) {
		return system.documentState.locked;
	}

    /** True when the document has changes not saved yet (closing one of its windows is then asked). */
    public boolean isDirtyView(AppDocument doc) {
		return doc != null && doc.isModified();
	}

    /**
     * Where the view handler of that name stands among the document's windows: its index (0 and
     * up), -1 when no window of the document has that handler.
     */
    public int compareViews(AppDocument doc, String handlerName) {
		DocumentWindow[] list = system.documentState.getFrames(doc, -1, null);
		for (int i = 0; i < list.length; i++) {
			if (handlerName != null && handlerName.equals(list[i].handlerName)) {
				return i;
			}
		}
		return -1;
	}

    /** Whether a new document may open in this window tree (doc: its template, unused); no limit is kept here. */
    public boolean allowsNewDocument(AppDocument doc) {
		return true;
	}

    /** The node of what the active frame shows (setDocument), or null. */
    private DocNode currentNode;

    /**
     * The active frame shows the document (container: its row, null for the document's own
     * window): that node becomes the current one and the tree is told.
     */
    public void setDocument(AppDocument doc, Object container) {
		currentNode = doc == null ? null : findNodeExact(doc, container);
		if (listener != null && currentNode != null) {
			currentNode.fireChange(2);
		}
	}

    public DocNode getCurrentNode() {
		return currentNode;
	}

    /**
     * The document was saved under (or is to take) the path: it keeps the path, is named after its file
     * (its windows' titles show the name) and its node is told.
     */
    public void setDocumentPath(AppDocument doc, String path) {
		doc.setPath(path);
		doc.setName(doc.getFileName());
		setItemName(doc, doc.getFileName());
		markChanged(doc, doc);
	}

    /**
     * Converts the document in place to the application type: where the document has no part of that kind, it
     * gains one as a new document of the kind has it (a workbook of three sheets, or the content log of a text
     * document or presentation), and its window of that type is shown.
     */
    public void convert(AppDocument doc, int type) {
		if (type == 0 && doc.getWorkbook() == null) {
			FileCopier.createWorkbook(doc);
		} else if ((type == 1 || type == 2) && doc.findLogByType(type) == null) {
			doc.ensureChangeLog(type << 24 | 1).setType(type);
		}
		showWindowFor(doc, type);
	}

    /**
     * Clears own window logId's state slot (logId + 2) and passes logId to slot 1 through update;
     * a logId of 0 or less does nothing.
     */
    protected void clearKey(AppDocument doc, int logId) {
		if (logId > 0) {
			ChangeLog log = doc.getLog(600001);
			log.put(5, logId + 2, (Object) null);
			log.update(5, 1, logId);
		}
	}
	
    /**
     * null until rebuild has built the document's node.
     */
    DocNode rootFor(AppDocument doc) {
		return rootNode.childByObject(doc);
	}
	
    /**
     * Gives the node a row hangs under. A row under a sheet gives that sheet's node in the sheets
     * group, or null when the sheet has none. Other rows give their type's group, and anything
     * that is not a row gives the sheets group. Null when the document has no node.
     */
    public DocNode findNodeFor(AppDocument doc, Object container) {
		int type = 0;
		DocNode node = rootFor(doc);
		if (node != null) {
			if (container instanceof Object[]) {
				int[] info = (int[]) ((Object[]) container)[0];
				int sheetType = info[3];
				type = info[1];
				if (sheetType > 0) {
	

					node = (DocNode) node.getChildAt(0);
					int i = node.getChildCount();
					DocNode nn = null;
					while (i-- > 0) {
						nn = (DocNode) node.getChildAt(i);
						if (sheetType == ((Sheet) nn.userObject).getId()) {
							return nn;
						}
					}
					return null;
				}
			}
	
			node = node.getOrCreateChild(doc, type);
		}
		return node;
	}
	
	/**
	 * A null document adds the given DocNode under the root. A row becomes a 2048 node under a
	 * group or a 6144 node under a sheet, and anything else becomes a 1024 node. The type's group
	 * is then shown.
	 */
	void insertNode(AppDocument doc, Object item, int type) {
		DocNode parent = (doc != null) ? findNodeFor(doc, item) : rootNode;
		if (parent != null) {
	
			DocNode node;
			if (doc != null) {
				if (type >= 1073741824) {
					type = AppTable.registerItem(doc, type, true);
				}
				if (item instanceof Object[]) {
					int shang = (((parent.flags & 512) != 0) ? 2048 : 6144);
					node = new DocNode(parent, item, shang, type);
				} else {
					node = new DocNode(item, 1024 | type);
				}
				setChildFlag(doc, type, -65);
			} else {
				node = (DocNode) item;
			}
			parent.add(node);
			if (listener != null) {
				parent.fireChange(17);
			}
		}
	}
	
    /**
     * With a null document and an AppDocument item, the document's node is removed and the
     * document leaves the pending list. Returns false when no node is found.
     */
    public boolean removeNode(AppDocument doc, Object item) {
		DocNode node = null;
		if (doc != null) {
			node = findNodeExact(doc, item);
		} else if (item instanceof AppDocument) {
			AppDocument doc2 = (AppDocument) item;
			node = rootFor(doc2);
			notifyDocState(doc2, 1);

		} else {
			node = (DocNode) item;
		}
		if (node != null) {
	
			DocNode parent = (DocNode) node.getParent();
			parent.remove(node);
			if (listener != null) {
				parent.fireChange(16);
			}
			return true;
		}
		return false;
	}
	
    public void notifyNode(AppDocument doc, Object item, boolean store) {
		if (listener != null) {
			DocNode node = findNodeExact(doc, item);
			if (node != null && store) {
				node.fireChange(1);
			}
		}
	}
	
    /**
     * A null item, or the document itself, gives the sheets group. Any other item is matched by
     * identity among that parent's children.
     */
    DocNode findNodeExact(AppDocument doc, Object item) {
		DocNode node = findNodeFor(doc, item);
		if (node != null && item != null) {
			if (item == doc) {
				return node;
			}
			node = node.childByObject(item);
		}
		return node;
	}
	
    public void markChanged(AppDocument doc, Object item) {
		if (listener == null) {
			return;
		}
	
		DocNode node = rootNode;
		if (doc != null) {
			// A null item means the active sheet.
			if (item == null) {
				item = getSheet(doc, -1);
			}
			node = findNodeExact(doc, item);
		}
	
		if (node != null) {
			node.fireChange(2);
		}
	}
	
    public void updateNode(AppDocument doc, Object item) {
		if (item != null && (!(item instanceof Object[]))) {
			item = getRowFor(doc, item);
		}
	
		DocNode n = findNodeExact(doc, item);
		if (n == null) {
			return;
		}
	
		// A null item is the document's own view. A missing first own-window state is made with
		// slot 6 set to -1. The document is marked as showing its own view, the sheets are
		// rebuilt, and its mode-0 windows get event 60.
		if (item == null) {

			ChangeLog log = doc.getLog(600001);
			if (log.get(5, 2) == null) {
				int[] vs = new int[8];
				vs[6] = -1;
				log.put(5, 2, vs);
			}
	
			((DocNode) n.getParent()).flags |= 16384;
	
			rebuildNode(doc, n, true);
	
			DocumentWindow[] gw = system.documentState.frames;
			for (int i = gw.length; i-- > 0;) {
				DocumentWindow w = gw[i];
				if (w.document == doc && w.mode == 0) {

					w.sendEvent(60, w);
				}
			}
	
		} else {
			if (item instanceof Object[]) {
				system.documentState.findFrame(item,
						288, false);
	
			}
			if (listener != null) {
				n.fireChange(160);
			}
		}
	
		notifyDocState(doc, 2);
	}
	
    /**
     * A null document means the active one; any non-zero lock state counts.
     */
    public boolean hasActiveState(AppDocument doc) {
		if (doc == null) {
			doc = system.documentState.activeDocument;
		}
	
		if (doc != null) {
			int state = doc.getLockState();
			if (state != 0) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Matched by identity on the user object.
	 */
	private DocNode childByObject(Object item) {
		int cnt = getChildCount();
		for (int i = 0; i < cnt; i++) {
			DocNode n = (DocNode) getChildAt(i);
	
			if (item == n.userObject) {
				return n;
			}
	
		}
	
		return null;
	}
	
	protected int getType(AppDocument doc) {
		int type = flags;
		// A low byte under 3, negative ones included, is the type. Otherwise key is returned,
		// mapped to its external id when a document is given and the name came from the
		// configuration (0x20000).
		if ((byte) type < 3) {
			return (byte) type;
		} else if (doc == null || (type & 0x20000) == 0) {
			return key;
		} else {
			return AppTable.toExternalId(doc, key);
		}
	}
	
	/**
	 * Types under 3 are the first three children. Larger types are matched by key from index 3,
	 * and types of 1073741824 and up are registered first; they are registered anew only when a
	 * document is given. A missing node is made, hidden, only when a document is given; otherwise
	 * null.
	 */
	protected DocNode getOrCreateChild(AppDocument doc, int type) {
		if (type < 3) {
			return (DocNode) getChildAt(type);
		}
	
		if (type >= 1073741824) {
			int type2 = AppTable.registerItem(doc != null ? doc : getDocument(), type, false);
			if (type2 < 0) {
				if (doc == null) {
					return null;
				}
				type2 = AppTable.registerItem(doc, type, true);
			}
			type = type2;
		}
		int cnt = getChildCount();
		for (int i = 3; i < cnt; i++) {
			DocNode n = (DocNode) getChildAt(i);
	
			if (n.key == type) {
				return n;
			}
		}
	
		if (doc == null) {
			return null;
		}
	
		DocNode n = new DocNode(null, 66175);
		n.setState(2097216);
		n.key = type;
	
		// A name from the configuration marks the node 0x20000. Otherwise AppTable, then the
		// document's type name, then a fixed fallback is used.
		Object name = AppTable.resolve(doc, type, 1,
				doc.getSystem().systemConfig);
		if (name != null) {
			n.setUserObject(name);
			n.flags |= 0x20000;
		} else {
			name = AppTable.resolve(doc, type, 1, true);
			if (name == null) {
				name = doc.getTypeName(type);
			}
	
			n.setUserObject((name != null) ? name : "\u672a\u77e5");
		}
		add(n);
	
		return n;
	}
	
	/**
	 * Only an existing type node is changed; none is made.
	 */
	private void setChildFlag(AppDocument doc, int type, int state) {
		DocNode n = null;
		DocNode lyf = rootFor(doc);
		if (lyf != null && (n = lyf.getOrCreateChild(null, type)) != null) {
	
			n.setState(state);
		}
	
	}
	
	protected AppDocument getDocument() {
		DocNode n = this;
		while (n != null) {
			if ((n.flags & 256) != 0) {
				return (AppDocument) n.userObject;
			}
			n = (DocNode) n.getParent();
		}
		return null;
	}
	
    public void autoNameEio(AppDocument doc2, int type) {
		boolean flag = false;
		String name = doc2.getFileName();
		int i = name.lastIndexOf('.');
		// A name ending in .eio, .eit, .ebk or .ets (after at least one character) is kept.
		// Otherwise, once the document has windows and the type has any of its low five bits set
		// (or the document has no mode-0 window), the name becomes base + ".eio", unless the frame
		// manager's state is -1. A taken name gets the first free "(n)" from 2; for example, with
		// Book1.eio and Book1(2).eio taken, "Book1.xls" becomes Book1(3).eio.
		if (i > 0 && (isDocFile(name, 5) || (name
				.toLowerCase().endsWith(".eio")) || (name.toLowerCase()
				.endsWith(".ets")))) {
			flag = true;
		}
	
		if (flag == false) {
			if (!(system.documentState.countFrames(doc2, -1, null) > 0)) {

				return;
			} else if (((type & 0x1f) != 0 || system.documentState
					.countFrames(doc2, 0, null) < 1)
					&& system.documentState.state != -1) {
				String name2 = (i > 0) ? name.substring(0, i) : name;
				if (system.doorManager.findByName(name2 + ".eio")) {
					int n = 2;
					while (system.doorManager.findDocument(name2 + '(' + n++
							+ ')' + ".eio") != null)
						;
					name2 = name2 + '(' + (n - 1)
							+ ')';
				}
	
				name = name2 + ".eio";
				setItemName(doc2, name);
				for (DocumentWindow w : system.documentState.getFrames(doc2, -1, null)) w.refreshTitle();
	
			}
		}
	}
	
    /**
     * Returns the menu option mask for a node, or for the document or the whole tree when node is
     * null. Example: an open, shown item row of an unlocked document gives 1196, plus 0x40 when
     * the row is under a sheet, before the masks at the end. With a non-zero result, dd gets the
     * type, the configuration flags and the node flags.
     */
    public int getMenuFlags(AppDocument doc, DocNode node, int[] dd) {
	
		int flag;
		AppSystem sys = system;
		int gf = (node != null) ? node.flags : (doc != null ? 256 : 0);
	
		// In shared mode, only sheet and row nodes get options.
		if (((gf & (1024 | 2048)) == 0)) {
			if (sys.sharedMode) {
				return 0;
			}
		}
	
		int type = (byte) gf;
		// A type node not named by configuration has no options.
		if (type >= 3) {
			if ((gf & 0x20000) == 0) {
				return 0;
			}
			type = AppTable.toExternalId(doc, node.key);
		}
	
		Object obj = null;
		if (node != null && doc != null) {
			obj = node.getUserObject();
		}
	
		int gf2 = (node != null) ? node.getOpenFlags() : 0;
		int state = (doc != null) ? doc.getLockState() : 0;
	
		int option = 0;
	
		Object configure = null;
		if ((gf & 1024) != 0) {
			configure = obj;
		} else if ((gf & 2048) != 0) {
			int[] dd2 = (int[]) ((Object[]) obj)[0];
			ChangeLog logx = doc.getLog(dd2[2]);
	
			configure = logx;
		} else if (type == 0 && (gf & 512) != 0) {
			configure = doc;
		}
		int flags = 0;
		boolean usable = false;
	
		if (configure != null) {
			Object obs = sys.systemConfig.getAppInfo(type, null,
					4098, -1, 0, configure);
	
			if (obs instanceof Integer) {
				flags = ((Integer) obs).intValue();
			}
		}
	
		if (doc == null) {

			if (sys.toolStates.isEnabled(0)) {
				option = 0x1;
			}
			if (sys.toolStates.isEnabled(1)) {
				option |= 0x200;
			}
		} else if ((gf & 512) != 0) {

			// Sheets group: 0x1 when it has no sheets, 0x200 when not open, 0x121 when open with
			// bit 4, and 0x4a1 otherwise.
			if (type == 0) {
				option = node.getChildCount() == 0 ? 0x1
						: ((gf2 & 1) == 0 ? 0x200
								: ((gf2 & 4) != 0 ? 0x121 : 0x4a1));
				if ((option & 0x80) != 0
						&& sys.actionRouter.activeView == null) {
					for (int i = node.getChildCount(); i-- > 0;) {
						TreeNodeBase nn = (TreeNodeBase) node.getChildAt(i);
						if (nn.hasState(64)) {
							option |= 0x1000;
							break;
						}
					}
				}
				usable = sys.getLayoutHelper().isDirty(doc, 0, 32);
			} else if (state == 0) {
				flag = node.getChildCount();
				option = 0x1;
				for (int i = 0; i < flag; i++) {
					DocNode n2 = (DocNode) node.getChildAt(i);
					int g = n2.getOpenFlags();
					if ((g & 1) != 0) {
						int[] dd2 = (int[]) ((Object[]) n2.getUserObject())[0];
						usable |= sys.getLayoutHelper().isDirty(doc, dd2[2], 32);
						option |= 0x20;
						if ((g & 4) == 0) {
							option |= 1024;
						}
					}
					if ((g & 4) != 0) {
						option |= 0x1000;
					}
				}
			}
	
		} else if ((gf & 2048) != 0) {
	
			if ((gf2 & 1) == 0) {
				option = 520;
			} else if ((gf2 & 4) > 0) {
				option = 296;
			} else {
	
				if (state == 0) {
					option = 1196;
				}
			}
	
			int[] dd2 = (int[]) ((Object[]) obj)[0];
			if (dd2[3] > 0) {
				option |= 0x40;
			}
			usable = sys.getLayoutHelper().isDirty(doc, dd2[2], 32);
		} else if ((gf & 1024) != 0) {
			DocNode node2 = node;
			DocNode parent = (DocNode) node.getParent();
			// A sheet gets options only while its parent's state has bit 0 without bit 2 and the
			// sheet is open.
			if ((parent != null && (parent.state & 5) != 1) || ((gf2 & 1) == 0)) {
				return 0;
			}
	
			if (((Sheet) obj).isHidden() == false) {
				option = 142;
	
				for (int i = node2.getChildCount(); i-- > 0;) {
					TreeNodeBase nn = (TreeNodeBase) node2.getChildAt(i);
					if (nn.hasState(64)) {
						option |= 0x1000;
						break;
					}

				}
	
			} else {
				option = 256;
			}
		} else if ((gf & 256) != 0) {
			option = 1073;
			usable = sys.getLayoutHelper().hasDirty(doc, 32);
		}

		// Configuration flag 0x10 removes option 0x8, 0x20 removes 0x4, and 0x80 removes 0x80.
		if ((flags & 0x10) != 0) {
	
			option &= ~0x8;
		}
		if ((flags & 0x20) != 0) {

			option &= ~0x4;
		}
		if ((flags & 0x80) != 0) {

			option &= ~0x80;
		}
		if (state != 0) {
			option &= ~0x139f;
		}
		if ((sys.actionRouter.hasEditTarget())
				|| (sys.viewMode == 0 && sys.actionRouter.hasProperty(0x18000))) {
			option &= ~0x11bf;
		}
		if ((option & 0x200) != 0) {
			if (!sys.toolStates.isEnabled(1)) {
				option &= ~0x200;
			}
		}
		if (doc != null && AppSystem.modeCache >= 0) {
			option &= ~0x31;
		}
		// Option 0x1 (and 0x10) is dropped when hasItem finds an item under policy 275. Option
		// 0x20 is dropped when hasItem finds one under 1043, or when the item is dirty and the
		// document is not editable.
		if (doc != null && (option & 0x1) != 0) {
			if (hasItem(doc, ((gf & 256) != 0) ? -1 : type, 275)) {
				option &= ~0x11;
			}
		}
		if ((option & 0x20) != 0) {
			if ((usable && !doc.isEditable()) || hasItem(doc, -1, 1043)) {
				option &= ~0x20;
			}
		}
	
		if (option != 0 && dd != null) {
			dd[0] = type;
			dd[1] = flags;
			dd[2] = gf;
		}
	
		return option;
	}
	

	public int getOpenFlags() {
		return openFlags;
	}

	public void setOpenFlags(int flags) {
		this.openFlags = flags;
	}

	/** The position of the node among the nodes of the document's root (-1 where it is not there). */
	/**
	 * The item type of the node: the type kept in its row (int[] at 0, index 1) for an item node,
	 * else the low byte of its flags.
	 */
	public int getItemType() {
		Object o = getUserObject();
		if (o instanceof Object[] && ((Object[]) o).length > 0 && ((Object[]) o)[0] instanceof int[]) {
			int[] ids = (int[]) ((Object[]) o)[0];
			if (ids.length > 1) {
				return ids[1];
			}
		}
		return (byte) flags;
	}

	/** The book of the document that takes dropped sheets (index: its window; the book is the same for all). */
	public IWorkbook getSheetTarget(AppDocument doc, int index) {
		return doc == null ? null : doc.getWorkbook();
	}

	/**
	 * Copies (or, copy false, moves) an item row of one document into a document and gives the new
	 * row. STAND-IN: the contents of an item live in its change log, which is not copied between
	 * logs here, so the copy is refused (null) and nothing is moved.
	 */
	public Object[] duplicateSheet(AppDocument from, Object[] row, AppDocument to, boolean copy) {
		return null;
	}

	/** The child at index (the item of that position in a document node), or this node when there is none. */
	public DocNode findChild(AppDocument doc, int index) {
		return index >= 0 && index < getChildCount() ? (DocNode) getChildAt(index) : this;
	}

	/**
	 * The node's index among its parent's children, -1 when it has no parent; doc is not looked
	 * at.
	 */
	public int indexIn(AppDocument doc) {
		DocNode parent = (DocNode) getParent();
		return parent != null ? parent.getIndex(this) : -1;
	}

	/** Makes the sheet the active sheet of its book (the analysis dialogs go back to their sheet). */
	public void activateSheet(emo.doors.AppDocument doc, emo.ss1.Sheet sheet) {
		if (sheet != null && sheet.getWorkbook() != null) {
			int index = sheet.getWorkbook().indexOfSheet(sheet);
			if (index >= 0) {
				sheet.getWorkbook().activateSheet(index);
			}
		}
	}

    // Document entries moved between cells (app.editor2.RangeMove)

    /** The node last made active for each document. */
    private final java.util.Map<AppDocument, DocNode> activeNodes = new java.util.WeakHashMap<>();
    /** The entries saved before a move step (for the step's undo). */
    private final java.util.Map<AppDocument, Object[]> savedEntries = new java.util.WeakHashMap<>();

    /**
     * Clearing removes the entry only while it still records this node. For example, clearing node
     * B after node A was made active leaves A.
     */
    public void setNodeActive(AppDocument doc, DocNode node, boolean active) {
        if (active) {
            activeNodes.put(doc, node);
        } else if (activeNodes.get(doc) == node) {
            activeNodes.remove(doc);
        }
    }

    public DocNode getActiveNode(AppDocument doc) {
        return activeNodes.get(doc);
    }

    /** Marks the sheet's node changed (markChanged); notify: whether the tree is told at once. */
    public void markChanged(AppDocument doc, emo.ss1.Sheet sheet, boolean notify) {
        markChanged(doc, (Object) sheet);
    }

    public void saveState(AppDocument doc, Object[] entry) {
        // A copy of the array is kept, so later changes to the entry's slots do not reach it; its
        // elements are shared.
        savedEntries.put(doc, entry == null ? null : entry.clone());
    }

    public Object[] getSavedState(AppDocument doc) {
        return savedEntries.get(doc);
    }

    /** Shows the document's nodes again after entries moved (the kind of change is not needed here). */
    public void refreshLayout(AppDocument doc, int kind, Object[] entry) {
        refreshAll(doc);
    }

    public void refreshData(AppDocument doc, Object[] entry, boolean all) {
        // One entry without all refreshes that row's node; otherwise every node of the document is
        // refreshed.
        if (entry != null && !all) {
            refreshNode(doc, 0, entry);
        } else {
            refreshAll(doc);
        }
    }

    /**
     * notify is not looked at; markChanged fires at once when a listener is set.
     */
    public void markEntryChanged(AppDocument doc, Object[] entry, boolean notify) {
        markChanged(doc, (Object) entry);
    }

    /** Shows the entry's node again (the entry at the index of the document's entries). */
    public void refreshItem(AppDocument doc, Object container, int index, Object[] entry) {
        refreshNode(doc, 0, entry != null ? entry : container);
    }

    // The content (change log) made current in each document after a drop on a slide
    private final java.util.Map<AppDocument, emo.doors.ChangeLog> activeLogs = new java.util.WeakHashMap<>();

    /** Makes the log the current content of the document. STAND-IN: kept (getActiveLog); no view is switched. */
    public void activate(AppDocument doc, emo.doors.ChangeLog log) {
        if (doc != null) {
            activeLogs.put(doc, log);
        }
    }

    /**
     * The log last given to activate for the document, or null; entries go away with their
     * document.
     */
    public emo.doors.ChangeLog getActiveLog(AppDocument doc) {
        return activeLogs.get(doc);
    }
	/** The part opened when the node itself is chosen: its first child, or null. */
	public Object getDefaultChild() {
		return getChildCount() > 0 ? getChildAt(0) : null;
	}

	/** The child for a type or key, without creating one (null document: a missing node stays missing). */
	public DocNode getChild(Object doc, int key) {
		return getOrCreateChild(doc instanceof AppDocument ? (AppDocument) doc : null, key);
	}

	/**
	 * The document's node: its children are the type nodes (flags' low byte the type, bit 0x20000
	 * as in getMenuFlags).
	 */
	public DocNode getNodeTree(AppDocument doc) {
		return rootFor(doc);
	}

	/** Opens a window for the target: a row (Object[] {int[] ids, ...}) of the document, else its main view. */
	public void openValue(AppDocument doc, Object target) {
		// A row is opened with its log id (ids[2]) as logId, so openWindow neither returns an open
		// window of the row nor inserts a node for it. Anything else opens the document's own
		// view.
		if (target instanceof Object[] && ((Object[]) target).length > 0 && ((Object[]) target)[0] instanceof int[]) {
			int[] ids = (int[]) ((Object[]) target)[0];
			openWindow(doc, target, ids[1], ids[2], false);
		} else {
			openWindow(doc, null, 0, 0, false);
		}
	}

	/** The menu option mask of the document (or of the node given), as getMenuFlags gives it. */
	public int queryFlags(AppDocument doc, Object node, Object out) {
		// When out is not an int[], a scratch array takes the details and is dropped.
		return getMenuFlags(doc, node instanceof DocNode ? (DocNode) node : null, out instanceof int[] ? (int[]) out : new int[3]);
	}
}
