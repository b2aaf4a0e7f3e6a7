/*
 * A link target for one cell rectangle on one sheet of a source document, kept in table 80 of that
 * sheet's change log. refreshType derives its kind from the clipboard and the rectangle's shape.
 * getLinkValue returns, depending on kind and sheet type, the rectangle, an entry of the object
 * sheet's log, or a clip built from the cells. The add and unlink commands write to the source
 * sheet's log at the index the link holds, and the comparison methods let LinkHandler and range
 * links find it by binder, sheet and corners.
 */
package app.doors.shift;

import emo.ss1.Sheet;
import app.editor.IWorkbook;
import app.editor.ClipAssistant;
import app.find.RangeReferenceHelper;
import app.autofill.DefinedNameManager;
import app.paste.ClipPasteHelper;
import app.editor.toolstate.AppLookup;

import app.paste.CellRange;
import emo.doors.AppDocument;
import emo.doors.undo.CellCommand;
import app.system.AppSystem;
import emo.system.link.ClipItem;
import emo.system.link.handle.LinkCloneSetting;
import emo.system.link.handle.LinkTarget;
import emo.system.link.model.LinkChange;
import emo.system.link.handle.LinkTarget;

import java.util.Vector;

/**
 * 单个对象链接。
 */
public class SingleRangeLink extends LinkTarget
{
    /**
     * The linked rectangle. It is set by the full constructor or by setRange, and clone copies it.
     */
    private CellRange range;

    public SingleRangeLink()
    {

    }


    public SingleRangeLink( AppSystem AppSystem)
    {
        appSystem = AppSystem;
    }

    /**
     * refreshType runs last, after range and appSystem are set, because it reads both.
     */
    public SingleRangeLink(AppSystem AppSystem, String binderName, int sheetID, int startX, int startY, int endX, int endY)
    {
        AppDocument bookObj = AppSystem.getDoorManager().findBinder(binderName);
        setBinder(bookObj);
        setSheetId(sheetID);
        range = new CellRange(startX, startY, endX, endY);
        appSystem = AppSystem;
        refreshType();
    }

    /**
     * 根据对象类型本身确定自身的范围链接类型
     */
    public void refreshType() {
        // Kind 3 is kept as it was set and is not recomputed.
        if (getKind() == 3) {
            return;
        }
        // The current clipboard decides first: if its assistant's sheet is an object sheet, the
        // kind is 9 whatever the range. Otherwise a single cell gives 0 and any larger rectangle
        // gives 9; for example, 2,3 to 2,3 gives 0 and 2,3 to 4,3 gives 9.
        ClipItem clip = appSystem.getClipboard().getClip(appSystem);
        if(clip != null && clip.getAssistant() instanceof ClipAssistant) {
            ClipAssistant ast = (ClipAssistant)clip.getAssistant();
            if(ast.getSheet() != null && ast.getSheet().isObjectSheet()) {
                setKind(9);
                return;
            }
        }
        if (range.getStartX() == range.getEndX()
                && range.getStartY() == range.getEndY()) {
            setKind(0);
        } else {
            setKind(9);
        }
    }

    @Override
    public Object getLinkValue() {
        // Kind 9 returns the rectangle without looking up any document. Other kinds need the
        // source document to be open; otherwise the result is null.
        if (getKind() == 9) {
            return range;
        }
        AppDocument binder = appSystem.getDoorManager().findBinder(getSourceBinderName());
        if (binder != null) {
            IWorkbook imanrge3 = binder.getWorkbook();
            Sheet sheet = imanrge3.getSheet(getSheetId());
            if(sheet == null) return null;
            // An object sheet gives entry 1 of table 202 of its log, and this check comes before
            // the kind 3 check.
            if(sheet.isObjectSheet())
                return sheet.getChangeLog().getEntry(202, 1);
            else if (getKind() == 3) {
                return range;
            }
            // Any other case builds a new range clip from the cells of the rectangle, by start and
            // size.
            return ClipPasteHelper.createRangeClip(
                                      imanrge3.getBinder().getAppSystem(), getSourceBinderName(),
                    getSheetId(), range.getStartX(), range.getStartY(),
                    range.getWidth(), range.getHeight());
        }

        return null;
    }

    @Override
    public boolean isLinkedTo(LinkTarget handle)
    {
        // True only for a RangeLink that has a range overlapping this rectangle; binder and sheet
        // are not compared, and null entries are skipped.
        Vector rangeList;
        if(handle instanceof RangeLink)
        {
            rangeList = ((RangeLink) handle).getRanges();
            if(rangeList != null)
            {
                for (int i = rangeList.size() - 1; i >= 0; i--)
                {
                    if( rangeList.get(i) != null && ((CellRange)rangeList.get(i)).overlaps(range))
                    {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public boolean isInside(int startX, int startY, int width, int height)
    {
        // The arguments are start and size, not end. For example, a 2x2 rectangle at 3,3 is inside
        // 0,0 with width and height 5, since 3 + 2 <= 5.
        if (range.getStartX() >= startX && range.getStartY() >=
            startY
            && range.getStartX() + range.getWidth() <= startX + width
            && range.getStartY() + range.getHeight() <= startY + height)
        {
            return true;
        }
        return false;
    }

    @Override
    public void locate() {
        // The binder name result is not used. Nothing is selected unless the view mode is 0, nor
        // when the rectangle has a negative start or no size.
        getBinderName();
        if(appSystem.getViewMode() != 0)
        {
            return;
        }
        int rangeX = range.getStartX();
        int rangeY = range.getStartY();
        int width = range.getWidth();
        int height = range.getHeight();

        if (rangeX < 0 || rangeY < 0 || width <= 0 || height <= 0)
            return;
        RangeReferenceHelper.setRangeContents(appSystem, getSourceBinderName(), getSheetId(),
                rangeX, rangeY, width, height);
    }

    @Override
    public CellCommand createAddCommand() {
        // Adds this link through the source workbook's link handler, which puts it in table 80 of
        // the base log of the sheet's change log and records the new index.
        AppDocument binder = appSystem.getDoorManager().findBinder(getSourceBinderName());
        if (binder != null) {
            Sheet sheet = binder
                .getWorkbook().getSheet(getSheetId());
            if (sheet == null) return null;
            return binder.getWorkbook()
                .getLinkHandler().addHandle(sheet.getChangeLog(), this);
        }
        return null;
    }

    /**
     * 取消链接
     */
    @Override
    public CellCommand createUnlinkCommand() {
        // Clears the slot before building the command, so the command records a removal that has
        // already been done; gives null when the document or sheet is missing.
        AppDocument binder = appSystem.getDoorManager().findBinder(getSourceBinderName());
        if (binder != null) {
            Sheet sheet = binder.getWorkbook().getSheet(getSheetId());
            if(sheet != null) {
                sheet.getChangeLog().setEntry(80, getIndex(),
                    null);
                CellCommand cmd = new LinkChange(
                    sheet.getChangeLog(), false, 80, getIndex(), this,
                    null);
                return cmd;
            }
        }
        return null;
    }

    public void setRange(CellRange range)
    {
        this.range = range;
    }

    public CellRange getRange()
    {
        return range;
    }

    @Override
    public String getDisplayText() {
        // Defaults to a single space when the document or sheet is missing. On an object sheet the
        // text is the sheet name, 对象 and the index plus one, so index 0 gives name!对象1. Otherwise
        // the cell text from buildLinkText is used, replaced by sheet!name when getNameAt finds a
        // name for the rectangle.
        String value = " ";
        AppDocument binder = appSystem.getDoorManager().findBinder(getSourceBinderName());
        if (binder != null) {
            IWorkbook wk = binder.getWorkbook();
            Sheet lsh =  wk.getSheet(getSheetId());
            if (lsh == null) return value;
            if (lsh.isObjectSheet()) {
                value = lsh.getName() + "!" + "对象" + String.valueOf(getIndex()+1);
            } else {

                value = LinkOps.buildLinkText(lsh.getChangeLog(),
                        range.getStartX(),
                        range.getStartY(), range.getWidth(), range.getHeight());
                DefinedNameManager namesMan = DefinedNameManager.findFor(wk);
                String name = null;
                if (namesMan != null)
                {
                    name = namesMan.getNameAt(lsh, range.getStartX(), range.getStartY(),
                        range.getEndX(), range.getEndY());
                }
                if (name != null) {
                    value = lsh.getName() + "!" + name;
                }
            }
        }
        return value;
    }

    @Override
    public boolean isSameLink(LinkTarget combo)
    {
        // Equal when the source binder, sheet and corners match; the kind is not compared.
        if(combo instanceof SingleRangeLink)
        {
            SingleRangeLink tmp = (SingleRangeLink)combo;
            if(getSourceBinderName().equals(tmp.getSourceBinderName()) &&  getSheetId() ==
                tmp.getSheetId() && range.sameRange(tmp.getRange())) {
                return true;
            }
        }
        return false;
    }

    public boolean matchesLocation(String binderName, int sheetID, int startX,
        int startY, int endX, int endY)
    {
        // The same test against raw corners, used by LinkHandler.findOrCreateHandle, with
        // sameRange comparing the corners.
        if(getSourceBinderName().equals(binderName) &&  getSheetId() ==
            sheetID && range.sameRange(new CellRange(startX, startY, endX, endY))) {
            return true;
        }
        return false;
    }

    @Override
    public int getDoorsObjectType()
    {
        return 3276800;
    }

    public  int getDefaultKind()
    {
        return 0;
    }

    /** Single-range links are kept in table 80 of the sheet's change log. */
    @Override
    public int getSlot()
    {
        return 80;
    }

    @Override
    public Object clone()
    {
        // Cloning may be switched off, and then this object is returned; otherwise the rectangle
        // is cloned too, so a later setRange on either object does not touch the other.
        if(LinkCloneSetting.canClone())
        {
            SingleRangeLink ss = (SingleRangeLink)super.clone();
            ss.setRange((CellRange) range.clone());
            return ss;
        }
        return this;
    }


}
