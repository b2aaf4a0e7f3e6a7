/*
 * Turns a clipboard item into a link target for the document it was copied from. createHandle
 * finds that source document by the clip's source binder name. It acts only when the clip has
 * exactly one root, and it picks a case by the second value of that root's first entry. A cell
 * selection becomes a range handle from the workbook's link handler, a copied object becomes a
 * handle from the object link manager, and a third case gets a handle at 0,0,0,0 forced to kind 3.
 * createLink calls createHandle with kind 6 and rebuilds the result as a new kind 6 link for the
 * pasting side.
 */
package app.doors.shift;

import app.editor.ClipAssistant;

import app.paste.CellRange;
import emo.doors.AppDocument;
import emo.interfaces.graphics.ISolidObject;
import app.system.AppSystem;
import emo.system.link.ClipItem;
import emo.system.link.handle.LinkChangeMarks;
import emo.system.link.handle.LinkTarget;
import emo.system.link.handle.LinkTarget;
import emo.system.link.handle.SourceObjectLink;
import emo.system.link.handle.ClipObjectLink;
import emo.system.link.handle.LinkHandleFactory;

/**
 * 剪贴板链接实现。
 */
public class ClipLinkFactory implements LinkHandleFactory
{

    /**
     * Returns null when the source document is not open, when the clip has more or fewer than one
     * root, or when the root value matches none of the three cases.
     */
    public LinkTarget createHandle(AppSystem obj, ClipItem clip, int kind)
    {
        AppDocument binder = obj.getDoorManager().findBinder(clip.getSourceBinderName());
        if (binder != null) {
            int[][][] roots = clip.getRoots();
            int len = roots.length;
            if (len == 1) {
                if (roots[0][0][1] == 983040) {
                    ClipAssistant selASS = null;
                    if(clip.getAssistant() instanceof ClipAssistant) {
                        selASS = (ClipAssistant)clip.getAssistant();
                    }
                    // End coordinates are inclusive: a selection that starts at column 2 with
                    // width 3 ends at 2 + 3 - 1 = 4, and rows work the same way.
                    return binder.getWorkbook().getLinkHandler().findOrCreateHandle(clip.
                        getSourceBinderName(),
                        clip.getSourceSheetID(), selASS.getSelStartX(),
                        selASS.getSelStartY(), selASS.getSelStartX() + selASS.getSelWidth() - 1,
                        selASS.getSelStartY() + selASS.getSelHeight() - 1, kind);
                } else if (roots[0][0][1] == 1769472) {
                    // 选中对象
                    ISolidObject selected = clip.getCopyObj();

                    if (selected == null)
                    {
                        clip.getCopyTextBox();
                    }

                    // Only the copied object is used; when it is null no handle is made and the
                    // method falls through to null.
                    if (selected != null) {
                        return binder.getObjectLinkManager().createObjectHandle(
                                binder.getSheetById(clip.getSourceSheetID()),
                                selected.getObjectID(), LinkChangeMarks.getLinkOption(obj));
                    }
                } else if (roots[0][0][1] == 65536) {
                    // A new SingleRangeLink takes its kind from refreshType, not from the kind
                    // argument, so kind 3 is set again on whatever handle comes back.
                    LinkTarget combo = binder.getWorkbook()
                            .getLinkHandler().findOrCreateHandle(clip.getSourceBinderName(),
                                    clip.getSourceSheetID(), 0, 0, 0, 0, 3);
                    if (combo != null)
                    {
                        combo.setKind(3);
                    }
                    return combo;
                }
            }
        }

        return null;
    }

    /**
     * Builds a fresh link for the paste target instead of returning the source handle. The type
     * made depends on the class of the handle createHandle returns, and any other result,
     * including null, gives null.
     */
    public LinkTarget createLink(AppSystem obj, ClipItem clip)
    {
        LinkTarget newHandle = null;
        LinkTarget operate = createHandle(obj, clip , 6);
        if (operate instanceof SourceObjectLink) {
            SourceObjectLink oldHandle = (SourceObjectLink) operate;
            // The new object link takes the source's binder, sheet and object id, kind 6, and the
            // clip's source object type narrowed to short.
            newHandle = new ClipObjectLink(obj, oldHandle.getSourceBinderName(),
                    "", oldHandle.getSheetId(),
                    oldHandle.getSourceObjectId(), 6,
                    (short)clip.getSourceObjectType());
            newHandle.setSourceBinderName(oldHandle.getSourceBinderName());
        } else if (operate instanceof SingleRangeLink) {
            SingleRangeLink oldHandle = (SingleRangeLink) operate;
            CellRange range = oldHandle.getRange();

            // Built from the single range of the source handle, with the clip's sheet id and kind
            // 6. The binder name passed is empty, so the source binder name is set on the next
            // line.
            newHandle = new RangeLink(obj,
                    "", clip.getSourceSheetID(), range.getStartX(),
                    range.getStartY(), range.getEndX(), range.getEndY(), 6);
            newHandle.setSourceBinderName(oldHandle.getSourceBinderName());
        }

        return newHandle;
    }
}
