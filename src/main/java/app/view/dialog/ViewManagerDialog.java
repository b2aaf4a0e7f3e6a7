/*
 * Lists, adds, applies and deletes named custom views of a workbook, storing all of them in the
 * change log that host.getChangeLog(600009) returns. View n owns header row n, with its name in
 * column 1 and settings in columns 2 to 9. Per-sheet values sit in 256-row bands starting at 257 +
 * sheet id, with the view number as the column, and there is a 256-row scroll-state block per view
 * starting at row 3728. Views are found by reading column 1 of rows 1, 2, … until the first null,
 * so header rows must stay contiguous. The buttons and the public name-based methods both go
 * through saveView, applyView and removeViewData.
 */
package app.view.dialog;

import app.comment.CellExtension;
import app.editor2.SheetView;
import b.a3.j.layout.BookWindowState;
import app.ui.layout3.ScrollLayout;
import b.a3.j.undo.CellUndoAction;
import app.editor.FilterInfo;
import emo.ss1.Sheet;
import app.editor.IWorkbook;
import app.ui.PushButton;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.SearchableList;
import app.sheet.util.SheetUtil;
import b.util.UndoUtil;

import app.paste.CellRange;
import emo.doors.ChangeLog;
import emo.doors.undo.CompoundEdit;
import emo.interfaces.ss.ma.CustomViewHandler;
import emo.sheet.Cell2;
import emo.sheet.XSheet;
import emo.ss1.cellops.SheetDbUtil;
import app.system.AppSystem;
import app.system.MessageDialog;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.DefaultListModel;

public class ViewManagerDialog extends KeyNavDialog implements ActionListener,
		CustomViewHandler {
	private static final long serialVersionUID = 1L;
	/**
	 * Static, so the dialog's init result is kept across instances.
	 */
	private static int initCode;
	private IWorkbook host;
	private Frame parentFrame;
	private MnemonicLabel viewLabel;
	private PushButton addButton;
	private PushButton deleteButton;
	private SearchableList viewList;
	private AddViewDialog addDialog;
	/**
	 * Mirrors column 1 of the header rows; list index i is view number i + 1.
	 */
	private DefaultListModel viewListModel = new DefaultListModel();
	/**
	 * While true, deleteView deletes without asking for confirmation; deleteViewByName sets it
	 * around its call.
	 */
	private boolean batchMode;

	public ViewManagerDialog(Frame frame, IWorkbook sheet, boolean wrap) {
		super(frame, true);
		host = sheet;
		parentFrame = frame;
		buildUi();
		loadViews();
		// With wrap true the dialog is built and loaded but is neither sized nor shown, so the
		// public methods can work on it without a visible window.
		if (!wrap) {
			initCode = init(initCode, 262, 131);
			show();
		}
		activeDialog = null;
	}

	private void buildUi() {
		viewLabel = new MnemonicLabel("视图(W):", 'w');
		// Buttons stack down the right side: Show at y 25, Close at 53, Add at 81, Delete at 109.
		defaultButton = new PushButton(" 显示(S)", 'S', contentPanel, 188, 25,
				this);
		addButton = new PushButton(" 添加(A)...", 'A', contentPanel, 188, 81, this);
		altButton = new PushButton(" 关闭(C)", 'C', contentPanel, 188, 53, this);
		deleteButton = new PushButton(" 删除(D)", 'D', contentPanel, 188,
				109, this);
		viewList = new SearchableList(viewListModel, 180, 106, true);
		viewList.added(contentPanel, 0, 25);
		viewList.setTarget(this);
		viewLabel.setLabelFor(viewList);
		viewLabel.layoutIn(contentPanel, 0, 0);
		setTitle("自定义视图");
		setResizable(false);
		defaultButton.addActionListener(this);
		altButton.addActionListener(this);
		addButton.addActionListener(this);
		deleteButton.addActionListener(this);
	}

	private void loadViews() {
		// Rebuilds the list from the log's header rows: rows 1, 2, … are read until column 1 is
		// null. With no views, Show and Delete are disabled; otherwise the first view is selected.
		viewListModel.removeAllElements();
		ChangeLog log = host.getChangeLog(600009);
		int i = 0;
		Object obj;
		while ((obj = log.getValue(++i, 1)) != null) {
			viewListModel.addElement(obj);
		}
		if (viewListModel.getSize() == 0) {
			defaultButton.setEnabled(false);
			deleteButton.setEnabled(false);
		} else {
			defaultButton.setEnabled(true);
			deleteButton.setEnabled(true);
			viewList.setSelectedIndex(0);
		}
	}

	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		// The selected list index is converted to the 1-based header row before the view is
		// applied.
		if (source == defaultButton) {
			close();
			int view = viewList.getSelectedIndex();
			applyView(view + 1);
		} else if (source == addButton) {
			addView();
		} else if (source == deleteButton) {
			deleteView();
		}
	}

	/**
	 * Hides this dialog and asks for a name. A name that matches an existing view prompts with
	 * three outcomes: 0 overwrites that view's rows, 1 asks again by recursion, and 2 closes. A
	 * new name is appended at row num + 1, so with 3 views a new one is saved at row 4. At 255
	 * views nothing is saved.
	 */
	private void addView() {
		setVisible(false);
		addDialog = new AddViewDialog(parentFrame, true);
		addDialog.show();
		if (addDialog.isConfirmed()) {
			String name = addDialog.getViewName();
			// An empty name shows the error and reopens the add dialog recursively.
			if (name.equals("")) {
				MessageDialog.showErrorCode("w10118");
				addView();
			} else {
				int num = viewListModel.getSize();
				// The duplicate scan is skipped for an empty list and at the 255 limit; at the
				// limit the check below also fails, so nothing is written.
				if (num != 0 && num < 255) {
					for (int i = 0; i <= num - 1; i++) {
						if (((String) viewListModel.get(i)).equals(name)) {
							int option = MessageDialog.showTitledMessage(
									"w60119", name, "");
							if (option == 0) {
								saveView(i + 1, name, addDialog.isKeepSettings());
								close();
							} else if (option == 1) {
								addView();
							} else if (option == 2) {
								close();
							}
							return;
						}
					}
				}
				if (num < 255) {
					// The first view added re-enables the buttons that loadViews disabled for an
					// empty list.
					if (num == 0) {
						defaultButton.setEnabled(true);
						deleteButton.setEnabled(true);
					}
					saveView(num + 1, name, addDialog.isKeepSettings());
					viewListModel.addElement(name);
				}
			}
		}
		// Reached on every path that did not return from the duplicate prompt.
		close();
	}

	public void deleteView() {
		int index = viewList.getSelectedIndex();
		// Nothing is selected when the index is -1, and then nothing is deleted.
		if (index < 0 || index > 255) {
			return;
		}
		int option;
		if (batchMode) {
			option = 0;
		} else {
			option = MessageDialog.showTitledMessage("c50120",
					(String) viewListModel.get(index), "");
		}
		// Only option 0 deletes; batchMode forces it without a prompt.
		if (option == 0) {
			removeViewData(index + 1);
			viewListModel.removeElementAt(index);
			int len = viewListModel.getSize();
			if (len <= 0) {
				defaultButton.setEnabled(false);
				deleteButton.setEnabled(false);
			} else if (index < len) {
				viewList.setSelectedIndex(index);
			} else {
				viewList.setSelectedIndex(index - 1);
			}
		}
	}

	/**
	 * Deletes view number view from the log. It removes the view's header row so that later views
	 * move up and the list stays contiguous, removes its column from the per-sheet bands, and
	 * releases sheet objects referenced by the view's scroll block before dropping that 256-row
	 * block. Sheet ids 1 to 256 are checked.
	 */
	private void removeViewData(int view) {
		ChangeLog log = host.getChangeLog(600009);
		log.removeRows(view, 1, 1, 250);
		log.removeCells(257, 1, 1, 250);
		log.removeColumns(258, view, 3072, 1);
		for (int i = 1; i <= 256; i++) {
			Sheet book = host.getSheetById(i);
			if (book != null) {
				// per-sheet rows of a view start at 3728, 256 rows per view
				int ix = 3728 + (view - 1) * 256 + i - 1;
				// Columns 14 to 17 of the sheet's scroll row are read; each value other than null
				// or -1 is passed to the sheet's removeObject. For view 2 and sheet 3 the row is
				// 3728 + 256 + 2 = 3986.
				for (int j = 0; j < 4; j++) {
					Integer icon = (Integer) log.getValue(ix, 14 + j);
					if (icon != null && icon.intValue() != -1) {
						book.removeObject(icon);
					}
				}
			}
		}
		log.removeRows(3728 + (view - 1) * 256, 1, 256, 250);
		host.setModified();
	}

	/**
	 * Writes the workbook's current state into view slot view, creating or overwriting it. Header
	 * columns: 1 name, 2 keep flag, 3 active bounds, 4 highest sheet id, 5 active sheet id, 6 and
	 * 7 layout-helper flags, 8 the id returned by host.addObject for the grid-area state, 9 the
	 * current view id.
	 */
	private void saveView(int view, String name, boolean keep) {
		ChangeLog log = host.getChangeLog(600009);
		AppSystem app = host.getControl().getSystem();
		int messageId = host.getViewId();
		log.setInt(view, 8, host.addObject(0, ((XSheet) host).findGridAreaByIndex(messageId).getState()));
		log.setInt(view, 9, messageId);
		log.setValue(view, 1, name);
		log.setBoolean(view, 2, keep);
		log.setValue(view, 3, app.getDocumentState().getActiveBounds());
		// The loop takes the highest sheet id rather than the sheet count, because ids can have
		// gaps; it stays -1 when there are no sheets.
		int maxId = -1;
		for (int k = 0; k < host.getSheetCount(); k++) {
			int j = host.getSheetAt(k).getId();
			if (maxId < j) {
				maxId = j;
			}
		}
		// i0 + i is the scroll row of sheet id i; for view 1 and sheet 1 that is 3728.
		int i0 = 3728 + 256 * (view - 1) - 1;
		for (int i = 1; i <= maxId; i++) {
			Sheet book = host.getSheetById(i);
			if (book != null) {
				ScrollLayout layout = (ScrollLayout) book.getScrollLayout(messageId);
				// The cursor and selection are written into a clone, so the sheet's own layout
				// object is left as it was.
				ScrollLayout layoutx = (ScrollLayout) layout.clone();
				// The sheet's active cell and selection are kept with the view setting.
				layoutx.setCursor(layoutx.getPaneIndex(), book.getActiveRow(), book.getActiveColumn());
				layoutx.setSelections(layoutx.getPaneIndex(), new Vector(book.getSelectedRanges()));
				Object[] disp = layoutx.getState();
				// Column 0 holds the state length and columns 1 to length hold its elements;
				// applyView rebuilds the array in that shape.
				log.setInt(i0 + i, 0, disp.length);
				for (int k = 0; k < disp.length; k++) {
					log.setValue(i0 + i, k + 1, disp[k]);
				}
				// The bands, indexed 257 + i up to 3073 + i, are spaced 256 rows apart, so sheet
				// ids 1 to 256 never overlap each other or the scroll blocks that start at 3728.
				log.setBoolean(257 + i, view, book.isViewFlag());
				log.setBoolean(1793 + i, view, book.isLayoutFlag());
				// This marker, equal to the sheet id, is what applyView and shiftHiddenFlags check
				// to know the sheet was saved in this view.
				log.setInt(2305 + i, view, i);
				int rowC = book.getRowCount();
				int colC = book.getColumnCount();
				// A count of -1 is stored as 0, giving empty flag arrays.
				if (rowC == -1) {
					rowC = 0;
				}
				if (colC == -1) {
					colC = 0;
				}
				boolean[] rowf = (boolean[]) null;
				boolean[] colf = (boolean[]) null;
				// When keep is false, counts are still stored but the flag arrays are stored as
				// null.
				if (keep) {
					rowf = new boolean[rowC];
					colf = new boolean[colC];
					for (int l = 0; l < rowC; l++) {
						rowf[l] = book.isRowHidden(l);
					}
					for (int k = 0; k < colC; k++) {
						colf[k] = book.isColumnHidden(k);
					}
				}
				log.setInt(769 + i, view, rowC);
				log.setInt(1281 + i, view, colC);
				log.setValue(513 + i, view, rowf);
				log.setValue(1025 + i, view, colf);
				FilterInfo fin = book.getFilterInfo();
				if (fin != null) {
					// The filter is saved into the sheet's own change log, and the returned int is
					// kept in a one-element array.
					log.setValue(1537 + i, view,
							new int[] { fin.saveTo(book.getChangeLog()) });
				} else {
					log.setValue(1537 + i, view, (Object) null);
				}
				log.setValue(2817 + i, view, SheetUtil.deepCopy(host.getProperty(i, 216,
						1)));
				log.setValue(3073 + i, view, SheetUtil.deepCopy(host.getProperty(i, 216,
						0)));
				log.setValue(2561 + i, view, SheetUtil.deepCopy(host.getProperty(i, 216,
						2)));
			}
		}
		int max = maxId;
		log.setInt(view, 4, max);
		log.setBoolean(view, 6, host.getControl().getSystem().getLayoutHelper().isNormalView());
		log.setBoolean(view, 7, host.getControl().getSystem().getLayoutHelper()
				.isSwitchOn());
		log.setInt(view, 5, host.getActiveSheetId());
		host.setModified();
	}

	/**
	 * Restores view number view. It ends any cell edit, restores the switch flag, the window state
	 * and the active sheet, then restores every saved sheet with undo disabled. Per-sheet edits
	 * are gathered in one CompoundEdit and posted once; the previous undo setting is restored in
	 * finally even if restoration throws.
	 */
	private void applyView(int view) {
		ChangeLog log = host.getChangeLog(600009);
		boolean normal = ((Boolean) log.getValue(view, 6)).booleanValue();
		AppSystem app = host.getControl().getSystem();
		// A cell edit in progress ends before the view is restored in this document.
		if (!app.isReadOnly()) {
			app.getActionRouter().stopEditing();
		}
		boolean tswitch = ((Boolean) log.getValue(view, 7))
				.booleanValue();
		host.getDisplayOptions().setSwitch(tswitch);
		host.getControl().getSystem().getLayoutHelper().setSwitch(app, tswitch, 0);
		int index = ((Integer) log.getValue(view, 5)).intValue();
		// A saved active sheet of -1, which clearViewData sets, or a sheet that no longer exists
		// falls back to the current active sheet.
		if (index == -1 || host.getSheetById(index) == null) {
			index = host.getActiveSheetId();
		}
		int id = host.getViewId();
		Object obj = log.getValue(view, 8);
		// Column 8 holds the grid-area state object id from saveView; the window state is loaded
		// from it only when an Integer is present.
		if (obj instanceof Integer) {
			int messageId = ((Integer) obj).intValue();
			BookWindowState cs = new BookWindowState(host);
			cs.setObjectId(messageId);
			cs.load();
			cs.setViewId(id);
			((XSheet) host).addCellStyle(cs);
		}
		((XSheet) host).findGridAreaByIndex(id).setActiveSheetId(index);
		int sheetIndex = host.getSheetIndex(index);
		host.setSelectedSheets(new int[] { sheetIndex });
		app.getDocumentState().setActiveBounds(
				(int[]) log.getValue(view, 3));
		boolean mode = host.isUndoEnabled();
		host.setUndoEnabled(false);
		try {
			Vector v = new Vector();
			boolean keep = ((Boolean) log.getValue(view, 2))
					.booleanValue();
			int maxId = ((Integer) log.getValue(view, 4)).intValue();
			CompoundEdit edit = new CompoundEdit();
			int i0 = 3728 + 256 * (view - 1) - 1;
			boolean ui = false;
			for (int i = 1; i <= maxId; i++) {
				Sheet book = host.getSheetById(i);
				if (book != null) {
					Object obj2 = log.getValue(2305 + i, view);
					// Only sheets whose marker equals their id are restored; sheets added after
					// saving, or cleared by clearViewData, are left untouched.
					if (obj2 != null && ((Integer) obj2).intValue() == i) {
						CellUndoAction ua = new CellUndoAction(book,
								id);
						edit.add(ua);
						int dxx = i0 + i;
						int dispLen = ((Integer) log.getValue(dxx, 0))
								.intValue();
						Object[] disp = new Object[dispLen];
						for (int j = 0; j < dispLen; j++) {
							disp[j] = log.getValue(dxx, j + 1);
						}
						book.setScrollState(disp, id);
						int rowC = ((Integer) log.getValue(769 + i, view))
								.intValue();
						int colC = ((Integer) log.getValue(1281 + i, view))
								.intValue();
						book.setViewFlag(
								((Boolean) log.getValue(257 + i, view))
										.booleanValue());
						book.setLayoutFlag(
								((Boolean) log.getValue(1793 + i, view))
										.booleanValue());
						// saveView stores the flag arrays whenever it stores keep as true, so rowf
						// and colf are present in this branch.
						if (keep) {
							Object filter = log.getValue(1537 + i, view);
							if (index == i && filter != null) {
								ui = true;
							}
							if (filter != null) {
								int[] fnew = (int[]) filter;
								int[] fold = new int[fnew.length];
								int id0 = i;
								// Each stored filter id is loaded and saved again, giving fresh
								// copies. The sheet's current filter is detached before a further
								// copy of the first one is installed, and the copies are stored as
								// a sheet property.
								for (int l = 0; l < fnew.length; l++) {
									fold[l] = FilterInfo.loadFrom(book.getChangeLog(), fnew[l]).saveTo(book.getChangeLog());
								}
								ChangeLog lg = book.getChangeLog();
								FilterInfo fin = book.getFilterInfo();
								if (fin != null) {
									fin.detach(book);
								}
								book.setFilterInfo(FilterInfo.loadFrom(lg, FilterInfo.loadFrom(lg, fold[0]).saveTo(lg)));
								host.setProperty(id0, 210, 9, fold);
							} else {
								book.setFilterInfo(null);
							}
							Object[] disp2 = new Object[3];
							disp2[0] = SheetUtil.deepCopy(log.getValue(2561 + i, view));
							disp2[1] = SheetUtil.deepCopy(log.getValue(2817 + i, view));
							disp2[2] = SheetUtil.deepCopy(log.getValue(3073 + i, view));
							SheetDbUtil.restoreRanges(host, book, disp2);
							boolean[] rowf = (boolean[]) log.getValue(513 + i, view);
							boolean[] colf = (boolean[]) log.getValue(1025 + i, view);
							boolean need = false;
							// Only existing rows whose hidden state differs from the saved flag
							// are changed, each as a one-row range across all columns. v is
							// cleared and reused for every range.
							for (int k = 0; k < rowC; k++) {
								Object head = book.getRow(k);
								if (head != null && book.isRowHidden(k) != rowf[k]) {
									need = true;
									v.clear();
									v.add(new CellRange(k, 0, k, 16383));
									edit.add(((emo.ss1.Workbook) host).hideItem(book, v, rowf[k]));
								}
							}
							for (int l = 0; l < colC; l++) {
								Object hd = book.getColumn(l);
								if (hd != null && book.isColumnHidden(l) != colf[l]) {
									need = true;
									v.clear();
									v.add(new CellRange(0, l, 1048575, l));
									edit
											.add(((emo.ss1.Workbook) host)
													.hideColumns(new Sheet[] { book }, v,
															colf[l],
															4));
								}
							}
							// Rows and columns beyond the saved counts have no saved flag, so any
							// hidden ones are unhidden.
							int rowcount = book.getRowCount();
							int colcount = book.getColumnCount();
							// rows and columns beyond the saved range are shown again
							for (int k = rowC; k < rowcount; k++) {
								Object head = book.getRow(k);
								if (head != null && book.isRowHidden(k)) {
									need = true;
									v.clear();
									v.add(new CellRange(k, 0, k, 16383));
									edit.add(((emo.ss1.Workbook) host).hideItem(book, v, false));
								}
							}
							for (int l = colC; l < colcount; l++) {
								Object hd = book.getColumn(l);
								if (hd != null && book.isColumnHidden(l)) {
									need = true;
									v.clear();
									v.add(new CellRange(0, l, 1048575, l));
									edit.add(((emo.ss1.Workbook) host).hideColumns(new Sheet[] { book }, v, false,
											4));
								}
							}
							// Only when some row or column changed is the extension model updated
							// and its edit added to the compound edit.
							if (need) {
								((CellExtension) book.getExtension()).getModel().update(null);
								edit.add(((CellExtension) book.getExtension()).getModel().createEdit());
							}
						}
					}
				}
			}
			edit.end();
			UndoUtil.postEdit(edit, host, "自定义视图");
			SheetView sv = (SheetView) app.getCurrentPage();
			sv.setActiveSheet(host.getSheetById(index));
			ScrollLayout restored = host.getSheetById(index).getScrollLayout(id);
			sv.setScrollLayout(restored);
			// the active cell and selection the view was saved with
			sv.setSelection(restored.getSelections(restored.getPaneIndex()));
			sv.moveCursor(restored.getCursorRow(restored.getPaneIndex()), restored.getCursorColumn(restored.getPaneIndex()));
			sv.refresh();
			sv.revalidate();
			long fixed = 0x1000000;
			// When the active sheet received a filter, an extra flag bit is added to the
			// full-sheet refresh.
			if (ui) {
				fixed |= 0x800000000L;
			}
			host.getSheetById(index).refreshRange(0, 0, 1048575, 16383, fixed);
		} finally {
			host.setUndoEnabled(mode);
		}
	}

	/**
	 * The argument named view is used here as a sheet id. For every view it resets a saved active
	 * sheet equal to it to -1, blanks columns 0 to 249 of that sheet's scroll row, and nulls the
	 * sheet's entry in every band, so applyView skips the sheet.
	 */
	public static void clearViewData(IWorkbook host, int view) {
		ChangeLog log = host.getChangeLog(600009);
		int c = countViews(host);
		for (int i = 1; i <= c; i++) {
			Object entity = log.getValue(i, 5);
			if (((Integer) entity).intValue() == view) {
				log.setInt(i, 5, -1);
			}
			for (int k = 0; k < 250; k++) {
				log.setValue(3728 + (i - 1) * 256 + view - 1, k, (Object) null);
			}
			log.setValue(257 + view, i, (Object) null);
			log.setValue(513 + view, i, (Object) null);
			log.setValue(769 + view, i, (Object) null);
			log.setValue(1025 + view, i, (Object) null);
			log.setValue(1281 + view, i, (Object) null);
			log.setValue(1537 + view, i, (Object) null);
			log.setValue(1793 + view, i, (Object) null);
			log.setValue(2305 + view, i, (Object) null);
			log.setValue(2561 + view, i, (Object) null);
			log.setValue(2817 + view, i, (Object) null);
			log.setValue(3073 + view, i, (Object) null);
		}
		host.setModified();
	}

	/**
	 * Keeps saved hidden flags aligned when rows or columns of sheet id are inserted (add) or
	 * removed at index. Only views saved with keep true that hold a marker for this sheet change;
	 * the array and its count are written back together.
	 */
	public static void shiftHiddenFlags(IWorkbook host, int id, int index,
			int count, boolean row, boolean add) {
		ChangeLog log = host.getChangeLog(600009);
		int view = 0;
		// The loop ends with view one past the last header row; a value of 1 means there are no
		// views.
		do {
			view++;
		} while (log.getValue(view, 1) != null);
		if (view <= 1) {
			return;
		}
		for (int i = 1; i < view; i++) {
			boolean hide = ((Boolean) log.getValue(i, 2)).booleanValue();
			if (hide) {
				int max = ((Integer) log.getValue(i, 4)).intValue();
				boolean needChange = false;
				for (int j = 1; j <= max; j++) {
					Object entity = log.getValue(2305 + j, i);
					if (entity != null) {
						int tid = ((Integer) entity).intValue();
						if (tid == id) {
							needChange = true;
							break;
						}
					}
				}
				if (needChange) {
					if (row) {
						boolean[] flags = (boolean[]) log.getValue(513 + id,
								i);
						boolean[] flags2 = null;
						if (add) {
							flags2 = insertFlags(index, count, flags);
						} else {
							flags2 = removeFlags(index, count, flags);
						}
						int len = flags2.length;
						log.setValue(513 + id, i, flags2);
						log.setInt(769 + id, i, len);
					} else {
						boolean[] flags = (boolean[]) log.getValue(1025 + id,
								i);
						boolean[] flags2 = null;
						if (add) {
							flags2 = insertFlags(index, count, flags);
						} else {
							flags2 = removeFlags(index, count, flags);
						}
						int len = flags2.length;
						log.setValue(1025 + id, i, flags2);
						log.setInt(1281 + id, i, len);
					}
				}
			}
		}
	}

	/**
	 * Returns a copy with count entries inserted at start, each set to the flag already at start.
	 * For example, start 2 and count 3 on [F,T,F] gives [F,T,F,F,F,F]. A start at or beyond the
	 * end returns an unchanged copy.
	 */
	private static boolean[] insertFlags(int start, int count, boolean[] flags) {
		boolean[] newFlags = null;
		int len = flags.length;
		if (start >= len) {
			newFlags = new boolean[len];
			System.arraycopy(flags, 0, newFlags, 0, len);
			return newFlags;
		}
		int len2 = len + count;
		newFlags = new boolean[len2];
		System.arraycopy(flags, 0, newFlags, 0, start);
		boolean temp = flags[start];
		for (int i = start; i < start + count; i++) {
			newFlags[i] = temp;
		}
		System.arraycopy(flags, start, newFlags, start + count, len2 - start
				- count);
		return newFlags;
	}

	/**
	 * Returns a copy without count entries from start. For example, start 1 and count 2 on
	 * [T,F,T,F] gives [T,F]. A range past the end truncates to start entries, so start 3 and count
	 * 5 on length 4 gives 3 entries. A start at or beyond the end returns an unchanged copy.
	 */
	private static boolean[] removeFlags(int start, int count, boolean[] flags) {
		boolean[] newFlags = null;
		int len = flags.length;
		if (start >= len) {
			newFlags = new boolean[len];
			System.arraycopy(flags, 0, newFlags, 0, len);
			return newFlags;
		}
		if (len > start + count) {
			int len2 = len - count;
			newFlags = new boolean[len2];
			System.arraycopy(flags, 0, newFlags, 0, start);
			System.arraycopy(flags, start + count, newFlags, start, len2 - start);
		} else {
			newFlags = new boolean[start];
			System.arraycopy(flags, 0, newFlags, 0, start);
		}
		return newFlags;
	}

	/**
	 * Saves without prompting: it overwrites a view with the same name, or appends one while fewer
	 * than 255 exist. The list model is not updated; the next loadViews call reads the new row.
	 */
	public void addOrUpdateView(String name, boolean keepSettings) {
		loadViews();
		int num = viewListModel.getSize();
		if (num != 0 && num < 255) {
			for (int i = 0; i <= num - 1; i++) {
				if (((String) viewListModel.get(i)).equals(name)) {
					saveView(i + 1, name, keepSettings);
					return;
				}
			}
		}
		if (num < 255) {
			saveView(num + 1, name, keepSettings);
		}
	}

	/**
	 * index counts entries up to the match, so the applied view is index + 1. An unknown name does
	 * nothing.
	 */
	public void selectViewByName(String name) {
		loadViews();
		boolean exists = false;
		int index = 0;
		int len = viewListModel.getSize();
		for (int i = 0; i < len; i++) {
			if (name.equals(viewListModel.get(i))) {
				exists = true;
				break;
			}
			index++;
		}
		if (exists) {
			viewList.setSelectedIndex(index);
			applyView(index + 1);
		}
	}

	public void deleteViewByName(String name) {
		loadViews();
		boolean exists = false;
		int index = 0;
		int len = viewListModel.getSize();
		for (int i = 0; i < len; i++) {
			if (name.equals(viewListModel.get(i))) {
				exists = true;
				break;
			}
			index++;
		}
		if (exists) {
			viewList.setSelectedIndex(index);
			// batchMode suppresses the confirmation prompt for this one deletion.
			batchMode = true;
			deleteView();
			batchMode = false;
		}
	}

	public void clearAllViews() {
		// The names are captured first; each deletion reloads the list, so lookup by name stays
		// correct as rows shift.
		String[] viewNames = getViewNames();
		if (viewNames.length > 0) {
			for (int i = 0; i < viewNames.length; i++) {
				deleteViewByName(viewNames[i]);
			}
		}
	}

	public int getViewCount() {
		return countViews(host);
	}

	/**
	 * Returns the last row whose column 1 is non-null, or 0 when row 1 is empty.
	 */
	private static int countViews(IWorkbook host) {
		int view = 0;
		ChangeLog log = host.getChangeLog(600009);
		Object entity;
		while ((entity = log.getValue(++view, 1)) != null) {
		}
		return view - 1;
	}

	public String[] getViewNames() {
		int count = getViewCount();
		String[] names = new String[count];
		int i = 0;
		ChangeLog log = host.getChangeLog(600009);
		Object entity;
		// The array is sized by the same scan, so each name fills slot row - 1.
		while ((entity = log.getValue(++i, 1)) != null) {
			names[i - 1] = (String) entity;
		}
		return names;
	}

}
