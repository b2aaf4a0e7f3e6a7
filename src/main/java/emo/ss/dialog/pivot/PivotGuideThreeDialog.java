/*
 * Builds the last step of the pivot table wizard, where the user picks the output place: a new
 * worksheet, or a cell reference typed into a FormulaField. One constructor starts from a
 * ControlBlock and takes the pivot, which may be null, from its owner. The other starts from an
 * existing BorderPainter, derives the step type from its source type and works on a copy of its
 * model. On Finish, actionPerformed either lays the existing pivot out at the new place or creates
 * a BorderPainter and lays it out. Back reopens the earlier step chosen by type. Layout and
 * Options edit the same model in child dialogs.
 */
package emo.ss.dialog.pivot;

import app.editor.EditorContext;
import emo.ss1.Sheet;
import app.editor.IWorkbook;
import app.find.RangeReferenceHelper;
import app.formula.eval.BorderPainter;
import app.formula.eval.PivotDragOverlay;
import app.sheet.model.ControlBlock;
import app.drawing.objects.ClickContext;
import app.editor2.SheetView;
import app.ui.PushButton;
import app.ui.FormulaField;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.RadioGroup;
import app.ui.RadioIconButton;
import app.ui.SelectionListener;
import app.ui.ComponentUtil2;
import app.paste.CellRange;
import emo.doors.AppDocument;
import emo.doors.event.DoorEvent;
import emo.sheet.Cell2;
import emo.ss1.cellops.CellArrayUtil;
import app.system.AppSystem;
import app.system.IconLoader;
import app.system.MessageDialog;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class PivotGuideThreeDialog extends KeyNavDialog
	implements ActionListener, SelectionListener {
    /**
     * Passed to and returned from the inherited init(int, int, int), so the value is kept across
     * all instances of this dialog.
     */
    private static int id;
    private final static long serialVersionUID = 1L;
    private FormulaField areaOptionRange;
    private PushButton backButton;
    private PushButton layoutButton;
    private PushButton optionButton;
    /**
     * Running layout position: addComponent advances it from 0,0, and addButton resets x but
     * continues from the last y.
     */
    private int x, y;
    private SheetView table;
    private int type;
    private EditorContext pivot;
    private ClickContext list;
    private ControlBlock pivotModel;

    public PivotGuideThreeDialog(Frame parent, ControlBlock pivotModel,
	    SheetView table, int type, ClickContext list) {
	super(parent, true);
	this.type = type;
	this.pivot = pivotModel.getOwner();
	init(pivotModel, table, list);
    }

    public PivotGuideThreeDialog(Frame parent, BorderPainter pivot,
	    SheetView table, ClickContext list) {
	super(parent, true);
	this.pivot = pivot;
	// Maps the source type to a step type while skipping 2. Source type 0 gives 1, and source type
	// 1 gives 2, which is then raised to 3, so the back button reopens the range or the external
	// source step.
	int t = pivot.getModel().getModel().getSourceType() + 1;
	if (t >= 2) {
	    t++;
	}
	this.type = t;
	init(pivot.getModel().copy(), table, list);
    }
    
    private void init(ControlBlock pivotModel, SheetView table,
	    ClickContext list) {
	setTitle("数据透视表向导--3 步骤之 3");
	this.pivotModel = pivotModel;
	this.table = table;
	this.list = list;
	// Must run before addComponent, because the RadioGroup built there takes defaultButton.
	initButton();
	id = init(id, 484, 178);
	addPhoto();
	addComponent();
	addButton();
    }
    
    private void addPhoto() {
	ComponentUtil2.addPreferred(new MnemonicLabel(IconLoader.getIcon(4019)), contentPanel, 0, 0, 144,
		150);
    }
    
    private void addComponent() {
	// Positions accumulate: the label lands at 168,30, the two radios at 178,50 and 178,70, the
	// reference field at 198,90 and the hint at 168,130.
	new MnemonicLabel("数据透视表显示位置:").layoutIn(contentPanel, x += 168, y += 30);
	RadioIconButton newWorkSheet = new RadioIconButton("新建工作表(N)", pivot == null,
		'N');
	newWorkSheet.placeIn(contentPanel, x += 10, y += 20);
	RadioIconButton existWorkSheet = new RadioIconButton("现有工作表(E)",
		pivot != null, 'E');
	existWorkSheet.placeIn(contentPanel, x, y += 20);
	String outputRange = "";
	if (pivot != null) {
	    CellRange range = pivot.getDocument();
	    // For an existing pivot, the field shows the pivot's current range; for example, rows 2 to
	    // 5 and columns 0 to 3 give four columns and four rows from row 2, column 0.
	    int startRow = range.getStartRow();
	    int startColumn = range.getStartColumn();
	    int columns = range.getEndColumn() - startColumn + 1;
	    int rows = range.getEndRow() - startRow + 1;
	    outputRange = RangeReferenceHelper.formatRange(startColumn, startRow, columns,
		    rows);
	} else {
	    int row = table.getActiveRow();
	    int column = table.getActiveColumn();
	    CellRange range = CellArrayUtil.getMergeRegion(table.getActiveSheet(), row, column);
	    // Only a single active cell is offered as the target location
	    if ((range.getEndRow() == -1 || (range.getStartRow() == range.getEndRow()))
		    && (range.getEndColumn() == -1 || range.getStartColumn() == range.getEndColumn())) {
		outputRange = RangeReferenceHelper.formatRange(column, row, 1, 1);
		existWorkSheet.setSelected(true);
		newWorkSheet.setSelected(false);
	    }
	}
	areaOptionRange = new FormulaField(outputRange, 140, false);
	areaOptionRange.bindTo(contentPanel, x + 20, y += 20, null, 0, this);
	areaOptionRange.editor.setLabelText("现有工作表(E)");
	IWorkbook wb = table.getActiveSheet().getWorkbook();
	// A structure-protected workbook cannot take a new sheet, so the reference field is enabled
	// there whichever option is selected.
	if (existWorkSheet.isSelected() || wb.isStructureProtected()) {
	    areaOptionRange.setEnabled(true);
	    areaOptionRange.editor.requestFocus();
	} else {
	    areaOptionRange.setEnabled(false);
	}
	new MnemonicLabel("单击“完成”按钮创建数据透视表。").layoutIn(contentPanel, x - 10,
		y += 40);
	if (wb.isStructureProtected()) {
	    newWorkSheet.setEnabled(false);
	    existWorkSheet.setSelected(true);
	}
	// The array order matches the indexes handled in selected: 0 is the new sheet and 1 is the
	// existing sheet.
	new RadioGroup(new RadioIconButton[] { newWorkSheet, existWorkSheet },
		this, defaultButton, this);
    }
    
    private void initButton() {
	altButton = new PushButton("取消");
	defaultButton = new PushButton("完成(F)", 'F');
    }
    
    private void addButton() {
	int dx = 74;
	int m_x = 7;
	// The button row restarts at the left, 26 below the hint; with width 74 and a gap of 7, the
	// six buttons start at x 0, 81, 162, 243, 324 and 405.
	x = 0;
	layoutButton = new PushButton("布局(L)...", 'L', contentPanel, x, y += 26, dx,
		this);
	optionButton = new PushButton("选项(O)...", 'O', contentPanel, x += dx
		+ m_x, y, dx, this);
	altButton.added(contentPanel, x += dx + m_x, y, dx, this);
	backButton = new PushButton("< 上一步(B)", 'B', contentPanel, x += dx + m_x, y, dx,
		this);
	if (type < 0) {
	    backButton.setEnabled(false);
	}
	PushButton nextButton = new PushButton("下一步(N) >", 'N', contentPanel,
		x += dx + m_x, y, dx, this);
	defaultButton.added(contentPanel, x += dx + m_x, y, dx, this);
	// The next button is shown but never enabled, since this is the final step.
	nextButton.setEnabled(false);
	defaultButton.addActionListener(this);
	layoutButton.addActionListener(this);
	optionButton.addActionListener(this);
	backButton.addActionListener(this);
    }

    public void actionPerformed(ActionEvent e) {
	if (e.getSource() == defaultButton) {
	    EditorContext pivot;
	    SheetView table;
	    DoorEvent result;
	    Sheet ws;
	    CellRange area;
	    if (this.pivot != null) {
		// The enabled reference field means the existing-sheet option. An unparsable reference or
		// an invalid sheet reports w10928 and puts focus back in the field, leaving the dialog
		// open.
		if (areaOptionRange.isEnabled()) {
		    result = (DoorEvent) areaOptionRange.evaluate();
		    if (result == null) {
			MessageDialog.showErrorCode("w10928");
			areaOptionRange.editor.requestFocus();
			return;
		    }

		    IWorkbook workbook = null;
		    // A named book is looked up among the open documents; if none matches, the reference
		    // is read against the view's own workbook.
		    if (result.getBookName() != null) {
			AppDocument doc = this.table.getSystem().getDoorManager().getOpenDocument(result.getBookName());
			if (doc != null) {
			    workbook = doc.getWorkbook();
			}
		    }

		    if (workbook == null) {
			workbook = this.table.getWorkbook();
		    }
		    ws = workbook.getSheet(result.getSheetIndex(this.table.getSystem()));

		    if (ws.isInvalid()) {
			MessageDialog.showErrorCode("w10928");
			areaOptionRange.editor.requestFocus();
			return;
		    }
		    // Only the top-left cell of the reference is used as the target range.
		    area = new CellRange(result.getRow(), result.getColumn(),
			    result.getRow(), result.getColumn());
		} else {
		    IWorkbook wb = this.table.getActiveSheet().getWorkbook();
		    this.table.commitEdit(this.table.getActiveSheet());
		    // The pending edit is committed first; a protected structure then ends Finish silently
		    // without closing anything.
		    if (wb.isStructureProtected()) {
			return;
		    }
		    ws = wb.insertSheet();
		    // On a newly inserted sheet, the pivot is placed at row 2, column 0.
		    area = new CellRange(2, 0, 2, 0);
		}
		// The fields are copied into locals before close(), so the rest of the method does not
		// depend on them; extraAction sets these fields to null.
		pivot = this.pivot;
		table = this.table;
		ControlBlock pivotModel = this.pivotModel;
		close();
		Sheet srcWs = pivot.getSelection();
		if (((BorderPainter) pivot).layoutAt(pivotModel, ws, area)) {
		    // When the pivot moves to another sheet, it leaves the old sheet's array: one entry
		    // becomes null, and for example [a, pivot, b] becomes [a, b]. Then it joins the target
		    // sheet.
		    if (srcWs != ws) {
			// Move the pivot from the old sheet's list to the new sheet
			EditorContext[] pivots = ((Cell2) srcWs).getPivots();
			if (pivots != null) {
			    int length = pivots.length;
			    if (length == 1) {
				((Cell2) srcWs).setPivots(null);
			    } else {
				EditorContext[] temp = new EditorContext[pivots.length - 1];
				int k = 0;
				for (int i = 0; i < length; i++) {
				    if (pivots[i] != pivot) {
					temp[k++] = pivots[i];
				    }
				}
				((Cell2) srcWs).setPivots(temp);
			    }
			}
			((Cell2) ws).addPivot(pivot);
		    }
		    ((BorderPainter) pivot).getObserver().refresh(table);
		    // One PivotDialog is kept per view: an existing one is reused, otherwise a new one is
		    // created, shown and registered.
		    PivotDialog pd = PivotDragOverlay
			    .findDialog(table);
		    if (pd == null) {
			pd = new PivotDialog(table, table.getSystem()
				.getFrame(), pivot);
			pd.show();
			PivotDragOverlay.addDialog(pd);
		    }
		    pd.setVisible(true);
		}
	    } else {
		if (areaOptionRange.isEnabled()) {
		    result = (DoorEvent) areaOptionRange.evaluate();
		    // Without a model, one is built from the active sheet's selection; if none can be
		    // built, Finish does nothing.
		    if (this.pivotModel == null) {
			this.pivotModel = BorderPainter
				.createFromSelection(this.table.getActiveSheet());
			if (pivotModel == null) {
			    return;
			}
		    }
		    if (result == null) {
			MessageDialog.showErrorCode("w10928");
			areaOptionRange.editor.requestFocus();
			return;
		    }
		    String book = result.getBookName();
		    IWorkbook wb = null;
		    // A null or empty book name means the view's workbook; a named book that findDocument
		    // cannot return is reported as w10928.
		    if (book == null || book.length() <= 0) {
			wb = this.table.getWorkbook();
		    } else {
			AppDocument doc = this.table.getSystem().getDoorManager().findDocument(book);
			if (doc == null) {
			    MessageDialog.showErrorCode("w10928");
			    areaOptionRange.editor.requestFocus();
			    return;
			}
			wb = doc.getWorkbook();
		    }
		    ws = wb.getSheet(result.getSheetIndex(this.table.getSystem()));
		    if (ws.isInvalid()) {
			MessageDialog.showErrorCode("w10928");
			areaOptionRange.editor.requestFocus();
			return;
		    }
		    // A protected target sheet is refused with w11392 unless its protection flags include
		    // bit 4096.
		    if (ws.isProtected() && ((ws.getProtectionFlags() & 4096) == 0)) {
			MessageDialog.showErrorCode("w11392");
			areaOptionRange.editor.requestFocus();
			return;
		    }
		    pivot = new BorderPainter(pivotModel, ws);
		    table = this.table;
		    ControlBlock pivotModel = this.pivotModel;
		    close();
		    // The viewport is set to the chosen cell before layoutOn, which receives only the
		    // model and the sheet.
		    pivot.setViewport(result.getRow(), result.getColumn());
		    // The pivot is registered on the sheet, refreshed, selected and shown only if the
		    // layout succeeds; otherwise the dialog is already closed and nothing else happens.
		    if (((BorderPainter) pivot).layoutOn(pivotModel, ws)) {
			((Cell2) ws).addPivot(pivot);
			((BorderPainter) pivot).getObserver().refresh(table);
			table.setActiveSheetIndex(ws.getIndex());
			table.setSelection(pivot.getDocument());
			if ((AppSystem.systemFlags & 0x20) == 0) {
			    table.getSystem().toolBars.setVisible(43, true);
			}
		    }
		} else {
		    table = this.table;
		    ControlBlock pivotModel = this.pivotModel;
		    close();
		    try {
			IWorkbook wb = table.getActiveSheet().getWorkbook();
			// The new-sheet path reports w11414 on a protected structure, whereas the
			// existing-pivot path returns without a message.
			if (wb.isStructureProtected()) {
			    MessageDialog.showErrorCode("w11414");
			    return;
			}
			table.commitEdit(table.getActiveSheet());
			ws = wb.insertSheet();
			// the new sheet is shown, with the table on it
			table.activateSheet(ws);
			if (pivotModel == null) {
			    pivotModel = BorderPainter
				    .createFromSelection(table
					    .getActiveSheet());
			    if (pivotModel == null) {
				return;
			    }
			}
			pivot = new BorderPainter(pivotModel, ws);
			if (((BorderPainter) pivot).layoutOn(pivotModel, ws)) {
			    ((Cell2) ws).addPivot(pivot);
			    ((BorderPainter) pivot).getObserver().refresh(table);
			    table.setSelection(pivot.getDocument());
			    if ((AppSystem.systemFlags & 0x20) == 0) {
				table.getSystem().toolBars.setVisible(43, true);
			    }
			}
		    } catch (Exception ex) {
			if (ex.getMessage() != null) {
			    MessageDialog.showMessage(this, ex.getMessage());
			} else {
			    ex.printStackTrace();
			}
		    }
		}
	    }
	} else if (e.getSource() == layoutButton) {
	    new PivotLayoutDialog(this, pivotModel).setVisible(true);
	} else if (e.getSource() == optionButton) {
	    new PivotOptionsDialog(this, pivotModel).setVisible(true);
	} else if (e.getSource() == backButton) {
	    // The output choice is saved before close(), while areaOptionRange is still set.
	    saveState();
	    SheetView table = this.table;
	    ControlBlock pivotModel = this.pivotModel;
	    EditorContext pivot = this.pivot;
	    close();
	    // type picks the earlier step: 0 follows the model kind, 1 reopens the range step with the
	    // pivot set as the model's owner, 2 opens the existing pivot step, 3 the external source
	    // step, and 4 and 5 open step two with true and false.
	    if (type == 0) {
		switch (pivotModel.getModelKind()) {
		case 0:
		    table.setActiveSheetIndex(1);
		    if (pivotModel != null) {
			new RangeSourceDialog(table.getSystem()
			    .getFrame(), table, pivotModel, list)
			    .setVisible(true);
		    } else {
			new RangeSourceDialog(table.getSystem().getFrame(), table,list).setVisible(true);
		    }
		    break;
		case 1:
		    new ExternalSourceDialog(table.getSystem().getFrame(), table,
			    pivotModel.getModel().getExternalSource(), list).setVisible(true);
		}
	    } else if (type == 1) {
		pivotModel.setOwner(pivot);
		new RangeSourceDialog(table.getSystem().getFrame(), table, pivotModel, 
		    list).setVisible(true);
	    } else if (type == 2) {
		new ExistingPivotDialog(table.getSystem().getFrame(), table, list).setVisible(true);
	    } else if (type == 3) {
		new ExternalSourceDialog(table.getSystem().getFrame(), table,
			pivotModel.getModel().getExternalSource(), list).setVisible(true);
	    } else if (type == 4) {
		new PivotGuideTwoDialog(table.getSystem().getFrame(), table,
			pivotModel, true, list).setVisible(true);
	    } else if (type == 5) {
		new PivotGuideTwoDialog(table.getSystem().getFrame(), table,
				pivotModel, false, list).setVisible(true);
	    }
	}
    }
    
    public void setPivotModel(ControlBlock pivotModel) {
	this.pivotModel = pivotModel;
    }
    
    public void selected(RadioGroup source, int selectedIndex) {
	switch (selectedIndex) {
	case 0:
	    // The new-sheet option disables the reference field; the existing-sheet option enables it
	    // and focuses the editor for typing.
	    areaOptionRange.setEnabled(false);
	    break;
	case 1:
	    areaOptionRange.setEnabled(true);
	    areaOptionRange.editor.requestFocus();
	    break;
	}
    }
    
    @Override
    protected void extraAction() {
	// Drops the dialog's references to the field, the buttons, the view, the pivot and the model.
	areaOptionRange = null;
	backButton = null;
	layoutButton = null;
	optionButton = null;
	table = null;
	pivot = null;
	pivotModel = null;
    }

    // What the step held when the user went back (saveState): the output place.
    private static boolean savedExisting;
    private static String savedOutput;

    /** Keeps the chosen output place (existing sheet and its reference) when the user goes back. */
    private void saveState() {
	// Skipped once extraAction has cleared the field; both values are static, so they outlive this
	// instance.
	if (areaOptionRange != null) {
	    savedExisting = areaOptionRange.isEnabled();
	    savedOutput = areaOptionRange.getText();
	}
    }
}
