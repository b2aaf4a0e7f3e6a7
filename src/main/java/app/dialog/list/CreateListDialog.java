/*
 * Builds a modal dialog for the active sheet's first selected range. It has a reference field
 * filled with that range, where a single cell grows to its merged region, and a header checkbox
 * that starts ticked when the range's first column holds any string. On confirm the typed
 * reference is parsed and must lie on the sheet the dialog was opened for. It must also hold only
 * empty, numeric, formula or string cells before a new ClickContext is built from it. Only when
 * the sheet's object table then has a "LIST" object does the view get a ListFeature, the state
 * handler's hasListObject flag get set, editors refresh and the dialog close.
 */
package app.dialog.list;

import app.editor.FormulaValue;
import emo.ss1.Sheet;
import app.editor2.ObjectStateHandler;
import app.editor2.SheetView;
import app.dialog.wizard.AutoFill;
import app.drawing.objects.ClickContext;
import app.drawing.objects.ListFeature;
import app.formula.shared.SharedFormula;
import app.sheet.util.SheetUtil;
import app.ui.PushButton;
import app.ui.IconCheckBox;
import app.ui.FormulaField;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;

import app.paste.CellRange;
import emo.doors.event.DoorEvent;
import emo.ss1.cellops.CellArrayUtil;
import app.system.AppSystem;
import app.system.MessageDialog;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class CreateListDialog extends KeyNavDialog implements ActionListener{

	private static final long serialVersionUID = 1L;
	private AppSystem app;
	/**
	 * The sheet and range are captured once in the constructor. The confirm handler compares the
	 * parsed reference's sheet against this sheet by identity.
	 */
	private Sheet sheet;
	private CellRange range;
	private FormulaField panel;
	private IconCheckBox headerCheckBox;
	/**
	 * Shared by every instance: it is passed to init and replaced by init's return value, so each
	 * new dialog of this class starts from what the previous one left.
	 */
	private static int savedPosition = 0;

	public CreateListDialog(AppSystem ae, Frame frame) {
		super(frame, true);
		app = ae;
		setTitle("\u521b\u5efa\u5217\u8868");
		sheet = ((SheetView)ae.getCurrentPage()).getActiveSheet();
		// Only the first selected range is used, and the selection must hold at least one.
		range = (CellRange) sheet.getSelectedRanges().get(0);
		boolean boo = hasTextInRange(range, sheet);
		panel = new FormulaField("", 118, 48);
		panel.bindTo(contentPanel, 0, 0, new MnemonicLabel("\u5217\u8868\u4e2d\u7684\u6570\u636e\u7684\u4f4d\u7f6e(W):",'W'), -1, this);
		// Filled from buildPositionText, which may widen a single cell to its merged region
		// without changing the range field.
		panel.setText(buildPositionText(range, sheet));
		headerCheckBox = new IconCheckBox("\u5217\u8868\u6709\u6807\u9898(M)", false, 'M', this);
		// Starts ticked when hasTextInRange finds a string in the selection's first column.
		headerCheckBox.setSelected(boo);
		int yy = 46;
		headerCheckBox.showAt(contentPanel, 0, yy);
		defaultButton = new PushButton("\u786e\u5b9a");
		int xx = 74;
		// Layout steps: y goes 46, 83, then 110, and x goes 74, 155, then 229; the final pair is
		// handed to init.
		yy = yy + 37;
		defaultButton.added(contentPanel, xx, yy, this);
		defaultButton.addActionListener(this);
		altButton = new PushButton("\u53d6\u6d88");
		xx = 155;
		altButton.added(contentPanel, xx, yy, this);
		setButton(defaultButton, altButton);
		
		xx += 74;
		yy = yy + 27;
		savedPosition = init(savedPosition, xx, yy);
	}

	// a single selected cell is widened to its merged region
	private String buildPositionText(CellRange range, Sheet sheet) {
		// Reassigning the parameter below affects only this call, so the range field keeps the
		// unwidened selection. formatRange takes the start column, start row, column count and row
		// count, in that order.
		int row = range.getStartRow();
		int col = range.getStartColumn();
		if(range.getEndRow()==row&&range.getEndColumn()==col){
			range=CellArrayUtil.getMergeRegion(sheet, row, col);
		}
		return SheetUtil.formatRange(range.getStartColumn(), range.getStartRow(), range.getColumnCount(), range.getRowCount());
	}

	/**
	 * Scans only the start column, rows startRow through endRow inclusive, and returns true at the
	 * first String value. Numbers, formulas and empty cells do not count, and an end row above the
	 * start row yields false.
	 */
	private boolean hasTextInRange(CellRange range, Sheet sheet) {
		int col= range.getStartColumn();
		int startRow = range.getStartRow();
		int endRow = range.getEndRow();
		for (int i = startRow; i <= endRow; i++) {
			if (sheet.getCellValue(i, col) instanceof String)
				return true;
		}
		return false;
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == defaultButton) {
			// Null and blank text both show the same error code and return focus to the field,
			// leaving the dialog open.
			String formula = panel.editor.getText();
			if(formula==null){
				MessageDialog.showErrorCode("w10111");
				panel.editor.requestFocus();
				return ;
			}else if(formula.trim().length()==0){
				MessageDialog.showErrorCode("w10111");
				panel.editor.requestFocus();
				return ;
			}
			// The text is parsed against the active sheet; a null result only returns focus, with
			// no message shown here.
			DoorEvent range = AutoFill.fromFormulaQuiet(formula, ((SheetView)app.getCurrentPage()).getActiveSheet());
			if (range == null) {
				panel.editor.requestFocus();
				return;
			}
			int startCol = range.getStartColumn();
			int startRow = range.getStartRow();
			int endCol = range.getEndColumn();
			// An end column or row of -1 is treated as equal to the start, so a reference at
			// column 3, row 7 becomes columns 3 to 3 and rows 7 to 7.
			if (endCol == -1)
				endCol = startCol;
			int endRow = range.getEndRow();
			if (endRow == -1)
				endRow = startRow;
			// The sheet is found in the book the reference names (the active one when it names
			// none) and compared by identity. A reference to any other sheet is refused, because
			// the list must be on the sheet the dialog was opened for.
			Sheet sheet = (range.getDocumentId() == null ? app.getDoorManager().getActiveDocument()
					: app.getDoorManager().getDocument(range.getDocumentId())).getBook().getSheet(range.getSheetIndex(app));
			if (sheet != this.sheet) {
				MessageDialog.showErrorCode("w11502");
				panel.editor.requestFocus();
				return;
			}
			// hasUnsupportedCells already shows its own message, so this return just keeps the
			// dialog open.
			if (hasUnsupportedCells(sheet, startCol, startRow, endCol, endRow))
				return;

			// The ClickContext is not kept. Success is judged only by the "LIST" lookup below, and
			// when no such object is found the dialog stays open with no message.
			new ClickContext(sheet, new CellRange(startRow, startCol, endRow, endCol), headerCheckBox.isSelected(), 4);
			if (sheet.getObjectTable().findObject("LIST") == null)
				return;

			SheetView layer = (SheetView)app.getCurrentPage();
			// A view gets at most one ListFeature; an existing one is left in place.
			if (layer != null && layer.getListFeature() == null)
				layer.setListFeature(new ListFeature(layer));
			ObjectStateHandler modes = (ObjectStateHandler)app.getActionRouter().getHandler(null, 0);
			modes.hasListObject = true;
			app.editorManager.refreshAll();
			app.getActionRouter().update(8388608);
			close();
			return;
		}
	}

	/**
	 * Walks the rectangle column by column, each column top to bottom, both ends inclusive. Null,
	 * Number, SharedFormula, FormulaValue and String values pass. The first other value shows an
	 * error and returns true, so at most one message appears.
	 */
	private boolean hasUnsupportedCells(Sheet sheet, int startCol, int startRow, int endCol, int endRow) {
		for (int col = startCol; col <= endCol; col++) {
			for (int row = startRow; row <= endRow; row++) {
				Object obj = sheet.getCellValue(row, col);
				if (obj == null || 
					(obj instanceof Number || obj instanceof SharedFormula || obj instanceof FormulaValue || obj instanceof String))
					continue;
				MessageDialog.showErrorCode("w11326");
				return true;
			}
		}
		return false;
	}
}
