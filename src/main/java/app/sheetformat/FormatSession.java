/*
 * Collects the format shared by the workbook's selected ranges into a FormatAttributes for the
 * format cells dialog and writes the dialog's changes back as one undo step. createState feeds
 * each cell's style through mergeStyle, with a clone of the first cell's style as the reference,
 * and mergeStyle clears a per-property flag once a cell differs. Cleared flags become -1, or 100
 * for rotation, and the result is cloned as originalAttributes. restoreState diffs the dialog's
 * attributes against that snapshot into changedStyle and hands it, with any merge or split, to
 * applyChanges. It then clears the snapshot, so every restoreState needs a createState before it.
 */
package app.sheetformat;

import app.editor.PersistenceHandler;
import emo.ss1.Sheet;
import app.editor.StyleTable;
import app.editor.IWorkbook;
import app.editor2.SheetView;
import app.drawing.objects.DrawObjectList;
import app.solid.image.CellStyle;
import app.solid.image.FormatAttributes;
import app.actions.PictureInsertHelper;
import app.sheet.util.SheetUtil;
import app.sheet.util.EmbedHelper;
import emo.doors.undo.CellCommand;
import emo.doors.undo.CompoundEdit;
import app.paste.CellRange;
import emo.doors.AppDocument;
import app.system.AppSystem;
import app.system.MessageDialog;
import emo.ss.dialog.format.FormatCellsDialog;

import java.awt.Frame;
import java.util.Vector;

public class FormatSession implements PersistenceHandler {
    /**
     * Built anew by each createState and returned to the caller; originalAttributes is cloned from
     * this object.
     */
    private FormatAttributes attributes = null;
    private CellStyle changedStyle;
    /**
     * The workbook's selected ranges, as CellRange objects. createState and hasCells both reload
     * the list, and hasNoOverlap and applyChanges read it.
     */
    private Vector cells;
    /**
     * Each ...Flag starts true and this class only ever sets it to false, so within one session a
     * property once found mixed stays mixed. alignFlag guards the merge state. rotationFlag guards
     * horizontalAlignValue, fontSizeFlag guards rotation, colorFlag guards fontSizeValue and
     * patternFlag guards fontName. indentFlag guards indent, and each remaining flag guards the
     * field declared right after it.
     */
    private boolean alignFlag = true;
    /**
     * Set once any range exactly fills or lies within one merged region; while alignFlag is still
     * true, this reports the selection as merged (1).
     */
    private boolean mergeCells;
    private boolean indentFlag = true;
    private int rotation;
    private boolean fontFlag = true;
    private int fontId = 0;
    private boolean lineSpacingFlag = true;
    private int lineSpacing = 1;
    private boolean wrapFlag = true;
    private boolean wrapText = false;
    private boolean shrinkFlag = true;
    private boolean shrinkToFit = false;
    private boolean verticalAlignFlag = true;
    private int verticalAlign = 0;
    private boolean rotationFlag = true;
    private int horizontalAlignValue;
    private boolean fontSizeFlag = true;
    private int indent;
    private boolean colorFlag = true;
    private float fontSizeValue = 0;
    private boolean patternFlag = true;
    private String fontName = "";
    private boolean numberFormatFlag = true;
    private int numberFormatId = 1;
    private boolean lockedFlag = true;
    private boolean locked;
    private boolean hiddenFlag = true;
    private boolean hidden;
    /**
     * A clone of attributes taken at the end of createState; restoreState compares against it and
     * then sets it to null.
     */
    private FormatAttributes originalAttributes;

    /** The application the session was made for (the format dialog passes none to createState). */
    private AppSystem system;

    /**
     * The numeric code from SheetUtil.isNumericCell seeds numberFormatId. The argument is kept as
     * system only when it is an AppSystem; otherwise the methods that rely on system return -1,
     * null or nothing.
     */
    public FormatSession(Object obj) {
        this.numberFormatId = SheetUtil.isNumericCell(obj);
        this.system = obj instanceof AppSystem ? (AppSystem) obj : null;
    }

    // The dialog the original opened (FormatDialogWindow) is not in the tree: the format cells
    // dialog (FormatCellsDialog) takes the session as its handler. 1 when OK was chosen, else 0.
    public int showFormatDialog(Frame parent, AppDocument doc) {
        return showFormatDialogAt(parent, doc, 0);
    }

    public int showFormatDialogAt(Frame parent, AppDocument doc, int tabIndex) {
        FormatCellsDialog dialog = new FormatCellsDialog(parent, doc, this, tabIndex);
        dialog.setVisible(true);
        return dialog.isAccepted() ? 1 : 0;
    }

    /** The selection's common format (the menu's number format commands). */
    public FormatAttributes getFormatAttributes(AppSystem system) {
        return createState(system);
    }

    /** Applies the attributes' number format (pattern) to the selection, as one undo step. */
    public void applyFormatAttributes(AppSystem system, FormatAttributes attrs) {
        // An explicit system wins over the one kept by the constructor.
        AppSystem app = system != null ? system : this.system;
        if (app == null || attrs == null || attrs.getNumberPattern() == null) {
            return;
        }
        IWorkbook workbook = app.getDoorManager().getDocument().getWorkbook();
        CellStyle style = new CellStyle(workbook.getDocument());
        // Only the number format part of the new style is marked as set: its type is the
        // attributes' category and its code is the pattern.
        style.numberFormatSet = true;
        style.numberFormatType = attrs.getNumberCategory();
        style.numberFormat = attrs.getNumberPattern();
        workbook.applyStyleWithUndo(style, 4, "\u8bbe\u7f6e\u5355\u5143\u683c\u683c\u5f0f");
    }

    /** More (delta 1) or fewer (delta 0) decimals for the selection's number format; 0 when done, -1 without a sheet. */
    public int changeDecimalPlaces(Frame parent, int index, int delta) {
        AppSystem app = this.system;
        if (app == null || !(app.getCurrentPage() instanceof SheetView)) {
            return -1;
        }
        app.actions.CellFormatActions actions = new app.actions.CellFormatActions((SheetView) app.getCurrentPage());
        // Any delta other than 1 decreases the decimals.
        if (delta == 1) {
            actions.increaseDecimalPlaces();
        } else {
            actions.decreaseDecimalPlaces();
        }
        return 0;
    }

    /** The number of decimals in the active cell's number format (its first section), -1 without a sheet. */
    public int getDecimalPlaces(Frame parent, int index) {
        AppSystem app = this.system;
        if (app == null) {
            return -1;
        }
        Sheet sheet = app.getDoorManager().getDocument().getWorkbook().getActiveSheet();
        if (sheet == null) {
            return -1;
        }
        CellStyle style = sheet.getStyleAt(sheet.getActiveRow(), sheet.getActiveColumn());
        // No style, or no format code, counts as zero decimals.
        String code = style == null ? null : style.numberFormat;
        if (code == null) {
            return 0;
        }
        // Only the first section, before the first ';', is read. Example: "#,##0.00;(#,##0.00)"
        // gives "#,##0.00"; the dot is found and the two zeros after it make 2.
        int end = code.indexOf(';');
        String first = end < 0 ? code : code.substring(0, end);
        int dot = first.indexOf('.');
        if (dot < 0) {
            return 0;
        }
        int count = 0;
        // Counting stops at the first character that is not 0, # or ?, so "0.00%" gives 2 and
        // "0.0E+00" gives 1.
        for (int i = dot + 1; i < first.length() && (first.charAt(i) == '0' || first.charAt(i) == '#' || first.charAt(i) == '?'); i++) {
            count++;
        }
        return count;
    }

    public FormatAttributes createState(AppSystem system) {
        // A null argument falls back to the constructor's system; with neither, nothing is read.
        if (system == null) {
            system = this.system;
        }
        if (system == null) {
            return null;
        }
        this.attributes = new FormatAttributes(system);
        // The current page must be a SheetView, or this cast throws ClassCastException.
        SheetView sheet = (SheetView) system.getCurrentPage();
        IWorkbook workbook = system.getDoorManager().getDocument().getWorkbook();
        int selectionType = sheet.getSelectionType();
        Sheet activeSheet = workbook.getActiveSheet();
        this.cells = workbook.getSelectedRanges();
        int rangeCount = this.cells.size();
        // With no selected range the method returns null before loadState runs, so the session
        // fields keep their earlier values.
        if (rangeCount < 1) {
            return null;
        }
        // Seeds the session fields from the workbook's current style; mergeStyle overwrites them
        // whenever its reference style is non-null.
        loadState(workbook);
        int lastRow = 0;
        int lastCol = 0;
        int cellCount = 0;
        int lastStyle = 0;
        CellStyle cursorStyle = workbook.getCurrentStyle();
        int startRow = activeSheet.getFirstRow();
        int startCol = activeSheet.getFirstCol();
        // A first row and column of 0 is treated as the whole sheet. The first range is clipped
        // against a bound of 1, and inside the loop the bounds drop to 0 once that range has been
        // clipped.
        boolean wholeSheet = startRow == 0 && startCol == 0;
        if (wholeSheet) {
            startRow = 1;
            startCol = 1;
        }
        CellRange range = (CellRange) this.cells.get(0);
        int firstRow = range.getTopRow();
        int firstCol = range.getLeftCol();
        Vector objectList = activeSheet.getMergedRanges();
        // This style is the reference for every comparison and the source for the number, border
        // and fill pages. The applied mark below is set on this clone, not on the object
        // getStyleAt returned.
        CellStyle appliedStyle = activeSheet.getStyleAt(firstRow, firstCol);
        if (appliedStyle != null) {
            appliedStyle = (CellStyle) appliedStyle.clone();
        }
        StyleTable styleTable = workbook.getStyleTable();
        // The last fallback when neither the cell, the row nor the column has a style index.
        int defaultStyle = activeSheet.getSheetAttrId();
        // namedStyle holds the last index passed to mergeStyle, so a run of cells with the same
        // index is compared only once.
        int namedStyle = -1;
        int previousIndex = -1;
        boolean namedStyleValid = false;
        boolean refreshed = false;
        // Stays -1 until the first range's merge count is known.
        int firstMergeCount = -1;
        Object layer = workbook.getExtension("LIST");
        // Only a DrawObjectList stored under the "LIST" extension is searched; anything else means
        // there are no drawn objects.
        DrawObjectList drawObjects = layer instanceof DrawObjectList ? (DrawObjectList) layer : null;
        boolean hasDrawObjects = false;
        for (int rangeIndex = 0; rangeIndex < rangeCount; rangeIndex++) {
            range = (CellRange) this.cells.get(rangeIndex);
            int rowStart = range.getTopRow();
            int rowEnd = range.getBottomRow();
            int colStart = range.getLeftCol();
            int colEnd = range.getRightCol();
            if (this.alignFlag) {
                // All ranges must hold the same count of exactly matching merged regions, and no
                // more than one in total, or alignFlag is cleared. A single match sets
                // mergeCells, which selects mode 2 below.
                int mergeCount = countMatchingCells(objectList, rowStart, colStart, rowEnd, colEnd);
                if (firstMergeCount == -1) {
                    firstMergeCount = mergeCount;
                } else if (firstMergeCount != mergeCount) {
                    this.alignFlag = false;
                }
                if (mergeCount == 1) {
                    this.mergeCells = true;
                }
                // Example: two ranges that are each exactly one merged region give counts 1 and 1.
                // The counts agree, but the total of 2 clears alignFlag, so the merge state is
                // reported as mixed.
                cellCount += mergeCount;
                if (cellCount > 1) {
                    this.alignFlag = false;
                }
            }
            if (drawObjects != null && !hasDrawObjects) {
                // Selected sheets are searched from last to first, stopping at the first that has
                // a drawn object in the range. Once one is found, no later range is searched.
                Sheet[] sheets = workbook.getSelectedSheets();
                int sheetIndex = sheets.length;
                while (true) {
                    sheetIndex--;
                    if (sheetIndex < 0) {
                        break;
                    }
                    hasDrawObjects = drawObjects.containsPoint(sheets[sheetIndex], rowStart, colStart, rowEnd, colEnd);
                    if (hasDrawObjects) {
                        break;
                    }
                }
            }
            // A range that starts above the bound and runs past it is cut to end one past the
            // bound. Example: bound 5 and rows 2 to 100 become rows 2 to 6; columns are cut the
            // same way.
            if (rowStart < startRow && rowEnd > startRow) {
                rowEnd = startRow + 1;
            }
            if (colStart < startCol && colEnd > startCol) {
                colEnd = startCol + 1;
            }
            if (wholeSheet) {
                startRow = 0;
                startCol = 0;
            }
            for (int row = rowStart; row <= rowEnd; row++) {
                // Both helpers return 0 for a row at or past startRow. For an earlier row they
                // return the sheet's first column and column count, and a negative value from
                // either skips the row.
                int fullStart = startOf(row, startRow, activeSheet);
                int fullEnd = endOf(row, startRow, activeSheet);
                if (fullStart < 0 || fullEnd < 0) {
                    continue;
                }
                int firstEnd = fullEnd - 1;
                // When the row's last column (fullEnd - 1) lies left of the range end, only the
                // style at colEnd is merged here. Example: fullEnd 0 gives firstEnd -1, so that
                // one style is merged and the column loop below does not run.
                if (firstEnd < colStart || firstEnd < colEnd) {
                    CellStyle style = activeSheet.getStyleAt(row, colEnd);
                    mergeStyle(appliedStyle, style);
                }
                if (firstEnd > colEnd) {
                    firstEnd = colEnd;
                }
                int rowStyleIndex = activeSheet.getRowStyleIndex(row);
                for (int col = colStart; col <= firstEnd; col++) {
                    CellStyle style;
                    // Selection type 2 compares only the reference against itself, once for the
                    // whole call, and marks it applied; all other cells are skipped.
                    if (selectionType == 2) {
                        if (refreshed) {
                            continue;
                        }
                        style = appliedStyle;
                        if (style != null) {
                            style.applied = true;
                        }
                        refreshed = true;
                    } else {
                        int currentStyleIndex = activeSheet.getCellAttrId(row, col);
                        // The index falls back from cell to row, then to column, then to the
                        // sheet's default; -1 at each step means no index.
                        if (currentStyleIndex == -1) {
                            currentStyleIndex = rowStyleIndex;
                        }
                        if (currentStyleIndex == -1) {
                            currentStyleIndex = activeSheet.getColumnStyleIndex(col);
                        }
                        if (currentStyleIndex == -1) {
                            currentStyleIndex = defaultStyle;
                        }
                        // Example: indexes 7, 7, 3, 7 along a row are looked up three times. The
                        // second 7 is skipped, but the 3 and the last 7 are not.
                        if (namedStyleValid && currentStyleIndex == namedStyle) {
                            continue;
                        }
                        namedStyleValid = true;
                        namedStyle = currentStyleIndex;
                        style = styleTable.getStyle(currentStyleIndex);
                    }
                    // mergeStyle handles a null style from styleTable.getStyle.
                    mergeStyle(appliedStyle, style);
                }
            }
        }

        // Drawn objects over the selection or a protected sheet: merging is not offered.
        this.attributes.setProtected(!hasDrawObjects && !activeSheet.isProtected());
        // A cleared flag means the value differs across the selection. The dialog's form (FormatAttributes):
        // 1 on, 0 off, -1 mixed; -1 also for mixed values.
        this.attributes.setMerge(this.alignFlag ? this.mergeCells ? 1 : 0 : -1);
        this.attributes.fontId = this.fontFlag ? this.fontId : -1;
        this.attributes.lineSpacing = this.lineSpacingFlag ? this.lineSpacing : -1;
        this.attributes.setVerticalAlign(this.verticalAlignFlag ? this.verticalAlign : -1);
        this.attributes.setWrapState(this.wrapFlag ? this.wrapText ? 1 : 0 : -1);
        this.attributes.setShrinkToFit(this.shrinkFlag ? this.shrinkToFit ? 1 : 0 : -1);
        this.attributes.setHorizontalAlign(this.rotationFlag ? this.horizontalAlignValue : -1);
        // 100 marks mixed rotation.
        this.attributes.setRotation(this.fontSizeFlag ? this.rotation : 100);
        // Font size is rounded: 10.5 becomes 11 and 10.4 becomes 10.
        this.attributes.setFontSize(this.colorFlag ? Math.round(this.fontSizeValue) : -1);
        // A mixed font name is reported as null rather than -1.
        this.attributes.setFontName(this.patternFlag ? this.fontName : null);
        this.attributes.setLockState(this.lockedFlag ? this.locked ? 1 : 0 : -1);
        this.attributes.setHideFormulaState(this.hiddenFlag ? this.hidden ? 1 : 0 : -1);
        this.attributes.numberFormatId = this.numberFormatFlag ? this.numberFormatId : -1;
        this.attributes.setIndent(this.indentFlag ? this.indent : -1);
        // The format cells dialog's number page: the code (value) and the format text of the
        // first selected cell (appliedStyle).
        this.attributes.setValue(this.numberFormatFlag ? this.numberFormatId : -1);
        // A missing reference or number format shows as "General".
        this.attributes.setText(appliedStyle != null && appliedStyle.numberFormat != null ? appliedStyle.numberFormat : "General");
        // The border and pattern pages: the first cell's borders and shading colour.
        if (appliedStyle != null) {
            this.attributes.copyBorder(appliedStyle);
            this.attributes.fillSet = appliedStyle.fillSet;
            this.attributes.fillColor = appliedStyle.fillColor;
        }
        // restoreState treats only values that differ from this clone as user changes.
        this.originalAttributes = (FormatAttributes) this.attributes.clone();
        return this.attributes;
    }

    /**
     * Compares one cell's style (compare) with the reference (target) and clears the flag of every
     * property that differs. Each call first copies target's values into the session fields, so
     * they hold the reference. A null side is replaced by fixed defaults: font id 0, line spacing
     * 1, number format 1, false for the booleans and 0 for the other numbers. For the name, any
     * non-null value counts as differing.
     */
    private void mergeStyle(CellStyle target, CellStyle compare) {
        int currentFontId = 0;
        int currentLineSpacing = 1;
        int currentHorizontalAlign = 0;
        int currentRotation = 0;
        int currentVerticalAlign = 0;
        boolean currentWrapText = false;
        boolean currentShrinkToFit = false;
        int currentIndent = 0;
        float currentFontSize = 0;
        String currentFontName = "";
        int currentNumberFormatId = 1;
        boolean currentLocked = false;
        boolean currentHidden = false;
        if (compare != null) {
            currentFontId = compare.fontId;
            currentLineSpacing = compare.lineSpacing;
            currentHorizontalAlign = compare.horizontalAlign;
            currentRotation = compare.rotation;
            currentVerticalAlign = compare.verticalAlign;
            currentWrapText = compare.wrapText;
            currentShrinkToFit = compare.shrinkToFit;
            currentFontSize = compare.fontSize;
            currentFontName = compare.fontName;
            currentIndent = compare.indent;
            currentNumberFormatId = compare.numberFormatId;
            currentLocked = compare.locked;
            currentHidden = compare.hidden;
        }
        // With a null target the fields keep what loadState or the previous call put there.
        if (target != null) {
            this.fontId = target.fontId;
            this.lineSpacing = target.lineSpacing;
            this.horizontalAlignValue = target.horizontalAlign;
            this.rotation = target.rotation;
            this.verticalAlign = target.verticalAlign;
            this.wrapText = target.wrapText;
            this.shrinkToFit = target.shrinkToFit;
            this.fontSizeValue = target.fontSize;
            this.fontName = target.fontName;
            this.indent = target.indent;
            this.numberFormatId = target.numberFormatId;
            this.locked = target.locked;
            this.hidden = target.hidden;
        }
        // No cell style: the reference values must equal the defaults.
        if (compare == null) {
            if (this.fontFlag) {
                if (this.fontId != 0) {
                    this.fontFlag = false;
                }
            }
            if (this.lineSpacingFlag) {
                if (this.lineSpacing != 1) {
                    this.lineSpacingFlag = false;
                }
            }
            if (this.wrapFlag) {
                if (this.wrapText) {
                    this.wrapFlag = false;
                }
            }
            if (this.indentFlag) {
                if (this.indent != 0) {
                    this.indentFlag = false;
                }
            }
            if (this.shrinkFlag) {
                if (this.shrinkToFit) {
                    this.shrinkFlag = false;
                }
            }
            if (this.verticalAlignFlag) {
                if (this.verticalAlign != 0) {
                    this.verticalAlignFlag = false;
                }
            }
            if (this.rotationFlag) {
                if (this.horizontalAlignValue != 0) {
                    this.rotationFlag = false;
                }
            }
            if (this.fontSizeFlag) {
                if (this.rotation != 0) {
                    this.fontSizeFlag = false;
                }
            }
            if (this.colorFlag) {
                if (this.fontSizeValue != 0) {
                    this.colorFlag = false;
                }
            }
            if (this.patternFlag) {
                if (this.fontName != null) {
                    this.patternFlag = false;
                }
            }
            if (this.numberFormatFlag) {
                if (this.numberFormatId != 1) {
                    this.numberFormatFlag = false;
                }
            }
            if (this.lockedFlag) {
                if (this.locked) {
                    this.lockedFlag = false;
                }
            }
            if (this.hiddenFlag) {
                if (this.hidden) {
                    this.hiddenFlag = false;
                }
            }
        } else if (target == null) {
            if (this.fontFlag) {
                if (currentFontId != 0) {
                    this.fontFlag = false;
                }
            }
            if (this.lineSpacingFlag) {
                if (currentLineSpacing != 1) {
                    this.lineSpacingFlag = false;
                }
            }
            if (this.wrapFlag) {
                if (currentWrapText) {
                    this.wrapFlag = false;
                }
            }
            if (this.indentFlag) {
                if (currentIndent != 0) {
                    this.indentFlag = false;
                }
            }
            if (this.shrinkFlag) {
                if (currentShrinkToFit) {
                    this.shrinkFlag = false;
                }
            }
            if (this.verticalAlignFlag) {
                if (currentVerticalAlign != 0) {
                    this.verticalAlignFlag = false;
                }
            }
            if (this.rotationFlag) {
                if (currentHorizontalAlign != 0) {
                    this.rotationFlag = false;
                }
            }
            if (this.fontSizeFlag) {
                if (currentRotation != 0) {
                    this.fontSizeFlag = false;
                }
            }
            if (this.colorFlag) {
                if (currentFontSize != 0) {
                    this.colorFlag = false;
                }
            }
            if (this.patternFlag) {
                if (currentFontName != null) {
                    this.patternFlag = false;
                }
            }
            if (this.numberFormatFlag) {
                if (currentNumberFormatId != 1) {
                    this.numberFormatFlag = false;
                }
            }
            if (this.lockedFlag) {
                if (currentLocked) {
                    this.lockedFlag = false;
                }
            }
            if (this.hiddenFlag) {
                if (currentHidden) {
                    this.hiddenFlag = false;
                }
            }
        } else {
            // Both styles present: each property is tested for plain equality with the reference.
            if (this.fontFlag) {
                if (currentFontId != this.fontId) {
                    this.fontFlag = false;
                }
            }
            if (this.lineSpacingFlag) {
                if (currentLineSpacing != this.lineSpacing) {
                    this.lineSpacingFlag = false;
                }
            }
            if (this.wrapFlag) {
                if (currentWrapText != this.wrapText) {
                    this.wrapFlag = false;
                }
            }
            if (this.indentFlag) {
                if (currentIndent != this.indent) {
                    this.indentFlag = false;
                }
            }
            if (this.shrinkFlag) {
                if (currentShrinkToFit != this.shrinkToFit) {
                    this.shrinkFlag = false;
                }
            }
            if (this.verticalAlignFlag) {
                if (currentVerticalAlign != this.verticalAlign) {
                    this.verticalAlignFlag = false;
                }
            }
            if (this.rotationFlag) {
                if (currentHorizontalAlign != this.horizontalAlignValue) {
                    this.rotationFlag = false;
                }
            }
            if (this.fontSizeFlag) {
                if (currentRotation != this.rotation) {
                    this.fontSizeFlag = false;
                }
            }
            if (this.colorFlag) {
                if (currentFontSize != this.fontSizeValue) {
                    this.colorFlag = false;
                }
            }
            if (this.patternFlag) {
                // Null-safe name comparison: two null names agree, while a null and a non-null
                // name do not.
                if (currentFontName == null ? this.fontName != null : !currentFontName.equals(this.fontName)) {
                    this.patternFlag = false;
                }
            }
            if (this.numberFormatFlag) {
                if (currentNumberFormatId != this.numberFormatId) {
                    this.numberFormatFlag = false;
                }
            }
            if (this.lockedFlag) {
                if (currentLocked != this.locked) {
                    this.lockedFlag = false;
                }
            }
            if (this.hiddenFlag) {
                if (currentHidden != this.hidden) {
                    this.hiddenFlag = false;
                }
            }
        }

    }

    // 1 when a range matches the given bounds or holds them; clears alignFlag when one lies inside or overlaps them
    private int countMatchingCells(Vector mergedRanges, int row, int col, int selRow, int selCol) {
        // row and col are the range's top-left corner, and selRow and selCol are its bottom-right
        // corner.
        if (mergedRanges == null) {
            return 0;
        }
        int n = mergedRanges.size();

        // Merged regions are checked from last to first. The first region that contains the range,
        // lies within it or overlaps it decides the result.
        while (--n >= 0) {
            CellRange objRange = (CellRange) mergedRanges.get(n);
            if (objRange == null) {
                continue;
            }
            // the range itself, or a cell of it (a click on a merged cell selects its first cell)
            if (objRange.getStartRow() <= row && objRange.getEndRow() >= selRow && objRange.getStartCol() <= col && objRange.getEndCol() >= selCol) {
                return 1;
            }
            // Example: merged rows 2 to 3 inside selected rows 1 to 5, with the columns likewise
            // inside, clears alignFlag because the selection is only partly merged.
            if (objRange.getStartRow() >= row && objRange.getEndRow() <= selRow && objRange.getStartCol() >= col && objRange.getEndCol() <= selCol) {
                this.alignFlag = false;
                return 0;
            }
            // Any other intersection, such as merged rows 4 to 8 against selected rows 1 to 5,
            // also clears alignFlag.
            if (objRange.getStartRow() <= selRow && objRange.getEndRow() >= row && objRange.getStartCol() <= selCol && objRange.getEndCol() >= col) {
                this.alignFlag = false;
                return 0;
            }
        }

        // No merged region touches the range.
        return 0;
    }

    private int startOf(int row, int minRow, Sheet sheet) {
        if (row >= minRow) {
            return 0;
        }
        return sheet.getFirstColumn(row);
    }

    private int endOf(int row, int minRow, Sheet sheet) {
        if (row >= minRow) {
            return 0;
        }
        return sheet.getColumnCount(row);
    }

    /**
     * Turns the dialog's attributes (wrapper) into changedStyle one property at a time and applies
     * it. A property is taken only when the dialog's value is not mixed and differs from
     * originalAttributes.
     */
    public void restoreState(AppSystem app, FormatAttributes wrapper) {
        if (app == null) {
            app = this.system;
        }
        // hasCells has to run first, because it reloads this.cells from the active sheet.
        // hasNoOverlap and applyChanges later use that list.
        if (app == null || wrapper == null || !hasCells(app)) {
            return;
        }
        // Without a snapshot from createState nothing is compared or applied.
        if (this.originalAttributes == null) {
            return;
        }
        boolean changed = false;
        // A fresh style is built for each call and marked only for the properties that change.
        this.changedStyle = new CellStyle(app.getDoorManager().getDocument().getWorkbook().getDocument());
        // -1 in the dialog's form means mixed / not set: such a value is left as the cells have it.
        int color = wrapper.fontId;
        // Example: a snapshot fontId of 3 and a dialog value of 5 set the font to 5; a dialog
        // value of 3 or -1 leaves the font as it is.
        if (color != -1 && color != this.originalAttributes.fontId) {
            changed = true;
            this.changedStyle.fontFlag = true;
            this.changedStyle.fontId = color;
        }
        int spacing = wrapper.lineSpacing;
        if (spacing != -1 && spacing != this.originalAttributes.lineSpacing) {
            changed = true;
            this.changedStyle.lineSpacingFlag = true;
            this.changedStyle.lineSpacing = spacing;
        }
        if (wrapper.getVerticalAlign() != -1 && wrapper.getVerticalAlign() != this.originalAttributes.getVerticalAlign()) {
            changed = true;
            this.changedStyle.verticalAlignFlag = true;
            this.changedStyle.verticalAlignSet = true;
            this.changedStyle.verticalAlign = wrapper.getVerticalAlign();
        }
        if (wrapper.getShrinkState() != -1 && wrapper.getShrinkState() != this.originalAttributes.getShrinkState()) {
            changed = true;
            this.changedStyle.shrinkFlag = true;
            this.changedStyle.shrinkToFitSet = true;
            // A shrink state of 1 means on; any other non-mixed state means off.
            this.changedStyle.shrinkToFit = wrapper.getShrinkState() == 1;
        }
        // Size and name go together: a size of -1 (mixed) leaves both.
        if (wrapper.getFontSize() != -1 && (wrapper.getFontName() != null
                && !wrapper.getFontName().equals(this.originalAttributes.getFontName())
                || wrapper.getFontSize() != this.originalAttributes.getFontSize())) {
            // Example: with snapshot size 11 and name A, and dialog size 11 and name B, the name
            // differs, so size 11 and name B are both written. A null dialog name with a new size
            // writes only the size.
            changed = true;
            this.changedStyle.formatFlag = true;
            this.changedStyle.fontSizeSet = true;
            this.changedStyle.fontSize = wrapper.getFontSize();
            if (wrapper.getFontName() != null) {
                this.changedStyle.fontNameSet = true;
                this.changedStyle.fontName = wrapper.getFontName();
            }
        }
        if (wrapper.getHorizontalAlign() != -1 && wrapper.getHorizontalAlign() != this.originalAttributes.getHorizontalAlign()) {
            changed = true;
            this.changedStyle.alignFlag = true;
            this.changedStyle.horizontalAlignSet = true;
            this.changedStyle.horizontalAlign = wrapper.getHorizontalAlign();
        }
        // 100 is the mixed rotation.
        if (wrapper.getRotation() != 100 && wrapper.getRotation() != this.originalAttributes.getRotation()) {
            changed = true;
            this.changedStyle.rotationFlag = true;
            this.changedStyle.rotationSet = true;
            this.changedStyle.rotation = wrapper.getRotation();
        }
        // mode 2 merges, 0 splits, 1 leaves merging untouched (also when unchanged or mixed). A
        // request to merge overlapping ranges falls back to 1 after hasNoOverlap shows its error.
        int merge = wrapper.getMerge();
        // Example: a snapshot merge of 0 and a dialog value of 1 give mode 2. A snapshot of -1
        // (mixed) and a dialog value of 0 give mode 0, a split. A dialog value of -1 gives mode 1.
        int mode = merge == -1 || merge == this.originalAttributes.getMerge() ? 1 : merge == 1 ? 2 : 0;
        if (mode == 2 && !hasNoOverlap(this.cells)) {
            mode = 1;
        }
        if (wrapper.getWrapState() != -1 && wrapper.getWrapState() != this.originalAttributes.getWrapState()) {
            changed = true;
            this.changedStyle.wrapFlag = true;
            this.changedStyle.wrapTextSet = true;
            this.changedStyle.wrapText = wrapper.getWrapState() == 1;
        }
        if (wrapper.getIndent() != -1 && wrapper.getIndent() != this.originalAttributes.getIndent()) {
            changed = true;
            this.changedStyle.indentFlag = true;
            this.changedStyle.indentSet = true;
            this.changedStyle.indent = wrapper.getIndent();
        }
        if (wrapper.numberFormatId != -1 && wrapper.numberFormatId != this.originalAttributes.numberFormatId) {
            changed = true;
            this.changedStyle.numberFormatFlag = true;
            this.changedStyle.numberFormatId = wrapper.numberFormatId;
        }
        // The number page: a changed format text becomes the cells' number format; a changed code
        // their format id.
        if (wrapper.getText() != null && wrapper.getText().length() > 0 && !wrapper.getText().equals(this.originalAttributes.getText())) {
            changed = true;
            this.changedStyle.numberFormatSet = true;
            this.changedStyle.numberFormat = wrapper.getText();
        }
        // This check runs after the numberFormatId check, so when both differ, the value from
        // getValue is the id written.
        if (wrapper.getValue() != -1 && wrapper.getValue() != this.originalAttributes.getValue()) {
            changed = true;
            this.changedStyle.numberFormatFlag = true;
            this.changedStyle.numberFormatId = wrapper.getValue();
        }
        if (wrapper.getLockState() != -1 && wrapper.getLockState() != this.originalAttributes.getLockState()) {
            changed = true;
            // lockedFlag and hiddenFlag are ints on CellStyle and are set to 1 here.
            this.changedStyle.lockedFlag = 1;
            this.changedStyle.lockedSet = true;
            this.changedStyle.locked = wrapper.getLockState() == 1;
        }
        if (wrapper.getHideFormulaState() != -1 && wrapper.getHideFormulaState() != this.originalAttributes.getHideFormulaState()) {
            changed = true;
            this.changedStyle.hiddenFlag = 1;
            this.changedStyle.hiddenSet = true;
            this.changedStyle.hidden = wrapper.getHideFormulaState() == 1;
        }
        // takeBorderAndFill writes into changedStyle directly.
        if (takeBorderAndFill(wrapper)) {
            changed = true;
        }
        // A merge or split on its own, with no property changed, still goes through applyChanges.
        if (changed || (mode != 1)) {
            applyChanges(app, changed, mode);
        }
        // Clearing the snapshot makes a repeated call return early until createState runs again.
        this.originalAttributes = null;
    }

    /** The sides and shading colour the border and pattern pages changed go into the changed style. */
    private boolean takeBorderAndFill(FormatAttributes w) {
        // A border side is copied whole, its set flag and style together, when either part differs
        // from the snapshot.
        FormatAttributes o = this.originalAttributes;
        CellStyle s = this.changedStyle;
        boolean changed = false;
        if (w.topBorderSet != o.topBorderSet || w.topBorderStyle != o.topBorderStyle) {
            s.topBorderSet = w.topBorderSet;
            s.topBorderStyle = w.topBorderStyle;
            changed = true;
        }
        if (w.bottomBorderSet != o.bottomBorderSet || w.bottomBorderStyle != o.bottomBorderStyle) {
            s.bottomBorderSet = w.bottomBorderSet;
            s.bottomBorderStyle = w.bottomBorderStyle;
            changed = true;
        }
        if (w.leftBorderSet != o.leftBorderSet || w.leftBorderStyle != o.leftBorderStyle) {
            s.leftBorderSet = w.leftBorderSet;
            s.leftBorderStyle = w.leftBorderStyle;
            changed = true;
        }
        if (w.rightBorderSet != o.rightBorderSet || w.rightBorderStyle != o.rightBorderStyle) {
            s.rightBorderSet = w.rightBorderSet;
            s.rightBorderStyle = w.rightBorderStyle;
            changed = true;
        }
        // Shading is only ever set. A null dialog colour, or one equal to the snapshot's, leaves
        // the fill untouched, and a colour that is taken forces fillSet.
        if (w.fillColor != null && !w.fillColor.equals(o.fillColor)) {
            s.fillSet = true;
            s.fillColor = w.fillColor;
            changed = true;
        }
        return changed;
    }

    /**
     * Checks every pair of ranges for a shared cell, with bounds inclusive; the first overlap
     * shows an error code and returns false.
     */
    private boolean hasNoOverlap(Vector cells) {
        int nCount = cells.size();
        CellRange[] ranges = new CellRange[nCount];
        cells.toArray(ranges);
        for (int i = 0; i < nCount; i++) {
            for (int j = i + 1; j < nCount; j++) {
                // Example: rows 1 to 3 and rows 3 to 5 share row 3, so if their columns also meet,
                // the two ranges overlap.
                if (ranges[i].getStartRow() <= ranges[j].getEndRow() && ranges[i].getEndRow() >= ranges[j].getStartRow()
                        && ranges[i].getStartCol() <= ranges[j].getEndCol() && ranges[i].getEndCol() >= ranges[j].getStartCol()) {
                    MessageDialog.showErrorCode("w10999");
                    return false;
                }
            }
        }
        return true;
    }

    private boolean hasCells(AppSystem app) {
        // the selected ranges (as createState reads them; Sheet.getRanges is another list)
        this.cells = app.getDoorManager().getDocument().getWorkbook().getSelectedRanges();
        // A null or empty list returns false, which makes restoreState do nothing.
        if (this.cells != null) {
            if (this.cells.size() > 0) {
                return true;
            }
        }
        return false;
    }

    // One undo step: the style on the selected ranges of the selected sheets, then the merge
    // (mode 2) or split (mode 0) of each range.
    private void applyChanges(AppSystem app, boolean changed, int mode) {
        // The style command and every merge or split command go into one CompoundEdit. It ends
        // before the edit is embedded and the view is refreshed.
        IWorkbook workbook = app.getDoorManager().getDocument().getWorkbook();
        CompoundEdit edit = new CompoundEdit();
        if (changed) {
            // The style goes onto the ranges of every selected sheet; the merges and splits below
            // act on the active sheet only.
            CellCommand command = workbook.applyCellStyle(workbook.getSelectedSheets(), this.cells, this.changedStyle, 4);
            // A null command is not added to the edit.
            if (command != null) {
                edit.addEdit(command);
            }
        }
        if (mode != 1) {
            Sheet sheet = workbook.getActiveSheet();
            for (Object o : this.cells) {
                CellRange range = (CellRange) o;
                if (mode == 2) { // a merge takes in the merged ranges it meets: no second range over them
                    edit.addEdit(sheet.unmerge(range.getStartRow(), range.getStartCol(), range.getEndRow(), range.getEndCol(), false));
                }
                CellCommand command = mode == 2
                        ? sheet.merge(range.getStartRow(), range.getStartCol(), range.getEndRow(), range.getEndCol(), false, true, 0)
                        : sheet.unmerge(range.getStartRow(), range.getStartCol(), range.getEndRow(), range.getEndCol(), false);
                if (command != null) {
                    edit.addEdit(command);
                }
            }
        }
        edit.end();
        // Formulas are refreshed only when a style was applied and the current page is a
        // SheetView.
        if (changed && app.getCurrentPage() instanceof SheetView) {
            PictureInsertHelper.refreshFormulasAfterChange((SheetView) app.getCurrentPage(), this.changedStyle);
        }
        // The same label string that applyFormatAttributes passes to applyStyleWithUndo.
        EmbedHelper.embedInto(edit, workbook, "\u8bbe\u7f6e\u5355\u5143\u683c\u683c\u5f0f");
        workbook.getDocument().refreshView();
    }

    /**
     * Copies the workbook's current style into the session fields. indent and numberFormatId are
     * not among the fields copied, and a null style leaves all fields as they are.
     */
    private void loadState(IWorkbook workbook) {
        CellStyle style = workbook.getCurrentStyle();
        if (style == null) {
            return;
        }
        this.fontId = style.fontId;
        this.lineSpacing = style.lineSpacing;
        this.horizontalAlignValue = style.horizontalAlign;
        this.rotation = style.rotation;
        this.verticalAlign = style.verticalAlign;
        this.wrapText = style.wrapText;
        this.shrinkToFit = style.shrinkToFit;
        this.fontSizeValue = style.fontSize;
        this.fontName = style.fontName;
        this.locked = style.locked;
        this.hidden = style.hidden;
    }

    public void afterRestore(FormatAttributes attributes) {
    }
}
