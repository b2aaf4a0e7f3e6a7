package app.synevik;

import app.editor.PersistenceHandler;
import emo.ss1.Sheet;
import app.editor.StyleTable;
import app.editor.Workbook2;
import app.editor2.SheetView;
import app.drawing.objects.DrawObjectList;
import app.solid.image.CellStyle;
import app.solid.image.FormatAttributes;
import app.actions.PictureInsertHelper;
import app.sheet.util.SheetUtil;
import app.text.base.style.FormatUtil;
import app.paste.CellRange;
import emo.doors.Document2;
import app.system.AppSystem;
import app.system.MessageDialog;
import emo.ss.dialog.format.FormatDialogWindow;

import java.awt.Frame;
import java.util.Vector;

/**
 * Collects the formatting shared by the selection for the format dialog, then writes back only
 * what changed. Each value field has a flag that stays true while all visited cells agree.
 */
public class FormatSession implements PersistenceHandler {
    private FormatAttributes attributes = null;
    private CellStyle changedStyle;
    private Vector cells;
    private boolean alignFlag = true;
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
    private boolean horizontalAlignValue;
    private boolean fontSizeFlag = true;
    private boolean indent;
    private boolean colorFlag = true;
    private int fontSizeValue = 0;
    private boolean patternFlag = true;
    private String fontName = "";
    private boolean numberFormatFlag = true;
    private int numberFormatId = 1;
    private boolean lockedFlag = true;
    private boolean locked;
    private boolean hiddenFlag = true;
    private boolean hidden;
    private FormatAttributes originalAttributes;

    public FormatSession(Object obj) {
        this.numberFormatId = SheetUtil.isNumericCell(obj);
    }

    public int showFormatDialog(Frame parent, Document2 doc) {
        FormatDialogWindow dialog = new FormatDialogWindow(parent, doc, this, 0);
        dialog.show();
        return dialog.getResult();
    }

    public int showFormatDialogAt(Frame parent, Document2 doc, int tabIndex) {
        FormatDialogWindow dialog = new FormatDialogWindow(parent, doc, this, 0, tabIndex);
        dialog.show();
        return dialog.getResult();
    }

    public FormatAttributes createState(AppSystem system) {
        this.attributes = new FormatAttributes(system);
        SheetView sheet = (SheetView) system.getCurrentPage();
        Workbook2 workbook = system.getDoorManager().getDocument().getWorkbook();
        int selectionType = sheet.getSelectionMode();
        Sheet activeSheet = workbook.getActiveSheet();
        this.cells = workbook.getSelectedRanges();
        int rangeCount = this.cells.size();
        // Returns null without taking a snapshot, so a following commit does nothing.
        if (rangeCount < 1) {
            return null;
        }
        // Seeds the value fields from the current style before any cell is merged.
        loadState(workbook);
        int lastRow = 0;
        int lastCol = 0;
        int cellCount = 0;
        int lastStyle = 0;
        CellStyle cursorStyle = workbook.getCurrentStyle();
        int startRow = activeSheet.getFirstRow();
        int startCol = activeSheet.getFirstCol();
        // For a whole-sheet selection, the bounds are 1 only for the clipping below and return to
        // 0 before the row scan.
        boolean wholeSheet = startRow == 0 && startCol == 0;
        if (wholeSheet) {
            startRow = 1;
            startCol = 1;
        }
        CellRange range = (CellRange) this.cells.get(0);
        int firstRow = range.getTopRow();
        int firstCol = range.getLeftCol();
        Vector objectList = activeSheet.getObjectList();
        CellStyle appliedStyle = activeSheet.getStyleAt(firstRow, firstCol);
        if (appliedStyle != null) {
            appliedStyle = (CellStyle) appliedStyle.clone();
        }
        StyleTable styleTable = workbook.getStyleTable();
        int defaultStyle = activeSheet.getDefaultStyle();
        int namedStyle = -1;
        int previousIndex = -1;
        boolean namedStyleValid = false;
        boolean refreshed = false;
        int firstMergeCount = -1;
        DrawObjectList drawObjects = (DrawObjectList) workbook.getNamedLayer("LIST");
        boolean hasDrawObjects = false;
        for (int rangeIndex = 0; rangeIndex < rangeCount; rangeIndex++) {
            range = (CellRange) this.cells.get(rangeIndex);
            int rowStart = range.getTopRow();
            int rowEnd = range.getBottomRow();
            int colStart = range.getLeftCol();
            int colEnd = range.getRightCol();
            if (this.alignFlag) {
                // All ranges must hold the same count of exactly matching merged regions, and no
                // more than one in total, or alignFlag is cleared. A single exact match sets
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
                if (mergeCount > 0) {
                    if (!appliedStyle.applied) {
                        this.alignFlag = false;
                    }
                }
                cellCount += mergeCount;
                if (cellCount > 1) {
                    this.alignFlag = false;
                }
            }
            // Only searches until a sheet reports a hit, checking the last sheet first. Any hit
            // makes the dialog read-only below.
            if (drawObjects != null && !hasDrawObjects) {
                Sheet[] sheets = workbook.getDrawObjects();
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
            // A range that crosses the first row or column is cut to end one past it. For example,
            // startRow 10 and rows 3..500 give rowEnd 11.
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
                int fullStart = startOf(row, startRow, activeSheet);
                int fullEnd = endOf(row, startRow, activeSheet);
                // A negative start or end means the row is skipped.
                if (fullStart < 0 || fullEnd < 0) {
                    continue;
                }
                int firstEnd = fullEnd - 1;
                if (firstEnd < colStart || firstEnd < colEnd) {
                    CellStyle style = activeSheet.getStyleAt(row, colEnd);
                    mergeStyle(appliedStyle, style);
                }
                if (firstEnd > colEnd) {
                    firstEnd = colEnd;
                }
                int rowStyleIndex = activeSheet.getCellStyleIndex(row, -1);
                for (int col = colStart; col <= firstEnd; col++) {
                    CellStyle style;
                    // In selection mode 2, only the first visited cell contributes, using
                    // appliedStyle marked as applied. refreshed skips every later cell in every
                    // range.
                    if (selectionType == 2) {
                        if (refreshed) {
                            continue;
                        }
                        style = appliedStyle;
                        style.applied = true;
                        refreshed = true;
                    } else {
                        // Index fallback order: cell, then row, then column, then the sheet
                        // default.
                        int currentStyleIndex = activeSheet.getCellStyleIndex(row, col);
                        if (currentStyleIndex == -1) {
                            currentStyleIndex = rowStyleIndex;
                        }
                        if (currentStyleIndex == -1) {
                            currentStyleIndex = activeSheet.getCellStyleIndex(-1, col);
                        }
                        if (currentStyleIndex == -1) {
                            currentStyleIndex = defaultStyle;
                        }
                        // Skips a cell whose resolved index equals the last one merged, so only
                        // consecutive repeats are skipped.
                        if (namedStyleValid && currentStyleIndex == namedStyle) {
                            continue;
                        }
                        namedStyleValid = true;
                        namedStyle = currentStyleIndex;
                        style = styleTable.getStyle(currentStyleIndex);
                    }
                    mergeStyle(appliedStyle, style);
                }
            }
        }

        if (hasDrawObjects) {
            this.attributes.setEditable(false);
        } else {
            this.attributes.setEditable(!activeSheet.isProtected());
        }
        // a cleared flag means the value differs across the selection
        this.attributes.setMode(this.alignFlag ? this.mergeCells ? 2 : 0 : 1);
        this.attributes.setColor(this.fontFlag ? this.fontId : -1);
        this.attributes.setLineSpacing(this.lineSpacingFlag ? this.lineSpacing : -1);
        this.attributes.setVerticalAlign(this.verticalAlignFlag ? this.verticalAlign : -1);
        this.attributes.setWrapText(this.wrapFlag ? this.wrapText ? 2 : 0 : 1);
        this.attributes.setShrink(this.shrinkFlag ? this.shrinkToFit ? 2 : 0 : 1);
        // rotationFlag covers horizontalAlignValue here; a uniform true maps to 0.
        this.attributes.setHorizontalAlign(this.rotationFlag ? this.horizontalAlignValue ? 0 : 1 : 1);
        // 100 marks mixed rotation; the other mixed values use -1 or 1.
        this.attributes.setRotation(this.fontSizeFlag ? this.rotation : 100);
        this.attributes.setFontSize(this.colorFlag ? this.fontSizeValue : -1);
        this.attributes.setFontName(this.patternFlag ? this.fontName : null);
        this.attributes.setLocked(this.lockedFlag ? this.locked ? 1 : 0 : -1);
        this.attributes.setHidden(this.hiddenFlag ? this.hidden ? 1 : 0 : -1);
        // The number format is only reported for app types 1 and 15.
        if (system.getMainControl().getAppType() == 1 || system.getMainControl().getAppType() == 15) {
            this.attributes.setNumberFormatId(this.numberFormatFlag ? this.numberFormatId : -1);
        }
        // Indent is only reported when font id 7, vertical alignment 0 and a false horizontal
        // value are all uniform.
        if (this.fontFlag && this.fontId == 7 && this.verticalAlignFlag && this.verticalAlign == 0
                && this.rotationFlag && !this.horizontalAlignValue) {
            this.attributes.setIndent(this.indentFlag ? this.indent ? 2 : 0 : 1);
        }
        // commitChanges compares the dialog's values field by field against this snapshot.
        this.originalAttributes = (FormatAttributes) this.attributes.clone();
        return this.attributes;
    }

    /**
     * Copies target's values into the session fields, then clears every flag whose value compare
     * does not share. A null side is measured against defaults: font id 0, line spacing 1, number
     * format 1, false booleans, null font name. Flags only ever go from true to false.
     */
    private void mergeStyle(CellStyle target, CellStyle compare) {
        int currentFontId = 0;
        int currentLineSpacing = 1;
        boolean currentHorizontalAlign = false;
        int currentRotation = 0;
        int currentVerticalAlign = 0;
        boolean currentWrapText = false;
        boolean currentShrinkToFit = false;
        boolean currentIndent = false;
        int currentFontSize = 0;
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
                if (this.indent) {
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
                if (this.horizontalAlignValue) {
                    this.rotationFlag = false;
                }
            }
            // In this method, fontSizeFlag tracks rotation, colorFlag tracks fontSizeValue and
            // patternFlag tracks fontName. collectAttributes reads each one back in the same
            // pairing.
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
                if (currentIndent) {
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
                if (!currentHorizontalAlign) {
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
                if (currentFontName != this.fontName) {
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

    // 1 when a range matches the given bounds exactly; clears alignFlag when one lies inside or overlaps them
    private int countMatchingCells(Vector mergedRanges, int row, int col, int selRow, int selCol) {
        if (mergedRanges == null) {
            return 0;
        }
        int n = mergedRanges.size();

        // Scans from the last range down, and the first range that matches, lies inside or
        // overlaps decides the result.
        while (--n >= 0) {
            CellRange objRange = (CellRange) mergedRanges.get(n);
            if (objRange == null) {
                continue;
            }
            if (objRange.getStartRow() == row && objRange.getEndRow() == selRow && objRange.getStartCol() == col && objRange.getEndCol() == selCol) {
                return 1;
            }
            // A range inside the bounds or overlapping them clears alignFlag.
            if (objRange.getStartRow() >= row && objRange.getEndRow() <= selRow && objRange.getStartCol() >= col && objRange.getEndCol() <= selCol) {
                this.alignFlag = false;
                return 0;
            }
            if (objRange.overlaps(row, col, selRow, selCol)) {
                this.alignFlag = false;
                return 0;
            }
        }

        return 0;
    }

    /**
     * Rows at or past minRow report 0; only earlier rows ask the sheet.
     */
    private int startOf(int row, int minRow, Sheet sheet) {
        if (row >= minRow) {
            return 0;
        }
        return sheet.getRowStart(row);
    }

    private int endOf(int row, int minRow, Sheet sheet) {
        if (row >= minRow) {
            return 0;
        }
        return sheet.getRowEnd(row);
    }

    public void restoreState(AppSystem app, FormatAttributes wrapper) {
        // hasCells has to run first, because it reloads this.cells from the active sheet.
        // hasNoOverlap and setCells later use that list.
        if (wrapper == null || !hasCells(app)) {
            return;
        }
        if (this.originalAttributes == null) {
            return;
        }
        boolean changed = false;
        this.changedStyle = new CellStyle(app);
        int color = wrapper.getColor();
        if (color != -1) {
            if (color != this.originalAttributes.getColor()) {
                changed = true;
                this.changedStyle.fontFlag = true;
                this.changedStyle.fontId = color;
                // A color change also moves the page manager's active index and refreshes the
                // action router.
                app.getPageManager().activeIndex = color;
                app.getActionRouter().refresh();
            }
        }
        int spacing = wrapper.getLineSpacing();
        if (spacing != -1) {
            if (spacing != this.originalAttributes.getLineSpacing()) {
                changed = true;
                this.changedStyle.lineSpacingFlag = true;
                this.changedStyle.lineSpacing = spacing;
            }
        }
        if (wrapper.getVerticalAlign() != -1) {
            if (wrapper.getVerticalAlign() != this.originalAttributes.getVerticalAlign()) {
                changed = true;
                this.changedStyle.verticalAlignFlag = true;
                this.changedStyle.verticalAlign = wrapper.getVerticalAlign();
            }
        }
        // Shrink, horizontal alignment, rotation and wrap have no -1 check, because their mixed
        // markers are 1 or 100. Leaving mixed for a value counts as a change.
        if (wrapper.getShrink() != this.originalAttributes.getShrink()) {
            changed = true;
            this.changedStyle.shrinkFlag = true;
            this.changedStyle.shrinkToFit = wrapper.getShrink() == 2;
        }
        // Since && binds tighter than ||, this reads: size not -1 and (a non-null name that
        // differs from the snapshot and is not an unchanged "General" on size 0, or a size that
        // differs). For example, original size 0, name "General" and the same size counts as
        // unchanged.
        if (wrapper.getFontSize() != -1 && (wrapper.getFontName() != null
                && (this.originalAttributes.getFontSize() != 0
                || !wrapper.getFontName().equals("General"))
                && !wrapper.getFontName().equals(this.originalAttributes.getFontName())
                || wrapper.getFontSize() != this.originalAttributes.getFontSize())) {
            changed = true;
            this.changedStyle.formatFlag = true;
            this.changedStyle.fontSize = wrapper.getFontSize();
            this.changedStyle.fontName = wrapper.getFontName();
        }
        if (wrapper.getHorizontalAlign() != this.originalAttributes.getHorizontalAlign()) {
            changed = true;
            this.changedStyle.alignFlag = true;
            this.changedStyle.horizontalAlign = wrapper.getHorizontalAlign() == 0;
        }
        if (wrapper.getRotation() != this.originalAttributes.getRotation()) {
            changed = true;
            this.changedStyle.rotationFlag = true;
            this.changedStyle.rotation = wrapper.getRotation();
        }
        int mode = wrapper.getMode();
        // An unchanged mode becomes 1, meaning merging is not touched. A request for 2 over
        // overlapping ranges also falls back to 1 after hasNoOverlap shows its error.
        if (mode == this.originalAttributes.getMode()) {
            mode = 1;
        } else if (mode == 2 && !hasNoOverlap(this.cells)) {
            mode = 1;
        }
        if (wrapper.getWrapText() != this.originalAttributes.getWrapText()) {
            changed = true;
            this.changedStyle.wrapFlag = true;
            this.changedStyle.wrapText = wrapper.getWrapText() == 2;
        }
        if (wrapper.getIndent() != this.originalAttributes.getIndent()) {
            changed = true;
            this.changedStyle.indentFlag = true;
            this.changedStyle.indent = wrapper.getIndent() == 2;
            this.changedStyle.fontFlag = true;
            // An indent change also writes the dialog's color value as the font id.
            this.changedStyle.fontId = color;
        }
        if (wrapper.getNumberFormatId() != -1) {
            if (wrapper.getNumberFormatId() != this.originalAttributes.getNumberFormatId()) {
                changed = true;
                this.changedStyle.numberFormatFlag = true;
                this.changedStyle.numberFormatId = wrapper.getNumberFormatId();
            }
        }
        if (wrapper.isLockedChanged()) {
            changed = true;
            // isLockedChanged is always true inside this branch.
            this.changedStyle.lockedFlag = wrapper.isLockedChanged();
            this.changedStyle.locked = wrapper.getLocked() == 1;
        }
        if (wrapper.isHiddenChanged()) {
            changed = true;
            this.changedStyle.hiddenFlag = wrapper.isHiddenChanged();
            this.changedStyle.hidden = wrapper.getHidden() == 1;
        }
        if (changed || (mode != 1)) {
            applyChanges(app, changed, mode);
        }
        // Clearing the snapshot makes a second commit without a new collect return early.
        this.originalAttributes = null;
    }

    /**
     * Compares every pair of ranges. The first overlap shows error w10999 and returns false.
     */
    private boolean hasNoOverlap(Vector cells) {
        int nCount = cells.size();
        CellRange[] ranges = new CellRange[nCount];
        cells.toArray(ranges);
        for (int i = 0; i < nCount; i++) {
            for (int j = i + 1; j < nCount; j++) {
                if (ranges[i].overlapsRange(ranges[j])) {
                    MessageDialog.showErrorCode("w10999");
                    return false;
                }
            }
        }
        return true;
    }

    private boolean hasCells(AppSystem app) {
        Sheet sheet = app.getDoorManager().getDocument().getWorkbook().getActiveSheet();
        this.cells = sheet.getRanges();
        if (this.cells != null) {
            if (this.cells.size() > 0) {
                return true;
            }
        }
        return false;
    }

    private void applyChanges(AppSystem app, boolean changed, int mode) {
        SheetView sheet = (SheetView) app.getCurrentPage();
        if (changed || (mode != 1)) {
            // A null style is passed when only the merge mode changed.
            sheet.getWorkbook().applyStyleAt(changed ? this.changedStyle : null, mode, false, 37);
            if (changed) {
                sheet.invalidateLayout();
                PictureInsertHelper.refreshFormulasAfterChange(sheet, this.changedStyle);
            }
        }
        // Runs before commitChanges clears originalAttributes, so the snapshot is still available
        // here.
        FormatUtil.applyStyleChange(app, this.originalAttributes, this.attributes);

        //replace ranges
        if (mode != 1) {
            sheet.setCells(this.cells);
        }
    }

    /**
     * Indent and number format id are not loaded here and keep their current values.
     */
    private void loadState(Workbook2 workbook) {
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
