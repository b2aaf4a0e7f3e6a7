/*
 * Holds one sheet, a cell range, and the two shared indexes that RangeStyleUndo repoints formulas
 * between.
 */
package app.door.check;

import emo.ss1.Sheet;
import app.paste.CellRange;

class StyleRangeEntry
{
    final DoorPlanner owner;

    StyleRangeEntry(DoorPlanner planner, Sheet s, int from, int to, CellRange cellRange)
    {
        owner=planner;
        sheet=s;
        fromIndex=from;
        toIndex=to;
        range=cellRange;
    }
    
    Sheet sheet;
    int fromIndex;
    int toIndex;
    CellRange range;
}
