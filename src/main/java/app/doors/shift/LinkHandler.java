/*
 * Keeps the link entries of one workbook's sheets in their change logs and builds undoable
 * commands that add, find and remove them. Range links live in table 79 of a sheet's log and
 * single-range handles in table 80. Each add stores the entry, writes the index the log returns
 * back into the link with setIndex, and returns a LinkChange for that slot. A remove clears the
 * slot to null and joins a command from the matching link store into one CompoundEdit. The finders
 * scan one table in order and reuse a matching entry; otherwise they build a new link that they do
 * not add to any log.
 */
package app.doors.shift;

import app.editor.ActionHost;
import emo.system.link.model.LinkChange;
import emo.system.link.handle.LinkTarget;
import app.editor.WorkbookLinkManager;
import emo.ss1.Sheet;
import app.editor.IWorkbook;

import app.paste.CellRange;
import emo.doors.ChangeLog;
import emo.doors.AppDocument;
import emo.doors.undo.CellCommand;
import emo.doors.undo.CompoundEdit;
import emo.system.link.handle.LinkChangeMarks;
import emo.system.link.model.LinkChange;
import emo.system.link.handle.LinkTarget;
import emo.system.link.model.LinkStore;

import java.util.Vector;

/**
 * 链接处理函数。
 */
public class LinkHandler implements WorkbookLinkManager, ActionHost
{
    /**
     * The workbook whose sheets and binder every method here reads; the constructor sets it once.
     */
    private IWorkbook workbook;

    public LinkHandler(IWorkbook wbook)
    {
        workbook = wbook;
    }

    /**
     * Links a range link to a source handle in one compound edit. The link is first added to table
     * 79 of its own sheet, and then the source document's link store records the pair. Returns
     * null when the source document is not open, has no link store, or the link's sheet is
     * missing.
     */
    public CellCommand linkRange(LinkTarget RangeLink, RangeLink object)
    {
        AppDocument doc = workbook.getBinder().getAppSystem().getDoorManager().findBinder(RangeLink.getSourceBinderName());
        if (doc == null)
        {
            return null;
        }
        LinkStore h = doc.getLinkManager();

        if (h != null)
        {
            Sheet sheet = workbook.getSheet(object.getSheetId());
            if (sheet == null) return null;
            CompoundEdit c = new CompoundEdit();
            CellCommand cr = addSource(sheet.getChangeLog(),object);
            c.addCommand(cr);
            CellCommand hc =  h.addLink(RangeLink, object);
            c.addCommand(hc);
            // Writes the link back into the slot at the index that addSource gave it, after both
            // commands are built.
            sheet.getChangeLog().setEntry(79, object.getIndex(), object);
            c.finish();
            return c;
        }
        return null;
    }

    /**
     * 向指定的 log 中增加 handle 对象
     */
    public CellCommand addHandle(ChangeLog log, LinkTarget handle)
    {
        if (log != null)
        {
            // Unlike addSource, this writes to the base log of the given log, so the handle lands
            // in table 80 of that base log and not of the log itself.
            int index = log.getBaseLog().addEntry(80, handle);
            handle.setIndex(index);
            // Null comes before the handle as the slot's earlier content; the remove commands pass
            // the link first and null second.
            return new LinkChange(log, false, 80, index, null, handle);
        }
        return null;
    }

    public CellCommand addSource(ChangeLog log, LinkTarget handle)
    {
        if (log != null)
        {
            // The index is written back into the link, so later setEntry calls on table 79, as in
            // linkRange and removeRangeLink, reach the same slot.
            int index = log.addEntry(79, handle);
            handle.setIndex(index);
            return new LinkChange(log, false, 79, index, null,handle);
        }
        return null;
    }

    /**
     * The range is added before the command is built; the command holds that range alone (the last
     * of the link's ranges), which redo adds and undo takes out again.
     */
    public CellCommand addRangeToLink(RangeLink combo, int startX,
        int startY, int endX, int endY)
    {
        // A null link gives null. When the sheet is not found, the range stays added but no
        // command is returned.
        if (combo != null)
        {
            combo.addRange(startX, startY, endX, endY);
            Sheet sheet = workbook.getSheet(combo.getSheetId());
            if(sheet != null) {
                sheet.getChangeLog().setEntry(79, combo.getIndex(), combo);
                return new DoorStateCommand(sheet.getChangeLog(), combo.getIndex(), new CellRange[] {
                    (CellRange) combo.getRanges().lastElement() }, false);
            }
        }
        return null;
    }

    /**
     * Looks in table 80 of the sheet's log for a handle with the same binder, sheet and corners,
     * and reuses one whose kind matches exactly. Kind -1 accepts a match whose kind refreshType
     * leaves unchanged; otherwise the old kind is put back and the scan goes on. When nothing is
     * reused, a new SingleRangeLink is built with its kind from refreshType and is not added to
     * the log. A missing log gives null.
     */
    public LinkTarget findOrCreateHandle(String binderName, int sheetID, int startX,
        int startY, int endX, int endY, int kind)
    {
        SingleRangeLink tmpHandle = null;
        SingleRangeLink handle = null;
        AppDocument binder = workbook.getBinder();

        ChangeLog log = binder.getSheetLog(sheetID);
        if(log != null) {
            int size = log.getEntryCount(80);
            for (int i = 0; i < size; i++)
            {
                Object obj = log.getEntry(80, i);
                if (obj instanceof SingleRangeLink)
                {
                    tmpHandle = (SingleRangeLink) obj;
                    // On an object sheet the position is not compared. The first handle found is
                    // returned if the document's link manager still knows it; if not, its slot is
                    // cleared and the scan stops, so a new handle is built.
                    if(((Sheet)log.getParentSheet()).isObjectSheet()) {
                        if(binder.getLinkManager().findTarget(tmpHandle) == null) {
                            log.setEntry(80, i, null);
                            break;
                        } else {
                            return tmpHandle;
                        }
                    }
                    else if (tmpHandle.matchesLocation(binderName,
                            sheetID, startX, startY, endX, endY))
                    {
                        if (kind == tmpHandle.getKind())
                        {
                            // The found index is stored on the handle, so a later removeHandle
                            // clears the right slot.
                            tmpHandle.setIndex(i);
                            return tmpHandle;
                        }
                        else if (kind == -1)
                        {
                            // newKind holds the kind from before the refresh. For example, a
                            // stored kind 0 that refreshType turns into 9 is not reused and is set
                            // back to 0.
                            int newKind = tmpHandle.getKind();
                            tmpHandle.refreshType();
                            if (newKind == tmpHandle.getKind())
                            {
                                tmpHandle.setIndex(i);
                                return tmpHandle;
                            }
                            tmpHandle.setKind(newKind);
                        }
                    }
                }
            }
            // 如果不存在，创建
            handle = new SingleRangeLink(workbook.getBinder().getAppSystem(),
                binderName, sheetID, startX, startY, endX, endY);
        }
        return handle;
    }

    /**
     * 查找已存在的范围链接对象，不存在则创建。
     */
    public RangeLink findOrCreateRangeLink(LinkTarget handle,String binderName, int sheetID, int startX, int startY,
            int endX, int endY, int kind)
    {
        // Reuses the first range link in table 79 whose source binder, sheet and kind match the
        // handle. The given coordinates are not compared and are used only for a new link, which
        // is not added to the log. The sheet must exist, since its log is read directly.
        ChangeLog log = workbook.getSheet(sheetID).getChangeLog();
        int size = log.getEntryCount(79);
        Object obj;
        RangeLink tmpHandle;
        // 如果已存在则直接启用
        for (int i = 0; i < size; i++)
        {
            obj = log.getEntry(79, i);
            if (obj instanceof RangeLink)
            {
                tmpHandle = (RangeLink) obj;
                if (tmpHandle.matchesHandle(handle, kind))
                {
                    tmpHandle.setIndex(i);
                    return tmpHandle;
                }
            }
        }
        // 如果不存在，创建
        tmpHandle = new RangeLink(workbook.getBinder().getAppSystem(),
                binderName, sheetID, startX, startY, endX, endY, kind);

        return tmpHandle;
    }

    /**
     * 标记与指定区域重叠的范围链接。
     */
    public int markLinksInRange(Sheet objTable, int startX, int startY,
        int endX, int endY)
    {
        // Each active range link with any range that overlaps the given corners is marked changed,
        // once for every overlapping range. Returns -1 when table 79 is empty and 0 otherwise,
        // whether or not a link was marked.
        CellRange currentRange = new CellRange(startX, startY,
            endX, endY);
        ChangeLog log = objTable.getChangeLog();
        int size = log.getEntryCount(79);
        if (size <= 0)
        {
            return -1;
        }
        Object obj;
        RangeLink handle;
        CellRange range;
        for (int i = 0; i < size; i++)
        {
            obj = log.getEntry(79, i);
            if (obj instanceof RangeLink)
            {
                if (LinkChangeMarks.isActiveLink(obj))
                {
                    handle = (RangeLink) obj;
                    Vector ranges = handle.getRanges();
                    // Skips links whose range list was never built or was set to null by dispose.
                    if (ranges == null)
                    {
                        continue;
                    }
                    for (int j = 0; j < ranges.size(); j++)
                    {
                        range = (CellRange) ranges.get(j);
                        if (range != null && range.overlaps(currentRange))
                        {
                            LinkChangeMarks.markChanged(handle);
                        }
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Clears the handle's slot in table 80 of its sheet and adds the removal from this workbook's
     * own link store, so both steps undo together. It relies on the index the handle got when it
     * was found or added, and gives null when the sheet is missing.
     */
    public CellCommand removeHandle(SingleRangeLink SingleCombo) {
        Sheet sheet = workbook.getSheet(SingleCombo.getSheetId());
        if (sheet != null) {
            CompoundEdit ce = new CompoundEdit();

            sheet.getChangeLog().setEntry(80, SingleCombo.getIndex(), null);
            CellCommand cmd = new LinkChange(sheet.getChangeLog(), false,
                80, SingleCombo.getIndex(), SingleCombo,null);
            ce.addCommand(cmd);

            AppDocument doc = workbook.getBinder();
            LinkStore h = doc.getLinkManager();
            ce.addCommand(h.removeHandle(SingleCombo));
            ce.finish();
            return ce;
        }
        return null;
    }

    /**
     * 取消链接
     */
    public CellCommand removeRangeLink(RangeLink RangeLink) {
        // Works like removeHandle but on table 79. The link store asked to drop the target belongs
        // to the link's source document, and that step is left out when the document is not open.
        Sheet sheet = workbook.getSheet(RangeLink.getSheetId());
        if (sheet != null) {
            CompoundEdit ce = new CompoundEdit();

            sheet.getChangeLog().setEntry(79, RangeLink.getIndex(), null);
            CellCommand cmd = new LinkChange(sheet.getChangeLog(), false, 79,
                RangeLink.getIndex(), RangeLink,null);
            ce.addCommand(cmd);

            AppDocument bk = workbook.getBinder().getAppSystem().
                               getDoorManager().findBinder(RangeLink.getSourceBinderName());
            if (bk != null) {
                LinkStore h = bk.getLinkManager();
                ce.addCommand(h.removeTarget(RangeLink));
            }
            ce.finish();
            return ce;
        }
        return null;
    }

    /** The undo step that removes the single-cell link (see removeHandle). */
    public CellCommand createRemoveLinkCommand(SingleRangeLink link) {
        return removeHandle(link);
    }

    /** The undo step that removes the range link (see removeRangeLink). */
    public CellCommand createRemoveRangeCommand(RangeLink link) {
        return removeRangeLink(link);
    }

    /** The undo step that adds the block to the range link (see addRangeToLink). */
    public CellCommand createRangeCommand(RangeLink link, int startX, int startY, int endX, int endY) {
        return addRangeToLink(link, startX, startY, endX, endY);
    }

    /** Adds the single-range link to table 80 of the log; the undo step takes it out again. */
    public CellCommand createLinkCommand(ChangeLog log, Object link) {
        return addLinkEntry(log, 80, link);
    }

    /** Adds the range link to table 79 of the log; the undo step takes it out again. */
    public CellCommand createRangeLinkCommand(ChangeLog log, Object link) {
        return addLinkEntry(log, 79, link);
    }

    /**
     * Shared by createLinkCommand and createRangeLinkCommand, and gives null for a null log or
     * link. Only a LinkTarget gets its index written back. Unlike addHandle, entries for table 80
     * made here go to the given log itself, not to its base log.
     */
    private CellCommand addLinkEntry(ChangeLog log, int table, Object link) {
        if (log == null || link == null) {
            return null;
        }
        int index = log.addEntry(table, link);
        if (link instanceof LinkTarget) {
            ((LinkTarget) link).setIndex(index);
        }
        return new LinkChange(log, false, table, index, null, link);
    }
}
