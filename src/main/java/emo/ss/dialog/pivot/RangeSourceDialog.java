package emo.ss.dialog.pivot;

import app.solid.image.RangeArea;
import app.editor.EditorContext;
import app.editor.FormulaValue;
import emo.ss1.Sheet;
import app.editor.IWorkbook;
import app.sheet.model.ControlBlock;
import app.formula.eval.BorderPainter;
import app.find.RangeReferenceHelper;
import app.drawing.objects.ClickContext;
import app.drawing.objects.DrawObjectList;
import app.formula.CellFormulaEngine;
import app.formula2.FormulaEvaluator;
import app.editor2.SheetView;
import app.ui.PushButton;
import app.ui.FormulaField;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.sheet.util.EmbedHelper;
import app.sheet.util.SheetUtil;
import app.paste.CellRange;
import emo.doors.AppDocument;
import emo.doors.event.DoorEvent;
import emo.ss1.cellops.CellArrayUtil;
import app.system.MessageDialog;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

/**
 * Step two of the wizard, used when the pivot source is a cell range typed into the field or
 * selected on a sheet.
 */
public class RangeSourceDialog extends KeyNavDialog implements ActionListener {
	private static final long serialVersionUID = 1L;
	private static int initFlags;
    private PushButton finishButton;
    private PushButton prevButton;
    private int x, y;
    private FormulaField rangeField;
    private SheetView context;
    private ClickContext pivotInfo;
    private String formula;
    // Explicitly instantiated only if caller is an existing pivot table.
    private ControlBlock existingTable;
    private int buttonWidth;

    /**
     * There are at least two possible contexts: one where a pivot object is
     * selected for updating; and one where the context is a spreadsheet.
     */
    public RangeSourceDialog(Frame frame, SheetView context, ClickContext pivotInfo) {
        super(frame, true);
        // Used when the context is a sheet or pivot selection; existingTable stays null.
        init4(context, pivotInfo);
    }
    /**
     * Used when an existing table's source is being changed. Its stored source area seeds the
     * field.
     */
    public RangeSourceDialog(Frame frame, SheetView context, ControlBlock existingTable, ClickContext pivotInfo) {
        super(frame, true);
        this.existingTable = existingTable;
        init4(context, pivotInfo);
    }
    /**
     * Order matters. resolveSelection, called from layoutRangeField, fills formula before the
     * field is built. layoutButtons then places the buttons below the y that the field advanced.
     */
    private void init4(SheetView context, ClickContext pivotInfo) {
    	this.context = context;
        this.pivotInfo = pivotInfo;
        setTitle("\u6570\u636e\u900f\u89c6\u8868\u5411\u5bfc--3 \u6b65\u9aa4\u4e4b 2");
        createButtons();
        initFlags = init(initFlags, 317, 72);
        layoutRangeField();
        layoutButtons();
    }

    /**
     * Tests the selection context to see if it can be used. Selects the range
     * under test if it can. Sets the formula field to the correct value. Sets
     * 'formula' to NULL and the cell range to NULL if no encompassing range is
     * returned by 'expandRange'.
     */
    private void resolveSelection() {
        if (existingTable == null) {
            CellRange range = null;

            if (context.getRanges().size() == 1) {
                range = (CellRange)context.getRanges().get(0);

                try {
                	// 已有数据透视表信息时，取其数据源引用
                	if(pivotInfo!=null){
                		range = pivotInfo.getDataRange();
                		formula = pivotInfo.getText();
                	}else{
                		range = expandRange(context.getSheet(),
                				range.getFirstRow(), range.getFirstCol(), range.getLastRow(), range.getLastCol()); // may throw exception
                		formula = SheetUtil.formatReference(range.getLastCol(), range.getLastRow(),
                				range.getFirstCol(), range.getFirstRow(), range.getColumnCount(),
                				range.getRowCount(), true, EmbedHelper.enabled);
                	}
                } catch (Exception e) {
                    // w10928 means no usable range was found, so the field starts empty. Any other
                    // code, such as w10927 for a single row, falls back to the selection as it
                    // stands.
                    if (e.getMessage().equals("w10928")) {
                        formula = null;
                    } else {
                        formula = SheetUtil.formatReference(range.getLastCol(), range.getLastRow(),
                                range.getFirstCol(), range.getFirstRow(), range.getColumnCount(),
                                range.getRowCount(), true, EmbedHelper.enabled);
                    }
                }
            } else { // cannot select table if current selection is
                        // non-contiguous.	
                formula = null;
            }

            // Only a formatted reference that has a range moves the sheet selection.
            if (formula != null && range != null) { // check if a valid selection was posted, if so assign it to the context.
                context.setSelectedRange(range);
            }
        } else { // take the source range of the existing pivot table
            DoorEvent area = existingTable.getStyle();
            String pageName = area.getSheetName();
            IWorkbook workbook = null;

            // An unknown page name returns at once, leaving formula null and the selection
            // unchanged.
            if (pageName != null) {
                AppDocument document2 = context.getApp().getDoorManager().lookupDocument(pageName);
                if(document2 == null)
                	return;
                workbook = document2.getWorkbook();
            }

            int sheetIndex = area.getSheetIndex(context.getApp());

            // Only sheet indexes above 0 resolve to a sheet. Otherwise sheet is null and the list
            // lookup below is skipped.
            Sheet sheet = (sheetIndex > 0) ? ((workbook == null) ? context.getWorkbook().getSheetAt(sheetIndex) : workbook.getSheetAt(sheetIndex)) : null;

            // A source in the current workbook passes null to the reference writer, the same as
            // when no page name was stored.
            if (workbook == context.getWorkbook()) { // workbook is in same page set.
                workbook = null;
            }

            int r0 = area.getFirstRow();
            int c0 = area.getFirstCol();
            int r1 = area.getLastRow();
            int c1 = area.getLastCol();

            if (sheet != null) {
                DrawObjectList listLayer = (DrawObjectList) sheet.getWorkbook().getExtension("LIST");
                // pivotInfo is replaced here, even with null, and the new value is what the next
                // steps receive.
                pivotInfo = (listLayer != null) ? listLayer.getSelectionRange(sheet, r0, c0, r1, c1) : null;
            }

            CellRange range = null;
            boolean fail = true;

            // The list range is used only when it contains the whole stored area. Otherwise the
            // stored area alone is written as the reference.
            if ((pivotInfo != null) && pivotInfo.getRange().contains(r0, c0, r1, c1)) {
                range = pivotInfo.getRange();
                formula = pivotInfo.getText();
                fail = false;
            }

            if (fail) {
                range = new CellRange(area.getFirstRow(), area.getFirstCol(), area.getLastRow(), area.getLastCol());

                Vector ranges = new Vector();
                ranges.add(range);
                formula = RangeReferenceHelper.write(workbook, sheet, ranges, 0, 0, true, EmbedHelper.enabled);
            }

            if ((sheet != null) && (sheet != context.getSheet())) { // desired worksheet wasn't current, switch and select.
                context.switchSheet(sheet.getIndex());
            }

            context.setSelectedRange(range);
        }
    }
    
    // Throws an exception carrying an error code when the range cannot be used.
    private static CellRange expandRange(Sheet sheet, int r0, int c0, int r1, int c1) throws Exception {
        // A single cell grows to its merge region. The result is w10928 if it is still one cell
        // and w10927 if it spans one row; for example, A1:D1 gives w10927.
        boolean merged = false;
        CellRange range;
        
        if ((r1 == r0) && (c1 == c0)) { // only 1 cell, determine if part of merged area
            range = CellArrayUtil.getMergeRegion(sheet, r0, c0);
            r0 = range.getFirstRow();
            c0 = range.getFirstCol();
            r1 = range.getLastRow();
            c1 = range.getLastCol();
            merged = true;
        } 
        if ((r1 == r0) && (c1 == c0)) {
            throw new Exception("w10928");
        } else if ((r1 - r0) == 0) {
            throw new Exception("w10927");
        } else if (merged) {
            // For a merged region, empty rows are dropped from the top and bottom. A row counts as
            // used when any cell in c0..c1 is non-null.
            boolean noneInUse = true;

            for (; r0 <= r1; r0++) { // skip empty rows at the top
                for (int c = c0; c <= c1; c++) {
                    if (inUse(sheet, r0, c)) {
                        noneInUse = false;
                        break;
                    }
                }

                if (!noneInUse) {
                    break;
                }
            }

            noneInUse = true;

            for (; r1 >= r0; r1--) { // skip empty rows at the bottom
                for (int c = c0; c <= c1; c++) {
                    if (inUse(sheet, r1, c)) {
                        noneInUse = false;
                        break;
                    }
                }

                if (!noneInUse) {
                    break;
                }
            }
        } else { // test the first selected row
            for (int r = r0; r <= r1; r++) {
                boolean noneInUse = true;

                for (int c = c0; c <= c1; c++) {
                    if (inUse(sheet, r, c)) {
                        noneInUse = false;
                        break;
                    }
                }

                if (noneInUse) {
                    throw new Exception("w10928");
                }

                // The unconditional break limits the check to the first row; rows below it are
                // never examined.
                break;
            }
        }


        // Columns are trimmed by the first row only. If row r0 has cells only in columns 2 to 4 of
        // 0..6, the result spans columns 2 to 4 for every row.
        for (int c = c0; c <= c1; c++) { // trim left
            if (inUse(sheet, r0, c)) {
                c0 = c;
                break;
            }
        }

        for (int c = c1; c >= c0; c--) { // trim right
            if (inUse(sheet, r0, c)) {
                c1 = c;
                break;
            }
        }

        return new CellRange(r0, c0, r1, c1);
    }

    /** Whether the cell is in use: it holds a value or a cell object. */
    private static boolean inUse(Sheet sheet, int r, int c) {
        return sheet.getValueAt(r, c) != null || sheet.getCell(r, c) != null;
    }

    private void layoutRangeField() {
        new MnemonicLabel("\u8bf7\u952e\u5165\u6216\u9009\u5b9a\u8981\u5efa\u7acb\u6570\u636e\u900f\u89c6\u8868\u7684\u6570\u636e\u6e90\u533a\u57df:").layoutIn(contentPanel, x, y);
        resolveSelection();
        rangeField = new FormulaField(formula, 236, false);
        // The field sits 20 below the prompt, and layoutButtons adds 28 more for the button row.
        rangeField.bindTo(contentPanel, x, y += 20, new MnemonicLabel("\u9009\u5b9a\u533a\u57df(R):", 'R'),
                          80, this);
    }

    /**
     * 创建对话框按钮
     */
    private void createButtons() {
        altButton = new PushButton("\u53d6\u6d88");
        defaultButton = new PushButton("\u4e0b\u4e00\u6b65(N) >", 'N');
        prevButton = new PushButton("< \u4e0a\u4e00\u6b65(B)", 'B');
        finishButton = new PushButton("\u5b8c\u6210(F)", 'F');
    }

    /**
     * 放置对话框按钮
     */
    private void layoutButtons() {
        buttonWidth = 74;
        // x starts at 317 - 74 = 243 and steps back 81 (74 plus a 7 gap): finish at 243, next at
        // 162, back at 81 and cancel at 0.
        x = 317 - buttonWidth;
        finishButton.added(contentPanel, x, y += 28, buttonWidth, this);
        x -= buttonWidth + 7;
        defaultButton.added(contentPanel, x, y, buttonWidth, this);
        x -= buttonWidth + 7;
        prevButton.added(contentPanel, x, y, buttonWidth, this);
        x -= buttonWidth + 7;
        altButton.added(contentPanel, x, y, buttonWidth, this);

        defaultButton.addActionListener(this);
        finishButton.addActionListener(this);
        prevButton.addActionListener(this);
    }

    /**
     * Returns the workbook the area refers to. A non-empty page name selects another open
     * document's workbook. Otherwise the view's workbook is used. When no open document has that
     * name, the message is shown, focus goes back to the field and null is returned.
     */
    private IWorkbook sourceWorkbook(DoorEvent area) {
        String pageName = area.getSheetName();
        if ((pageName == null) || (pageName.length() == 0)) {
            return context.getWorkbook();
        }
        AppDocument document2 = context.getApp().getDoorManager().lookupDocument(pageName);
        if (document2 == null) {
            MessageDialog.showMessage(this, "w10928");
            rangeField.editor.requestFocus();
            return null;
        }
        return document2.getWorkbook();
    }

    public void actionPerformed(ActionEvent ev) {
        if (ev.getSource() == defaultButton) {
            saveBounds();

            // The field text is parsed again here, so edits made after the dialog opened take
            // effect.
            DoorEvent area = resolveRange(rangeField.getText(), context.getSheet());

            if (area == null) {
                MessageDialog.showMessage(this, "w10928");
                rangeField.editor.requestFocus();
                return;
            }

            IWorkbook workbook = sourceWorkbook(area);
            if (workbook == null) {
                return;
            }
            Sheet sheet = (area.getSheetIndex(context.getApp()) > 0) ? workbook.getSheetAt(area.getSheetIndex(context.getApp()))
                                                      : workbook.getActiveSheet();
            ControlBlock block = BorderPainter.buildPivotModel(sheet, area);

            // A null model keeps the dialog open, with focus back in the field.
            if (block == null) {
                rangeField.editor.requestFocus();
                return;
            }

            BorderPainter.assignUniqueName(sheet, block);
            close();

            if (existingTable != null) { // caller is an existing pivot table in another location
                EditorContext editorContext = existingTable.getOwner();

                if (editorContext != null) { // reuse the owner of the existing table
                    // The new model takes over the existing table's owner. The view moves to the
                    // owner's sheet when that sheet is not active.
                    block.setOwner(editorContext);
 
                    if (workbook.getActiveSheet() != editorContext.getSheet()) {
                        context.switchSheet(editorContext.getSheet().getIndex());
                    }
                }
            }

            new PivotGuideThreeDialog(context.getApp().getHostFrame(), block, context, 1, pivotInfo).setVisible(true);
        } else if (ev.getSource() == prevButton) {
            saveBounds();
            close();
            new PivotGuideOneDialog(context.getApp().getHostFrame(), context, 1, pivotInfo).setVisible(true);
        } else if (ev.getSource() == finishButton) {
            DoorEvent area = resolveRange(rangeField.getText(), context.getSheet());

            if (area == null) {
                MessageDialog.showMessage(this, "w10928");
                rangeField.editor.requestFocus();
                return;
            }

            IWorkbook workbook = sourceWorkbook(area);
            if (workbook == null) {
                return;
            }

            if (workbook.isProtected()) { // workbook is protected
                // A protected workbook closes the wizard without building a table.
                close();
                MessageDialog.showErrorCode("w11414");
                
                return;
            }

            Sheet sheet = (area.getSheetIndex(context.getApp()) >0) ? workbook.getSheetAt(area.getSheetIndex(context.getApp()))
                                                      : workbook.getActiveSheet();
            ControlBlock block = BorderPainter.buildPivotModel(sheet, area);

            if (block == null) {
                rangeField.editor.requestFocus();
                return;
            }

            // Kept in a local because extraAction nulls this.context when the dialog is released.
            SheetView context = this.context;
            close();
            // The source sheet is made active first, so the table is laid out on it.
            context.setActiveSheet(sheet);
            sheet = context.getSheet();

            EditorContext editorContext = new BorderPainter(block, sheet);

            if (((BorderPainter)editorContext).layoutOn(block, sheet)) {
                ((BorderPainter)editorContext).getObserver().attach(context);
                context.setSelectedRange(editorContext.getDocument());
            }
        }
    }

    /**
     * Resolves the text as a formula referring to a single range; returns null
     * if it does not.
     */
    public static DoorEvent resolveRange(String text, Sheet sheet) {
        // A leading = is added when missing. Empty text is passed on unchanged.
        if ((text.length() > 0) && (text.charAt(0) != '=')) {
            text = "=" + text;
        }

        // Relative references are resolved from the sheet's last row and column.
        int r = sheet.getLastRow();
        int c = sheet.getLastCol();
        FormulaEvaluator evaluator = FormulaEvaluator.instance;
        Object formula = FormulaEvaluator.computeSilent(text, sheet, r, c);

        if (!(formula instanceof FormulaValue)) {
            return null;
        }

        RangeArea[] areas = CellFormulaEngine.rangesOf(
                                       (FormulaValue)formula, sheet, r, c);

        // Only a reference to exactly one area is accepted. Anything else gives null.
        if ((areas == null) || (areas.length != 1) || (areas[0] == null)) {
            return null;
        }
        int k = areas[0].resolveRow(sheet.getWorkbook().getBookId()); // possibly 3D
        // The resolve calls give sheet ids, the event keeps sheet indexes. A -1 (or an id the
        // book does not know) falls back to this sheet's index, so an unqualified reference stays
        // on the passed sheet.
        k = (k == -1 || sheet.getWorkbook().getSheetById(k) == null) ? sheet.getIndex() : sheet.getWorkbook().getSheetById(k).getIndex();
        int g = areas[0].resolveCol(sheet.getWorkbook().getBookId()); // possibly 3D
        g = (g == -1 || sheet.getWorkbook().getSheetById(g) == null) ? sheet.getIndex() : sheet.getWorkbook().getSheetById(g).getIndex();
        return new DoorEvent(k, g, areas[0].firstRow, areas[0].lastRow, areas[0].firstCol, areas[0].lastCol, areas[0].bookFile,  areas[0].bookDir);
    }

    /**
     * 释放对话框引用的对象
     */
    @Override
    protected void extraAction() {
        // Drops the dialog's references once it is released.
        finishButton = null;
        prevButton = null;
        rangeField = null;
        context = null;
        formula = null;
        existingTable = null;
    }
}
