/*
 * Undoes and redoes a change to shared style records on sheets. Each call swaps the stored
 * contexts with those in the sheet and repoints formula cells in each range between two shared
 * indexes. Both steps redraw, and recalculate where relative name references appear.
 */
package app.door.check;

import app.calc.DrawUtil;
import app.calc.Recalc;
import app.editor.ElementContext;
import app.editor.FormulaValue;
import emo.ss1.Sheet;
import app.formula.FormulaTokens;
import app.paste.CellRange;
import emo.doors.undo.UndoCommand;
import emo.sheet.Cell2;

class RangeStyleUndo extends UndoCommand
{

    /**
     * The arrays are cloned because applyStyles writes swapped contexts back into styles, which
     * would otherwise change the caller's array.
     */
    RangeStyleUndo(DoorPlanner planner, ElementContext contexts[], StyleRangeEntry entries[])
    {
        super();
        owner=planner;
        styles=(ElementContext[])contexts.clone();
        ranges=(StyleRangeEntry[])entries.clone();
    }

    @Override
    public boolean undo()
    {
        if(!super.undo())
            return false;
        applyStyles(true);
        return true;
    }

    @Override
    public boolean redo()
    {
        if(!super.redo())
        {
            return false;
        } else
        {
            applyStyles(false);
            return true;
        }
    }

    /**
     * True means undo and false means redo; both directions swap in place, so calls must
     * alternate.
     */
    private void applyStyles(boolean flag)
    {
        int i=0;
        for(int j=styles.length;i<j;i++)
        {
            ElementContext context=styles[i];
            Sheet sheet=context.getOwnerItem();
            if (sheet.getObjects() == null)
                continue;

            int depth=context.getDepth();
            // The context now installed at this depth is erased, gets its opening state copied
            // onto the incoming one, and is then kept so the next call swaps it back.
            ElementContext previous = sheet.getObjectAt(depth);
            DrawUtil.drawCellObject((Cell2)sheet, previous.getLeft(), previous.getTop(), previous, false);
            DoorPlanner.copyOpeningState((app.link.area.OpeningRecord)previous, (app.link.area.OpeningRecord)context, false);
            sheet.setObjectAt(depth, context);
            DrawUtil.drawCellObject((Cell2)sheet, context.getLeft(), context.getTop(), context, true);
            // Refresh uses the incoming context on undo and the displaced one on redo, only when
            // the style's names hold relative references.
            if(FormulaTokens.hasRelativeRefsInNames(sheet, context.getStyle(), true) || FormulaTokens.hasRelativeRefsInNames(sheet, context.getStyle(), false))
                owner.refreshCells(sheet, flag ? context : previous);
            // Storing the displaced context makes the following call restore it.
            styles[i]=previous;
        }

        i=0;
        for(int l=ranges.length;i<l;i++)
        {
            StyleRangeEntry entry=ranges[i];
            Sheet rangeSheet=entry.sheet;
            if(rangeSheet.getObjects() == null)
                continue;

            // With fromIndex 3 and toIndex 5, undo repoints cells whose shared index is 5 to 3,
            // and redo repoints 3 to 5.
            int oldIndex=flag ? entry.toIndex : entry.fromIndex;
            int newIndex=flag ? entry.fromIndex : entry.toIndex;
            app.link.area.OpeningRecord oldRecord=(app.link.area.OpeningRecord)rangeSheet.getObjectAt(oldIndex);
            app.link.area.OpeningRecord newRecord=(app.link.area.OpeningRecord)rangeSheet.getObjectAt(newIndex);
            boolean recalc=FormulaTokens.hasRelativeRefsInNames(rangeSheet, newRecord.getStyle(), true) || FormulaTokens.hasRelativeRefsInNames(rangeSheet, newRecord.getStyle(), false);
            CellRange range=entry.range;
            // The header for the target index is fetched once and reused for every matching cell
            // in the range.
            byte header[]=FormulaTokens.getCachedHeader(newIndex);
            int firstRow=range.getRowStart();
            int firstCol=range.getColStart();
            int lastRow=range.getRowEnd();
            int lastCol=range.getColEnd();
            // 将指向旧索引的公式改为新索引
            for(int row=firstRow;row<=lastRow;row++)
            {
                for(int col=firstCol;col<=lastCol;col++)
                {
                    Object content=rangeSheet.getCellContent(row, col);
                    if(content instanceof FormulaValue)
                    {
                        FormulaValue cellformula=(FormulaValue)content;
                        // Only type 1 formulas are checked, and only those whose shared index
                        // equals the old index are rewritten.
                        if(cellformula.getType()==1 && FormulaTokens.sharedFormulaIndex(cellformula.getBytes())==oldIndex)
                        {
                            cellformula.setBytes(header);
                            if(recalc)
                                Recalc.applyFormulaCell(rangeSheet, row, col, cellformula);
                        }
                    }
                }

            }

            // The mark carries over only when the old record has it and the new one lacks it.
            if(oldRecord.marked && !newRecord.marked)
                DoorPlanner.copyOpeningState(oldRecord, newRecord, true);
            // Undo erases the old record's drawing; redo draws the new record.
            if(flag)
                DrawUtil.drawCellObject((Cell2)rangeSheet, oldRecord.getLeft(), oldRecord.getTop(), oldRecord, false);
            else
                DrawUtil.drawCellObject((Cell2)rangeSheet, newRecord.getLeft(), newRecord.getTop(), newRecord, true);
        }

    }

    private ElementContext styles[];
    private StyleRangeEntry ranges[];
    final DoorPlanner owner;
}
