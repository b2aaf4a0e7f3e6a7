package app.doors.shift;

import app.editor.WorkbookLinkManager;
import emo.ss1.Sheet;
import app.editor.IWorkbook;

import app.paste.CellRange;
import emo.doors.ChangeLog;
import emo.doors.AppDocument;
import emo.doors.undo.CellCommand;
import emo.doors.undo.CompoundEdit;
import app.system.MessageDialog;
import emo.system.link.model.LinkStore;
import emo.system.link.b.LinkSuspender;
import emo.system.link.object.ObjectLinker;

import java.awt.Rectangle;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * Utility class for managing link decorations (doors) during spreadsheet
 * structural operations such as row/column insertion and removal.
 * <p>
 * When the spreadsheet grid changes (e.g. columns/rows are inserted, removed,
 * or cells are cleared), this class recalculates the affected door ranges
 * either by shifting them, shrinking them, or removing them entirely.
 * <p>
 * Key operations:
 * <ul>
 *   <li>{@link #removeDoorAt} - clear or apply the door decoration at a specific cell.</li>
 *   <li>{@link #insertColumnsAt}/{@link #insertRowsAt} - shift doors when inserting cells.</li>
 *   <li>{@link #removeColumnsAt}/{@link #removeRowsAt} - shift doors when removing cells.</li>
 *   <li>{@link #clearRange} - remove doors that intersect a cleared range.</li>
 * </ul>
 *
 * @see RangeLink
 * @see app.editor.WorkbookLinkManager
 */
public class DoorShifter
{
    /**
     * Determines whether a cell position has no door decoration.
     *
     * @param sheet the sheet to check
     * @param col   the column index to check
     * @param row   the row index to check
     * @return {@code true} if the position is clear of door decorations
     */
    public static boolean isEmptyAt(Sheet sheet, int col, int row)
    {
        // The lookup box is a single cell: col..col by row..row.
        int index = findDoorIndex(sheet, col, row, 1, 1);

        if (index < 0)
        {
            return true;
        }

        if ((RangeLink) sheet.getChangeLog().getItem(79, index) == null)
        {
            return true;
        }

        return false;
    }

    /**
     * Calls {@link #removeDoorAt} for a cell position, asking the user before clearing.
     *
     * @param sheet   the sheet to check
     * @param col     the column index to check
     * @param row     the row index to check
     * @param confirm whether the link at the cell is cleared (after asking the user)
     * @return {@code true} unless {@link #removeDoorAt} returned 2
     */
    public static boolean tryRemoveDoor(Sheet sheet, int col, int row, boolean confirm)
    {
        // Only a result of 2 counts as failure. With confirm false, any door found goes to the
        // apply branch, which always returns 2, so the result is false whenever a door exists.
        // With confirm true, the user's answer decides and the dialog result passes through.
        return removeDoorAt(sheet, col, row, confirm, true) != 2;
    }

    /**
     * Clears or applies the door decoration at the specified cell position.
     * <p>
     * When {@code prompt} is set, the link at the cell is cleared, after asking
     * the user first if {@code modal} is set. Otherwise the link is applied to
     * its linked document, with a message shown if that document is not found.
     *
     * @param sheet   the sheet containing the door decoration
     * @param col     column index
     * @param row     row index
     * @param prompt  true if the link at the cell should be cleared
     * @param modal   true if the user is asked before clearing
     * @return -1 if no door was found or it was cleared without asking,
     *         the dialog result when asking, or 2 otherwise
     */
    public static int removeDoorAt(Sheet sheet, int col, int row, boolean prompt, boolean modal)
    {
        // Only the first overlapping door in change-log order is handled. Other doors covering the
        // same cell are left as they are.
        int doorIndex = findDoorIndex(sheet, col, row, 1, 1);

        if (doorIndex < 0)
        {
            return -1;
        }

        RangeLink link = (RangeLink) sheet.getChangeLog().getItem(79, doorIndex);

        if (link == null)
        {
            return -1;
        }

        if (prompt)
        {
            if (modal)
            {
                // A dialog result of 0 is the only answer that clears. Any other result is
                // returned to the caller unchanged.
                int result = MessageDialog.showErrorCode("w20430");
                if (result == 0)
                {
                    LinkOps.clearLinkAt(sheet, col, row);
                    // The link rectangle for the same 1x1 cell is refreshed after clearing, so it
                    // reflects the cell without the link.
                    LinkOps.updateLinkRect(sheet.getBook(), sheet, col, row, 1, 1, false);
                }
                return result;
            }
            else
            {
                LinkOps.clearLinkAt(sheet, col, row);
                LinkOps.updateLinkRect(sheet.getBook(), sheet, col, row, 1, 1, false);
                return -1;
            }
        }
        else
        {
            // The linked document is looked up by the link's name under this workbook's document
            // handle. Null means no document by that name.
            AppDocument doc = sheet.getWorkbook().getSystem().getDoorManager().findDocument(link.getName());
            if (doc != null)
            {
                // A failure while applying is reported to the user and not rethrown. The method
                // returns 2 either way.
                try
                {
                    doc.getLinks().applyRange(link, true);
                }
                catch (Exception e)
                {
                    MessageDialog.showErrorCode("w10507");
                }
            }
            else
            {
                MessageDialog.showTitledMessage("w10685", link.getName(), "");
            }
            return 2;
        }
    }

    /**
     * Computes the difference between two rectangular regions.
     * Returns an array of rectangles representing the parts of (x2,y2,w2,h2) that
     * are NOT covered by (x1,y1,w1,h1).
     *
     * @param y1 top of the subtracting region
     * @param x1 left of the subtracting region
     * @param h1 height of the subtracting region
     * @param w1 width of the subtracting region
     * @param y2 top of the target region
     * @param x2 left of the target region
     * @param h2 height of the target region
     * @param w2 width of the target region
     * @return array of difference rectangles, or {@code null} if the two regions
     *         do not intersect
     */
    public static Rectangle[] rectangleDifference(int y1, int x1, int h1, int w1, int y2, int x2, int h2, int w2)
    {
        // Arguments arrive as y, x, h, w, while Rectangle takes x, y, w, h, so the order is
        // swapped here.
        Rectangle rect1 = new Rectangle(x1, y1, w1, h1);
        Rectangle rect2 = new Rectangle(x2, y2, w2, h2);

        // intersects requires a shared area of positive size. Regions that only touch along an
        // edge, or an empty region, give null rather than the whole target. Example: subtracting x
        // 0..1, y 0..1 (w1=2, h1=2) from x 0..3, y 0..1 (w2=4, h2=2) leaves one rectangle at x=2
        // with width 2.
        return rect1.intersects(rect2) ? SwingUtilities.computeDifference(rect2, rect1) : null;
    }

    /**
     * Checks whether a door decoration exists anywhere within the given range.
     *
     * @param sheet    the sheet to check
     * @param col      left column of the range
     * @param row      top row of the range
     * @param cols     number of columns in the range
     * @param rows     number of rows in the range
     * @return {@code true} if a door is found intersecting the range
     */
    public static boolean hasDoorAt(Sheet sheet, int col, int row, int cols, int rows)
    {
        return findDoorIndex(sheet, col, row, cols, rows) != -1;
    }

    /**
     * Returns the change-log index of the first category-79 item that is a RangeLink whose kind is
     * not 6 and that has any range overlapping the box, or -1. The box is inclusive: col=3 with
     * cols=2 covers columns 3 and 4. Null range lists, empty range lists and null ranges are
     * skipped.
     */
    private static int findDoorIndex(Sheet sheet, int col, int row, int cols, int rows)
    {
        ChangeLog cl = sheet.getChangeLog();

        int count = cl.getCount(79);

        for (int i = 0; i < count; i++)
        {
            Object obj = cl.getItem(79, i);

            if ((obj instanceof RangeLink) && (((RangeLink) obj).getKind() != 6))
            {
                RangeLink link = (RangeLink) obj;

                Vector vector = link.getRanges();
                int vectorSize;

                if (vector != null && (vectorSize = vector.size()) > 0)
                {
                    for (int j = 0; j < vectorSize; j++)
                    {
                        CellRange r = (CellRange) vector.get(j);

                        if (r != null && r.overlaps(new CellRange(col, row, col + cols - 1, row + rows - 1)))
                        {
                            return i;
                        }
                    }
                }
            }
        }

        return -1;
    }

    /**
     * The band starts at row 0 with a span of 16384 rows, so b2 is 16383. The covers-all-rows test
     * then holds for every link whose bottom is at most 16383.
     */
    public static CellCommand insertColumns(IWorkbook wb, Sheet sheet, int col, int cols)
    {
        return shiftColumns(wb, sheet, col, 0, cols, 16384, true);
    }

    /**
     * Same idea across columns: col 0 with a span of 16384 gives col2 = 16383.
     */
    public static CellCommand insertRows(IWorkbook wb, Sheet sheet, int row, int rows)
    {
        return shiftRows(wb, sheet, 0, row, 16384, rows, true);
    }

    /**
     * The At variants limit the band on the cross axis. Links not lying wholly inside that band
     * are not moved.
     */
    public static CellCommand insertRowsAt(IWorkbook wb, Sheet sheet, int col, int row, int cols, int rows)
    {
        return shiftRows(wb, sheet, col, row, cols, rows, true);
    }

    public static CellCommand insertColumnsAt(IWorkbook wb, Sheet sheet, int col, int row, int cols, int rows)
    {
        return shiftColumns(wb, sheet, col, row, cols, rows, true);
    }

    public static CellCommand removeColumns(IWorkbook wb, Sheet sheet, int col, int cols)
    {
        return shiftColumns(wb, sheet, col, 0, cols, 16384, false);
    }

    public static CellCommand removeRows(IWorkbook wb, Sheet sheet, int row, int rows)
    {
        return shiftRows(wb, sheet, 0, row, 16384, rows, false);
    }

    public static CellCommand removeRowsAt(IWorkbook wb, Sheet sheet, int col, int row, int cols, int rows)
    {
        return shiftRows(wb, sheet, col, row, cols, rows, false);
    }

    public static CellCommand removeColumnsAt(IWorkbook wb, Sheet sheet, int col, int row, int cols, int rows)
    {
        return shiftColumns(wb, sheet, col, row, cols, rows, false);
    }

    /**
     * Moves, grows, shrinks or removes doors after columns col..col+cols-1 are inserted (add) or
     * removed within rows row..row+rows-1. A link is changed only when that row band covers all of
     * its rows, and a link lying wholly left of col is skipped. Single-range links in category 80
     * are handled first, then multi-range links in category 79. All resulting commands go into one
     * CompoundEdit.
     */
    private static CellCommand shiftColumns(IWorkbook wb, Sheet sheet, int col, int row, int cols, int rows, boolean add)
    {
        // Suspension is held across both passes and lifted just before the edit is finished.
        LinkSuspender.setSuspended(true);

        ChangeLog cl = sheet.getChangeLog();

        WorkbookLinkManager doorMgr = wb.getBorders();

        CompoundEdit edit = new CompoundEdit();

        int count = cl.getCount(80);

        for (int i = 0; i < count; i++)
        {
            Object obj = cl.getItem(80, i);

            if (obj instanceof SingleRangeLink)
            {
                SingleRangeLink link = (SingleRangeLink) obj;

                CellRange oldR = link.getRange();

                CellRange newR = (CellRange) oldR.clone();

                int linkLeft   = newR.getLeft();
                int linkTop    = newR.getTop();
                int linkRight  = newR.getRight();
                int linkBottom = newR.getBottom();

                // l2 is the last affected column, inclusive: col=3 with cols=2 gives l2=4.
                int l2 = col + cols - 1;
                int b2 = row + rows - 1;

                if (col > linkRight)
                {
                    continue;
                }

                // Here the band starts at or before the link. An insert pushes the whole link
                // right by cols. For a removal there are three cases. A band ending before the
                // link shifts it left: link 6..9, remove 3..4, gives 4..7. A band ending inside
                // the link clamps the left edge to col: link 5..9, remove 3..6, gives 3..5. A band
                // reaching the right edge removes the link.
                if (col <= linkLeft && row <= linkTop && b2 >= linkBottom)
                {
                    if (add)
                    {
                        newR.setLeft(linkLeft + cols);
                        newR.setRight(linkRight + cols);
                    }
                    else
                    {
                        if (l2 < linkLeft)
                        {
                            newR.setLeft(linkLeft - cols);
                            newR.setRight(linkRight - cols);
                        }
                        else if (l2 < linkRight)
                        {
                            newR.setLeft(col);
                            newR.setRight(linkRight - cols);
                        }
                        else
                        {
                            // The removal path queues two commands and skips setRange and the edit
                            // action, so the link keeps its old range object.
                            edit.add(((LinkHandler) doorMgr).createRemoveLinkCommand(link));
                            edit.add(link.createCommand());
                            continue;
                        }
                    }

                }
                else if (col > linkLeft && row <= linkTop && b2 >= linkBottom)
                {
                    // Here the band starts inside the link. An insert grows the right edge by
                    // cols. A removal inside the link shrinks it: link 2..9, remove 4..5, gives
                    // 2..7. A removal running past the right edge cuts the link at col-1: link
                    // 2..5, remove 4..7, gives 2..3.
                    if (l2 <= linkRight)
                    {
                        if (add)
                        {
                            newR.setRight(linkRight + cols);
                        }
                        else
                        {
                            newR.setRight(linkRight - cols);
                        }
                    }
                    else
                    {
                        if (add)
                        {
                            newR.setRight(linkRight + cols);
                        }
                        else
                        {
                            newR.setRight(col - 1);
                        }
                    }
                }

                // This is reached for every single-range link not skipped or removed, including
                // those the band does not cover. Those get their unchanged copy set back and still
                // receive an edit action.
                link.setRange(newR);

                // Kind 9 links are also dropped from the document's link manager once their new
                // range is set.
                if (link.getKind() == 9)
                {
                    wb.getDocument().getLinks().removeLink(link);
                }

                // Layer and index are the same on both sides, so this action carries only the
                // range change.
                CellEditAction action =
                        new CellEditAction(
                                wb.getDocument().getSystem(),
                                link,
                                oldR,
                                newR,
                                link.getLayer(),
                                link.getLayer(),
                                link.getDocumentName(),
                                link.getDocumentName());

                edit.add(action);
            }
        }

        count = cl.getCount(79);

        for (int i = 0; i < count; i++)
        {
            Object obj = cl.getItem(79, i);

            if (obj instanceof RangeLink)
            {
                RangeLink link = (RangeLink) obj;

                Vector rangeMap = link.getRanges();

                if (rangeMap == null || rangeMap.size() <= 0)
                {
                    continue;
                }

                // Every visited range is cloned before the skip test, so oldRanges is the undo
                // snapshot of the list as it stood.
                Vector oldRanges = new Vector(rangeMap.size());

                boolean modified = false;

                for (int j = 0; j < rangeMap.size(); j++)
                {
                    // Ranges are edited in place inside the link's own vector.
                    CellRange r = (CellRange) rangeMap.get(j);

                    oldRanges.add((CellRange) r.clone());

                    int linkLeft   = r.getLeft();
                    int linkRight  = r.getRight();
                    int linkTop    = r.getTop();
                    int linkBottom = r.getBottom();

                    int l2 = col + cols - 1;
                    int b2 = row + rows - 1;

                    if (col > linkRight)
                    {
                        continue;
                    }

                    // Same band rules as the single-range pass, applied to each range separately.
                    if (col <= linkLeft && row <= linkTop && b2 >= linkBottom)
                    {
                        modified = true;

                        if (add)
                        {
                            r.setLeft(linkLeft + cols);
                            r.setRight(linkRight + cols);
                        }
                        else
                        {
                            if (l2 < linkLeft)
                            {
                                r.setLeft(linkLeft - cols);
                                r.setRight(linkRight - cols);
                            }
                            else if (l2 < linkRight)
                            {
                                r.setLeft(col);
                                r.setRight(linkRight - cols);
                            }
                            else
                            {
                                // A range the removal covers completely is taken out of the
                                // vector, and an action holding the lists before and after is
                                // queued at once.
                                rangeMap.remove(r);
                                j--;

                                CellEditAction action = new CellEditAction(link, oldRanges, (Vector) rangeMap.clone());

                                edit.add(action);
                            }
                        }
                    }
                    else if (col > linkLeft && row <= linkTop && b2 >= linkBottom)
                    {
                        modified = true;

                        if (l2 <= linkRight)
                        {
                            if (add)
                            {
                                r.setRight(linkRight + cols);
                            }
                            else
                            {
                                r.setRight(linkRight - cols);
                            }

                        }
                        else
                        {
                            if (add)
                            {
                                r.setRight(linkRight + cols);
                            }
                            else
                            {
                                r.setRight(col - 1);
                            }
                        }
                    }
                }

                if (modified)
                {
                    // If no ranges remain, the whole link is deleted instead of being kept with an
                    // empty list.
                    if (rangeMap.size() == 0)
                    {
                        CellCommand removal = link.createDeleteCommand(null);
                        edit.add(removal);

                        CellCommand removeRange = ((LinkHandler) doorMgr).createRemoveRangeCommand(link);
                        edit.add(removeRange);
                    }
                    else
                    {
                        // The edited vector is set back on the link, and the link is written back
                        // at the same index.
                        link.setRanges(rangeMap);
                        CellEditAction action = new CellEditAction(link, oldRanges, rangeMap);
                        edit.add(action);
                        cl.setItem(79, i, link);
                    }
                }
            }
        }

        LinkSuspender.setSuspended(false);
        edit.finish();

        return edit;
    }

    /**
     * Shifts door decorations for rows insertion/removal.
     * Handles both single-range links and multi-range links, updating positions
     * based on affected rows.
     */
    private static CellCommand shiftRows(IWorkbook wb, Sheet sheet, int col, int row, int cols, int rows, boolean add)
    {
        // Row counterpart of shiftColumns. A link is changed only when the column band col..col2
        // covers all of its columns. Links lying wholly above row are skipped.
        LinkSuspender.setSuspended(true);

        CompoundEdit edit = new CompoundEdit();

        ChangeLog cl = sheet.getChangeLog();

        WorkbookLinkManager doorMgr = wb.getBorders();

        int doorCount = cl.getCount(80);

        for (int i = 0; i < doorCount; i++)
        {
            Object obj = cl.getItem(80, i);

            if (!(obj instanceof SingleRangeLink))
            {
                continue;
            }

            SingleRangeLink link = (SingleRangeLink) obj;

            CellRange r  = link.getRange();
            CellRange r2 = (CellRange) r.clone();

            int linkLeft  = r2.getLeft();
            int linkTop   = r2.getTop();
            int linkRight = r2.getRight();
            int linkBot   = r2.getBottom();

            int col2 = col + cols - 1;
            // Inclusive ends: row=5 with rows=3 gives row2=7.
            int row2 = row + rows - 1;

            if (row > linkBot)
            {
                continue;
            }

            // Insert example: rows 5..7 inserted above a link on rows 10..12 moves it to 13..15.
            // Removal example: removing rows 9..11 from a link on rows 10..14 gives 9..11.
            if (row <= linkTop && col <= linkLeft && col2 >= linkRight)
            {
                if (add)
                {
                    r2.setTop(linkTop + rows);
                    r2.setBottom(linkBot + rows);
                }
                else
                {
                    if (row2 < linkTop)
                    {
                        r2.setTop(linkTop - rows);
                        r2.setBottom(linkBot - rows);
                    }
                    else
                    {
                        if (row2 < linkBot)
                        {
                            r2.setTop(row);
                            r2.setBottom(linkBot - rows);
                        }
                        else
                        {
                            // The removed link is neither given a new range nor written back.
                            CellCommand removal = ((LinkHandler) doorMgr).createRemoveLinkCommand(link);
                            edit.add(removal);

                            CellCommand removeCmd = link.createCommand();
                            edit.add(removeCmd);
                            continue;
                        }
                    }
                }
            }
            else if (row > linkTop && col <= linkLeft && col2 >= linkRight)
            {
                // Removing rows 6..7 from a link on rows 4..10 gives 4..8. Removing rows 9..12
                // from a link on rows 4..10 cuts it at row 8.
                if (row2 <= linkBot)
                {
                    if (add)
                    {
                        r2.setBottom(linkBot + rows);
                    }
                    else
                    {
                        r2.setBottom(linkBot - rows);
                    }
                }
                else
                {
                    if (add)
                    {
                        r2.setBottom(linkBot + rows);
                    }
                    else
                    {
                        r2.setBottom(row - 1);
                    }
                }
            }

            link.setRange(r2);

            if (link.getKind() == 9)
            {
                wb.getDocument().getLinks().removeLink(link);
            }

            // Unlike the column pass, the single-range link is also written back to the change log
            // at its index.
            cl.setItem(80, i, link);

            CellEditAction action =
                    new CellEditAction(
                            sheet.getWorkbook().getSystem(),
                            link,
                            r,
                            r2,
                            link.getLayer(),
                            link.getLayer(),
                            link.getDocumentName(),
                            link.getDocumentName());

            edit.add(action);
        }

        doorCount = cl.getCount(79);

        for (int i = 0; i < doorCount; i++)
        {
            Object obj = cl.getItem(79, i);

            if (obj instanceof RangeLink)
            {
                RangeLink link = (RangeLink) obj;

                Vector ranges = link.getRanges();

                if (ranges == null || ranges.size() <= 0)
                {
                    continue;
                }

                Vector oldRanges = new Vector(ranges.size());

                boolean modified = false;

                for (int j = 0; j < ranges.size(); j++)
                {
                    CellRange r = (CellRange) ranges.get(j);

                    oldRanges.add((CellRange) r.clone());

                    int linkLeft   = r.getLeft();
                    int linkRight  = r.getRight();
                    int linkTop    = r.getTop();
                    int linkBot    = r.getBottom();

                    int col2 = col + cols - 1;
                    int row2 = row + rows - 1;

                    if (row > linkBot)
                    {
                        continue;
                    }

                    if (row <= linkTop && col <= linkLeft && col2 >= linkRight)
                    {
                        modified = true;

                        if (add)
                        {
                            r.setTop(linkTop + rows);
                            r.setBottom(linkBot + rows);
                        }
                        else
                        {
                            if (row2 < linkTop)
                            {
                                r.setTop(linkTop - rows);
                                r.setBottom(linkBot - rows);
                            }
                            else if (row2 < linkBot)
                            {
                                r.setTop(row);
                                r.setBottom(linkBot - rows);
                            }
                            else
                            {
                                // A range wholly covered by the removal leaves the vector, and its
                                // before/after action is queued immediately.
                                ranges.remove(r);
                                j--;

                                CellEditAction action = new CellEditAction(
                                        link,
                                        oldRanges,
                                        (Vector) ranges.clone());
                                edit.add(action);
                            }
                        }
                    }
                    else if (row > linkTop && col <= linkLeft && col2 >= linkRight)
                    {
                        modified = true;

                        if (row2 <= linkBot)
                        {
                            if (add)
                            {
                                r.setBottom(linkBot + rows);
                            }
                            else
                            {
                                r.setBottom(linkBot - rows);
                            }
                        }
                        else
                        {
                            if (add)
                            {
                                r.setBottom(linkBot + rows);
                            }
                            else
                            {
                                r.setBottom(row - 1);
                            }
                        }
                    }
                }

                if (modified)
                {
                    // An emptied link is deleted through two commands rather than kept with no
                    // ranges.
                    if (ranges.size() == 0)
                    {
                        CellCommand removal = link.createDeleteCommand(null);
                        edit.add(removal);

                        CellCommand removeRange = ((LinkHandler) doorMgr).createRemoveRangeCommand(link);
                        edit.add(removeRange);
                    }
                    else
                    {
                        link.setRanges(ranges);

                        CellEditAction action = new CellEditAction(
                                link,
                                oldRanges,
                                ranges);
                        edit.add(action);

                        cl.setItem(79, i, link);
                    }
                }
            }
        }

        LinkSuspender.setSuspended(false);
        edit.finish();

        return edit;
    }

    /**
     * Clears door decorations within a specified range.
     * Removes single-range links and the parts of multi-range links overlapping
     * the cleared area.
     *
     * @param wb      the workbook
     * @param sheet   the sheet whose doors are cleared
     * @param col     left column of the clear range
     * @param row     top row of the clear range
     * @param cols    number of columns in the range
     * @param rows    number of rows in the range
     * @return a CompoundEdit capturing all door clearings, or {@code null} if the sheet has no doors
     */
    public static CellCommand clearRange(IWorkbook wb, Sheet sheet, int col, int row, int cols, int rows)
    {
        ChangeLog cl = sheet.getChangeLog();

        int singleDoorCount = cl.getCount(80);
        int doorCount       = cl.getCount(79);

        // With no doors of either kind, null is returned and no edit is built.
        if (singleDoorCount <= 0 && doorCount <= 0)
        {
            return null;
        }

        int col2 = col + cols - 1;
        int row2 = row + rows - 1;

        LinkStore links = wb.getDocument().getLinks();

        CompoundEdit edit = new CompoundEdit();

        CellRange clearRange = new CellRange(col, row, col2, row2);

        for (int i = 0; i < singleDoorCount; i++)
        {
            Object obj = cl.getItem(80, i);

            if (obj instanceof SingleRangeLink)
            {
                SingleRangeLink link = (SingleRangeLink) obj;

                if (link.getRange() == null || !link.getRange().overlaps(clearRange))
                {
                    continue;
                }

                // A link whose range contains the whole cleared area survives; only kind 9 links
                // are then dropped from the link manager. A link that merely overlaps, or lies
                // inside the cleared area, is removed through two queued commands.
                if (!link.getRange().contains(clearRange))
                {
                    CellCommand removal = links.createRemoval(link);
                    edit.add(removal);

                    CellCommand removeLink = link.createCommand();
                    edit.add(removeLink);
                }
                else
                {
                    if (link.getKind() == 9)
                    {
                        links.removeLink(link);
                    }
                }
            }
        }

        for (int i = 0; i < doorCount; i++)
        {
            Object obj = cl.getItem(79, i);

            if (obj instanceof RangeLink)
            {
                RangeLink link = (RangeLink) obj;

                // intersectWith is called on every multi-range link, and its command is added
                // without an overlap pre-check.
                CellCommand clearCmd = link.intersectWith(clearRange);
                edit.add(clearCmd);
            }
        }

        edit.finish();

        return edit;
    }

    // The hyperlink dialog of a cell (ChartMenuHandler). STAND-IN: the dialog is not in this
    // tree; the cell asked for is kept (getHyperlinkRequest).
    private static int[] hyperlinkRequest;

    public static void editHyperlink(emo.ss1.Sheet sheet, int row, int col, boolean fromMenu) {
        hyperlinkRequest = sheet == null ? null : new int[]{sheet.getId(), row, col};
    }

    public static int[] getHyperlinkRequest() {
        return hyperlinkRequest;
    }
}
