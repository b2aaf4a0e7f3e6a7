/*
 * Works out how elements on the selected sheets must change when a block of cells is shifted, and
 * packages the changes as one undoable edit. createForward and createBackward pick a mode and call
 * collect. For each source range, collect gathers matching elements from the owner and its
 * dependent workbooks, then sends each one to applyOpenings. Depending on its kind, an element is
 * shifted whole, split into a new shared block, or expanded into per-cell formulas. Snapshots land
 * in addedOpenings and new blocks in regions, and the resulting arrays are handed to
 * RangeStyleUndo. tryAcceptRange and addOpening are public so formula transformation can call back
 * into this planner while collect runs.
 */
package app.door.check;

import app.link.area.OpeningRecord;
import app.calc.DrawUtil;
import app.calc.Recalc;
import app.formula.FormulaTokens;
import app.door.engine.formula.ReferenceCursor;
import app.formula2.operand.Operand;
import app.editor.ElementContext;
import app.editor.FormulaValue;
import emo.ss1.Sheet;
import app.editor.IWorkbook;
import app.ref.RangeRef;
import app.sheet.util.SheetUtil;
import app.paste.CellRange;
import emo.doors.CloneableObject;
import emo.doors.AppDocument;
import emo.doors.undo.CellCommand;
import emo.doors.undo.CompoundEdit;
import emo.sheet.Cell2;
import emo.ss1.attr.ObjectValue;
import emo.ss1.cellops.CellUtils;

import java.util.ArrayList;
import java.util.Vector;

public final class DoorPlanner {
    private IWorkbook owner;
    /**
     * Sheet indexes of the sheets passed in, in the same order. collect reads layerIds[0], so at
     * least one sheet is required.
     */
    private int[] layerIds;
    /**
     * The CellRange objects to process, copied into a vector this planner owns.
     */
    private Vector sourceItems;
    /**
     * Elements that matched the source range currently being processed. Rebuilt for each range.
     */
    private ElementContext[] selected;
    private boolean forward;
    /**
     * Clones of elements taken before they are shifted, plus anything added through addOpening.
     * Reset at the start of each collect.
     */
    private Vector addedOpenings;
    /**
     * A StyleRangeEntry for each new block created by splitOpening during the current collect.
     */
    private Vector regions;
    private ElementContext[] resultOpenings;
    private StyleRangeEntry[] resultRegions;
    /**
     * Selects which row or column tests matchesRange, adjustOpening and tryAcceptRange apply. It
     * stays -1 until collect sets it, and tryAcceptRange treats that value as its default case.
     */
    private int mode=-1;
    private static final int MODE_WEST=0;
    private static final int MODE_EAST=1;
    private static final int MODE_NORTH=2;
    private static final int MODE_SOUTH=3;

    /**
     * No sheet index is read until collect, so later changes to the sheets' indexes are not
     * reflected.
     */
    public DoorPlanner(IWorkbook owner, Sheet[] sheets, Vector src) {
        this.owner=owner;
        this.sourceItems=new Vector();
        this.sourceItems.addAll(src);
        this.layerIds=new int[sheets.length];
        for(int i=0;i<sheets.length;i++)
            this.layerIds[i]=sheets[i].getSheetIndex();
    }

    /**
     * collect must finish before RangeStyleUndo is built, because it fills resultOpenings and
     * resultRegions. Vertical selects mode 2 and horizontal selects mode 3.
     */
    public CellCommand createForward(boolean forward ,boolean isVertical){
        CompoundEdit compoundEdit=new CompoundEdit();
        if(isVertical){
            collect(forward,MODE_NORTH);
        }else{
            collect(forward,MODE_SOUTH);
        }
        compoundEdit.addEdit(new RangeStyleUndo(this,resultOpenings,resultRegions));
        compoundEdit.end();
        return compoundEdit;
    }

    /**
     * Same shape as createForward, but vertical selects mode 0 and horizontal selects mode 1.
     */
    public CellCommand createBackward(boolean forward,boolean isVertical){
        CompoundEdit compoundEdit=new CompoundEdit();
        if(isVertical){
            collect(forward,MODE_WEST);
        }else{
            collect(forward,MODE_EAST);
        }
        compoundEdit.addEdit(new RangeStyleUndo(this,resultOpenings,resultRegions));
        compoundEdit.end();
        return compoundEdit;
    }

    /**
     * Each call starts with empty accumulators, so results from an earlier call are dropped. The
     * forward flag and mode stay in fields for the helpers to read.
     */
    private void collect(boolean forward, int mode){
        this.forward=forward;
        this.mode=mode;
        this.addedOpenings=new Vector();
        this.regions=new Vector();
        Vector v=new Vector();
        Vector docs= CellReferenceFinder.collectDependentSheets(this.owner,this.layerIds);
        // The owner is always scanned, even when no dependent workbook lists it.
        if(!docs.contains(this.owner))
            docs.add(this.owner);
        IWorkbook doc;
        int layer=SheetUtil.getSheetType(this.layerIds[0]);
        // sheets of type 10 come from the full list and are filtered by the selected indexes
        boolean followDrawY=layer==10;

        int point;
        CellRange key;
        int i=0,j=0,n,nDoc;
        for(i=0,n=this.sourceItems.size();i<n;i++){
            key=(CellRange) this.sourceItems.get(i);
            v.clear();
            for(j=0,nDoc=docs.size();j<nDoc;j++){
                doc=(IWorkbook) docs.get(j);
                // For type 10, every sheet of each document is scanned and then filtered by
                // layerIds. For other types, the document's sheet list is used with no filter.
                Vector photos= followDrawY?doc.getAllSheets(): doc.getSheets();
                for(int k=photos.size()-1;k>=0;k--){
                    Sheet sheet=(Sheet)photos.get(k);
                    if(!followDrawY||this.containsLayer(sheet.getSheetIndex())){
                        ElementContext[] groups=sheet.getElements();
                        if(groups!=null){
                            for(int l=0;l<groups.length;l++){
                                if(groups[l]!=null){
                                    // The element's own range and its referenced ranges are tested
                                    // separately. Only own: index 0. Only referenced: 1. Both: 2.
                                    // Neither: the element is skipped.
                                    boolean slave=this.matchesRange(doc,groups[l].getRange(),key);
                                    boolean reference=this.anyRangeMatches(doc,groups[l],key);
                                    if(slave&&!reference)
                                        point=0;
                                    else if(!slave&&reference)
                                        point=1;
                                    else if(slave&&reference)
                                        point=2;
                                    else
                                        continue;
                                    groups[l].setIndex(point);
                                    v.add(groups[l]);
                                }
                            }
                        }
                    }
                }
            }
            this.selected=(ElementContext[]) v.toArray(new ElementContext[0]);
            // A clone is used so the range stored in sourceItems is left unchanged.
            CellRange move=(CellRange)key.clone();
            // Mode 0 widens the range to every column (0 to 16383), and mode 1 widens it to every
            // row (0 to 1048575). Modes 2 and 3 keep the original bounds.
            if(this.mode==MODE_WEST){
                move.setFirstColumn(0);
                move.setLastColumn(16383);
            }else if(this.mode==MODE_EAST){
                move.setFirstRow(0);
                move.setLastRow(1048575);
            }
            this.applyOpenings(this.selected,move);
        }
        // Runs once, after every source range is processed, so the arrays cover all of them
        // together.
        this.buildResults();
    }

    private void buildResults() {
        this.resultOpenings = (ElementContext[])this.addedOpenings.toArray(new ElementContext[this.addedOpenings.size()]);
        this.resultRegions = (StyleRangeEntry[])this.regions.toArray(new StyleRangeEntry[this.regions.size()]);
    }

    /**
     * Decides whether r points into the owner workbook, on selected sheets only, and lies after or
     * across the given range in the direction the mode tests.
     */
    private boolean matchesRange(IWorkbook activeDoc, RangeRef r, CellRange range) {
        IWorkbook doc = null;
        String name = r.bookName;
        // An empty or missing book name means the reference is local to activeDoc. A named book
        // that findDocument can't find leaves doc null, and the owner check then fails.
        if (name == null || name.length() == 0) {
            doc = activeDoc;
        } else {
            AppDocument v = activeDoc.getApplication().getMainControl().getDoorManager().findDocument(name);
            if (v != null) {
                doc = v.getWorkbook();
            }
        }

        if (this.owner != doc) {
            return false;
        } else if (!this.rangeInLayers(r.firstSheet, r.lastSheet)) {
            return false;
        } else {
            // Mode 0: r ends at or below the range's first row. Mode 1: r ends at or right of its
            // first column. Mode 2 also needs the columns to overlap, and mode 3 also needs the
            // rows to overlap. Example for mode 2: range rows 5-7, cols 2-3, and r rows 10-12,
            // cols 3-4. Then 4>=2, 3<=3 and 12>=5, so it matches.
            switch(this.mode) {
                case 0:
                    if (r.lastRow >= range.getFirstRow()) {
                        return true;
                    }
                    break;
                case 1:
                    if (r.lastColumn >= range.getFirstColumn()) {
                        return true;
                    }
                    break;
                case 2:
                    if (r.lastColumn >= range.getFirstColumn() && r.firstColumn <= range.getLastColumn() && r.lastRow >= range.getFirstRow()) {
                        return true;
                    }
                    break;
                case 3:
                    if (r.lastRow >= range.getFirstRow() && r.firstRow <= range.getLastRow() && r.lastColumn >= range.getFirstColumn()) {
                        return true;
                    }
            }

            return false;
        }
    }

    /**
     * Scans from the end and stops at the first referenced range that matches. An empty list gives
     * false.
     */
    private boolean anyRangeMatches(IWorkbook doc, ElementContext op, CellRange range) {
        Vector refs = op.getRanges();

        for(int i = refs.size() - 1; i >= 0; --i) {
            if (this.matchesRange(doc, (RangeRef)refs.get(i), range)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Entry point for outside code working inside collect. addedOpenings is null until collect
     * first runs.
     */
    public void addOpening(ElementContext op) {
        this.addedOpenings.add(op);
    }

    /**
     * Every element passed in must be an OpeningRecord, because of the cast.
     */
    private void applyOpenings(ElementContext[] refs, CellRange range) {
        int i = 0;

        for(int n = refs.length; i < n; ++i) {
            OpeningRecord op=(OpeningRecord)refs[i];
            switch(op.getKind()) {
                case 0:
                    // A kind 0 element is adjusted in place only when there is a single source
                    // range. With several ranges it is expanded cell by cell instead.
                    if (this.sourceItems.size() == 1) {
                        this.adjustOpening(op, range);
                    } else {
                        this.applyOne(op);
                    }
                    break;
                case 1:
                    // This planner is passed along so the transform can reach tryAcceptRange and
                    // addOpening. Links are moved only when a new element comes back.
                    ElementContext nw = FormulaTokens.transformFormulaCell(op, range, this);
                    if (nw != null) {
                        DrawUtil.updateLinks((Cell2)nw.getSheet(), nw.getLeft(), nw.getTop(), nw, false);
                        DrawUtil.updateLinks((Cell2)op.getSheet(), op.getLeft(), op.getTop(), op, true);
                    }
                    break;
                case 2:
                    this.applyOne(op);
            }
        }

    }

    /**
     * Copies the link fields from src to dst.
     */
    static void copyOpeningState(OpeningRecord src, OpeningRecord dst, boolean deep) {
        dst.linkSource = src.linkSource;
        dst.linkTarget = src.linkTarget;
        dst.linkFlags = src.linkFlags;
        dst.linkState = src.linkState;
        if (deep) {
            // ArrayList.clone makes a new list holding the same elements, so later adds and
            // removes on either list don't affect the other. Without deep, both records share one
            // list.
            dst.links = (ArrayList)src.links.clone();
        } else {
            dst.links = src.links;
        }

    }

    /**
     * Creates a new shared block covering rows geFrom..gleFrom and columns geTo..gleTo, and
     * registers it on the sheet. It then reassigns the cells still pointing at the old id. Cells
     * are read at (x+dx, y+dy), so dx and dy map the block's new coordinates back to where the
     * cells sit now.
     */
    private void splitOpening(Sheet sheet, ElementContext oldOp, int geFrom, int geTo, int gleFrom, int gleTo, FormulaValue formula, int dx, int dy, boolean handleStyle) {
        OpeningRecord ge = new OpeningRecord(sheet, geFrom, geTo, geFrom, geTo, gleFrom, gleTo, formula);
        copyOpeningState((OpeningRecord)oldOp, ge, true);
        int sid = oldOp.getId();
        // The id from addElement becomes the block's id, and the marker written into cells encodes
        // that id.
        int gle = sheet.addElement(ge);
        ge.setId(gle);
        DrawUtil.updateLinks((Cell2)sheet, geFrom, geTo, ge, true);
        byte[] markLine = FormulaTokens.encodeId(gle);

        for(int x = geFrom; x <= gleFrom; ++x) {
            for(int y = geTo; y <= gleTo; ++y) {
                Object obj = sheet.getCell(x + dx, y + dy);
                if (obj instanceof FormulaValue) {
                    FormulaValue fv = (FormulaValue)obj;
                    // Only formula cells of type 1 whose shared index is the old id are
                    // retargeted. Other formulas in the block are left alone.
                    if (fv.getType() == 1 && FormulaTokens.sharedFormulaIndex(fv.getData()) == sid) {
                        fv.setData(markLine);
                        if (handleStyle) {
                            Recalc.applyFormulaCell(sheet, x, y, fv);
                        }
                    }
                }
            }
        }

        // Stores the old id, the new id and the block shifted by dx and dy, so RangeStyleUndo can
        // tie the two blocks together.
        this.regions.add(new StyleRangeEntry(this,sheet, sid, gle, new CellRange(geFrom + dx, geTo + dy, gleFrom + dx, gleTo + dy)));
    }

    /**
     * Recalculates the cells between nw's left/right and top/bottom bounds that still carry nw's
     * shared id. adjustOpening passes the pre-move clone, so these are the cells at the old
     * position.
     */
    final void refreshCells(Sheet sheet, ElementContext nw) {
        int geFrom = nw.getLeft();
        int geTo = nw.getTop();
        int gleFrom = nw.getRight();
        int gleTo = nw.getBottom();
        int oldId = nw.getId();

        for(int i = geFrom; i <= gleFrom; ++i) {
            for(int j = geTo; j <= gleTo; ++j) {
                Object obj = sheet.getCell(i, j);
                if (obj instanceof FormulaValue) {
                    FormulaValue fv = (FormulaValue)obj;
                    if (fv.getType() == 1 && FormulaTokens.sharedFormulaIndex(fv.getData()) == oldId) {
                        Recalc.applyFormulaCell(sheet, i, j, fv);
                    }
                }
            }
        }

    }

    /**
     * For a single source range: shifts the whole element when the range lies entirely before it
     * in the shift direction, and otherwise splits off a new block for the part inside the range.
     * Link updates and cell refreshes happen only when the formula's names hold relative
     * references in the axis concerned.
     */
    private void adjustOpening(ElementContext op, CellRange range) {
        RangeRef r = op.getRange();
        int selMin = range.getFirstRow();
        int selMax = range.getLastRow();
        int selTop = range.getFirstColumn();
        int selBottom = range.getLastColumn();
        int val = op.getWidth();
        int weight = op.getHeight();
        int geFrom = op.getLeft();
        int gleFrom = op.getRight();
        int geTo = op.getTop();
        int gleTo = op.getBottom();
        Sheet sheet = op.getSheet();
        boolean firstDim = FormulaTokens.hasRelativeRefsInNames(sheet, op.getFormula(), true);
        boolean secondDim = FormulaTokens.hasRelativeRefsInNames(sheet, op.getFormula(), false);
        ElementContext en;
        switch(this.mode) {
            case 1:
            case 3:
                // In modes 1 and 3 the step is the column count of the range. Example: columns 2-3
                // give delta 2.
                int delta = selBottom - selTop + 1;
                if (this.forward) {
                    // Forward whole shift: the range starts at or before the element's first
                    // column and covers all its rows. Height, top and bottom grow by delta.
                    if (selTop <= r.firstColumn && selMin <= r.firstRow && selMax >= r.lastRow) {
                        // Links are removed at the old size before the change and added at the new
                        // size after it, so they are never left pointing at both.
                        if (secondDim) {
                            DrawUtil.updateLinks((Cell2)sheet, val, weight, op, false);
                        }

                        // The clone keeps the pre-shift bounds. It is stored for undo and used by
                        // refreshCells.
                        en = (ElementContext)((CloneableObject)op).clone();
                        this.addedOpenings.add(en);
                        op.setHeight(weight + delta);
                        op.setTop(geTo + delta);
                        op.setBottom(gleTo + delta);
                        op.reset();
                        sheet.setElement(op.getId(), op);
                        if (secondDim) {
                            DrawUtil.updateLinks((Cell2)sheet, val, weight + delta, op, true);
                            this.refreshCells(sheet, en);
                        }
                    } else {
                        // Example: range rows 0-9, cols 2-3 (delta 2), and element rows 4-5, cols
                        // 1-4. Then top2 = 4, top1 = 2+2 = 4, and the block spans rows 4-5, cols
                        // 4-6, with cells read from cols 2-4 because dy is -delta.
                        int top2 = Math.max(selMin, r.firstRow);
                        int top1 = Math.max(r.firstColumn, selTop) + delta;
                        this.splitOpening(sheet, op, top2, top1, Math.min(selMax, r.lastRow), r.lastColumn + delta, FormulaTokens.offsetSharedFormula(op.getFormula(), top1 - weight - delta, top2 - val, sheet, top2, top1, true), 0, -delta, secondDim);
                    }
                } else if (selBottom <= r.firstColumn && selMin <= r.firstRow && selMax >= r.lastRow) {
                    // Backward whole shift: the range ends at or before the element's first column
                    // and covers its rows. Bounds shrink by delta.
                    if (secondDim) {
                        DrawUtil.updateLinks((Cell2)sheet, val, weight, op, false);
                    }

                    en = (ElementContext)((CloneableObject)op).clone();
                    this.addedOpenings.add(en);
                    op.setHeight(weight - delta);
                    op.setTop(geTo - delta);
                    op.setBottom(gleTo - delta);
                    op.reset();
                    sheet.setElement(op.getId(), op);
                    if (secondDim) {
                        DrawUtil.updateLinks((Cell2)sheet, val, weight - delta, op, true);
                        this.refreshCells(sheet, en);
                    }
                } else {
                    // Backward split: the new block starts at the range's first column, its width
                    // is lastColumn minus selBottom, and its cells are read delta columns to the
                    // right.
                    int top2 = Math.max(selMin, r.firstRow);
                    int top1 = selTop;
                    this.splitOpening(sheet, op, top2, top1, Math.min(selMax, r.lastRow), r.lastColumn - selBottom + top1, FormulaTokens.offsetSharedFormula(op.getFormula(), selBottom - weight + 1, top2 - val, sheet, top2, top1, true), 0, delta, secondDim);
                }
                break;
            case 0:
            case 2:
                // In modes 0 and 2 the step is the row count, and left/right/width move instead of
                // top/bottom/height.
                delta = selMax - selMin + 1;
                if (this.forward) {
                    // Whole shift forward needs the element's columns inside the range's columns
                    // and the range to start at or above its first row.
                    if (r.firstColumn >= selTop && r.lastColumn <= selBottom && selMin <= r.firstRow) {
                        if (firstDim) {
                            DrawUtil.updateLinks((Cell2)sheet, val, weight, op, false);
                        }

                        en = (ElementContext)((CloneableObject)op).clone();
                        this.addedOpenings.add(en);
                        op.setWidth(val + delta);
                        op.setLeft(geFrom + delta);
                        op.setRight(gleFrom + delta);
                        op.reset();
                        sheet.setElement(op.getId(), op);
                        if (firstDim) {
                            DrawUtil.updateLinks((Cell2)sheet, val + delta, weight, op, true);
                            this.refreshCells(sheet, en);
                        }
                    } else {
                        // Forward split: the block starts delta rows below the overlap, runs to
                        // lastRow + delta, and its cells are read delta rows above.
                        int top2 = Math.max(selMin, r.firstRow) + delta;
                        int top1 = Math.max(selTop, r.firstColumn);
                        this.splitOpening(sheet, op, top2, top1, r.lastRow + delta, Math.min(selBottom, r.lastColumn), FormulaTokens.offsetSharedFormula(op.getFormula(), top1 - weight, top2 - val - delta, sheet, top2, top1, true), -delta, 0, firstDim);
                    }
                } else if (r.firstColumn >= selTop && r.lastColumn <= selBottom && selMax <= r.firstRow) {
                    if (firstDim) {
                        DrawUtil.updateLinks((Cell2)sheet, val, weight, op, false);
                    }

                    en = (ElementContext)((CloneableObject)op).clone();
                    this.addedOpenings.add(en);
                    op.setWidth(val - delta);
                    op.setLeft(geFrom - delta);
                    op.setRight(gleFrom - delta);
                    op.reset();
                    sheet.setElement(op.getId(), op);
                    if (firstDim) {
                        DrawUtil.updateLinks((Cell2)sheet, val - delta, weight, op, true);
                        this.refreshCells(sheet, en);
                    }
                } else {
                    // Backward split: the block starts at the range's first row and keeps the
                    // element's height below selMax.
                    int top2 = selMin;
                    int top1 = Math.max(selTop, r.firstColumn);
                    this.splitOpening(sheet, op, top2, top1, r.lastRow - selMax + top2, Math.min(selBottom, r.lastColumn), FormulaTokens.offsetSharedFormula(op.getFormula(), top1 - weight, selMax - val + 1, sheet, top2, top1, true), delta, 0, firstDim);
                }
        }

    }

    /**
     * Called back while a formula reference r is transformed. It moves the shared ReferenceCursor
     * position by the range's row or column count through operand on. Returns false when r is
     * untouched or was moved, and true when r straddles the range or the move would pass the last
     * row 1048575 or the last column 16383.
     */
    public boolean tryAcceptRange(RangeRef r, Operand on, CellRange range) {
        int dRow = range.getRowCount();
        int dCol = range.getColumnCount();
        int ofRow,ofCol;
        // The mode tests mirror matchesRange, but the shift is applied to ReferenceCursor's
        // current values, not to r's fields.
        switch(this.mode) {
            case 0:
                ofRow = r.firstRow;
                if (r.lastRow < range.getFirstRow()) {
                    return false;
                } else if (this.forward && range.getFirstRow() <= ofRow) {
                    // Example: cursor row 10 and range rows 3-5 (dRow 3) set the row to 13. A row
                    // of 1048574 would give 1048577, so the method returns true without moving.
                    ofRow = ReferenceCursor.getRow() + dRow;
                    if (ofRow > 1048575) {
                        return true;
                    }

                    ReferenceCursor.setRow(ofRow, on);
                    // An end row of -1 means a single-cell reference, so only the start row moves.
                    if (ReferenceCursor.getEndRow() != -1) {
                        // ofCol is reused here to hold the shifted end row.
                        ofCol = ReferenceCursor.getEndRow() + dRow;
                        if (ofCol > 1048575) {
                            return true;
                        }

                        ReferenceCursor.setEndRow(ofCol, on);
                    }

                    return false;
                } else if (!this.forward && range.getLastRow() < ofRow) {
                    // Backward moves have no lower-bound check. They apply only when the whole
                    // range lies above the reference's first row.
                    ReferenceCursor.setRow(ReferenceCursor.getRow() - dRow, on);
                    if (ReferenceCursor.getEndRow() != -1) {
                        ReferenceCursor.setEndRow(ReferenceCursor.getEndRow() - dRow, on);
                    }

                    return false;
                }

                // Reached when r overlaps the range without starting after it in the tested
                // direction.
                return true;
            case 1:
                ofCol = r.firstColumn;
                if (r.lastColumn < range.getFirstColumn()) {
                    return false;
                } else if (this.forward && range.getFirstColumn() <= ofCol) {
                    ofCol = ReferenceCursor.getColumn() + dCol;
                    if (ofCol > 16383) {
                        return true;
                    }

                    ReferenceCursor.setColumn(ofCol, on);
                    if (ReferenceCursor.getEndColumn() != -1) {
                        ofRow = ReferenceCursor.getEndColumn() + dCol;
                        if (ofRow > 16383) {
                            return true;
                        }

                        ReferenceCursor.setEndColumn(ofRow, on);
                    }

                    return false;
                } else if (!this.forward && range.getLastColumn() < ofCol) {
                    ReferenceCursor.setColumn(ReferenceCursor.getColumn() - dCol, on);
                    if (ReferenceCursor.getEndColumn() != -1) {
                        ReferenceCursor.setEndColumn(ReferenceCursor.getEndColumn() - dCol, on);
                    }

                    return false;
                }

                return true;
            case 2:
                ofRow = r.firstRow;
                ofCol = r.firstColumn;
                int ofRow2 = r.lastRow;
                int ofCol2 = r.lastColumn;
                // Mode 2 needs the range's columns to cover the reference's columns completely
                // before shifting. Partial column overlap falls through to true.
                if (ofRow2 >= range.getFirstRow() && range.getLastColumn() >= ofCol && range.getFirstColumn() <= ofCol2) {
                    if (this.forward && range.getFirstColumn() <= ofCol && range.getLastColumn() >= ofCol2 && range.getFirstRow() <= ofRow) {
                        ofRow = ReferenceCursor.getRow() + dRow;
                        if (ofRow > 1048575) {
                            return true;
                        }

                        ReferenceCursor.setRow(ofRow, on);
                        if (ReferenceCursor.getEndRow() != -1) {
                            ofCol = ReferenceCursor.getEndRow() + dRow;
                            if (ofCol > 1048575) {
                                return true;
                            }

                            ReferenceCursor.setEndRow(ofCol, on);
                        }

                        return false;
                    } else if (!this.forward && range.getFirstColumn() <= ofCol && range.getLastColumn() >= ofCol2 && range.getLastRow() < ofRow) {
                        ReferenceCursor.setRow(ReferenceCursor.getRow() - dRow, on);
                        if (ReferenceCursor.getEndRow() != -1) {
                            ReferenceCursor.setEndRow(ReferenceCursor.getEndRow() - dRow, on);
                        }

                        return false;
                    }

                    return true;
                }

                // Reached when r ends above the range or shares no column with it. Such references
                // are left unchanged.
                return false;
            case 3:
                ofRow = r.firstRow;
                ofCol = r.firstColumn;
                ofRow2 = r.lastRow;
                ofCol2 = r.lastColumn;
                if (ofCol2 >= range.getFirstColumn() && range.getLastRow() >= ofRow && range.getFirstRow() <= ofRow2) {
                    // The forward column test is inclusive here, so a reference starting at the
                    // range's first column is shifted.
                    if (this.forward && range.getFirstRow() <= ofRow && range.getLastRow() >= ofRow2 && range.getFirstColumn() <= ofCol) {
                        ofCol = ReferenceCursor.getColumn() + dCol;
                        if (ofCol > 16383) {
                            return true;
                        }

                        ReferenceCursor.setColumn(ofCol, on);
                        if (ReferenceCursor.getEndColumn() != -1) {
                            ofRow = ReferenceCursor.getEndColumn() + dCol;
                            if (ofRow > 16383) {
                                return true;
                            }

                            ReferenceCursor.setEndColumn(ofRow, on);
                        }

                        return false;
                    } else if (!this.forward && range.getFirstRow() <= ofRow && range.getLastRow() >= ofRow2 && range.getLastColumn() < ofCol) {
                        ReferenceCursor.setColumn(ReferenceCursor.getColumn() - dCol, on);
                        if (ReferenceCursor.getEndColumn() != -1) {
                            ReferenceCursor.setEndColumn(ReferenceCursor.getEndColumn() - dCol, on);
                        }

                        return false;
                    }

                    return true;
                }

                return false;
            // Covers mode -1 from before collect runs, and any other value.
            default:
                return true;
        }
    }

    private void applyOne(ElementContext nw) {
        this.moveOpening(nw);
    }

    /**
     * Expands a shared block into separate formulas. It removes nw's links, then replaces each
     * type 1 formula cell in nw's range that carries nw's id with a formula offset for that cell.
     * The offsets are column minus getHeight and row minus getWidth. Other cells are left
     * unchanged.
     */
    public void moveOpening(ElementContext nw) {
        int oldId = nw.getId();
        RangeRef r = nw.getRange();
        int val = nw.getWidth();
        int weight = nw.getHeight();
        Sheet sheet = nw.getSheet();
        DrawUtil.updateLinks((Cell2)sheet, nw.getLeft(), nw.getTop(), nw, false);

        for(int i = r.firstRow; i <= r.lastRow; ++i) {
            for(int j = r.firstColumn; j <= r.lastColumn; ++j) {
                Object obj = sheet.getCell(i, j);
                if (obj instanceof FormulaValue) {
                    FormulaValue fv = (FormulaValue)obj;
                    if (fv.getType() == 1 && FormulaTokens.sharedFormulaIndex(fv.getData()) == oldId) {
                        FormulaValue fml = FormulaTokens.offsetSharedFormula(nw.getFormula(), j - weight, i - val, sheet, i, j, true);
                        // The 16384 flag is copied onto the new formula, and only cells carrying
                        // it are passed to Recalc.appendCell.
                        if (fv.hasFlag(16384)) {
                            fml.setFlag(true, 16384);
                            Recalc.appendCell(sheet, (ObjectValue)fml);
                        }

                        // The old cell's style is put on the new formula before it replaces the
                        // cell.
                        CellUtils.applyStyle(fml, fv.getStyle());
                        sheet.setCell(i, j, fml, 0);
                        DrawUtil.applyCellValue((Cell2)sheet, i, j, fml, true);
                    }
                }
            }
        }

    }

    /**
     * Linear scan. An index outside the selected sheets gives false.
     */
    public boolean containsLayer(int layerId) {
        for(int idx=this.layerIds.length-1;idx>=0;--idx){
            if(this.layerIds[idx]==layerId)
                return true;
        }
        return false;
    }

    /**
     * Every sheet index from geFrom to geTo must be selected. A geTo of -1 means a single sheet,
     * and a reversed pair is swapped. Example: (3, -1) checks only sheet 3, and (5, 2) checks
     * sheets 2 to 5.
     */
    private boolean rangeInLayers(int geFrom, int geTo) {
        if (geTo == -1) {
            geTo = geFrom;
        }

        if (geTo < geFrom) {
            int v = geTo;
            geTo = geFrom;
            geFrom = v;
        }

        for(int layer = geFrom; layer <= geTo; ++layer) {
            if (!this.containsLayer(layer)) {
                return false;
            }
        }

        return true;
    }
}
