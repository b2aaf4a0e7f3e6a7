/*
 * Writes one value, and optionally a style, into rectangular cell ranges and gathers the resulting
 * changes into undoable compound edits. fillSelection is the entry point: it first checks every
 * selected sheet and range, then for each unlocked sheet and range calls fillArea, which goes
 * through fillAndCommit into fillRangeCore. fillRangeCore records revisions when revision mode is
 * on, writes cells from the bottom-right corner upward while skipping cells covered by merged
 * ranges, then recalculates and adjusts row heights. RevisionTracker's static counters are shared
 * state: fillAndCommit resets them before and after each fill, so the Batch it adds counts only
 * that range's revision records.
 */
package app.paste;

import app.editor.ElementContext;
import app.editor.ExtendedAttribute;
import app.editor.FormulaValue;
import emo.ss1.Sheet;
import emo.ss1.Workbook;
import app.core.layout.style.CellText;
import app.formula.FormulaTokens;
import app.calc.DrawUtil;
import app.calc.Recalc;
import app.door.check.Batch;
import app.door.check.DoorCheck;
import app.door.check.RevisionTracker;
import app.link.area.OpeningRecord;
import app.link.area.RangeEdit;
import app.comment.CellExtension;
import app.spreadsheet.paint.CommentRepainter;
import app.drawing.objects.ClickContext;
import app.drawing.objects.DrawObjectList;
import app.dialog3.RangeCodec;
import app.solid.image.CellStyle;
import app.solid.image.SolidPictureContent;
import app.sheet.util.CellPool;
import app.sheet.util.EmbedHelper;
import app.sheet.util.SheetUtil;
import app.paste.CellRange;
import emo.doors.DocObject;
import emo.doors.undo.CellCommand;
import emo.doors.undo.CompoundEdit;
import emo.interfaces.macro.MacroComponent;
import emo.sheet.Cell2;
import emo.ss1.cellops.RowHeightUtil;
import emo.ss1.cellops.SheetOps;
import emo.ss1.cellops.StyleOps;
import emo.ss1.undo.CellChangeRecord;
import app.system.MessageDialog;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

public class CellFill
{
    /**
     * Cell-count limits used by isSmallEnough: the small one applies to undo steps, the large one
     * otherwise.
     */
    private static final int SMALL_CELL_LIMIT = 10000;
    private static final int LARGE_CELL_LIMIT = 1310720;

    /**
     * Passes autoRevalidate as false, so on a shared workbook fillRangeCore writes no revision
     * records.
     */
    public static CellCommand fillArea( Workbook wo, Sheet view, Object obj, CellStyle attr, int firstRow,
        int firstCol, int lastRow, int lastCol, int anchorRow, int anchorCol )
    {
        return fillAndCommit( wo, view, obj, attr, firstRow, firstCol, lastRow, lastCol, anchorRow, anchorCol, false );
    }

    public static CellCommand fillAndCommit( Workbook wo, Sheet view, Object obj, CellStyle attr, int firstRow,
        int firstCol, int lastRow, int lastCol, int anchorRow, int anchorCol, boolean autoRevalidate )
    {
        CompoundEdit edit = new CompoundEdit();
        // Resetting the shared counters here makes the Batch below count only the records this
        // fill appends, and clearing limitReached lets recording resume after an earlier fill hit
        // the limit.
        RevisionTracker.revisionCount = 0;
        RevisionTracker.limitReached = false;
        edit.add( fillRangeCore( wo, view, obj, attr, firstRow, firstCol, lastRow, lastCol, anchorRow, anchorCol, true,
            autoRevalidate ) );
        // The Batch receives the number of revision records appended while fillRangeCore ran.
        edit.add( new Batch( wo, RevisionTracker.revisionCount ) );
        // Repaint takes a row and column count; for firstRow 2 and lastRow 5 the height is 5 - 2 +
        // 1 = 4 rows.
        CommentRepainter.repaintCells( firstRow, firstCol, lastRow - firstRow + 1, lastCol - firstCol + 1, view );
        edit.end();
        // Cleared again so a later caller does not see this fill's count.
        RevisionTracker.revisionCount = 0;
        return edit;
    }

    /**
     * Unlike fillAndCommit, this neither resets the revision counters nor adds a Batch or
     * repaints; trackChanges alone decides whether an edit or null comes back.
     */
    public static CellCommand fillPreview( Workbook wo, Sheet view, Object obj, CellStyle attr, int firstRow,
        int firstCol, int lastRow, int lastCol, int anchorRow, int anchorCol, boolean trackChanges )
    {
        return fillRangeCore( wo, view, obj, attr, firstRow, firstCol, lastRow, lastCol, anchorRow, anchorCol,
            trackChanges, false );
    }

    /**
     * Returns the ended row-height and extension edits when trackChanges is true and null
     * otherwise; the cell writes, style, recalculation and change flags happen in both cases.
     */
    public static CellCommand fillRangeCore( Workbook wo, Sheet k, Object value, CellStyle styleContext,
        int firstRow, int firstCol, int lastRow, int lastCol, int anchorRow, int anchorCol, boolean trackChanges,
        boolean autoRevalidate )
    {
        // Only FormulaValue instances take the formula paths below; any other object is written as
        // given.
        boolean isFormulaOrSingleTile = value instanceof FormulaValue;
        Object[][] oldValues = (Object[][]) null;
        // On an unshared workbook revisions are always allowed; on a shared one only when
        // autoRevalidate is set.
        boolean fillWorkbook = wo.getShareInfo().isShared() ? autoRevalidate : true;

        if (SheetOps.isRevisionMode( wo ) && fillWorkbook)
        {
            // formulas are recorded after the fill, so keep the old contents until then
            if (isFormulaOrSingleTile)
            {
                oldValues = new Object[lastRow - firstRow + 1][lastCol - firstCol + 1];
            }
            // For plain values each revision record pairs the current cell with the new value
            // before anything is written; appending stops for the rest of the range once
            // limitReached is set.
            for (int g = lastRow; g >= firstRow; g--)
                for (int i = lastCol; i >= firstCol; i--)
                {
                    if (isFormulaOrSingleTile)
                    {
                        oldValues[g - firstRow][i - firstCol] = k.getCell( g, i );
                    }
                    else if (!RevisionTracker.limitReached)
                    {
                        RangeEdit revision = new RangeEdit( "\u4fee\u8ba2\u5355\u5143\u683c", k.getSheetIndex(),
                            k.getCell( g, i ), value, g, i, wo );
                        int revisionId = RevisionTracker.appendRecordCounted( wo, revision );
                        // A negative id means no record was kept, so only non-negative ids are
                        // stored on the cell.
                        if (revisionId >= 0)
                            k.setCellAttribute( g, i, 16249, revisionId );
                    }
                }
        }
        int rangeKind = SheetUtil.getRangeKind( firstRow, firstCol, lastRow, lastCol );
        // Both ternaries give the same result as end - start + 1, which is 1 when start and end
        // are equal.
        int width = firstCol == lastCol ? 1 : lastCol - firstCol + 1;
        int height = firstRow == lastRow ? 1 : lastRow - firstRow + 1;
        ElementContext context = null;
        // A formula filling more than five cells is stored once as a sheet element and cloned per
        // cell; a 2x3 range (6 cells) takes this path, a 1x5 range does not.
        if (height * width > 5 && isFormulaOrSingleTile)
        {
            FormulaValue s = (FormulaValue) ((emo.doors.DoorsObject) value).clone();
            s.setSheetId( k.getSheetId() );
            context = new OpeningRecord( k, anchorRow, anchorCol, firstRow, firstCol, lastRow, lastCol, s );
            context.setIndex( k.addElement( context ) );
            DrawUtil.applyCellValue( (Cell2) k, firstRow, firstCol, context.getFormula(), true );
        }
        // Plain values are only written as far as the sheet's last used row and column inside the
        // range, so a large selection over empty cells does not create content; formulas always
        // cover the full range.
        int dataLastRow = isFormulaOrSingleTile ? lastRow : Math.min( k.getLastRow( firstCol, lastCol ), lastRow );
        int dataLastCol = isFormulaOrSingleTile ? lastCol : Math.min( k.getLastColumn( firstRow, lastRow ), lastCol );

        // When lastRow is 1048575 and any column in the range has a style marked fullColumn,
        // writing is extended to every row.
        if (lastRow == 1048575)
        {
            for (int i = lastCol; i >= firstCol; i--)
            {
                CellStyle columnStyle = k.getColumnStyle( i );
                if (columnStyle != null && columnStyle.fullColumn)
                {
                    dataLastRow = lastRow;
                    break;
                }
            }
        }
        int options = 1026;
        int endCol = lastCol == 16383 ? 16383 : dataLastCol;
        // Kept at least at firstRow so the main loop still writes row firstRow when the used area
        // ends above the range.
        int fillLastRow = Math.max( firstRow, dataLastRow );
        Math.max( firstCol, endCol );

        // The style is applied to the whole requested range, not just the used area.
        if (styleContext != null)
            StyleOps.applyStyleToRange( wo, k, firstRow, firstCol, lastRow, lastCol, styleContext, 3072 );

        if (!isFormulaOrSingleTile)
        {
            // rows below the used area only get the attribute, not the cell content
            ExtendedAttribute attribute = null;
            // Runs from lastRow down to the row just below fillLastRow, skipping rows that
            // isCellInMerge reports; one attribute object is built lazily on first use and written
            // into every such cell.
            for (int r = lastRow; r > fillLastRow; r--)
            {
                if (!SheetOps.isCellInMerge( k, r ))
                    for (int i = lastCol; i >= firstCol; i--)
                    {
                        if (attribute == null)
                        {
                            // Built from the cell at the bottom-right corner when one exists,
                            // otherwise taken from CellPool's cache for the value.
                            ExtendedAttribute lastAttribute = k.getCell( lastRow, lastCol );
                            attribute = lastAttribute != null ? lastAttribute.setCellValue( value )
                                : CellPool.getCachedCell( value );
                        }
                        k.setCell( r, i, attribute, options );
                    }
            }
        }
        // Only merged ranges meeting rows firstRow..fillLastRow and columns firstCol..lastCol are
        // kept, in a local copy that the loop below shrinks.
        Vector overlaps2 = k.getMergedRanges();
        if (overlaps2 != null)
        {
            int size = overlaps2.size();
            Vector overLapArea = new Vector( size * 4 / 3 + 1 );
            for (int i = 0; i < size; i++)
            {
                CellRange q = (CellRange) overlaps2.get( i );
                if (q.getStartRow() <= fillLastRow && q.getEndRow() >= firstRow && q.getStartColumn() <= lastCol &&
                    q.getEndColumn() >= firstCol)
                {
                    overLapArea.add( q );
                }
            }
            overlaps2 = overLapArea;
        }
        FormulaValue singleTile = context != null ? context.getFormula() : null;
        for (int r = fillLastRow; r >= firstRow; r--)
        {
            if (!SheetOps.isCellInMerge( k, r ))
                for (int i = lastCol; i >= firstCol; i--)
                {
                    if (overlaps2 != null)
                    {
                        // cells covered by a merged range, other than its top-left cell, are skipped
                        boolean skipThis = false;
                        // Rows are visited in falling order, so a range starting below the current
                        // row can never match again and is removed; a range spanning rows 3 to 4
                        // is dropped once the loop reaches row 2.
                        for (int j = overlaps2.size() - 1; j >= 0; j--)
                        {
                            CellRange q = (CellRange) overlaps2.get( j );
                            if (q.getStartRow() > r)
                                overlaps2.remove( j );
                            else if (q.contains( r, i ) && (r != q.getStartRow() || i != q.getStartColumn()))
                            {
                                skipThis = true;
                                break;
                            }
                        }
                        if (skipThis)
                            continue;
                    }
                    if (isFormulaOrSingleTile)
                    {
                        // Without a shared element each cell gets the formula shifted by its
                        // offset from the anchor; with anchor (0,0) the cell (2,1) is shifted by 2
                        // rows and 1 column.
                        replaceCell( k, r, i,
                            context != null ? ((emo.doors.DoorsObject) singleTile).clone() : ((FormulaValue) FormulaTokens.adjustCopiedFormula(
                                wo, wo, (FormulaValue) value, k, null, anchorRow, anchorCol, r - anchorRow,
                                i - anchorCol, false )),
                            options );
                    }
                    else
                    {
                        replaceCell( k, r, i, value, options );
                    }
                }
        }
        // For formulas the revision records pair the contents saved before the fill with each
        // cell's new contents.
        if (SheetOps.isRevisionMode( wo ) && isFormulaOrSingleTile && fillWorkbook)
            for (int g = lastRow; g >= firstRow; g--)
                for (int i = lastCol; i >= firstCol; i--)
                    if (!RevisionTracker.limitReached)
                    {
                        RangeEdit revision = new RangeEdit( "\u4fee\u8ba2\u5355\u5143\u683c", k.getSheetIndex(),
                            oldValues[g - firstRow][i - firstCol], k.getCell( g, i ), g, i, wo );
                        int revisionId = RevisionTracker.appendRecordCounted( wo, revision );
                        if (revisionId >= 0)
                        {
                            k.setCellAttribute( g, i, 16249, revisionId );
                        }
                    }
        // Recalculation covers the whole requested range, including rows that were not written.
        Recalc.fillRangeAll( wo, k, firstRow, firstCol, lastRow, lastCol, isFormulaOrSingleTile );

        CompoundEdit encoder = new CompoundEdit();
        encoder.add( RowHeightUtil.applyRowHeightsByMode( k, firstRow, firstCol, lastRow, lastCol, rangeKind, anchorRow,
            anchorCol ) );

        // Column heights are adjusted only for Number values.
        if (value instanceof Number)
            encoder.add( RowHeightUtil.applyColumnHeightsByMode( k, firstRow, firstCol, lastRow, lastCol, rangeKind, anchorRow,
                anchorCol ) );
        // The sheet extension is committed only when the workbook is not loading.
        if (!wo.isLoading())
            encoder.add( ((CellExtension) k.getExtension()).commit() );
        if (trackChanges)
            encoder.end();
        else
            encoder = null;

        if (SheetOps.isRevisionMode( wo ) && fillWorkbook)
            k.setChangeFlag( 274877906944L );
        // Flag 2 is set on every call, whatever the revision mode.
        k.setChangeFlag( 2L );
        return encoder;
    }

    /**
     * Before a cell is overwritten, an old MacroComponent is handed to the sheet's macro registry
     * and old picture content is cleared from the object store.
     */
    private static void replaceCell( Sheet k, int row, int col, Object value, int flags )
    {
        Object old = k.getCell( row, col );
        if (old instanceof MacroComponent)
            k.getMacroRegistry().bindMacro( k, (MacroComponent) old );
        else if (old instanceof SolidPictureContent)
            ((SolidPictureContent) old).clear( k.getObjectStore(), 24, k.getObjectStore().getStoreId() );
        k.setCell( row, col, value, flags );
    }

    /**
     * Returns false when the fill is refused before any cell changes: a drawing object partly
     * covered, a type-2 formula at the anchor in revision mode, the size check or confirmChange
     * failing; a range validation error undoes the edit, shows the message and returns true.
     */
    public static boolean fillSelection( Workbook wo, int row, int col, Object value, CellStyle attr,
        CompoundEdit encoder )
    {
        // Notification is switched off for the whole fill and restored in the finally block,
        // including on every early return.
        boolean isShareReadOnlyLock = wo.isNotifying();
        wo.setNotifying( false );
        try
        {
            if (attr != null)
                attr.setApplyMode( (byte) 4 );
            if (encoder == null)
                encoder = new CompoundEdit();

            Sheet k = wo.getActiveSheet();
            Vector sheetIndexes = SheetOps.toVector( wo.getSelectedSheetIndexes() );
            Vector v1 = wo.getSelectedRanges();
            int rangeCount = v1.size();
            StringBuffer sb = new StringBuffer();
            // The key combines the style's index with row and col as characters, and the same key
            // is passed to recordBefore and recordAfter.
            sb.append( String.valueOf( wo.getStyleTable().indexOf( attr ) ) );
            sb.append( (char) row );
            sb.append( (char) col );
            String uniqueKey = new String( sb );

            int sheetCount = sheetIndexes.size();
            // This first pass checks every unlocked selected sheet before anything is written, so
            // a refusal leaves all sheets unchanged.
            for (int i = 0; i < sheetCount; i++)
            {
                int sheetIndex = (Integer) sheetIndexes.get( i );
                Sheet view = wo.getSheet( sheetIndex );
                if (view.isLocked())
                    continue;
                boolean isFormulaOrPromise = value instanceof FormulaValue;
                // For formulas the recorded value pairs the formula object with its text.
                Object jqRef = isFormulaOrPromise ? (new Object[] { value, ((FormulaValue) value).getText() }) :
                    value;
                RangeCodec.recordBefore( wo, String.valueOf( (char) 0x01 ),
                    new int[] { sheetIndex }, v1, uniqueKey, jqRef );

                for (int g = v1.size() - 1; g >= 0; g--)
                {
                    CellRange arBound = (CellRange) v1.get( g );
                    DrawObjectList list = (DrawObjectList) wo.getExtension( "LIST" );
                    if (list != null)
                    {
                        Collection objects = list.objectsOnSheet( view );
                        if (objects == null)
                            objects = java.util.Collections.EMPTY_LIST;
                        Iterator zuoBiaoIter = objects.iterator();
                        while (zuoBiaoIter.hasNext())
                        {
                            ClickContext object = (ClickContext) zuoBiaoIter.next();
                            if (object == null)
                                continue;
                            CellRange objBound = object.getBounds();
                            // Objects whose bounds do not meet the range are ignored.
                            if (arBound.getRight() < objBound.getLeft() ||
                                arBound.getLeft() > objBound.getRight() ||
                                arBound.getBottom() < objBound.getTop() ||
                                arBound.getTop() > objBound.getBottom())
                            {
                                continue;
                            }
                            // Selection covers only part of the object
                            if ((arBound.getTop() < objBound.getTop() && arBound.getBottom() <= objBound.getBottom()) ||
                                (arBound.getLeft() < objBound.getLeft() && arBound.getRight() <= objBound.getRight()))
                            {
                                MessageDialog.showMessage( "w11526" );
                                return false;
                            }
                        }
                    }
                    CellRange correctInfo = new CellRange( wo, view, arBound.getStartRow(),
                        arBound.getStartColumn(), arBound.getEndRow(), arBound.getEndColumn() );
                    // Each selected range is validated against this sheet, and any result other
                    // than the success id is shown to the user.
                    String errID = correctInfo.validate( (byte) -1 );
                    if (errID != "CORRECT")
                    {
                        encoder.end();
                        encoder.undo();
                        MessageDialog.showMessage( errID );
                        return true;
                    }
                }
                if (SheetOps.isRevisionMode( wo ))
                {
                    Object old = view.getCell( row, col );
                    if (old instanceof FormulaValue)
                    {
                        FormulaValue s = (FormulaValue) old;
                        if (s.getType() == 2)
                        {
                            MessageDialog.showMessage( "w10203" );
                            return false;
                        }
                    }
                }
            }

            CellRange[] v1Array = new CellRange[v1.size()];
            v1.toArray( v1Array );

            // The size check considers the number of selected sheets together with all selected
            // ranges.
            if (!SheetUtil.canAllocateRanges( sheetIndexes.size(), v1Array, true ))
                return false;
            Sheet[] sheets = wo.getSelectedSheets();

            if (!wo.confirmChange( sheets, v1Array, 17, 0 ))
                return false;
            encoder.add( DoorCheck.createConflictView( wo, 0 ) );
            // The event is fired once with the value before the fills and once with null
            // afterwards, both into the same encoder.
            k.fireEventWithValue( sheets, v1Array, value, 17, true, encoder );
            for (int i = sheetIndexes.size() - 1; i >= 0; i--)
            {
                Sheet view = wo.getSheet( (Integer) sheetIndexes.get( i ) );
                if (view.isLocked())
                    continue;

                // A CellChangeRecord for each range is added before that sheet's fills, so the
                // encoder holds them ahead of the fill edits.
                appendRangeObjects( view, v1, encoder );
                for (int j = 0; j < rangeCount; j++)
                {
                    CellRange range = (CellRange) v1.get( j );
                    encoder.add( fillArea( wo, view, value, attr, range.getStartRow(), range.getStartColumn(),
                        range.getEndRow(), range.getEndColumn(), row, col ) );
                }
            }
            k.fireEventWithValue( wo.getSelectedSheets(), v1Array, null, 17, false, encoder );
            encoder.end();

            // Builds the label text: a formula is evaluated at the anchor cell, CellText is turned
            // into plain text, and null becomes an empty string.
            Object surrogate = value;
            if (value instanceof FormulaValue)
                surrogate = app.formula.CellFormulaEngine.cellValue( ((FormulaValue) value), k, row, col );
            if (surrogate instanceof CellText)
                surrogate = SheetUtil.getCellText( ((CellText) surrogate) );

            EmbedHelper.embedInto( encoder, wo,
                "\u952e\u5165 \"" + (surrogate != null ? surrogate.toString() : "") + "\"" );
            ClipPasteHelper.refreshView( wo.getSystem() );
            RangeCodec.recordAfter( wo, String.valueOf( (char) 0x01 ), sheetIndexes, v1, uniqueKey, value );

            // the views showing the sheet draw the changed ranges anew
            if (k != null)
                k.markDirty( 16777216L );
        }
        finally
        {
            wo.setNotifying( isShareReadOnlyLock );
        }
        return true;
    }

    /**
     * Adds one CellChangeRecord per range and returns the same encoder; a null encoder yields null
     * and a null vector adds nothing.
     */
    private static CellCommand appendRangeObjects( Sheet r, Vector v1, CompoundEdit encoder )
    {
        if (encoder == null)
            return null;
        int rangeCount = v1 != null ? v1.size() : 0;
        for (int i = 0; i < rangeCount; i++)
        {
            CellRange oPos = (CellRange) v1.get( i );
            int ks = oPos.getStartRow();
            int lie = oPos.getStartColumn();
            int je = oPos.getEndRow();
            int jz = oPos.getEndColumn();
            CellChangeRecord edit = new CellChangeRecord( r, ks, lie, je, jz );
            encoder.add( edit );
        }
        return encoder;
    }

    public static boolean isSmallEnough( int k, Vector v1, boolean isUndoStep )
    {
        long sum = 0;
        for (int i = v1.size() - 1; i >= 0; i--)
        {
            CellRange r = (CellRange) v1.get( i );
            // Counting in long keeps large ranges from overflowing int before the sum is
            // multiplied by k.
            sum += (long) r.getRowCount() * r.getColumnCount();
        }
        // With one 100x50 range and k of 2 the product is 10000, which fails the undo-step limit
        // but passes the larger one.
        if (sum * k < (isUndoStep ? SMALL_CELL_LIMIT : LARGE_CELL_LIMIT))
            return true;
        return false;
    }

}
