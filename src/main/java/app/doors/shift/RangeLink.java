/*
 * A link target that covers a list of cell rectangles on one sheet and fills them from a source
 * link. The ranges live in a transient Vector; adjustBeforeSave copies them into rangeArray for
 * storage, and adjustAfterOpen builds the Vector again from that array. applyLink writes the
 * source value into the ranges. The unlink methods remove ranges and return undo commands, and
 * when the last range goes they also remove the link from table 79 or from the source document's
 * link store. The removal commands use the index the object keeps for its slot in table 79.
 */
package app.doors.shift;

import app.calc.Recalc;
import emo.ss1.Sheet;
import app.find.RangeReferenceHelper;
import app.paste.ClipPasteHelper;
import app.sheet.util.EmbedHelper;

import app.paste.CellRange;
import emo.doors.ChangeLog;
import emo.doors.AppDocument;
import emo.doors.undo.CellCommand;
import emo.doors.undo.CompoundEdit;
import app.system.AppSystem;
import emo.system.link.ClipItem;
import emo.system.link.handle.LinkCloneSetting;
import emo.system.link.model.LinkChange;
import emo.system.link.handle.LinkTarget;

import java.util.Vector;

/**
 * 区域链接。
 */
public class RangeLink extends LinkTarget
{
    /**
     * Only adjustBeforeSave fills it, and only adjustAfterOpen and hasSavedRanges read it, so it
     * does not follow changes to ranges between saves.
     */
    private CellRange[] rangeArray;//为了保存到二级文件而做的备份
    /**
     * Keeps insertion order, and addRange skips a range that is already present by equals. It is
     * null until the first range is added and is set to null again by dispose.
     */
    private transient Vector ranges;
    /**
     * Within this class only clone and dispose assign it; getCachedRange returns it.
     */
    private transient CellRange cachedRange;

    public RangeLink()
    {

    }

    /**
     * The first range is added before the kind, sheet and binder are set, and the binder is looked
     * up by name.
     */
    public RangeLink(AppSystem AppSystem, String binderName, int sheetID, int startX, int startY, int endX, int endY, int kind)
    {
        appSystem = AppSystem;
        addRange(startX, startY, endX, endY);
        setKind(kind);
        setSheetId(sheetID);
        setBinder(AppSystem.getDoorManager().findBinder(binderName));
    }

    @Override
    public boolean applyLink(LinkTarget combo)
    {
        // Returns false when there are no ranges, the document or sheet is missing, or, for kind
        // 0, the source value is not a ClipItem.
        if (ranges == null)
        {
            return false;
        }
        AppDocument doc = appSystem.getDoorManager().findBinder(getBinderName());

        if (doc == null)
        {
            return false;
        }
        Sheet sheet = doc.getWorkbook().getSheet(getSheetId());
        if (sheet == null) return false;
        // Notifying is switched off while cells are written and restored in finally, so the old
        // setting comes back even when a write throws.
        boolean attr = sheet.getWorkbook().isNotifying();
        sheet.getWorkbook().setNotifying(false);
        try{
            Object obj = combo.getLinkValue();
            int length = ranges.size();
            int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE;
            int maxX = 0, maxY = 0;
            for (int i = 0; i < length; i++)
            {
                CellRange cr = (CellRange)ranges.get(i);
                // Only kind 0 writes cell text. Each range gets the clip's string form, with width
                // end - start + 1, so columns 2..4 give width 3, and the bounding box of all
                // ranges is kept for the recalculation below.
                if (this.getKind() == 0)
                {
                    String rf = " ";
                    if (obj instanceof ClipItem)
                    {
                        rf = ((ClipItem)obj).toString();
                    }
                    else return false;

                    int oldMinX = cr.getStartX();
                    int oldMinY = cr.getStartY();
                    int oldMaxX = cr.getEndX();
                    int oldMaxY = cr.getEndY();
                    if (oldMinX < minX) minX = oldMinX;
                    if (oldMinY < minY) minY = oldMinY;
                    if (oldMaxX > maxX) maxX = oldMaxX;
                    if (oldMaxY > maxY) maxY = oldMaxY;
                    sheet.setCellValue(oldMinX, oldMinY, oldMaxX - oldMinX + 1, oldMaxY - oldMinY + 1, rf, 0);
                    sheet.refreshRange(oldMinX, oldMinY, oldMaxX, oldMaxY, 16777216L);
                }

            }
            Recalc.fillRange(doc.getWorkbook(), sheet, minX, minY, maxX, maxY);
            // Kind 1 pastes the clip into all ranges at once on this sheet alone, passing a sheet
            // index array with one element.
            if (this.getKind() == 1 && obj instanceof ClipItem)
            {
                ClipItem copyObj = (ClipItem)combo.getLinkValue();
                int[] sheets = new int[1];
                sheets[0] = sheet.getSheetIndex();
                ClipPasteHelper.pasteAndCollect(sheet.getWorkbook(), sheets, sheet, this.ranges, copyObj);
            }

            // Links inside each range are refreshed after the values are written, whatever the
            // kind.
            for (int i = 0; i < length; i++)
            {
                CellRange range = (CellRange) this.ranges.get(i);
                if (range != null)	{
                    LinkOps.refreshLinksInRect(range.getStartX(), range.getStartY(), range.getWidth(), range
                        .getHeight(), sheet);
                }
            }
            return true;
        }finally{
            sheet.getWorkbook().setNotifying(attr);
        }

    }

    /**
     * Clears this link's slot in table 79 of its own sheet and returns the matching LinkChange;
     * the combo argument is not read. Gives null when the document, workbook, sheet or log is
     * missing.
     */
    @Override
    public CellCommand createRemoveCommand(Object combo )
    {
        AppDocument doc = appSystem.getDoorManager().findBinder(getBinderName());
        if (doc == null || doc.getWorkbook() == null)
        {
            return null;
        }
        Sheet sheet = doc.getWorkbook().getSheet(getSheetId());
        if (sheet == null || sheet.getChangeLog() == null) return null;
        sheet.getChangeLog().setEntry(79, getIndex(), null);
        return new LinkChange(sheet.getChangeLog(), false, 79, getIndex(), this, null);
    }

    /***
     * 选中对应的区域
     */
    @Override
    public void selectRange(int index)
    {
        // The binder is activated before the index is checked, so an out-of-range index still
        // switches documents but selects nothing.
        activateBinder(appSystem);
        if (ranges == null || ranges.size() <= index || index < 0)
            return;

        CellRange range = (CellRange)ranges.get(index);
        RangeReferenceHelper.setRangeContents(appSystem, getBinderName(), getSheetId(),
                range.getStartX(), range.getStartY(), range.getWidth(), range.getHeight());
    }

    /**
     * Duplicates are found with contains, so CellRange equality decides; the first call creates
     * the Vector.
     */
    public void addRange(int startX, int startY, int endX, int endY)
    {
        if (ranges == null)
        {
            ranges = new Vector();
            ranges.add(new CellRange(startX, startY, endX, endY));
        }
        else
        {
            CellRange cc = new CellRange(startX, startY, endX, endY);
            if (!ranges.contains(cc))
                ranges.add(cc);
        }
    }

    /**
     * Ranges are added in reverse array order, so s = {A, B} on an empty list gives B, A. On a
     * non-empty list, the first pass marks each element that is not yet present, and the second
     * pass adds the marked ones, again from last to first.
     */
    public void addRanges(CellRange[] s)
    {
        if(s==null || s.length <= 0) return;

        if (ranges == null || ranges.size() <= 0)
        {
            if (ranges == null)
                ranges = new Vector();
            for (int i = s.length - 1; i >= 0; i--)
            {
                ranges.add(s[i]);
            }
        }
        else
        {
            boolean add = false;
            int[] c = new int[s.length];
            for (int i = s.length - 1; i >= 0; i--)
            {
                if (!ranges.contains(s[i]))
                {
                    // Storing i + 1 keeps 0 free to mean "not marked", since index 0 itself may
                    // need adding.
                    c[i] = i + 1;
                    if (add == false)
                    {
                        add = true;
                    }
                }
            }
            if (add)
            {
                for (int i = c.length - 1; i >= 0; i--)
                {
                    if (c[i] > 0)
                        ranges.add(s[c[i] - 1]);
                }
            }
        }
    }

    /**
     * Scans from the end and removes only the last range with the same corners, compared with
     * sameRange rather than equals.
     */
    public void removeRange(int startX, int startY, int endX, int endY)
    {
        if (ranges == null)
            return;
        int size = ranges.size();
        while (size-- > 0)
        {
            Object o = ranges.elementAt(size);
            if( o instanceof CellRange) {
                CellRange cc = (CellRange)o;
                if (cc.sameRange(new CellRange(startX, startY, endX, endY)))
                {
                    ranges.remove(size);
                    break;
                }
            }
        }
    }

    public void clearRanges()
    {
        if (ranges == null || ranges.size() <= 0)
        {
            return;
        }
        else
        {
            ranges.removeAllElements();
        }
    }

    /**
     * Each given range is removed once by equals, and ranges not in the list are ignored.
     */
    public void removeRanges(CellRange[] c)
    {
        if (ranges == null || ranges.size() <= 0 || c == null || c.length <= 0)
            return;
        else
        {
            for (int i = c.length - 1; i >= 0; i--)
            {
                int size = ranges.indexOf(c[i]);
                if (size >= 0)
                    ranges.remove(size);
            }
        }
    }

    /**
     * Removes each range that overlaps the given one, unless both start at the same corner, and
     * returns one undo command for those ranges. When no range is left, the link is also dropped
     * from the source document's link store. Gives null when nothing changed, when there are no
     * ranges, or when the document is not open.
     */
    public CellCommand unlinkMatching(CellRange range)
    {
        ranges = getRanges();
        if (ranges != null)
        {
            int size = ranges.size();
            if (size <= 0)
                return null;
            AppDocument doc = appSystem.getDoorManager().findBinder(getBinderName());
            if (doc == null)
            {
                return null;
            }
            Sheet sheet = doc.getWorkbook().getSheet(getSheetId());
            CellRange tmp;
            Vector v = new Vector();
            // Going backwards keeps the indexes of the ranges not yet visited valid while elements
            // are removed.
            for (int i = size - 1; i >= 0; i--)
            {
                tmp = (CellRange) ranges.get(i);
                if (range.overlaps(tmp)) {
                    // A range that starts at the same column and row as the given one is kept,
                    // even though it overlaps.
                    if (range.getStartX() != tmp.getStartX() || range.getStartY() != tmp.getStartY())
                        {
                            CellRange c = (CellRange)ranges.remove(i);
                            if (c != null)
                                v.add(c);
                        }
                }
            }
            CompoundEdit k = null;
            if (v.size() > 0)
            {
                k = new CompoundEdit();
                CellRange[] lastranges = new CellRange[v.size()];
                v.toArray(lastranges);
                // The last argument is true exactly when no range is left.
                DoorStateCommand e = new DoorStateCommand(sheet.getChangeLog(), getIndex(),
                    lastranges, false, !(ranges.size() != 0));
                k.addCommand(e);
                v.clear();
            }
            if (ranges.size() == 0)
            {
                // Uses the source document's link store, whereas unlinkAt removes the whole link
                // through the link handler of the link's own document.
                AppDocument bk = appSystem.getDoorManager().findBinder(getSourceBinderName());
                if (bk != null)
                {
                    if (k == null)
                    {
                        k = new CompoundEdit();
                    }
                    k.addCommand(bk.getLinkManager().removeTarget(this));
                }
            }
            if (k != null)
            {
                k.finish();
                return k;
            }
            return null;
        }

        return null;
    }

    @Override
    public void unlink(int index)
    {
        // The undo step goes to the book the range is removed from (the one unlinkAt changes).
        AppDocument owner = appSystem.getDoorManager().findBinder(getBinderName());
        if (owner != null && owner.getWorkbook() != null)
            EmbedHelper.embedInto(this.unlinkAt(index), owner.getWorkbook(), "断开链接");
    }

    public CellCommand unlinkAt(int index)
    {
        // Builds the command from the range before removing it from the list. When the list
        // becomes empty, removeRangeLink adds the removal of the whole link to the same compound
        // edit. Gives null for an index out of bounds or a missing document.
        if (ranges != null && index < ranges.size() && index >= 0)
        {
            AppDocument doc = appSystem.getDoorManager().findBinder(getBinderName());
            if (doc == null)
            {
                return null;
            }
            Sheet sheet = doc.getWorkbook().getSheet(getSheetId());
            CellRange range = (CellRange) ranges.get(index);
            CompoundEdit ce = new CompoundEdit();

            CellCommand cmd = new DoorStateCommand(sheet.getChangeLog(), getIndex(),
                new CellRange[] { range }, false);
            ce.addCommand(cmd);

            ranges.remove(index);
            if (ranges.size() == 0)
            {
                LinkHandler h = (LinkHandler) (doc.getWorkbook().getLinkHandler());

                ce.addCommand(h.removeRangeLink(this));
            }
            ce.finish();
            return ce;
        }
        return null;
    }

    public boolean unlinkRange(CellRange range)
    {
        // Unlinks only the first overlapping range, through unlink, so the undo step goes to the
        // workbook, and reports whether one was found.
        if (ranges != null && ranges.size() > 0)
        {
            for (int i = 0; i < ranges.size(); i++)
            {
                CellRange tempRange = (CellRange) ranges.get(i);
                if (tempRange.overlaps(range))
                {
                    unlink(i);
                    return true;
                }
            }
        }
        return false;
    }

    public CellCommand unlinkRangeCommand(CellRange range)
    {
        // Same search as unlinkRange, but it returns the step instead of embedding it. With no
        // overlap it returns a finished empty compound edit, not null.
        CompoundEdit cmd = new CompoundEdit();
        if (ranges != null && ranges.size() > 0)
        {
            for (int i = 0; i < ranges.size(); i++)
            {
                CellRange tempRange = (CellRange) ranges.get(i);
                if (tempRange.overlaps(range))
                {
                    cmd.addCommand(unlinkAt(i));
                    break;
                }
            }
        }
        cmd.finish();
        return cmd;
    }

    @Override
    public int getRangeCount() {
        return ranges == null ? 0 : ranges.size();
    }

    /**
     * 如果指定的 Handle 和 kindType 同本对象的定义相同，则返回 true
     */
    public boolean matchesHandle(LinkTarget handle, int kindType)
    {
        // Coordinates are not compared, so any link with the same source, sheet and kind matches.
        // Objects.equals also lets two null source names match.
        if (handle != null && java.util.Objects.equals(handle.getSourceBinderName(), getSourceBinderName())
            && handle.getSheetId() == getSheetId() && handle.getKind() == kindType)
        {
            return true;
        }
        return false;
    }

    @Override
    public CellCommand createUnlinkCommand() {
        // Returns null for every range link; unlinking goes through the range methods above.
        return null;
    }

    /**
     * 恢复链接, 设置链接数据。
     */
    public void reconnect(AppDocument tableInf, boolean isFromSave)
    {
        // The tableInf and isFromSave arguments are not read. The link is refilled only if the
        // source document is open and its link manager finds a handle for this link; that handle
        // first takes this link's kind.
        AppDocument doc = appSystem.getDoorManager().findBinder(getSourceBinderName());
        if (doc != null)
        {
            LinkTarget combo = doc.getLinkManager().findHandle(this, false);
            if (combo != null)
            {
                combo.setKind(this.getKind());
                this.applyLink(combo);
            }
        }
    }

    public void onSheetEvent(AppDocument tableInf, boolean isFromSave) {

    }

    public CellRange getCachedRange() {
        return cachedRange;
    }

    public void setRanges(Vector ranges) {
        // Stores the given Vector itself, which is why clone passes a copy.
        this.ranges = ranges;
    }

    public Vector getRanges() {
        return ranges;
    }

    public CellRange[] getRangeArray()
    {
        // Returns a fresh array on each call, or null instead of an empty array when there are no
        // ranges.
        if(ranges != null && ranges.size() > 0)
        {
            CellRange[] c = new CellRange[ranges.size()];
            ranges.toArray(c);
            return c;
        }
        return null;
    }

    @Override
    public int getDoorsObjectType() {
        return 3211264;
    }

    /** Range links are kept in table 79 of the sheet's change log. */
    @Override
    public int getSlot() {
        return 79;
    }

    /** A range link holds several ranges. */
    @Override
    public int getLinkType() {
        return 1;
    }

    /**
     * 二级文件的调整
     */
    @Override
    public void adjustBeforeSave(ChangeLog lo, int fromIndex, int toIndex)
    {
        // The parent adjustment runs first, and rangeArray is rebuilt only when at least one range
        // exists.
        super.adjustBeforeSave(lo , fromIndex , toIndex);
        int size = 0;
        if(ranges != null && (size = ranges.size()) > 0)
        {
            rangeArray = new CellRange[size];
            for(int i = 0; i < size; i++)
                rangeArray[i] = (CellRange) ranges.get(i);
        }
    }

    /**
     * 在二级文件打开后
     */
    @Override
    public void adjustAfterOpen(ChangeLog lo, int fromIndex, int toIndex)
    {
        super.adjustAfterOpen(lo , fromIndex , toIndex);
        // Builds the Vector again from the saved array only when that array has elements;
        // otherwise ranges keeps its current value.
        if(rangeArray != null && rangeArray.length > 0)
        {
            ranges = new Vector();
            for(int i = 0; i < rangeArray.length; i++)
            {
                ranges.add(rangeArray[i]);
            }
        }
    }

    @Override
    public Object clone()
    {
        // When LinkCloneSetting does not allow cloning, the object itself is returned, so the
        // caller gets the same instance.
        if(LinkCloneSetting.canClone())
        {
            RangeLink ss = (RangeLink)super.clone();
            // The ranges vector is copied whenever it is set. Vector.clone copies the
            // list, but the CellRange elements are shared.
            if(this.ranges != null)
                ss.setRanges((Vector)this.ranges.clone());
            if(cachedRange != null)
            {
                ss.cachedRange = (CellRange)cachedRange.clone();

            }
            return ss;
        }
        return this;
    }

    public boolean hasSavedRanges()
    {
        // True only if a save has stored at least one range.
        if(this.rangeArray == null || this.rangeArray.length == 0)
        {
            return false;
        }
        return true;
    }

    @Override
    public void dispose(){
        // Clears the parent's state first, then each range field and the system reference.
        super.dispose();
        this.cachedRange = null;
        this.ranges = null;
        this.rangeArray = null;
        appSystem = null;
    }

    /** The undo step that removes the link (see createRemoveCommand). */
    public CellCommand createDeleteCommand(Object combo) {
        return createRemoveCommand(combo);
    }

    /** The undo step that unlinks the part of the link the range cuts (see unlinkRangeCommand). */
    public CellCommand intersectWith(CellRange range) {
        return unlinkRangeCommand(range);
    }

    /** True when one of the ranges of the link holds all of the range. */
    public boolean covers(CellRange range) {
        // Decided by contains, so a range that only overlaps a link range does not count; a null
        // list or argument gives false.
        if (ranges == null || range == null) {
            return false;
        }
        for (int i = 0; i < ranges.size(); i++) {
            Object o = ranges.elementAt(i);
            if (o instanceof CellRange && ((CellRange) o).contains(range)) {
                return true;
            }
        }
        return false;
    }

    /** The kind of the link, as matchesHandle reads it. */
    public int getHandleIndex() {
        return getKind();
    }
}
