/*
 * Keeps one sheet's solver settings (the objective cell, the changing cells, the constraints and
 * the options) and converts them between three forms. The first form is the text fields that users
 * edit. The second is an Object[] record stored on the sheet through saveSettings and
 * loadSettings. The third is a column of formulas that applyResults writes and parseFormulaText
 * reads back. The check methods return numeric status codes. solve derives the changing cells by
 * walking the target formula's precedents. prepareChangingCells turns resultRanges into packed
 * cell keys, which createEngine passes to Objective. writeReport then builds a report sheet from
 * the engine and the MipSolver results. Most formatting methods share and overwrite buffer and
 * refCell, so each caller must copy a result with toString before making the next such call.
 */
package app.constraint;

import app.sheet.util.ColorUtil;
import app.util.RangeParser;
import app.sheet.util.SheetUtil;
import app.util.format.FormulaException;
import b.g.format.NumberFormatter;
import app.editor.FormulaValue;
import emo.ss1.Sheet;
import app.editor.IWorkbook;
import app.core.layout.style.CellText;
import app.solid.image.CellStyle;
import app.solid.image.RangeArea;
import app.model.SheetSpan;
import app.door.check.CellReferenceFinder;
import app.door.check.DoorCache;
import app.formula.eval.DoorHitUtil;
import app.autofill.DefinedNameManager;
import app.calc.Recalc;
import app.formula2.CellRef;
import app.formula2.FormulaEvaluator;
import app.formula.CellFormulaEngine;
import app.formula.ColumnNames;
import app.spreadsheet.formula.text.TimeParts;
import app.paste.CellRange;
import emo.doors.AppDocument;
import emo.doors.DocumentManager;
import emo.doors.references.ErrorValueRef;
import emo.ss1.cellops.RowHeightUtil;
import emo.ss1.cellops.SheetOps;
import emo.ss1.cellops.StyleOps;
import app.system.InstallConfig;
import app.system.MessageDialog;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Solver settings of a sheet: target cell, changing cells, constraints and options.
 */
public class Solver {


    /**
     * Formats the formula relative to the active start cell and drops its first character.
     * saveSettings puts "=" back in front before compiling the text again.
     */
    private String toFormulaText(FormulaValue definition) {
        String str = ColumnNames.formatFormula(definition, sheet, startRow, startCol);
        return str.substring(1);
    }


    /**
     * Set only by initSensitivity. writeReport reads slack values from it, so initSensitivity must
     * run before a report is written.
     */
    MipSolver sensitivity;


    /**
     * Reads the settings record through the record key kept in sheet property (210, 5) and returns
     * its FormulaValue entries in record order. It returns null when there is no key, when the
     * record is null or empty, or when the record holds no formulas.
     */
    public static Vector<Object> collectSavedFormulas(Sheet sheet) {
        Object[] key;
        Vector<Object> vector = null;
        // saveSettings stores this property as a one-element int array holding the record key. Any
        // other type counts as no saved settings.
        Object obj = sheet.getProperty(210, 5);
        if (obj instanceof int[]) {
            key = sheet.getRecordStore().getRecord(((int[]) obj)[0]);
        } else {
            return vector;
        }
        // A missing record and an empty record both give null, the same result as having no key at
        // all.
        if (key == null || key.length == 0) {
            return null;
        }

        for (int i = 0; i < key.length; i++) {
            if (key[i] instanceof FormulaValue) {
                // The vector is created only when the first formula is found, so a record with
                // only numbers and nulls returns null rather than an empty vector.
                if (vector == null) {
                    vector = new Vector<>();
                }
                vector.add(key[i]);
            }
        }
        return vector;
    }


    /**
     * Rebuilds changingText from resultRanges as comma-separated absolute references, with an
     * empty string when there are no ranges. solve calls it after finding the changing cells.
     */
    private void formatChangingCells() {
        int rangeCount = resultRanges.size();
        if (rangeCount > 0) {
            this.buffer.setLength(0);
            // About six characters per reference is only an initial capacity; the builder still
            // grows if needed.
            this.buffer.ensureCapacity(rangeCount * 6);
            for (int index = 0; index < rangeCount; index++) {
                CellRange range = (CellRange) resultRanges.get(index);
                // refCell is shared scratch, so leftover last-cell fields from an earlier use must
                // be cleared before each reference is built.
                refCell.reset();
                refCell.firstRow = range.getStartRow();
                refCell.firstCol = range.getStartColumn();
                refCell.firstRowAbsolute = true;
                refCell.firstColAbsolute = true;
                int endCol = range.getEndRow();
                int endRow = range.getEndColumn();
                // The second corner is filled in only when it differs from the first. A one-cell
                // range such as (4,2)-(4,2) keeps its last fields as reset and is formatted as a
                // single reference instead of a range.
                if (endCol != refCell.firstRow || endRow != refCell.firstCol) {
                    refCell.lastRow = endCol;
                    refCell.lastCol = endRow;
                    refCell.lastRowAbsolute = true;
                    refCell.lastColAbsolute = true;
                }
                this.buffer.append(ColumnNames.formatReference(refCell, sheet, startRow, startCol));
                this.buffer.append(',');
            }

            // At least one range was appended, so there is always a trailing comma to remove.
            this.buffer.deleteCharAt(this.buffer.length() - 1);
            this.changingText = this.buffer.toString();
        } else {
            this.changingText = "";
        }

    }

    /**
     * Returns a defined name whose area is exactly this range, if the workbook has one. Otherwise
     * it returns an absolute reference. The result is copied out of the shared buffer, so later
     * buffer use does not change it.
     */
    String formatRangeText(CellRange range) {
        this.buffer.setLength(0);
        DefinedNameManager manager = DefinedNameManager.findFor(this.workbook);
        String name = null;
        // No name manager for the workbook simply means no name lookup, and the code falls back to
        // the plain reference.
        if (manager != null)
            name = manager.getNameAt(
                      this.sheet
                    , range.getStartRow()
                    , range.getStartColumn()
                    , range.getEndRow()
                    , range.getEndColumn()
            );

        if (name != null) {
            this.buffer.append(name);
        } else {
            refCell.reset();
            refCell.firstRow = range.getStartRow();
            refCell.firstCol = range.getStartColumn();
            refCell.firstRowAbsolute = true;
            refCell.firstColAbsolute = true;
            int endCol = range.getEndRow();
            int endRow = range.getEndColumn();
            if (endCol != refCell.firstRow || endRow != refCell.firstCol) {
                refCell.lastRow = endCol;
                refCell.lastCol = endRow;
                refCell.lastRowAbsolute = true;
                refCell.lastColAbsolute = true;
            }
            this.buffer.append(ColumnNames.formatReference(refCell, this.sheet, this.startRow, startCol));
        }

        return this.buffer.toString();
    }

    /**
     * Operator codes 0 to 2 are compared against a formula (see formatConstraintOp for their
     * symbols). Code 3 gives the integer keyword and any higher code gives the binary keyword,
     * each after a leading "=".
     */
    String formatRightSide(Constraint constraint) {
        this.buffer.setLength(0);
        this.buffer.append('=');
        int operator = constraint.getOperator();
        if (operator <= 2) {
            FormulaValue formula = constraint.getFormula();
            String value = toFormulaText(formula);
            this.buffer.append(value);
        } else if (operator == 3) {
            this.buffer.append("整数");
        } else {

            this.buffer.append("二进制");
        }
        return this.buffer.toString();
    }



    /**
     * Builds the operator and right-hand side shown after a constraint's cells. For example,
     * operator 2 with a formula of 10 gives ">= 10", and operator 3 gives "= " followed by the
     * integer keyword. writeReport appends this text to each cell reference.
     */
    String formatConstraintOp(Constraint constraint) {
        this.buffer.setLength(0);
        int operator = constraint.getOperator();
        switch (operator)
        {
            case 0:
                this.buffer.append("<=");
                break;
            case 1:
                this.buffer.append("=");
                break;
            case 2:
                this.buffer.append(">=");
                break;
            // Integer and binary constraints, codes 3 and above, are shown as equality with a
            // keyword.
            default:
                this.buffer.append("=");
                break;
        }
        this.buffer.append(' ');

        if (operator <= 2) {
            FormulaValue formula = constraint.getFormula();
            String value = toFormulaText(formula);
            this.buffer.append(value);
        } else if (operator == 3) {
            this.buffer.append("整数");
        } else {

            this.buffer.append("二进制");
        }


        return this.buffer.toString();
    }


    /**
     * The left side must be copied into a String before formatConstraintOp runs, because both
     * helpers reuse buffer. insertConstraint uses this text as the sort key.
     */
    String formatConstraint(Constraint constraint) {
        String lhs = formatRangeText(constraint.getRange());
        String rhs = formatConstraintOp(constraint);
        this.buffer.setLength(0);
        this.buffer.append(lhs)
            .append(' ')
            .append(rhs)
            ;

        return this.buffer.toString();
    }


    /**
     * Packs three status codes into one int. Bits 16 and up hold the changing-cells code, bits 8
     * to 15 the target-value code and the low byte the target-cell code. For example, valid cells,
     * an empty value text and a valid target give (0<<16)|(9<<8)|0 = 2304. As side effects it
     * refills resultRanges, targetRow, targetCol and targetValue.
     */
    int checkStatus() {

        // one status byte each for the changing cells, the target value and the target cell
        int statusCode = this.parseChangingCells() << 8;

        // 5 stays when the value text evaluates to NaN or throws. 9 means no text was given and 0
        // means a usable number.
        int valueCode = 5;
        if (this.targetValueText == null || "".equals(this.targetValueText)) {
            valueCode = 9;
        } else {

            try {

                double value = FormulaEvaluator.evaluateInCellFull(this.targetValueText, this.sheet);
                if (!Double.isNaN(value)) {
                    valueCode = 0;
                    this.targetValue = value;
                }

            } catch (Exception e) {}

        }

        statusCode |= valueCode;
        // The second shift moves the changing-cells code up to bits 16 and higher, which frees the
        // low byte for the target code.
        statusCode <<= 8;
        statusCode |= this.checkTargetFormula();

        return statusCode;
    }


    /**
     * Returns 9 when no target text is set. It returns 0 when the text names exactly one cell on
     * this sheet, and in that case stores that cell in targetRow and targetCol. Every other
     * outcome is 3.
     */
    private byte checkTargetFormula() {
        String ref = this.targetFormula;
        // A defined name is turned into its reference text. An empty result means the text was not
        // a name, so the original is kept.
        String newRef = DefinedNameManager.normalizeRef(this.workbook, ref);
        if (!"".equals(newRef)) {
            ref = newRef;
        }
        if (this.targetFormula == null || "".equals(this.targetFormula)) {
            return 9;
        }


        RangeArea rangeArea = RangeParser.parse(ref, this.sheet);
        byte status = this.checkTargetCell(this.sheet, rangeArea);
        if (status == 0) {
            this.targetRow = rangeArea.firstRow;
            this.targetCol = rangeArea.firstCol;
        } else {

            // checkTargetCell's codes 2 (unusable reference) and 3 (more than one cell) are both
            // reported to callers as 3.
            status = 3;
        }

        return status;
    }


    /**
     * Returns 2 when the reference failed to parse, names an unopened workbook, or points to a
     * sheet other than this one. It returns 3 when the reference covers more than one cell, and 0
     * for a single cell of this sheet.
     */
    private byte checkTargetCell(Sheet sheet, RangeArea ref) {
        if (ref == null)
            return 2;
        if (ref.errorText != "")
            return 2;
        DocumentManager bookManager = sheet.getParent().getBinder().getDocumentManager();
        int sheetIndex = ref.getFirstSheetId(bookManager);
        // A sheet id of -1 means the reference named no sheet, so the current sheet is assumed.
        if (sheetIndex == -1)
            sheetIndex = sheet.getSheetId();
        String bookName = ref.bookDir + ref.bookFile;
        // An empty book name means the current workbook, so only the sheet id needs to match.
        if ("".equals(bookName)) {
            if (sheetIndex != sheet.getSheetId()) // not the same sheet
                return 2;
        } else {
            AppDocument titleDoc = bookManager.findDocument(bookName);
            IWorkbook book = null;
            if (titleDoc == null || (book = titleDoc.getWorkbook()) == null)
                return 2;
            if (book.getSheetById(sheetIndex) != sheet) // not the same sheet
                return 2;
        }
        // The shape check runs only after the location checks pass.
        boolean inRange = isInBounds(bookManager, ref);
        if (inRange) {
            return 0;
        }
        return 3;
    }



    /**
     * True only when no last sheet, row or column lies beyond the first one, meaning a single
     * cell. A one-cell reference carries -1 in its last fields, so -1 <= first holds for each.
     */
    private static boolean isInBounds(DocumentManager bookManager, RangeArea ref) {
        if (ref.getLastSheetId(bookManager) <= ref.getFirstSheetId(bookManager) && ref.lastRow <= ref.firstRow && ref.lastCol <= ref.firstCol) {
            return true;
        }
        return false;
    }


    /**
     * Compiles changingText and fills resultRanges with one CellRange per referenced area. It
     * returns 9 for empty text, 6 for any compile, parse or location failure, and 0 on success.
     * When it fails midway, resultRanges keeps the ranges accepted before the failing one.
     */
    private byte parseChangingCells() {
        FormulaValue formula;
        if (this.changingText == null || "".equals(this.changingText)) {
            return 9;
        }
        String formulaText;
        // The stored text has no leading "=", but the compiler needs one, so it is added unless
        // the user typed it.
        if (this.changingText.startsWith("=")) {
            formulaText = this.changingText;
        } else {

            formulaText = "=" + this.changingText;
        }
        try {
            formula = FormulaEvaluator.instance.compileDisplay(formulaText, this.sheet, this.startRow, this.startCol);
            if (formula == null) {
                return 6;
            }

        } catch (FormulaException e) {

            return 6;
        }
        RangeArea[] ranges = CellFormulaEngine.rangesOf(formula, this.sheet, this.startRow, this.startCol);
        int rangeCount = ranges.length;
        // A formula that yields no references at all counts as an invalid list of changing cells.
        if (rangeCount == 0)
            return 6;
        this.resultRanges.clear();
        for (int index = 0; index < rangeCount; index++) {
            RangeArea range = ranges[index];
            if (range == null) {
                return 6;
            }
            byte statusCode = this.checkChangingCell(this.sheet, range);
            if (statusCode != 0) {
                return 6;
            }
            // Every conversion in this class copies RangeArea.firstRow, firstCol, lastRow and
            // lastCol into the CellRange constructor in this same order. Later code depends on
            // that pairing.
            int startCol = range.firstRow;
            int endCol = range.lastRow;
            int startRow = range.firstCol;
            int endRow = range.lastCol;

            // A last value of -1 marks a one-cell reference, so the range is collapsed onto its
            // first cell.
            if (endCol == -1) {
                endCol = startCol;
            }
            if (endRow == -1) {
                endRow = startRow;
            }

            CellRange newRange = new CellRange(startCol, startRow, endCol, endRow);
            this.resultRanges.add(newRange);
        }

        return 0;
    }


    /**
     * Returns 1 for a null reference, 2 for a parse error or an unopened workbook, and 3 when the
     * reference lies on a different sheet. It returns 0 otherwise, so any cell count is accepted
     * here.
     */
    private byte checkChangingCell(Sheet sheet, RangeArea ref) {
        if (ref == null)
            return 1;
        if (ref.errorText != "")
            return 2;
        String bookName = ref.bookDir + ref.bookFile;
        DocumentManager bookManager = sheet.getParent().getBinder().getDocumentManager();
        // A reference that names a workbook must resolve to this very sheet, even if that workbook
        // is the current one.
        if (!"".equals(bookName)) {

            AppDocument titleDoc = bookManager.findDocument(bookName);
            IWorkbook book = null;
            if (titleDoc == null || (book = titleDoc.getWorkbook()) == null) {
                return 2;
            }
            if (book.getSheetById(ref.getFirstSheetId(bookManager)) != sheet) {
                return 3;
            }
        }
        else if (ref.sheetName != "" // other sheet in the same book
                 && !sheet.getName().equals(ref.sheetName)) {
            return 3;
        }

        return 0;
    }


    /**
     * Returns 4 when the target cell has no usable formula, and otherwise the result of
     * collectReachableCells. targetRow and targetCol must already be set by checkTargetFormula,
     * and resultRanges must be filled by parseChangingCells or solve.
     */
    int prepareChangingCells() {

        if (!this.hasTargetFormula()) {
            return 4;
        }
        int status = this.collectReachableCells();

        return status;
    }


    /**
     * False when the cell holds no FormulaValue or holds one of type 3. Type-3 formulas are
     * treated as non-formulas everywhere in this class.
     */
    private boolean hasTargetFormula() {
        Object definition = this.sheet.getCellValue(this.targetRow, this.targetCol);
        if (!(definition instanceof FormulaValue) || ((FormulaValue) definition).getType() == 3) {
            return false;
        }
        return true;
    }



    /**
     * Turns resultRanges into the de-duplicated cell keys stored in changingKeys. It returns 2
     * when a range fails the SheetOps or DoorHitUtil check or when no cell qualifies, 8 when more
     * than 400 cells qualify, and 0 on success. On failure changingKeys is left unchanged.
     */
    private int collectReachableCells() {
        int count = 0;

        // Ranges are walked from the last to the first. The set keeps overlapping ranges from
        // counting a cell twice.
        LongSet visited = new LongSet(400);
        for (int index = this.resultRanges.size() - 1; index >= 0; index--) {
            CellRange range = (CellRange) this.resultRanges.get(index);
            int startCol = range.getStartRow();
            int startRow = range.getStartColumn();
            int endCol = range.getEndRow();
            int endRow = range.getEndColumn();
            if (SheetOps.isFlagged(this.sheet, startCol, startRow, endCol, endRow)) {

                return 2;
            }
            if (DoorHitUtil.sheetIntersects(this.sheet, startCol, startRow, endCol, endRow)) {

                return 2;
            }
            for (int col = startCol; col <= endCol; col++) {
                for (int row = startRow; row <= endRow; row++) {
                    // The key packs the first coordinate into the upper 32 bits and the second
                    // into the lower 32. indexOfChangingCell and writeReport use the same layout.
                    long key = ((long) col << 32) | row;
                    if (!visited.contains(key)) {
                        Object obj = this.sheet.getCellValue(col, row);
                        if (obj instanceof FormulaValue) {
                            FormulaValue formula = (FormulaValue) obj;
                            // Formula cells of type 2 or 3 are skipped. They are neither counted
                            // nor added to the key set.
                            if (formula.getType() == 3 || formula.getType() == 2)
                                continue;
                        }
                        count++;
                        // The limit is checked before the add. For example, a 20 by 21 range of
                        // plain cells has 420 cells and fails on the 401st.
                        if (count > 400) {
                            return 8;
                        }
                        visited.add(key);
                    }
                }
            }
        }
        if (count == 0) {
            return 2;
        }
        // Objective receives the keys in the set's array order. indexOfChangingCell and
        // writeReport index values by this same order.
        this.changingKeys = visited.toArray();
        return 0;
    }

    /**
     * Sorts a referenced cell for solve's walk. It returns 0 for a type-3 formula or a formula
     * already carrying flag 256 (visited), 1 for any other formula to explore, 2 for a non-null
     * constant and 3 for an empty cell.
     */
    private int classifyCell(Sheet sheet, int colIndex, int rowIndex) {

        Object obj = sheet.getCellValue(colIndex, rowIndex);
        if (obj instanceof FormulaValue) {
            FormulaValue definition = (FormulaValue) obj;
            if (definition.getType() == 3 || definition.hasFlag(256))
                return 0;
            return 1;
        }
        if (obj != null) {
            return 2;
        }
        return 3;
    }



    /**
     * True only when every cell of the rectangle lies inside some entry of resultRanges. The cost
     * is cells times ranges, and with no ranges any rectangle of at least one cell fails.
     */
    private boolean isRangeCovered(int start, int top, int end, int bottom) {
        for (int col = start; col <= end; col++) {
            for (int row = top; row <= bottom; row++) {
                boolean found = false;
                for (int index = this.resultRanges.size() - 1; index >= 0; index--) {
                    CellRange range = (CellRange) this.resultRanges.get(index);
                    if (range.contains(col, row)) {
                        found = true;
                        break;
                    }
                }
                if (!found)
                    return false;
            }
        }
        return true;
    }


    /**
     * Checks one constraint given as text and stores it in pendingConstraint. It returns 10 for a
     * bad left-hand reference, 13 or 14 for integer or binary cells outside the changing cells, 11
     * for a missing or uncompilable right side, 12 for a shape mismatch and 0 on success.
     * pendingConstraint is reused, so callers clone it before keeping it.
     */
    int addConstraint(String refText, int op, String formulaText) {
        if (refText == null || "".equals(refText)) {
            return 10;
        }
        // Both the ASCII equals sign and the full-width equals sign are accepted in front of the
        // reference.
        if (refText.startsWith("=") || refText.startsWith("＝")) {
            refText = refText.substring(1);
        }
        String ref = refText;
        String newRef = DefinedNameManager.normalizeRef(this.workbook, ref);
        if (!"".equals(newRef)) {
            ref = newRef;
        }

        RangeArea rangeArea = RangeParser.parse(ref, this.sheet);
        byte status = this.checkChangingCell(this.sheet, rangeArea);
        if (status != 0) {
            // checkChangingCell only returns 0 to 3, so every nonzero status is rejected here.
            if (status == 1 || status == 2 || status == 3) {
                return 10;
            }
        }
        int startCol = rangeArea.firstRow;
        int startRow = rangeArea.firstCol;
        int endCol = rangeArea.lastRow;
        int endRow = rangeArea.lastCol;
        if (endCol == -1)
            endCol = startCol;
        if (endRow == -1)
            endRow = startRow;
        // Integer and binary constraints may only cover changing cells. This relies on
        // resultRanges being current. For example, resultRanges covering (1,1)-(1,5) accepts
        // (1,2)-(1,3) but rejects (1,6).
        if (op == 3) {
            boolean covered = this.isRangeCovered(startCol, startRow, endCol, endRow);
            if (!covered) {
                return 13;
            }
        } else if (op == 4) {
            boolean covered = this.isRangeCovered(startCol, startRow, endCol, endRow);
            if (!covered) {
                return 14;
            }
        }

        if (formulaText == null || "".equals(formulaText)) {
            return 11;
        }
        if (!formulaText.startsWith("=")) {
            formulaText = "=" + formulaText;
        }
        FormulaValue definition = FormulaEvaluator.instance.compileFormula(formulaText, this.sheet, this.startRow, this.startCol);
        if (definition == null)
            return 11;
        String binaryText = "=" + "二进制";
        String integerText = "=" + "整数";
        // && binds tighter than ||, so this reads (op 3 with the integer keyword) or (op 4 with
        // the binary keyword). Such constraints skip the value-shape check. Op 3 or 4 with any
        // other right side goes through it.
        if (op == 3 && formulaText.compareTo(integerText) == 0 || op == 4 && formulaText.compareTo(binaryText) == 0) {

            this.pendingConstraint.setRange(new CellRange(startCol, startRow, endCol, endRow));
            this.pendingConstraint.setOperator(op);
            this.pendingConstraint.setFormula(definition);

            return 0;
        }

        ArrayList<Object> ranges = this.scratchList;
        ranges.clear();
        CellFormulaEngine.collectValues(definition, this.sheet, this.startRow, this.startCol, ranges);
        int rangeCount = ranges.size();
        // A single value acts as a scalar for every cell unless it is an error. Otherwise the
        // value count must equal the cell count. For example, a 2 by 3 left side needs exactly 6
        // values; 4 values, or 0 values, return 12.
        if (rangeCount == 1) {
            if (ranges.get(0) instanceof ErrorValueRef) {
                return 12;
            }
        } else {

            int totalCells = (endCol - startCol + 1) * (endRow - startRow + 1);
            if (totalCells != rangeCount) {
                return 12;
            }
        }

        this.pendingConstraint.setRange(new CellRange(startCol, startRow, endCol, endRow));
        this.pendingConstraint.setOperator(op);
        this.pendingConstraint.setFormula(definition);
        return 0;
    }


    /**
     * Inserts into constraints so that the list stays sorted by formatConstraint text, placing the
     * new entry after any entries with equal text, and returns the position. For example, existing
     * keys "a" and "c" with new key "b" give index 1. Each existing constraint is formatted again
     * on every call.
     */
    public int insertConstraint(Constraint newConstraint) {
        int total = this.constraints.size();
        String newKey = formatConstraint(newConstraint);
        int insertIdx = 0;
        while (insertIdx < total) {
            String existKey = formatConstraint((Constraint) this.constraints.get(insertIdx));
            int cmp = this.compareText(newKey, existKey);
            if (cmp < 0)
                break;
            insertIdx++;
        }

        this.constraints.add(insertIdx, newConstraint);
        return insertIdx;
    }


    /**
     * Compares UTF-16 units in order, then lengths, which gives the same sign as String.compareTo.
     * For example, "A1" against "A10" returns 2 - 3 = -1.
     */
    public int compareText(String text1, String text2) {
        int len1 = text1.length();
        int len2 = text2.length();
        int minLen = Math.min(len1, len2);
        for (int index = 0; index < minLen; index++) {
            char c1 = text1.charAt(index);
            char c2 = text2.charAt(index);
            int cmp = (new Character(c1)).compareTo(new Character(c2));
            if (cmp != 0)
                return cmp;
        }
        return len1 - len2;
    }


    /**
     * The index must be a valid position in constraints, or ArrayList throws.
     */
    public void removeConstraint(int index) {
        this.constraints.remove(index);
    }


    /**
     * Builds an absolute one-column reference from startRow+2 to startRow+count+4, where count is
     * the number of constraints. It spans count+3 cells, the same number applyResults writes. For
     * example, 2 constraints with startRow 5 give 7..11.
     */
    public String buildSummaryFormula() {
        String savedStr;
        int constraintCount = (this.constraints == null) ? 0 : this.constraints.size();
        constraintCount += 4;
        this.refCell.reset();
        this.refCell.firstRow = this.startRow + 2;
        this.refCell.firstCol = this.startCol;
        this.refCell.lastRow = this.startRow + constraintCount;
        this.refCell.lastCol = this.startCol;
        this.refCell.firstRowAbsolute = true;
        this.refCell.firstColAbsolute = true;
        this.refCell.lastRowAbsolute = true;
        this.refCell.lastColAbsolute = true;
        savedStr = ColumnNames.formatReference(this.refCell, this.sheet, this.startRow, this.startCol);
        return savedStr;
    }



    /**
     * Builds an absolute reference to the start cell. Last fields of -1 make formatReference
     * produce a single-cell reference. The constructor uses it as the default target.
     */
    public String buildStartFormula() {
        String savedStr;
        this.refCell.reset();
        this.refCell.firstRow = this.startRow;
        this.refCell.firstCol = this.startCol;
        this.refCell.lastRow = -1;
        this.refCell.lastCol = -1;
        this.refCell.firstRowAbsolute = true;
        this.refCell.firstColAbsolute = true;
        this.refCell.lastRowAbsolute = true;
        this.refCell.lastColAbsolute = true;
        savedStr = ColumnNames.formatReference(this.refCell, this.sheet, this.startRow, this.startCol);
        return savedStr;
    }

    /**
     * Finds the changing cells by walking from the target formula through every formula it depends
     * on within this sheet. Constant cells found on the way are merged into rectangles in
     * resultRanges. It returns 7 when no target is set, 3 for an unusable target, 2 when the
     * target has no formula or no changing cell is found, and 0 otherwise. changingText is
     * rewritten in every case that reaches the walk.
     */
    int solve() {
        IWorkbook book;
        byte status = this.checkTargetFormula();
        if (status == 9) {
            return 7;
        }
        if (status == 3) {
            return 3;
        }
        if (!this.hasTargetFormula()) {
            return 2;
        }
        book = this.sheet.getWorkbook();
        String sheetName = book.getName();
        LongSet queue = new LongSet();
        // Same packing as collectReachableCells: the first coordinate goes into the high 32 bits.
        long targetKey = ((long) this.targetRow << 32) | this.targetCol;
        queue.add(targetKey);
        Vector<Object> refs = new Vector<>();
        this.resultRanges.clear();

        int changingCount = 0;
        int singleCount = 0;
        int singleRow = 0;
        int singleCol = 0;

        ArrayList<FormulaValue> marked = new ArrayList<>();

        while (!queue.isEmpty()) {

            long key = queue.take();
            int refRow = (int) (key >>> 32);
            int refCol = (int) key;
            // The cast holds because only the target, checked by hasTargetFormula, and cells that
            // classifyCell sorted as formulas enter the queue.
            FormulaValue definition = (FormulaValue) this.sheet.getCellValue(refRow, refCol);

            // The formula is flagged before its references are read. classifyCell then returns 0
            // for it, which stops cycles and self-references from queuing it again.
            definition.setFlag(true, 256);
            marked.add(definition);

            refs.clear();
            CellReferenceFinder.collectRefsOfCell(book, this.sheet, refRow, refCol, definition, refs);

            int refCount = refs.size();

            for (int index = 0; index < refCount; index++) {
                Object refObj = refs.get(index);
                if (refObj instanceof CellRef) {
                    CellRef cellRef = (CellRef) refObj;
                    // Only plain cell references into this workbook and this sheet are followed.
                    if (cellRef.getBookName() == sheetName && cellRef.getSheetIndex() == this.sheet.getIndex()) {

                        int innerRow = cellRef.getRow();
                        int innerCol = cellRef.getColumn();
                        int classification = this.classifyCell(this.sheet, innerRow, innerCol);
                        switch (classification) {
                            case 1:
                                key = ((long) innerRow << 32) | innerCol;
                                queue.add(key);
                                break;
                            case 2:
                                if (this.addChangingCell(innerRow, innerCol))
                                    changingCount++;
                                break;
                            // Empty cells are only counted, and the last one seen is remembered
                            // for the single-empty-cell fallback below.
                            case 3:
                                singleCount++;
                                singleRow = innerRow;
                                singleCol = innerCol;
                            default:
                                continue;
                        }
                        continue;
                    }
                    continue;
                }

                SheetSpan span = (SheetSpan) refObj;
                // An area from another workbook is ignored. So is a sheet span that does not
                // include this sheet.
                if (span.bookName != sheetName) {
                    continue;
                }
                int startIdx = book.getSheetIndexByName(span.startSheetName);
                int endIdx = book.getSheetIndexByName(span.endSheetName);
                // Sheet indexes in a span may appear in either order, so they are sorted before
                // the containment test.
                if (endIdx < startIdx) {
                    int temp = startIdx;
                    startIdx = endIdx;
                    endIdx = temp;
                }
                int currentIdx = book.indexOfSheet(this.sheet);
                if (startIdx > currentIdx || currentIdx > endIdx) {
                    continue;
                }

                int spanStartCol = span.startRow;
                int spanStartRow = span.startColumn;
                int spanEndCol = span.endRow;
                int spanEndRow = span.endColumn;

                // Span cells are visited from the far corner back to the first, using the same
                // classification as plain references.
                for (int col = spanEndCol; col >= spanStartCol; col--) {
                    for (int row = spanEndRow; row >= spanStartRow; row--) {

                        int classification = this.classifyCell(this.sheet, col, row);
                        switch (classification) {
                            case 1:
                                key = ((long) col << 32) | row;
                                queue.add(key);
                                break;
                            case 2:
                                if (this.addChangingCell(col, row))
                                    changingCount++;
                                break;
                            case 3:
                                singleCount++;
                                singleRow = col;
                                singleCol = row;
                            default:
                                continue;
                        }

                    }

                }
            }
        }

        int markedCount = marked.size();
        // The visit flags must be cleared. Otherwise later classifyCell calls, including the next
        // solve, would skip these formulas as already visited.
        for (int index = 0; index < markedCount; index++) {
            FormulaValue formula = (FormulaValue) marked.get(index);
            formula.setFlag(false, 256);
        }

        marked.clear();
        // When no constant cell was found but exactly one empty cell was referenced, that empty
        // cell becomes the only changing cell.
        if (this.resultRanges.isEmpty() && singleCount == 1) {
            this.resultRanges.add(new CellRange(singleRow, singleCol, singleRow, singleCol));
            changingCount = 1;
        }
        // More than 400 changing cells are cut down to the first cell of the first range. That
        // range is present because the count is positive.
        if (changingCount > 400) {
            CellRange firstRange = (CellRange) this.resultRanges.get(0);
            this.resultRanges.clear();
            firstRange.setEndRow(firstRange.getStartRow());
            firstRange.setEndColumn(firstRange.getStartColumn());
            this.resultRanges.add(firstRange);
        }
        this.formatChangingCells();

        if (changingCount == 0) {
            return 2;
        }
        return 0;
    }



    /**
     * Adds one cell to resultRanges and returns false only if a range already contains it. The
     * cell is first merged into the first adjacent range. That grown range then absorbs any other
     * adjacent ranges until none is left. For example, cells (1,1) and (1,3) already present plus
     * a new (1,2) end as a single range (1,1)-(1,3).
     */
    private boolean addChangingCell(int startCol, int startRow) {
        CellRange existingRange, currentRange;
        int rangeCount = this.resultRanges.size();

        for (int index = rangeCount - 1; index >= 0; index--) {
            existingRange = (CellRange) this.resultRanges.get(index);

            if (existingRange.contains(startCol, startRow))
                return false;
        }
        currentRange = null;
        CellRange newRange = new CellRange(startCol, startRow, startCol, startRow);
        boolean merged = false;
        // mergeRanges grows currentRange in place, so after the break it refers to the enlarged
        // range that is still in the list.
        for (int index = 0; index < rangeCount; index++) {
            currentRange = (CellRange) this.resultRanges.get(index);

            if (this.mergeRanges(currentRange, newRange)) {
                merged = true;
                break;
            }
        }

        if (merged) {

            boolean merged2;
            do {

                merged2 = false;
                for (int index = this.resultRanges.size() - 1; index >= 0; index--) {
                    CellRange rangeToCheck = (CellRange) this.resultRanges.get(index);
                    // Passing the range itself is harmless: a range never lies directly next to
                    // itself, so mergeRanges returns false for it.
                    if (this.mergeRanges(currentRange, rangeToCheck)) {

                        this.resultRanges.remove(index);
                        merged2 = true;
                        break;
                    }
                }
            } while (merged2);

            return true;
        }

        this.resultRanges.add(newRange);
        return true;
    }


    /**
     * Extends primaryRange in place when the two ranges share both bounds on one axis and meet
     * edge to edge on the other, and returns true. Overlapping or diagonal ranges are not merged.
     * For example, leftCol and rightCol match, bottomRow is 7 and topRow2 is 8, so the end of
     * primary becomes bottomRow2.
     */
    private boolean mergeRanges(CellRange primaryRange, CellRange secondaryRange) {
        int leftCol = primaryRange.getStartRow();
        int topRow = primaryRange.getStartColumn();
        int rightCol = primaryRange.getEndRow();
        int bottomRow = primaryRange.getEndColumn();
        int leftCol2 = secondaryRange.getStartRow();
        int topRow2 = secondaryRange.getStartColumn();
        int rightCol2 = secondaryRange.getEndRow();
        int bottomRow2 = secondaryRange.getEndColumn();

        if (leftCol == leftCol2 && rightCol == rightCol2) {

            if (bottomRow2 + 1 == topRow) {
                primaryRange.setStartColumn(topRow2);
                return true;
            }
            if (bottomRow + 1 == topRow2) {
                primaryRange.setEndColumn(bottomRow2);
                return true;
            }
        }
        if (topRow == topRow2 && bottomRow == bottomRow2) {
            if (rightCol2 + 1 == leftCol) {
                primaryRange.setStartRow(leftCol2);
                return true;
            }
            if (rightCol + 1 == leftCol2) {
                primaryRange.setEndRow(rightCol2);
                return true;
            }
        }
        return false;
    }


    /**
     * Needs targetRow and targetCol from checkTargetFormula and changingKeys from
     * prepareChangingCells. It also records the engine's initial objective value and initial cell
     * values for writeReport.
     */
    Objective createEngine() {
        FormulaValue definition = (FormulaValue) this.sheet.getCellValue(this.targetRow, this.targetCol);
        this.engine = new Objective(this.sheet, definition, this.changingKeys, this.autoScaling);

        this.resultValue = this.engine.getInitialResult();
        this.resultValues = this.engine.getInitialValues();

        return this.engine;
    }


    /**
     * Linear search over changingKeys, packed the same way as collectReachableCells. It returns -1
     * when the cell is absent, and changingKeys must not be null.
     */
    int indexOfChangingCell(int x, int y) {
        long key = ((long) x << 32) | y;
        int count = this.changingKeys.length;
        for (int index = 0; index < count; index++) {
            if (key == this.changingKeys[index])
                return index;
        }
        return -1;
    }


    /**
     * Mode 2 gives "=target=value". Mode 0 wraps the target in maxFuncName and any other mode uses
     * minFuncName. With no target the buffer stays empty, and applyResults then leaves that cell
     * alone.
     */
    private void appendTargetText() {
        this.buffer.setLength(0);
        if (this.targetFormula == null || "".equals(this.targetFormula))
            return;
        this.buffer.append('=');
        if (this.targetMode == 2) {
            this.buffer.append(this.targetFormula)
                .append('=')
                .append(this.targetValueText)
                ;
        } else {

            if (this.targetMode == 0) {
                this.buffer.append(this.maxFuncName);
            } else {

                this.buffer.append(this.minFuncName);
            }
            this.buffer.append('(').append(this.targetFormula).append(')');
        }
    }



    /**
     * Wraps the changing-cells text in the cellsFuncName call. Empty text leaves the buffer empty
     * so that nothing is written for it.
     */
    private void appendChangingText() {
        this.buffer.setLength(0);
        if (this.changingText == null || "".equals(this.changingText))
            return;
        this.buffer.append('=')
            .append(this.cellsFuncName)
            .append('(')
            .append(this.changingText)
            .append(')')
            ;
    }

    /**
     * Builds the stored form of constraint number index and returns true when its range spans more
     * than one cell, which makes applyResults write it as an array formula. parseFormulaText reads
     * these forms back. Operator 3 is written as ref= followed by the integer function applied to
     * ref. Operator 4 has no case in the switch, so only the binary expression follows the "=".
     */
    private boolean appendConstraintText(int index) {
        this.buffer.setLength(0);
        this.buffer.append('=');
        Constraint constraint = (Constraint) this.constraints.get(index);
        CellRange targetRange = constraint.getRange();
        this.refCell.reset();
        this.refCell.firstRow = targetRange.getStartRow();
        this.refCell.firstCol = targetRange.getStartColumn();
        this.refCell.firstRowAbsolute = true;
        this.refCell.firstColAbsolute = true;
        int endCol = targetRange.getEndRow();
        int endRow = targetRange.getEndColumn();
        if (endCol != this.refCell.firstRow || endRow != this.refCell.firstCol) {
            this.refCell.lastRow = endCol;
            this.refCell.lastCol = endRow;
            this.refCell.lastRowAbsolute = true;
            this.refCell.lastColAbsolute = true;
        }
        // Evaluated before formatReference runs, while refCell still holds this range's corners.
        boolean isArray = (endCol > this.refCell.firstRow || endRow > this.refCell.firstCol);
        String targetStr = ColumnNames.formatReference(this.refCell, this.sheet, this.startRow, this.startCol);
        int operator = constraint.getOperator();
        switch (operator)
        {
            case 0:
                this.buffer.append(targetStr)
                    .append("<=");
                break;

            case 3:
            case 1:
                this.buffer.append(targetStr)
                    .append("=");
                break;

            case 2:
                this.buffer.append(targetStr)
                    .append(">=");
                break;

        }

        if (operator <= 2) {
            String formulaStr = toFormulaText(constraint.getFormula());
            this.buffer.append(formulaStr);
        } else if (operator == 3) {
            this.buffer.append(SheetUtil.codeToName(440))
                .append('(')
                .append(targetStr)
                .append(')')
                ;
        } else {

            // binary: (cell=0)+(cell=1)=1
            this.buffer.append('(')
                .append(targetStr)
                .append("=0)+(")
                .append(targetStr)
                .append("=1)=1")
                ;
        }

        return isArray;
    }


    String formatNumber(double number) {
        int packedResult, precision, length;
        StringBuffer sb = new StringBuffer(25);
        // measure returns a packed int: the length sits in the upper 16 bits and a precision count
        // in the lower 16, read as a short.
        packedResult = NumberFormatter.measure(number);


        length = (int) (packedResult >> 16);
        precision = (short) packedResult;
        // Numbers needing more than 16 digits on either side of that count are written in
        // scientific form, with the sign appended here first. All other numbers use plain decimal
        // text.
        if ((precision > 16) || length - precision > 16) {


            if (number < 0.0D) {
                sb.append('-');
            }
            NumberFormatter.appendScientific(sb, number, 2, length - 1, 0, 0, false);
        } else {
            NumberFormatter.appendDecimal(sb, number);
        }

        return sb.toString();
    }




    /**
     * Writes the options as a 12-item array constant in the exact order parseFormulaText expects.
     * stepLimit is written as a hundredth of its value, so 5.0 appears as 0.05, and the parser
     * multiplies by 100 again.
     */
    private void appendOptionsText() {
        this.buffer.setLength(0);
        this.buffer.append("={");
        ArrayList<String> items = new ArrayList<>(12);
        items.add(Integer.toString(this.maxIterations));
        items.add(Integer.toString(this.maxSubIterations));
        items.add(this.formatNumber(this.precision));
        items.add(this.formatNumber(this.stepLimit * 0.01D));
        // Bits 0x1, 0x8 and 0x4 of flags become items 4 to 6 as trueText or falseText. Bit 0x2 is
        // written last, after the tolerance.
        items.add(((this.flags & 0x1) != 0) ? this.trueText : this.falseText);
        items.add(((this.flags & 0x8) != 0) ? this.trueText : this.falseText);
        items.add(((this.flags & 0x4) != 0) ? this.trueText : this.falseText);
        // Bits 4 to 6 become items 7 to 9, with "1" for clear and "2" for set. For example, flags
        // 0x30 gives "2", "2", "1".
        byte bits = (byte) (this.flags >> 4);

        int index;

        for (index = 0; index < 3; index++) {
            items.add(((bits & 0x1) == 0) ? "1" : "2");
            bits = (byte) (bits >> 1);
        }

        items.add(formatNumber(this.tolerance));
        int count = items.size();
        for (index = 0; index < count; index++) {
            this.buffer.append((String) items.get(index));
            this.buffer.append(',');
        }
        this.buffer.append(((this.flags & 0x2) != 0) ? this.trueText : this.falseText);
        this.buffer.append('}');
    }


    /**
     * Parses the reference text for the cells that hold the settings formulas into changingRanges.
     * All areas must be on one sheet, which is stored in targetSheet, and an area in this workbook
     * may not span sheets. Any failure returns false and can leave changingRanges partly filled.
     */
    public boolean parseChangingFormula(boolean targetFirst, String formulaText) {
        String formulaStr;
        FormulaValue formula;
        if (formulaText.startsWith("=")) {
            formulaStr = formulaText;
        } else {

            formulaStr = "=" + formulaText;
        }
        try {
            formula = FormulaEvaluator.instance.compileDisplay(formulaStr, this.sheet, this.startRow, this.startCol);
            if (formula == null) {
                return false;
            }

        } catch (FormulaException e) {

            return false;
        }
        RangeArea[] ranges = CellFormulaEngine.rangesOf(formula, this.sheet, this.startRow, this.startCol);
        int rangeCount = ranges.length;
        if (rangeCount == 0)
            return false;
        // Needs one cell for the target, one for the changing cells, one for the options and one
        // per constraint.
        int minCells = (this.constraints == null) ? 3 : (this.constraints.size() + 3);


        int totalCells = 0;
        this.targetSheet = null;
        this.changingRanges.clear();
        DocumentManager bookManager = this.sheet.getParent().getBinder().getDocumentManager();
        for (int index = 0; index < rangeCount; index++) {
            RangeArea ref = ranges[index];
            if (ref == null)
                return false;
            String bookName = ref.bookDir + ref.bookFile;
            IWorkbook book;
            if ("".equals(bookName)) {
                book = this.workbook;
            } else {

                AppDocument titleDoc = bookManager.findDocument(bookName);
                book = (titleDoc != null) ? titleDoc.getWorkbook() : null;
                if (book == null) {
                    return false;
                }
            }
            int startSheetIndex = ref.getFirstSheetId(bookManager);
            int endSheetIndex = ref.getLastSheetId(bookManager);

            // Only references into this workbook may leave their sheet out. References into
            // another workbook need an explicit sheet, or the check below fails.
            if (this.workbook == book) {

                int sheetIndex = this.sheet.getSheetId();
                if (startSheetIndex == -1) {
                    startSheetIndex = sheetIndex;
                }
                if (endSheetIndex == -1) {
                    endSheetIndex = startSheetIndex;
                }
                if (startSheetIndex != endSheetIndex) {
                    return false;
                }
            }
            if (startSheetIndex == -1) {
                return false;
            }
            Sheet sheet = book.getSheetById(startSheetIndex);
            if (targetSheet == null) {
                targetSheet = sheet;
            } else if (sheet != targetSheet) {
                return false;
            }
            int startCol = ref.firstRow;
            int startRow = ref.firstCol;
            int endCol = ref.lastRow;
            int endRow = ref.lastCol;
            if (endCol == -1) {
                endCol = startCol;
            }
            if (endRow == -1) {
                endRow = startRow;
            }
            CellRange range = new CellRange(startCol, startRow, endCol, endRow);
            this.changingRanges.add(range);

            totalCells += (endCol - startCol + 1) * (endRow - startRow + 1);
        }


        // When targetFirst is set, a single cell is stretched to exactly minCells cells along its
        // first coordinate. For example, 2 constraints give minCells 5, so a start of 10 ends at
        // 14. A larger area with fewer than minCells cells is rejected.
        if (targetFirst) {

            if (totalCells == 1) {

                CellRange range = (CellRange) this.changingRanges.get(0);

                int delta = range.getStartRow() + minCells - 1;
                // Stretching is refused when the end would pass 1048575.
                if (delta > 1048575) {
                    return false;
                }

                range.setEndRow(delta);
            } else if (totalCells < minCells) {
                return false;
            }
        }
        return true;
    }


    /**
     * Writes the settings formulas into the cells of changingRanges on targetSheet, in order:
     * target, changing cells, each constraint, then options. Multi-cell constraints become type-2
     * formulas and are registered in DoorCache. It stops at once if SheetOps refuses the change,
     * and after the options cell it recalculates the range being written.
     */
    void applyResults() {
        String bookName;
        int sheetIndex;
        IWorkbook book = this.targetSheet.getWorkbook();
        bookName = book.getName();
        sheetIndex = this.targetSheet.getIndex();
        boolean isArray = true;
        Sheet[] sheetArray = {this.targetSheet};
        Vector<CellRange> rangeList = new Vector<>(1);
        // A single CellRange is reused for every cell, so canMoveCells always receives a
        // one-element list.
        CellRange dummyRange = new CellRange();
        rangeList.add(dummyRange);
        int rangeCount = this.changingRanges.size();
        int index = 0;
        int rangeIndex = 0;
        // The item count is constraintCount+3, matching the cell count that parseChangingFormula
        // requires.
        int constraintCount = (this.constraints == null) ? 0 : this.constraints.size();

        while (rangeIndex < rangeCount) {
            CellRange range = (CellRange) this.changingRanges.get(rangeIndex);

            int startCol = range.getStartRow();
            int startRow = range.getStartColumn();
            int endCol = range.getEndRow();
            int endRow = range.getEndColumn();

            for (int col = startCol; col <= endCol; col++) {
                for (int row = startRow; row <= endRow; row++) {

                    // cells in order: target, changing cells, constraints, options
                    isArray = false;
                    if (index == 0) {
                        this.appendTargetText();
                    } else if (index == 1) {
                        this.appendChangingText();
                    } else if (index == constraintCount + 2) {
                        this.appendOptionsText();
                    } else {
                        // Indexes from 2 to constraintCount+1 map to constraints 0 to
                        // constraintCount-1.
                        isArray = this.appendConstraintText(index - 2);
                    }


                    FormulaValue formula = null;
                    // An empty buffer, from a missing target or missing changing-cells text,
                    // leaves the existing cell untouched and not cleared.
                    if (this.buffer.length() != 0) {
                        String formulaText = this.buffer.toString();

                        // Compiled relative to the destination cell, so relative parts of the text
                        // point the same way when read back.
                        formula = FormulaEvaluator.instance.compileFormula(formulaText, this.targetSheet, col, row);
                    }

                    if (formula != null) {
                        dummyRange.setStartRow(col);
                        dummyRange.setStartColumn(row);
                        dummyRange.setEndRow(col);
                        dummyRange.setEndColumn(row);

                        if (!SheetOps.canMoveCells(book, sheetArray, rangeList)) {
                            return;
                        }

                        // The old cell content is cleared before the new formula is stored.
                        this.targetSheet.clearCells(col, row, col, row, 1040);
                        if (isArray) {

                            formula.setType(2);
                            DoorCache.putRecord(this.targetSheet.getParent().getBinder(), bookName, sheetIndex, col, row, col, row);
                        }

                        this.targetSheet.setCellValue(col, row, formula);
                    }
                    index++;

                    // Cells beyond the last needed item are never written, because the method
                    // returns right after the options cell.
                    if (index < constraintCount + 3) {
                        continue;
                    }

                    index = rangeIndex;
                    if (index >= 0) {
                        range = (CellRange) this.changingRanges.get(index);

                        startCol = range.getStartRow();
                        startRow = range.getStartColumn();
                        endCol = range.getEndRow();
                        endRow = range.getEndColumn();

                        Recalc.fillRangeAll(book, this.targetSheet, startCol, startRow, endCol, endRow, true);
                        return;
                    }
                }
            }
            rangeIndex++;
        }
    }


    /**
     * Clears the settings with reset, then reads every formula cell of changingRanges on
     * targetSheet and sorts each by its text. Texts are recognised as target, changing cells,
     * constraints, or the options array, which ends the scan. parseChangingFormula must run first,
     * because reset does not clear changingRanges or targetSheet. It returns 24 for an unusable
     * target or unknown text, 23 for an invalid options array, and 0 after saving the result.
     */
    int parseFormulaText() {
        this.reset();
        String formulaText = null;
        String savedStr = null;
        Object definition = null;
        RangeArea range = null;
        Constraint constraint = null;

        int rangeCount = this.changingRanges.size();
        // scanning stops once the options array has been read
        scan: for (int index = 0; index < rangeCount; index++) {
            CellRange cellRange = (CellRange) this.changingRanges.get(index);
            int startCol = cellRange.getStartRow();
            int endCol = cellRange.getEndRow();
            int startRow = cellRange.getStartColumn();
            int endRow = cellRange.getEndColumn();

            for (int col = startCol; col <= endCol; col++) {
                for (int row = startRow; row <= endRow; row++) {

                    definition = this.targetSheet.getCellValue(col, row);
                    // Empty cells, constants and type-3 formulas are skipped without error.
                    if (definition instanceof FormulaValue && ((FormulaValue) definition).getType() != 3) {

                        formulaText = ColumnNames.formatFormula((FormulaValue) definition, this.targetSheet, col, row);

                        if (((FormulaValue) definition).getType() == 2) {

                            // The formatted text of a type-2 formula carries two leading
                            // characters and one trailing character around the formula, so all
                            // three are removed. Other formulas lose only the first character.
                            savedStr = formulaText.substring(2, formulaText.length() - 1);
                        } else {

                            savedStr = formulaText.substring(1);
                        }
                        boolean targetEmpty = "".equals(this.targetFormula);
                        boolean changingEmpty = "".equals(this.changingText);

                        int lastIndex = savedStr.length() - 1;
                        // Tests against maxFuncName come first, so the most specific target
                        // wrappers win over the generic equals split below.
                        if (savedStr.startsWith(this.maxFuncName)) {

                            this.targetMode = 0;
                            if (!targetEmpty) {
                                // A second target formula shows an error but still replaces the
                                // first one.
                                MessageDialog.showErrorCode("q21368");
                            }

                            // Removes the function name plus "(" and the final ")". For example,
                            // "<name>(ref)" becomes "ref".
                            this.targetFormula = savedStr.substring(this.maxFuncName.length() + 1, lastIndex);

                            if (this.checkTargetFormula() != 0)
                                return 24;
                        } else if (savedStr.startsWith(this.minFuncName)) {

                            this.targetMode = 1;
                            if (!targetEmpty) {
                                MessageDialog.showErrorCode("q21368");
                            }

                            this.targetFormula = savedStr.substring(this.minFuncName.length() + 1, lastIndex);


                            if (this.checkTargetFormula() != 0)
                                return 24;
                        } else if (savedStr.startsWith(this.cellsFuncName)) {

                            if (!changingEmpty) {
                                MessageDialog.showErrorCode("q21368");
                            }

                            this.changingText = savedStr.substring(this.cellsFuncName.length() + 1, lastIndex);

                            // A bad changing-cells list is reported but does not stop the parse,
                            // so later integer or binary constraints are checked against whatever
                            // resultRanges then holds.
                            if (this.parseChangingCells() != 0) {
                                MessageDialog.showErrorCode("q11371");
                            }
                        }
                        else {

                            int index2;
                            // The "target=value" form is accepted only while no target has been
                            // read yet and only when "=" is not the first character.
                            if (targetEmpty && (index2 = savedStr.indexOf('=')) > 0) {
                                this.targetMode = 2;
                                this.targetFormula = savedStr.substring(0, index2);
                                this.targetValueText = savedStr.substring(index2 + 1);


                                if (this.checkTargetFormula() != 0)
                                    return 24;
                                double value = 0.0D;
                                boolean isNaN = true;
                                try {
                                    value = FormulaEvaluator.evaluateInCellFull(this.targetValueText, this.sheet);
                                    if (!Double.isNaN(value)) {
                                        isNaN = false;
                                        this.targetValue = value;
                                    }
                                }
                                catch (Exception e) {}


                                if (isNaN)
                                    return 24;
                            }
                            else if ((index2 = savedStr.indexOf("<=")) > 0) {
                                String refText = savedStr.substring(0, index2);
                                String formulaText2 = savedStr.substring(index2 + 2);
                                int status = this.addConstraint(refText, 0, formulaText2);
                                if (status != 0) {
                                    MessageDialog.showErrorCode("q11369");
                                } else {

                                    // pendingConstraint is refilled by every addConstraint call,
                                    // so a clone is what gets stored.
                                    constraint = (Constraint) this.pendingConstraint.clone();
                                    this.insertConstraint(constraint);
                                }
                            }
                            else if ((index2 = savedStr.indexOf(">=")) > 0) {
                                String refText = savedStr.substring(0, index2);
                                String formulaText2 = savedStr.substring(index2 + 2);
                                int status = this.addConstraint(refText, 2, formulaText2);
                                if (status != 0) {
                                    MessageDialog.showErrorCode("q11369");
                                } else {

                                    constraint = (Constraint) this.pendingConstraint.clone();
                                    this.insertConstraint(constraint);
                                }
                            }
                            else if ((index2 = savedStr.lastIndexOf('=')) > 0) {

                                String refText = savedStr.substring(0, index2);
                                String formulaText2 = savedStr.substring(index2 + 1);

                                range = RangeParser.parse(refText, this.sheet);


                                definition = FormulaEvaluator.instance.compileFormula(formulaText2, this.sheet, this.startRow, this.startCol);

                                // A left side that does not parse as a reference must be the
                                // binary sum. Other rejected constraints only show a dialog, and
                                // scanning goes on.
                                if (range == null) {

                                    // binary constraint written as (cell=0)+(cell=1)=1
                                    int index3 = refText.indexOf('(');
                                    if (index3 < 0) {


                                        MessageDialog.showErrorCode("q11369");
                                    } else {

                                        int fillerOffset = refText.indexOf("=0)+(");
                                        if (fillerOffset < 0) {

                                            MessageDialog.showErrorCode("q11369");
                                        } else {

                                            // For example, "(X=0)+(X=1)": "(" is at 0, the first
                                            // "=" at 2, the filler at 2 and the last "=" at 8. So
                                            // refText1 is the text from 1 to 2, "X", and refText2
                                            // is the text from 7 to 8, also "X". Both must name
                                            // the same area.
                                            int index4 = refText.indexOf('=');
                                            int index5 = refText.lastIndexOf('=');
                                            String refText1 = refText.substring(index3 + 1, index4);
                                            String refText2 = refText.substring(fillerOffset + 5, index5);
                                            RangeArea range1 = RangeParser.parse(refText1, this.sheet);
                                            RangeArea range2 = RangeParser.parse(refText2, this.sheet);
                                            if (range1 == null || !range1.sameArea(range2)) {

                                                MessageDialog.showErrorCode("q11369");
                                            } else {

                                                int startCol1 = range1.firstRow;
                                                int startRow1 = range1.firstCol;
                                                int endCol1 = range1.lastRow;
                                                if (endCol1 == -1) {
                                                    endCol1 = startCol1;
                                                }
                                                int endRow1 = range1.lastCol;
                                                if (endRow1 == -1) {
                                                    endRow1 = startRow1;
                                                }
                                                CellRange targetRange = new CellRange(startCol1, startRow1, endCol1, endRow1);

                                                this.pendingConstraint.setRange(targetRange);
                                                this.pendingConstraint.setOperator(4);
                                                this.pendingConstraint.setFormula((FormulaValue) definition);
                                                constraint = (Constraint) this.pendingConstraint.clone();
                                                this.insertConstraint(constraint);
                                            }
                                        }
                                    }
                                } else if (formulaText2.startsWith(this.intFuncName)
                                        && range.sameArea(RangeParser.parse(formulaText2.substring(this.intFuncName.length() + 1, formulaText2.length() - 1), this.sheet))) {

                                    int startCol1 = range.firstRow;
                                    int startRow1 = range.firstCol;
                                    int endCol1 = range.lastRow;
                                    if (endCol1 == -1) {
                                        endCol1 = startCol1;
                                    }
                                    int endRow1 = range.lastCol;
                                    if (endRow1 == -1) {
                                        endRow1 = startRow1;
                                    }
                                    CellRange targetRange = new CellRange(startCol1, startRow1, endCol1, endRow1);

                                    this.pendingConstraint.setRange(targetRange);
                                    this.pendingConstraint.setOperator(3);
                                    this.pendingConstraint.setFormula((FormulaValue) definition);
                                    constraint = (Constraint) this.pendingConstraint.clone();
                                    this.insertConstraint(constraint);
                                }
                                else if (this.addConstraint(refText, 1, formulaText2) != 0) {
                                    MessageDialog.showErrorCode("q11369");
                                } else {

                                    constraint = (Constraint) this.pendingConstraint.clone();
                                    this.insertConstraint(constraint);
                                }
                            } else if (savedStr.startsWith("{") && savedStr.endsWith("}")) {

                                // Splits the text between "{" and "}" on commas. index2 starts one
                                // past "{" or past the previous comma, and the last item drops the
                                // closing "}". Commas inside an item would change the count.
                                ArrayList<String> items = new ArrayList<>(12);
                                int index3 = 0;
                                do {
                                    index2 = index3 + 1;
                                    index3 = savedStr.indexOf(',', index2);
                                    if (index3 < 0) {
                                        items.add(savedStr.substring(index2, savedStr.length() - 1));


                                        // Exactly 12 items are required, the count
                                        // appendOptionsText writes.
                                        if (items.size() != 12) {
                                            return 23;
                                        }

                                        byte flag = 0;
                                        double value = FormulaEvaluator.evaluateInSheet(this.targetSheet.getParent().getBinder(), items.get(0));
                                        int limit = (int) value;
                                        // The first two items must be whole numbers from 1 to
                                        // 32767, which keeps them within the Short slots that
                                        // saveSettings writes.
                                        if (value != limit || limit <= 0 || limit >= 32768) {
                                            return 23;
                                        }

                                        int maxIterations = limit;

                                        double value2 = FormulaEvaluator.evaluateInSheet(this.targetSheet.getParent().getBinder(), (String) items.get(1));
                                        limit = (int) value2;
                                        if (value2 != limit || limit <= 0 || limit >= 32768) {
                                            return 23;
                                        }

                                        int maxSubIterations = limit;

                                        double doubleValue = FormulaEvaluator.evaluateInSheet(this.targetSheet.getParent().getBinder(), (String) items.get(2));


                                        if (!(0.0D < doubleValue && doubleValue < 1.0D)) {
                                            return 23;
                                        }

                                        double precision = doubleValue;

                                        String stepText = (String) items.get(3);


                                        double value3 = FormulaEvaluator.evaluateInSheet(this.targetSheet.getParent().getBinder(), stepText);


                                        // The step item must lie in [0,100] and is stored
                                        // multiplied by 100, the inverse of appendOptionsText.
                                        if (!(0.0D <= value3 && value3 <= 100.0D)) {
                                            return 23;
                                        }

                                        double stepLimit = value3 * 100.0D;

                                        String itemText = (String) items.get(4);
                                        if (this.trueText.equalsIgnoreCase(itemText)) {
                                            flag = (byte) (flag | 0x1);
                                        } else if (!this.falseText.equalsIgnoreCase(itemText)) {
                                            return 23;
                                        }

                                        itemText = (String) items.get(5);
                                        if (this.trueText.equalsIgnoreCase(itemText)) {
                                            flag = (byte) (flag | 0x8);
                                        }
                                        else if (!this.falseText.equalsIgnoreCase(itemText)) {
                                            return 23;
                                        }

                                        itemText = (String) items.get(6);

                                        if (this.trueText.equalsIgnoreCase(itemText)) {
                                            flag = (byte) (flag | 0x4);
                                        } else if (!this.falseText.equalsIgnoreCase(itemText)) {
                                            return 23;
                                        }

                                        itemText = (String) items.get(7);
                                        // Items 7 to 9 accept only "1" or "2", with "2" setting
                                        // bits 0x10, 0x20 and 0x40 in turn.
                                        if ("2".equals(itemText)) {
                                            flag = (byte) (flag | 0x10);
                                        } else if (!"1".equals(itemText)) {
                                            return 23;
                                        }

                                        itemText = (String) items.get(8);
                                        if ("2".equals(itemText)) {
                                            flag = (byte) (flag | 0x20);
                                        } else if (!"1".equals(itemText)) {
                                            return 23;
                                        }

                                        itemText = (String) items.get(9);
                                        if ("2".equals(itemText)) {
                                            flag = (byte) (flag | 0x40);
                                        } else if (!"1".equals(itemText)) {
                                            return 23;
                                        }

                                        itemText = (String) items.get(10);
                                        double toleranceValue = FormulaEvaluator.evaluateInSheet(this.targetSheet.getParent().getBinder(), itemText);


                                        if (!(0.0D < toleranceValue && toleranceValue < 1.0D)) {
                                            return 23;
                                        }

                                        double tolerance = toleranceValue;

                                        itemText = (String) items.get(11);
                                        if (this.trueText.equalsIgnoreCase(itemText)) {
                                            flag = (byte) (flag | 0x2);
                                        } else if (!this.falseText.equalsIgnoreCase(itemText)) {
                                            return 23;
                                        }

                                        // Fields are assigned only after all 12 items pass. A
                                        // rejected array therefore leaves the defaults from reset
                                        // in place.
                                        this.maxIterations = maxIterations;
                                        this.maxSubIterations = maxSubIterations;
                                        this.precision = precision;
                                        this.stepLimit = stepLimit;
                                        this.tolerance = tolerance;
                                        this.flags = flag;
                                        break scan;
                                    }
                                    items.add(savedStr.substring(index2, index3));
                                } while (true);
                            } else {

                                return 24;
                            }
                        }
                    }
                }
            }
        }

        // Reaching here means no target error stopped the scan. Constraint errors have only been
        // shown as dialogs, and the result is stored on the sheet.
        this.solved = true;
        this.saveSettings();
        return 0;
    }

    /**
     * Returns the defined name of exactly this cell when there is one. Otherwise it returns the
     * first String found scanning from this cell toward index 0 along its first coordinate, using
     * formula results and cell text. It returns null when none is found.
     */
    private String getCellLabel(IWorkbook book, Sheet sheet, int col, int row) {
        DefinedNameManager manager = DefinedNameManager.findFor(book);
        String name = null;
        if (manager != null) {
            name = manager.getNameAt(sheet, col, row, col, row);
        }
        if (name == null) {
            for (int index = col; index >= 0; index--) {
                Object definition = sheet.getCellValue(index, row);
                if (definition instanceof FormulaValue) {
                    definition = ((FormulaValue) definition).getValue();
                } else if (definition instanceof CellText) {
                    definition = SheetUtil.getCellText((CellText) definition);
                }

                if (definition instanceof String) {
                    return (String) definition;
                }
            }

        }

        return name;
    }


    /**
     * Inserts a report sheet at the current sheet's position and fills it with a title block, the
     * target before and after solving, each changing cell's initial and final values, and each
     * constraint cell with its value, formula text, status and slack. It needs engine,
     * changingKeys and sensitivity to be set, and it finishes with the original sheet selected.
     */
    void writeReport() {
        Sheet reportSheet;
        int sheetIndex, copyCount;

        CellStyle titleStyle, headerStyle, numberStyle;
        int row, col;


        sheetIndex = this.workbook.indexOfSheet(this.sheet);
        reportSheet = this.workbook.insertSheet(sheetIndex);

        copyCount = this.workbook.getSheetCount();
        // Numbered names are tried from 1 upward until the workbook accepts one. The number of
        // tries is capped at the sheet count.
        for (int i = 0; i < copyCount; i++) {
            String sheetName = "运算结果报告 " + (i + 1);
            if (this.workbook.renameSheet(reportSheet, sheetName))
                break;
        }
        reportSheet.setGridVisible(false);


        // This text is only used to measure a width for column 0. The title written at the same
        // cell later replaces it.
        reportSheet.setCellValue(0, 0, "MM");



        double charWidth = RowHeightUtil.getCellContentWidth(reportSheet, 0, 0, false);
        int width = (int) (charWidth * 0.75D);
        reportSheet.setColumnWidth(0, width, true, 0);

        titleStyle = new CellStyle(this.workbook.getDefaultStyle());
        titleStyle.fontStyleSet = true;
        titleStyle.fontStyle = 1;
        StyleOps.applyStyleToRange(this.workbook, reportSheet, 0, 0, 2, 0, titleStyle, 0);


        col = row = 0;

        this.buffer.setLength(0);
        this.buffer.append("SampleSuite")
            .append(" (")
            .append(InstallConfig.getProperty(7))
            .append(") ")
            .append("运算结果报告")
            ;
        reportSheet.setCellValue(row++, col, this.buffer.toString());


        this.buffer.setLength(0);
        this.buffer.append("工作表")
            .append(": [")
            .append(this.workbook.getTitle())
            .append("]")
            .append(this.sheet.getName())
            ;
        reportSheet.setCellValue(row++, col, this.buffer.toString());


        this.buffer.setLength(0);
        this.buffer.append("报告的建立: ");
        int[] dateParts = TimeParts.current();
        this.buffer.append(dateParts[0])
            .append('-')
            .append(dateParts[1])
            .append('-')
            .append(dateParts[2])
            .append(' ')
            .append(dateParts[3])
            .append(':')
            ;
        // Minutes and seconds are padded to two digits while the other parts are not. For example,
        // 9 h 5 min 7 s gives "9:05:07".
        if (dateParts[4] < 10)
            this.buffer.append('0');
        this.buffer.append(dateParts[4])
            .append(':')
            ;
        if (dateParts[5] < 10)
            this.buffer.append('0');
        this.buffer.append(dateParts[5])
            ;
        reportSheet.setCellValue(row, col, this.buffer.toString());

        titleStyle.fontStyleSet = true;
        titleStyle.fontStyle = 1;
        titleStyle.colorSet = true;
        titleStyle.color = ColorUtil.TITLE_COLOR;
        titleStyle.alignmentSet = true;
        titleStyle.alignment = 2;
        titleStyle.topBorderSet = true;
        titleStyle.topBorderStyle = 0;
        titleStyle.topBorderWidth = 1.0F;
        titleStyle.topBorderColor = ColorUtil.BORDER_COLOR;
        titleStyle.bottomBorderSet = true;
        titleStyle.bottomBorderStyle = 0;
        titleStyle.bottomBorderWidth = 1.0F;
        titleStyle.bottomBorderColor = ColorUtil.BORDER_COLOR;

        headerStyle = new CellStyle(this.workbook.getDefaultStyle());
        headerStyle.topBorderSet = true;
        headerStyle.topBorderStyle = 0;
        headerStyle.topBorderWidth = 0.5F;
        headerStyle.topBorderColor = ColorUtil.BORDER_COLOR;

        numberStyle = new CellStyle(this.workbook.getDefaultStyle());
        numberStyle.topBorderSet = true;
        numberStyle.topBorderStyle = 0;
        numberStyle.topBorderWidth = 0.5F;
        numberStyle.topBorderColor = ColorUtil.BORDER_COLOR;
        numberStyle.bottomBorderSet = true;
        numberStyle.bottomBorderStyle = 0;
        numberStyle.bottomBorderWidth = 1.0F;
        numberStyle.bottomBorderColor = ColorUtil.BORDER_COLOR;

        row += 3;
        this.buffer.setLength(0);
        this.buffer.append("目标单元格");
        this.buffer.append(" (");
        String func;
        switch (this.targetMode)
        {
            case 0:
                func = "最大值";
                break;
            case 1:
                func = "最小值";
                break;
            case 2:
                func = "目标值";
                break;
            default:
                func = null;
                break;
        }


        this.buffer.append(func);
        this.buffer.append(")");
        // col moves to 1 here, so the headers and values that follow start in the second column.
        reportSheet.setCellValue(row++, col++, this.buffer.toString());
        StyleOps.applyStyleToRange(this.workbook, reportSheet, row, col, row, col + 3, titleStyle, 0);


        reportSheet.setCellValue(row, col++, "单元格");
        reportSheet.setCellValue(row, col++, "名字");
        reportSheet.setCellValue(row, col++, "初值");
        reportSheet.setCellValue(row, col++, "终值");

        row++;
        col = 1;
        StyleOps.applyStyleToRange(this.workbook, reportSheet, row, col, row, col + 3, numberStyle, 0);

        this.refCell.reset();
        this.refCell.firstRow = this.targetRow;
        this.refCell.firstCol = this.targetCol;
        this.refCell.firstRowAbsolute = true;
        this.refCell.firstColAbsolute = true;

        reportSheet.setCellValue(row, col++, ColumnNames.formatReference(this.refCell, this.sheet, this.startRow, this.startCol));


        String name = this.getCellLabel(this.workbook, this.sheet, this.targetRow, this.targetCol);
        reportSheet.setCellValue(row, col++, name);
        reportSheet.setCellValue(row, col++, this.resultValue);
        reportSheet.setCellValue(row, col++, this.engine.getFinalResult());
        row += 3;
        col = 0;


        reportSheet.setCellValue(row++, col++, "可变单元格");
        StyleOps.applyStyleToRange(this.workbook, reportSheet, row, col, row, col + 3, titleStyle, 0);
        reportSheet.setCellValue(row, col++, "单元格");
        reportSheet.setCellValue(row, col++, "名字");
        reportSheet.setCellValue(row, col++, "初值");
        reportSheet.setCellValue(row, col++, "终值");
        int changingCount = this.changingKeys.length;
        // Inner rows of the changing-cell table get a thin top border, and the last row also gets
        // the heavier bottom border from numberStyle.
        StyleOps.applyStyleToRange(this.workbook, reportSheet, row + 1, 1, row + changingCount - 1, 4, headerStyle, 0);
        StyleOps.applyStyleToRange(this.workbook, reportSheet, row + changingCount, 1, row + changingCount, 4, numberStyle, 0);
        double[] startValues = this.engine.getInitialValues();
        for (int index = 0; index < changingCount; index++) {
            row++;
            col = 1;
            long key = this.changingKeys[index];
            // Unpacks a key written by collectReachableCells: the high 32 bits hold the first
            // coordinate.
            int cellRow = (int) (key >>> 32L);
            int cellCol = (int) key;
            this.refCell.reset();
            this.refCell.firstRow = cellRow;
            this.refCell.firstCol = cellCol;
            this.refCell.firstRowAbsolute = true;
            this.refCell.firstColAbsolute = true;

            reportSheet.setCellValue(row, col++, ColumnNames.formatReference(this.refCell, this.sheet, this.startRow, this.startCol));


            name = this.getCellLabel(this.workbook, this.sheet, cellRow, cellCol);
            reportSheet.setCellValue(row, col++, name);
            reportSheet.setCellValue(row, col++, new Double(startValues[index]));
            reportSheet.setCellValue(row, col++, this.engine.getFinalValue(index));
        }


        row += 2;
        col = 0;


        reportSheet.setCellValue(row++, col++, "约束");
        int constraintCount = this.constraints.size();
        Constraint constraint = null;

        String opText = null;
        double[] lagranges;
        int rangeIndex;


        if (constraintCount > 0) {
            StyleOps.applyStyleToRange(this.workbook, reportSheet, row, col, row, col + 5, titleStyle, 0);
            reportSheet.setCellValue(row, col++, "单元格");
            reportSheet.setCellValue(row, col++, "名字");
            reportSheet.setCellValue(row, col++, "单元格值");
            reportSheet.setCellValue(row, col++, "公式");
            reportSheet.setCellValue(row, col++, "状态");
            reportSheet.setCellValue(row, col++, "型数值");


            rangeIndex = 0;
            // One slack value is used per constraint cell, in the order the loops below visit
            // them, so the array needs at least that many entries.
            lagranges = this.sensitivity.getSlackValues();
            for (int index = 0; index < constraintCount; index++) {
                constraint = (Constraint) this.constraints.get(index);
                CellRange range = constraint.getRange();
                int firstRow = range.getStartRow();
                int lastRow = range.getEndRow();
                // The end is raised to the start when it lies below it, so every constraint writes
                // at least one row.
                if (lastRow < firstRow) {
                    lastRow = firstRow;
                }
                int firstCol = range.getStartColumn();
                int lastCol = range.getEndColumn();
                if (lastCol < firstCol) {
                    lastCol = firstCol;
                }
                StyleOps.applyStyleToRange(this.workbook, reportSheet, row + 1, 1, row + (lastRow - firstRow + 1) * (lastCol - firstCol + 1), 6, headerStyle, 0);
                opText = this.formatConstraintOp(constraint);
                for (int cellRow = firstRow; cellRow <= lastRow; cellRow++) {
                    for (int cellCol = firstCol; cellCol <= lastCol; cellCol++) {
                        row++;
                        col = 1;
                        this.refCell.reset();
                        this.refCell.firstRow = cellRow;
                        this.refCell.firstCol = cellCol;
                        this.refCell.firstRowAbsolute = true;
                        this.refCell.firstColAbsolute = true;
                        String refText = ColumnNames.formatReference(this.refCell, this.sheet, this.startRow, this.startCol);
                        reportSheet.setCellValue(row, col++, refText);
                        name = this.getCellLabel(this.workbook, this.sheet, cellRow, cellCol);
                        reportSheet.setCellValue(row, col++, name);
                        Object cellValue = this.sheet.getCellValue(cellRow, cellCol);
                        if (cellValue instanceof FormulaValue) {
                            cellValue = ((FormulaValue) cellValue).getValue();
                        } else if (cellValue == null) {
                            cellValue = ColorUtil.EMPTY_CELL;
                        }
                        reportSheet.setCellValue(row, col++, cellValue);
                        reportSheet.setCellValue(row, col++, refText.concat(opText));
                        double slack = lagranges[rangeIndex++];
                        // A slack of exactly zero is labelled as having reached its limit. Any
                        // other value is labelled as not reached.
                        reportSheet.setCellValue(row, col++, slack == 0.0 ? "到达限制值" : "未到限制值");
                        reportSheet.setCellValue(row, col++, new Double(slack));
                    }
                }
            }
            StyleOps.applyStyleToRange(this.workbook, reportSheet, row, 1, row, 6, numberStyle, 0);
        } else {

            reportSheet.setCellValue(row, col++, "无");
        }

        reportSheet.setSelection(1, 6, 6, row);


        // The report sheet was inserted, so the original sheet is selected again by looking up its
        // new index.
        this.workbook.selectSheets(new int[] {this.workbook.indexOfSheet(this.sheet)});
    }










    /**
     * Workbook and sheet whose settings are held. All references are checked against this sheet.
     */
    IWorkbook workbook;
    Sheet sheet;
    /**
     * The active cell captured by reset. Formulas are compiled and formatted relative to it.
     */
    int startRow;
    int startCol;
    Objective engine;
    /**
     * Target reference text without a leading "=". It is empty when unset.
     */
    String targetFormula;
    String targetValueText;
    String changingText;
    /**
     * Output of addConstraint, overwritten on each call. Callers clone it before keeping it.
     */
    Constraint pendingConstraint = new Constraint(null, 0, null);
    private ArrayList<Object> scratchList = new ArrayList<>(16);
    int targetRow = -1;
    int targetCol = -1;
    /**
     * 0 for the maximum wrapper, 1 for the minimum wrapper, 2 for reaching targetValue.
     */
    int targetMode;
    double targetValue;
    /**
     * Changing cells as merged rectangles, filled by parseChangingCells or solve.
     */
    ArrayList<CellRange> resultRanges = new ArrayList<>();
    /**
     * Packed cell keys from collectReachableCells. They are passed to Objective and indexed in the
     * same order by the engine and the report.
     */
    long[] changingKeys;
    /**
     * Kept sorted by formatConstraint text through insertConstraint. parseFormulaText keeps that
     * order, while loadSettings adds entries in stored order.
     */
    ArrayList<Constraint> constraints = new ArrayList<>();
    /**
     * Scratch reference reused by every formatting method. Each use resets it first.
     */
    RangeArea refCell = new RangeArea();
    /**
     * Scratch text shared by most methods, so results must be copied before the next call.
     */
    StringBuilder buffer = new StringBuilder();
    int maxIterations;
    int maxSubIterations;
    double precision;
    /**
     * Holds 100 times the step item of the options array.
     */
    double stepLimit;
    double tolerance;
    Object resultValue;
    double[] resultValues;
    /**
     * Option bits: 0x1, 0x8 and 0x4 are the first three true/false items, 0x2 the final one, and
     * 0x10 to 0x40 the three "1"/"2" choices.
     */
    byte flags;
    boolean solved;
    boolean nonNegative;
    /**
     * Sheet and cells where applyResults writes the settings formulas and parseFormulaText reads
     * them. Set by parseChangingFormula.
     */
    Sheet targetSheet;
    ArrayList<CellRange> changingRanges = new ArrayList<>(3);
    /**
     * Function names looked up once and used both to write and to recognise the stored formulas.
     */
    private String maxFuncName = SheetUtil.codeToName(525);


    private String minFuncName = SheetUtil.codeToName(528);


    private String cellsFuncName = SheetUtil.codeToName(506);


    private String intFuncName = SheetUtil.codeToName(440);


    /**
     * Matched ignoring case when reading the options array back.
     */
    private String trueText = "TRUE";

    private String falseText = "FALSE";

    boolean autoScaling;


    /**
     * Loads saved settings when the sheet has them. Otherwise the target defaults to the active
     * cell. The target value text is always rebuilt from targetValue.
     */
    Solver(IWorkbook workbook, Sheet sheet) {
        this.workbook = workbook;
        this.sheet = sheet;
        this.reset();

        this.solved = this.loadSettings();
        if (!this.solved) {
            this.targetRow = this.startRow;
            this.targetCol = this.startCol;
            this.targetFormula = this.buildStartFormula();
            this.changingText = "";
        }

        this.targetValueText = NumberFormatter.format(this.targetValue, 20);
    }





    /**
     * Restores every setting to its default and takes a fresh start cell from the sheet's active
     * cell. It does not touch changingRanges, targetSheet or the engine.
     */
    void reset() {
        this.startRow = this.sheet.getActiveRow();
        this.startCol = this.sheet.getActiveColumn();
        this.targetFormula = "";
        this.targetValueText = "0";
        this.changingText = "";
        this.targetRow = -1;
        this.targetCol = -1;
        this.targetMode = 0;
        this.targetValue = 0.0D;
        this.resultRanges.clear();
        this.changingKeys = null;
        this.constraints.clear();
        this.maxIterations = 100;
        this.maxSubIterations = 100;
        this.precision = 0.000001D;
        this.stepLimit = 5.0D;
        this.tolerance = 0.0001D;
        this.flags = 0;
        this.nonNegative = true;
    }

    void initSensitivity() {
        this.sensitivity = new MipSolver(this);
    }



    /**
     * Stores the settings as one Object[] record on the sheet. Slots 0 to 9 hold target, mode,
     * value, changing cells and options, slots 10 to 15 stay null, and each constraint uses three
     * slots from 16: reference, operator and formula. An existing key is overwritten, and when
     * there is none a new record is added and its key saved in the property.
     */
    void saveSettings() {
        int savedIndex = 0;

        // slots 0-9 hold the settings, constraints start at slot 16 with three slots each
        int constraintCount = (this.constraints == null) ? 0 : this.constraints.size();
        Object[] definitions = new Object[16 + 3 * constraintCount];


        // Texts are stored compiled, not as strings, and an empty text is stored as null.
        definitions[savedIndex++] = !"".equals(this.targetFormula) ? FormulaEvaluator.instance.compileFormula("=" + this.targetFormula, this.sheet, this.startRow, this.startCol) : null;



        definitions[savedIndex++] = new Integer(this.targetMode);
        definitions[savedIndex++] = new Double(this.targetValue);
        definitions[savedIndex++] = !"".equals(this.changingText) ? FormulaEvaluator.instance.compileFormula("=" + this.changingText, this.sheet, this.startRow, this.startCol) : null;



        // The Short casts fit because parseFormulaText only accepts counts below 32768.
        definitions[savedIndex++] = new Short((short) this.maxIterations);
        definitions[savedIndex++] = new Short((short) this.maxSubIterations);
        definitions[savedIndex++] = new Double(this.precision);
        definitions[savedIndex++] = new Double(this.stepLimit);
        definitions[savedIndex++] = new Double(this.tolerance);
        definitions[savedIndex++] = new Byte(this.flags);


        savedIndex = 16;
        for (int index = 0; index < constraintCount; index++) {
            Constraint constraint = (Constraint) this.constraints.get(index);
            String refText = this.formatRangeText(constraint.getRange());

            definitions[savedIndex++] = FormulaEvaluator.instance.compileFormula("=" + refText, this.sheet, this.startRow, this.startCol);

            definitions[savedIndex++] = new Integer(constraint.getOperator());
            definitions[savedIndex++] = constraint.getFormula();
        }

        Object savedSetting = this.sheet.getProperty(210, 5);
        if (savedSetting instanceof int[]) {
            int key = ((int[]) savedSetting)[0];
            this.sheet.setRecord(key, definitions);
        } else if (savedSetting == null) {

            int key = this.sheet.addRecord(definitions);
            int[] keyArray = new int[1];
            keyArray[0] = key;
            this.sheet.setProperty(210, 5, keyArray);
        }
    }


    /**
     * Rebuilds the settings from the sheet record and returns false when there is no record key or
     * slot 0 holds a non-formula. Constraints are read three slots at a time from slot 16 until a
     * null or the end of the array. A reference that no longer parses is kept with all coordinates
     * set to -1.
     */
    private boolean loadSettings() {
        Object savedSetting = this.sheet.getProperty(210, 5);
        if (!(savedSetting instanceof int[])) {
            return false;
        }
        int key = ((int[]) savedSetting)[0];
        Object[] definitions = this.sheet.getRecord(key);
        FormulaValue formula = null;
        if (definitions[0] instanceof FormulaValue) {
            formula = (FormulaValue) definitions[0];
        } else if (definitions[0] != null) {
            return false;
        }
        if (formula == null) {
            this.targetFormula = "";
        } else {

            this.targetFormula = toFormulaText(formula);
        }
        this.targetMode = ((Integer) definitions[1]).intValue();
        this.targetValue = ((Double) definitions[2]).doubleValue();
        formula = (FormulaValue) definitions[3];
        if (formula == null) {
            this.changingText = "";
        } else {

            this.changingText = toFormulaText(formula);
        }
        this.maxIterations = ((Short) definitions[4]).shortValue();
        this.maxSubIterations = ((Short) definitions[5]).shortValue();
        this.precision = ((Double) definitions[6]).doubleValue();
        this.stepLimit = ((Double) definitions[7]).doubleValue();
        this.tolerance = ((Double) definitions[8]).doubleValue();
        this.flags = ((Byte) definitions[9]).byteValue();
        if (definitions.length > 16) {
            int index = 16;
            // saveSettings sizes the array exactly, so the null check matters only for records
            // with unused trailing slots.
            while (index < definitions.length && definitions[index] != null) {
                String text = toFormulaText((FormulaValue) definitions[index]);


                // A stored defined name is turned back into reference text before parsing, as in
                // checkTargetFormula.
                String refText = DefinedNameManager.normalizeRef(this.workbook, text);
                if (!"".equals(refText)) {
                    text = refText;
                }

                RangeArea range = RangeParser.parse(text, this.sheet);
                int startCol, startRow, endCol, endRow;
                if (range == null) {
                    startCol = -1;
                    startRow = -1;
                    endCol = -1;
                    endRow = -1;
                } else {

                    startCol = range.firstRow;
                    startRow = range.firstCol;
                    endCol = range.lastRow;
                    endRow = range.lastCol;
                    if (endCol == -1) {
                        endCol = startCol;
                    }
                    if (endRow == -1) {
                        endRow = startRow;
                    }
                }
                Constraint constraint = new Constraint(new CellRange(startCol, startRow, endCol, endRow), ((Integer) definitions[index + 1]).intValue(), (FormulaValue) definitions[index + 2]);

                this.constraints.add(constraint);
                index += 3;
            }
        }
        return true;
    }
}
