/*
 * A modal dialog that lists the workbook's defined names and pastes them into the sheet. The
 * constructor collects the names from the current sheet view's workbook, and it builds and shows
 * the dialog only when at least one name exists. actionPerformed branches on the button pressed.
 * The paste-list button writes every name and its formula into two rows at the single selected
 * range, as one undo step with auto-recalc suspended. The OK button puts the selected name into
 * the formula being edited, either through the callback or the focused editor, or else starts a
 * new "=name" entry in the active cell. applyPasteCells does the cell preparation that both paste
 * paths share.
 */
package app.cell.naming;

import app.editor.QueryHelper;
import emo.ss1.Sheet;
import app.editor.IWorkbook;
import app.base.text.model.CalcContext;
import app.editor.content.ContentSource;
import app.editor.toolstate.FileTypeItem;
import emo.doors.settings.DocumentSettings;
import app.formula.shared.TableOps;
import app.formula.shared.TextRun;
import app.dataimport.ui.AutoFilter;
import app.sheet.validation.DataValidator;
import emo.text.input.CellEditorComponent;
import app.editor.keyinput.FormulaBar;
import app.editor.keyinput.FormulaInputField;
import app.editor2.SheetLayout;
import app.doors.shift.LinkOps;
import app.door.check.Batch;
import app.door.check.RevisionTracker;
import app.autofill.DefinedNameManager;
import app.editor2.SheetView;
import app.tools.text.highlight.Highlighter;
import app.ui.PushButton;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.SearchableList;
import app.sheet.util.EmbedHelper;
import app.sheet.util.SheetUtil;

import app.paste.CellRange;
import emo.doors.undo.CellCommand;
import emo.doors.undo.CompoundEdit;
import emo.ss1.cellops.SheetOps;
import emo.ss1.undo.CellChangeRecord;
import app.system.AppSystem;
import app.system.MessageDialog;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.ListModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * 名称粘贴对话框
 *
 */
public class PasteNameDialog extends KeyNavDialog implements ActionListener,
		ListSelectionListener {

	/**
	 * Static, so the value init returns is stored here and handed to the next instance's init in
	 * buildControls.
	 */
	private static int windowState = 0;

	private SearchableList nameList;

	private PushButton pasteListButton;
	
	private QueryHelper callback;

	/**
	 * Filled by loadNames; a null or empty vector makes the constructor return before any control
	 * exists.
	 */
	protected Vector names = new Vector();

	private ListModel listModel = new NameListModel(this);

	/**
	 * The current page of the AppSystem cast to SheetView; set in loadNames and used by every
	 * action.
	 */
	private SheetView host;
	

	/**
	 * 构造此对话框的函数
	 * */
	public PasteNameDialog(AppSystem view, Frame frame,QueryHelper callback) {
		// Modal, so show() at the end of the constructor returns only once the dialog has closed.
		super(frame, true);

		setTitle("粘贴名称");
		this.callback = callback;
		loadNames(view);

		// With no names nothing is built or shown, so the dialog never appears.
		if (names == null || names.size() == 0) {
			// no name defined
			return;
		}

		buildControls();

		show();
	}

	/**
	 * 本对话框所需要用到的名字列表
	 * */
	private void loadNames(AppSystem view) {

		// The cast assumes the current page is a SheetView. buildControls runs after this and
		// reads host's formula mode.
		host = (SheetView) view.getCurrentPage();
		
		names = DefinedNameManager.collectNames(host.getWorkbook());
	}

	/**
	 * 构造此对话框上的各种按钮
	 * */
	private void buildControls() {

		nameList = new SearchableList(listModel, 254, 112, true);
		nameList.addWithMenu(contentPanel, 0, 0, new MnemonicLabel("粘贴名称(N):", 'N'), -1, this);
		nameList.addListSelectionListener(this);

		// The paste-list button exists only outside formula mode; in formula mode pasteListButton
		// stays null.
		if (host != null && !host.isInFormulaMode()) {
			pasteListButton = new PushButton("粘贴清单(L)", 'L', contentPanel, 0, 138, 85, this);
			pasteListButton.addActionListener(this);
		}

		defaultButton = new PushButton("确定", contentPanel, 99, 138, this);
		defaultButton.addActionListener(this);
		defaultButton.setEnabled(true);

		altButton = new PushButton("取消", contentPanel, 180, 138, this);

		// init receives the stored state and the dialog size 254 by 160; its result is kept for
		// the next dialog.
		windowState = init(windowState, 254, 160);
	}

	/**
	 * 具体的操作
	 * */
	public void actionPerformed(ActionEvent e) {

		IWorkbook wb = host.getWorkbook();
		if (wb == null)
			return;

		Sheet sh = wb.getActiveSheet();
		int currentRow = sh.getActiveRow();
		int currentCol = sh.getActiveCol();
		// Any source other than OK takes the paste-list branch, and the only other registered
		// listener is the paste-list button.
		if (e.getSource() != defaultButton) {

			// 首先判断是否一个选择区
			Vector rgs = sh.getSelectedRanges();
			// Exactly one selected range is required; otherwise an error is shown and the dialog
			// stays open.
			if (rgs == null || rgs.size() != 1) {
				MessageDialog.showErrorCode("w10011");
				return;
			}

			// 去掉表的刷新
			boolean bRefresh = wb.isAutoRecalc();
			// Recalc is paused while many cells are written. The finally block restores the old
			// setting, also on the early return inside the try.
			wb.setAutoRecalc(false);

			try {

				CellRange rg = (CellRange) rgs.elementAt(0);
				int col = rg.getStartCol();
				int row = rg.getStartRow();

				DefinedNameManager dnm = DefinedNameManager.findFor(wb);

				// 获取名字列表
				Vector[] nstr = null;
				if (dnm != null)
					nstr = NameDialog.sortEntries("", dnm.getNameVectors(false));

				// nstr[0] holds the names and nstr[1] the formulas at matching indexes.
				int len = nstr[0].size();
				CompoundEdit compoundEdit = new CompoundEdit();

				if (len != 0) {
					// 判断是否超出表的限制大小
					Vector rangs = new Vector();
					// The target is len columns by two rows; an anchor at column 3, row 5 with 4
					// names covers columns 3 to 6 and rows 5 to 6.
					rangs.add(new CellRange(col, row, col + len - 1, row + 1));
					// If the target cannot be changed, the method returns and leaves the dialog
					// open.
					if (!SheetOps.canChangeSelection(wb, rangs))
						return;

					compoundEdit.add(applyPasteCells(wb, sh, col, row, len, 2));

					// 加入单元格操作的撤销过程等
					CellCommand acr = new CellChangeRecord(sh, col, row, col
							+ len - 1, row + 1, 1);
					compoundEdit.add(acr);

					// The index runs down while col runs up, so the order is reversed: sorted
					// names A, B, C land as C, B, A from the anchor column rightward.
					for (int i = len - 1; i >= 0; i--) {
						Object o = nstr[0].elementAt(i);
						String name;
						// An entry may be a String array with the name at index 0; any other
						// object is turned to text with toString.
						if(o instanceof String[])
							name = ((String[])o)[0];
						else name = o.toString();       
						String formula = nstr[1].elementAt(i).toString();

						// 追踪修改
						if (SheetOps.isReadOnly(wb)) {
							RevisionTracker.revisionCount = 0;
							RevisionTracker.editRange(sh, col, row, 1, 1, name);
							RevisionTracker.editRange(sh, col, row + 1, 1, 1,
									formula);

							if (compoundEdit != null) {
								compoundEdit.add(new Batch(
										wb,
										RevisionTracker.revisionCount));
							}
							RevisionTracker.revisionCount = 0;
						}

						// The name goes on the first row and its formula on the row below.
						sh.setCellText(col, row, name, 1);
						sh.setCellText(col, row + 1, formula, 1);
						col++;
					}
					// The edit is ended before embedding, so the whole paste undoes as one step
					// labelled "名称列表".
					compoundEdit.end();
					// 嵌入Undo
		            EmbedHelper.embedInto(compoundEdit, wb, "名称列表");
					host.refreshRanges(rangs);
				}

				// 高亮单元格
				Highlighter.refreshHighlights(host.getInputBar());
			} finally {
				wb.setAutoRecalc(bRefresh);
			}
		} else if (host != null) {
			if (host.isInFormulaMode()) {

				// When a callback was given, it receives the name and the focused editor is not
				// touched.
				if(callback != null){
					callback.insertText(nameList.getSelectedValue().toString(), null);
				}else{
				Component fi = wb.getViewHost().getFocusComponent();
				if (fi instanceof FileTypeItem) {
					FileTypeItem feif = (FileTypeItem) fi;

					int start = (int) feif.getSelectionStart();
					int ends = (int) feif.getSelectionEnd();
					long pos = ((CellEditorComponent) wb.getViewHost().getEditor()).getCaretPosition();
					String perfill = "";
					// A "=" prefix when the selection starts at 0 makes the text a formula. A "+"
					// prefix after a letter or digit keeps the name apart from the previous token:
					// "=A1" with the caret at the end becomes "=A1+Name".
					if (start == 0) {
						perfill = "=";
					} else {
						// pos + start - 1 is the character just before the selection, offset by
						// the editor's caret position.
						String ss = feif.getTextRange(pos + start - 1, 1);
						if (Character.isLetterOrDigit(ss.charAt(0))) {
							perfill = "+";
						}
					}
					String typ = perfill
							+ nameList.getSelectedValue().toString();
					feif.clearSelection();
					feif.replaceRange(typ, pos + start, pos + ends, feif.getStyle());
					// The caret is placed right after the inserted text.
					feif.getCaret().setPosition(pos + start + typ.length());
					feif.setStatusText("键入 \"");
					host.refreshDisplay();

					String text = feif.getText();
					// The trailing "\r" is dropped before the text is copied into the formula bar
					// field.
					if (text.endsWith("\r"))
						text = text.substring(0, text.length() - 1);

					FormulaBar formulaBar = (FormulaBar) host.getInputBar().formulaEditor;
					if (formulaBar != null) {

						boolean bRefresh = host.getSettings()
								.isAutoRefresh();
						if (bRefresh)
							formulaBar.refreshSelection();

						FormulaInputField field = formulaBar.formulaField;
						field.setText(text);
						// Caret and selection are mirrored only when the formula field has focus.
						if (field.isFocusOwner()) {
							field.getCaret().setPosition(
									(int) feif.getCaret().getPosition());
							field.selectRange(
									(int) feif.getSelectionStart(),
									(int) feif.getSelectionEnd());
						}
						host.refreshDisplay();
					}
				} else {
					Object obj = sh
							.getCellValue(currentRow, currentCol);
					if ((obj != null)
							&& (!SheetUtil.isSimpleValue(obj))) {
						MessageDialog.showMessage(this, "e11010");
						close();
						return;
					}
				}

				}
			} else {
				// Outside formula mode, a non-simple value in the active cell stops the paste,
				// shows a message and closes.
				Object obj = sh.getCellValue(currentRow, currentCol);
				if ((obj != null)
						&& (!SheetUtil.isSimpleValue(obj))) {
					MessageDialog.showMessage(this, "e11010");
					close();
					return;
				}
				Vector rangs = new Vector();
				rangs.add(new CellRange(currentRow, currentCol, currentRow, currentCol));
				if (!SheetOps.canChangeSelection(wb, rangs))
					return;

				// Any edit in progress is started and finished before the cell is prepared.
				host.prepareEdit();
				host.finishEdit();

				applyPasteCells(wb, sh, currentRow, currentCol, 1, 1);
				host.setActiveCell(currentRow, currentCol, null);
				// The formula bar shows "=name" for the new entry.
				String typ = "=" + nameList.getSelectedValue().toString();

				host.getInputBar().formulaEditor.setFieldText(typ);

				long pos = ((CellEditorComponent) host.getCellEditor())
						.getCaretPosition();
				FileTypeItem feif = null;
				Component c = host.getCellEditor() == null ? null
						: host.getCellEditor().getComponent();
				if (c != null && c instanceof FileTypeItem) {
					feif = (FileTypeItem) c;
				}
				// Without a FileTypeItem cell editor the method returns here, before close() is
				// reached.
				if (feif == null)
					return;
				ContentSource cs = ((CellEditorComponent) host.getCellEditor())
						.getContentSource();
				int row0 = host.getSelectedRow(), col0 = host
						.getSelectedCol();
				int cCenter, rCenter;
				// In a merged cell the insert position is computed from the merge's row and column
				// span; otherwise the view's defaults are used.
				CellRange mRange = SheetLayout.findMergeAt(host
						.getWorkbook().getActiveSheet(), row0,
						col0);
				if (mRange != null) {
					cCenter = host.getColumnPosition(
							mRange.getStartCol(), mRange.getEndCol());
					rCenter = host.getRowPosition(mRange.getStartRow(),
							mRange.getEndRow());
				} else {
					cCenter = host.getDefaultColumn();
					rCenter = host.getDefaultRow(col0);
				}

				CalcContext tr = feif.getCalcContext();
				DocumentSettings ds = (DocumentSettings) ((CellEditorComponent) host
						.getCellEditor()).getOwner().getSettings();

				// The "\r" ends the paragraph. For "=Sales\r" (length 7) the caret goes to pos +
				// 6, right after "s".
				String fn = "=" + nameList.getSelectedValue().toString() + "\r";

				TableOps context = TableOps.forContext(tr);

				TextRun cfs = new TextRun(context.format(ds.resolveFormat(tr), 268435470), fn, tr);
				cs.insertRun(cfs, rCenter, cCenter, 0.0);

				host.refreshDisplay();
				feif.repaint();

				feif.getCaret().setPosition(fn.length() - 1 + pos);
				((FormulaBar) host.getInputBar().formulaEditor).formulaField
						.getCaret().setPosition(
								(int) feif.getCaret().getPosition());
				((FormulaBar) host.getInputBar().formulaEditor).formulaField
						.selectRange((int) feif.getSelectionStart(),
								(int) feif.getSelectionEnd());

			}
			// Focus goes back to the sheet view before the dialog closes.
			host.requestFocusInWindow();
		}

		close();
		host.repaint();
	}

	/**
	 * Prepares a rectangle of len columns by flag rows at (col,row): it refreshes the cells,
	 * removes the auto-filter, refreshes the links and hides the validation hint. For len 4 and
	 * flag 2 it covers col to col+3 and row to row+1. The filter removal is captured in the
	 * returned compound edit, which is already ended.
	 */
	private CellCommand applyPasteCells(IWorkbook wb, Sheet sh, int col,
			int row, int len, int flag) {

		CompoundEdit compoundEdit = new CompoundEdit();
		SheetOps.refreshCells(wb, sh, col, row, col + len - 1, 
				row + flag - 1);

		CellCommand acr = AutoFilter.removeFilter(wb, sh, col, row, len, flag);
		compoundEdit.add(acr);

		LinkOps.refreshLinksInRect(col, row, len, flag, sh);
		LinkOps.updateLinkRect(wb, sh, col, row, len, flag,
				false);

		DataValidator.hideHint((SheetView) wb.getDocument().getSystem().getCurrentPage());
		compoundEdit.end();
		return compoundEdit;
	}

	/**
	 * 更改界面上的数据
	 * */
	public void valueChanged(ListSelectionEvent e) {
		// Any change of list selection re-enables OK.
		defaultButton.setEnabled(true);
	}

	/**
	 * 处理键盘时间，按键的改变
	 * */
	@Override
	public void processKeyEvent(KeyEvent e) {
		// Special handling applies only when the list holds exactly one name. Arrow keys then move
		// focus from the paste-list button to the list, or select index 0 again, and are consumed
		// so that the default navigation does not run.
		if (nameList.getModel().getSize() != 1) {
			super.processKeyEvent(e);
			return;
		}

		int keyCode = e.getKeyCode();
		if (keyCode == KeyEvent.VK_UP || keyCode == KeyEvent.VK_DOWN
				|| keyCode == KeyEvent.VK_LEFT || keyCode == KeyEvent.VK_RIGHT) {
			Component focus = getFocusOwner();
			if (focus == pasteListButton) {
				nameList.requestFocus();
			} else if (focus == nameList) {
				nameList.setSelectedIndex(0);
			}

			e.consume();
		} else {
			super.processKeyEvent(e);
		}
	}

}
