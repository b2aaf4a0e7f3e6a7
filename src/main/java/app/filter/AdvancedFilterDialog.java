/*
 * Dialog for an advanced filter: it takes a source range, a criteria range and an optional copy-to
 * range, highlights ranges on the current sheet view, and hands the result to the SelectionHolder.
 * The constructor prefills the three formula fields from ranges stored on the active sheet,
 * falling back to the FillPlan from the holder's getStyle(). On OK, actionPerformed evaluates each
 * field, checks the named sheet against protection, records the sheets on the holder cast to
 * AutoFillTool, and calls applyStyle with a new FillPlan before closing the dialog and resetting
 * the holder. Focusing any of the three fields selects the ranges it names on the view.
 */
package app.filter;

import app.editor.FillPlan;
import emo.ss1.Sheet;
import app.editor.IWorkbook;
import app.editor.FilterItem;
import app.editor2.SheetView;
import app.grid.selection.SelectionController;
import app.formula2.FormulaEvaluator;
import app.paste.CellRange;
import app.solid.image.RangeArea;
import app.ui.IconCheckBox;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.RadioIconButton;
import app.ui.EditableTextField;
import app.ui.FormulaField;
import app.ui.GroupTitleLabel;
import app.ui.PushButton;
import app.ui.RadioGroup;
import app.ui.SelectionListener;
import app.events.SelectionHolder;
import app.system.MessageDialog;
import app.system.AppSystem;
import emo.doors.AppDocument;
import emo.doors.DocumentManager;
import emo.doors.event.DoorEvent;
import emo.ss1.cellops.SheetDbUtil;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.WindowEvent;
import java.util.Vector;

public class AdvancedFilterDialog extends KeyNavDialog implements SelectionListener,
		ActionListener, FocusListener {
	private static final long serialVersionUID = 1L;
	/**
	 * Shared by all instances: init at the end of the constructor receives the previous value, and
	 * its result is stored back for the next dialog.
	 */
	private static int windowState;
	private RadioIconButton inPlaceRadio;
	private RadioIconButton copyCheck;
	private FormulaField sourceField;
	private FormulaField criteriaField;
	private FormulaField targetField;
	private IconCheckBox uniqueCheck;
	private IWorkbook workbook;
	private SelectionHolder selection;

	public AdvancedFilterDialog(Frame w, IWorkbook bk, SelectionHolder ao) {
		super(w, true);
		this.workbook = bk;
		this.selection = ao;
		this.setTitle("高级筛选");

		new GroupTitleLabel("方式", 230).added(contentPanel, 0, 0);
		FillPlan style = ao.getStyle();

		// The current page may be null; each later use of svw is guarded, and the active sheet
		// then comes from the workbook instead.
		SheetView svw = (SheetView) bk.getContext().getSystem().getCurrentPage();
		CellRange ca = style.getSource();
		if (svw != null && ca != null) {
			SelectionController sh = svw.getSelectionController();
			int left = ca.getLeft();
			int top = ca.getTop();
			int right = ca.getRight();
			int bottom = ca.getBottom();
			// The source range is highlighted only when all four bounds are non-negative.
			if (left >= 0 && top >= 0 && right >= 0 && bottom >= 0) {
				sh.highlightRange(top, left, bottom, right, true);
			}
		}

		Sheet ws = svw != null ? svw.getActiveSheet() : bk.getActiveSheet();
		// Ranges stored on the sheet take priority; an empty entry falls back to the matching
		// range of the FillPlan.
		String[] strs = readConditions(ws);

		String s1 = strs[0];
		s1 = s1 != null && s1.length() != 0 ? s1 : ca == null ? "" : ca.toAddress(ws);
		this.sourceField = new FormulaField(s1, 140, 32);
		String s2 = strs[1];
		s2 = s2 != null && s2.length() != 0 ? s2 : style.getCriteriaRange() == null ? "" : style.getCriteriaRange().toAddress(ws);
		this.criteriaField = new FormulaField(s2, 140, 96);
		String s3 = strs[2];
		// Only a null check here, so an empty stored target stays empty instead of taking the
		// extract range.
		s3 = s3 != null ? s3 : style.getExtractRange() == null ? "" : style.getExtractRange().toAddress(ws);
		this.targetField = new FormulaField(s3, 140, 32);
		// Enabled only while the copy option is chosen; see selected.
		this.targetField.setEnabled(false);

		this.sourceField.bindTo(this.contentPanel, 0, 65, new MnemonicLabel("数据区域(L):", 'L'), 90,
				this);
		this.criteriaField.bindTo(this.contentPanel, 0, 85, new MnemonicLabel("条件区域(C):", 'C'), 90,
				this);
		this.targetField.bindTo(this.contentPanel, 0, 105, new MnemonicLabel("复制到(T):", 'T'), 90, this);

		this.inPlaceRadio = new RadioIconButton(" 在原有区域显示筛选结果(F)", true, 'F');
		this.copyCheck = new RadioIconButton(" 将筛选结果复制到其他位置(O)", false, 'O');
		this.inPlaceRadio.placeIn(this.contentPanel, 5, 20);
		this.copyCheck.placeIn(this.contentPanel, 5, 40);
		new RadioGroup(new RadioIconButton[] { this.inPlaceRadio, this.copyCheck }, this,
				this.defaultButton, this);
		this.uniqueCheck = new IconCheckBox(" 选择不重复的记录(R)", false, 'R', this);
		this.uniqueCheck.showAt(this.contentPanel, 0, 130);
		this.defaultButton = new PushButton("确定", this.contentPanel, 75, 158, this);
		this.defaultButton.addActionListener(this);
		this.altButton = new PushButton("取消", this.contentPanel, 156, 158, this);

		// 获得焦点时在表中标出所填区域
		this.sourceField.editor.addFocusListener(this);
		this.criteriaField.editor.addFocusListener(this);
		this.targetField.editor.addFocusListener(this);

		windowState = super.init(windowState, 230, 180);
		this.sourceField.editor.requestFocus();
	}

	/**
	 * Returns source, criteria and target text in that order, read from the first three items of
	 * findDbRanges; with no items all three are empty strings.
	 */
	private String[] readConditions(Sheet sh) {
		FilterItem[] items = SheetDbUtil.findDbRanges(sh);
		if (items != null) {
			String sourceRef = readCondition(items[0], sh);
			String criteriaRef = readCondition(items[1], sh);
			String targetRef = readCondition(items[2], sh);
			return new String[] { sourceRef, criteriaRef, targetRef };
		} else {
			return new String[] { "", "", "" };
		}
	}
	/**
	 * Formats the item and keeps the text after the first '!' when the item's index is positive
	 * and equals the sheet's active row, otherwise after the first '='. For a formatted value such
	 * as 'x=A1:C9' the second case gives 'A1:C9'; with no separator the whole text is returned,
	 * and an item that is null or not computed for the sheet gives ''.
	 */
	private String readCondition(FilterItem item, Sheet ws) {
		if (item != null && item.isComputedFor(ws)) {
			int row = item.getIndex();
			String ref = item.formatValue(ws.getWorkbook());
			int pos;
			if (row > 0 && row == ws.getActiveRow())
				pos = ref.indexOf('!');
			else
				pos = ref.indexOf('=');
			if (pos >= 0)
				return ref.substring(pos + 1);
			else
				return ref;
		} else
			return "";
	}

	/**
	 * Resets the view's selection to the active sheet's active row and column, the same refresh
	 * focusGained makes before it highlights.
	 */
	@Override
	protected void extraAction() {
		SheetView svw = (SheetView) this.workbook.getContext().getSystem().getCurrentPage();
		if (svw != null) {
			svw.refreshSelection(svw.getIndex(), svw.getActiveSheet().getActiveRow(), svw.getActiveSheet().getActiveColumn());
		}
	}

	public void actionPerformed(ActionEvent ae) {
		// A null result means the text did not evaluate to a range, and the dialog stays open.
		DoorEvent range1 = (DoorEvent) this.sourceField.evaluate();
		if (range1 == null) {
			MessageDialog.showMessage(this, "w10928");
			return;
		}
		Sheet cur = this.workbook.getActiveSheet();
		// A book that documentOf cannot find gives a null sheet and so the error below.
		AppDocument doc1 = this.documentOf(range1);
		IWorkbook workBook1 = doc1 != null ? doc1.getWorkbook() : null;
		Sheet sheet1 = workBook1 != null ? workBook1.getSheetAt(range1.getSheetIndex(this.workbook
				.getContext().getSystem())) : null;
		// A protected sheet, whether the range's or the current one, is accepted only when the
		// range lies on the current sheet; a range in an unknown book or sheet is rejected too.
		if (sheet1 == null || (sheet1.isProtected() || cur.isProtected()) && sheet1 != cur) {
			MessageDialog.showErrorCode("w10111");
			this.sourceField.editor.requestFocus();
			this.sourceField.editor.selectAll();
			return;
		}
		if (range1 != null) {
			if (workBook1 == null)
				workBook1 = this.workbook;

			if (sheet1 == null) {
				sheet1 = cur;
			}

			((AutoFillTool) this.selection).setSourceSheet(sheet1);
			// Trims the range to the sheet before its bounds are copied; CellRange takes rows
			// first, in the order Y1, X1, Y2, X2.
			SheetDbUtil.clampRange(range1, sheet1);
		}
		CellRange src = new CellRange(range1.getY1(), range1.getX1(), range1.getY2(), range1.getX2());
		src.setSheet(sheet1);

		// From here sheet1 is reused: it becomes the criteria sheet when a criteria range is
		// given, otherwise it still holds the source sheet, and it is the sheet that cda is tied
		// to.
		DoorEvent range2 = (DoorEvent) this.criteriaField.evaluate();
		if (range2 != null) {
			AppDocument doc2 = this.documentOf(range2);
			IWorkbook workBook2 = doc2 != null ? doc2.getWorkbook() : null;
			sheet1 = workBook2 != null ? workBook2.getSheetAt(range2.getSheetIndex(this.workbook
					.getContext().getSystem())) : null;
			if (sheet1 == null || (sheet1.isProtected() || cur.isProtected()) && sheet1 != cur) {
				MessageDialog.showErrorCode("w10111");
				this.criteriaField.editor.requestFocus();
				this.criteriaField.editor.selectAll();
				return;
			}
			((AutoFillTool) this.selection).setCriteriaSheet(sheet1);
		}
		SheetDbUtil.clampRange(range2, sheet1);

		CellRange cda = range2 == null ? new CellRange() : new CellRange(range2.getY1(),
				range2.getX1(), range2.getY2(), range2.getX2());
		cda.setSheet(sheet1);

		DoorEvent doorEvent3 = (DoorEvent) this.targetField.evaluate();
		if (doorEvent3 != null) {
			AppDocument doc3 = this.documentOf(doorEvent3);
			IWorkbook workBook3 = doc3 != null ? doc3.getWorkbook() : null;
			sheet1 = workBook3 != null ? workBook3.getSheetAt(doorEvent3.getSheetIndex(this.workbook
					.getContext().getSystem())) : null;
			if (sheet1 == null || (sheet1.isProtected() || cur.isProtected()) && sheet1 != cur) {
				MessageDialog.showErrorCode("w10111");
				this.targetField.editor.requestFocus();
				this.targetField.editor.selectAll();
				return;
			}
			// The copy destination must also be writable, beyond the protection check above.
			if (sheet1.isReadOnly()) {
				MessageDialog.showErrorCode("w10111");
				this.targetField.editor.requestFocus();
				this.targetField.editor.selectAll();
				return;
			}

			((AutoFillTool) this.selection).setTargetSheet(sheet1);
			if (doorEvent3.getY1() == -1)
				doorEvent3.setTop(doorEvent3.getX1());
			if (doorEvent3.getY2() == -1)
				doorEvent3.setBottom(doorEvent3.getX2());
			// In copy mode the target is refused when it names a source sheet index that differs
			// from its own sheet index.
			if (this.copyCheck.isSelected()) {
				int range4 = doorEvent3.getSourceSheetIndex();
				if (range4 >= 0
						&& range4 != doorEvent3.getSheetIndex(this.workbook.getContext().getSystem())) {
					this.targetField.showError(6);
					return;
				}
			}
		}
		CellRange dest = doorEvent3 == null ? new CellRange() : new CellRange(doorEvent3.getY1(),
				doorEvent3.getX1(), doorEvent3.getY2(), doorEvent3.getX2());
		// The copy and unique flags travel beside the FillPlan; an empty CellRange is passed when
		// no criteria or target range was given.
		this.selection.applyStyle(new FillPlan(src, cda, dest), this.copyCheck.isSelected(),
				this.uniqueCheck.isSelected());
		dest.setSheet(sheet1);

		// The holder is reset only after the dialog has closed.
		this.close();
		this.selection.reset();
	}

	/** The document of the range's book: this book's when the range names none. */
	private AppDocument documentOf(DoorEvent range) {
		return range.getDocName() == null ? this.workbook.getDocument() : this.workbook.getContext().getSystem()
				.getDoorManager().findDocument(range.getPrefix() + range.getDocName());
	}

	@Override
	protected void processWindowEvent(WindowEvent we) {
		super.processWindowEvent(we);
		// 201 is WindowEvent.WINDOW_CLOSING: closing the window ends any cell editing in the
		// current view and repaints it.
		if (we.getID() == 201) {
			SheetView svw = (SheetView) this.workbook.getContext().getSystem().getCurrentPage();
			if (svw != null) {
				svw.getSystem().getActionRouter().stopEditing();
				svw.refreshView();
			}
		}
	}

	/**
	 * Index 1 is the copy option, the second button of the group, so the target field is usable
	 * only while it is chosen.
	 */
	public void selected(RadioGroup rb, int index) {
		this.targetField.setEnabled(index == 1);
	}

	@Override
	public void setVisible(boolean show) {
		super.setVisible(show);
	}

	public void onDismiss() {
	}

	/**
	 * Registered on the editors of all three fields. Text of one character or less is ignored;
	 * otherwise a leading '=' is added so the text resolves as a formula, e.g. 'A1:B3' becomes
	 * '=A1:B3'.
	 */
	public void focusGained(FocusEvent fe) {
		Object caller = fe.getSource();
		if (caller instanceof EditableTextField) {
			AppSystem main2 = this.workbook.getContext().getSystem();
			SheetView svw = (SheetView) main2.getCurrentPage();
			if (svw == null)
				return;
			Sheet ws = svw.getActiveSheet();
			svw.refreshSelection(svw.getIndex(), ws.getActiveRow(), ws.getActiveColumn());// 同步
			String txt = ((EditableTextField) caller).getText();
			if (txt == null || txt.length() <= 1) {
				return;
			}
			txt = txt.trim();
			if (txt.length() == 0) {
				return;
			}
			if (txt.charAt(0) != '=') {
				txt = '=' + txt;
			}
			// 只标出不带表名或位于当前表上的区域
			RangeArea[] ranges = FormulaEvaluator.resolveRanges(txt, ws);
			if (ranges != null) {
				int si = ws.getActiveRow();
				int len = ranges.length;
				Vector v = new Vector();
				DocumentManager dm = main2.getDoorManager();
				// Walks the resolved ranges from last to first, so the Vector holds them in
				// reverse order; a negative last row or column is replaced by the first one, so a
				// single cell such as A1 becomes a one-cell range.
				for (int i = len - 1; i >= 0; i--) {
					if (ranges[i].getSheetIndex(dm) == -1 || ranges[i].getSheetIndex(dm) == si) {
						v.add(new app.paste.CellRange(ranges[i].firstRow, ranges[i].firstCol,
								ranges[i].lastRow < 0 ? ranges[i].firstRow : ranges[i].lastRow,
								ranges[i].lastCol < 0 ? ranges[i].firstCol : ranges[i].lastCol));
					}
				}
				if (v.size() > 0) {
					svw.selectRanges(v);
				}
			}
		}
	}

	public void focusLost(FocusEvent arg0) {
	}
}
