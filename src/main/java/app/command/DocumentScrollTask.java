/*
 * Scroll task that fitWholePage queues with invokeLater when the page grid is not 1 by 1. It reads
 * the current zoom and the page info behind the view's cell range info. It then scrolls so the
 * page's left and top, scaled by the zoom, reach the view's origin.
 */
package app.command;

import app.dragdrop.CellRangeInfo;
import app.table.layout.PageInfo;
import app.editor.toolstate.AppLookup;
import app.editor.toolstate.TextDocumentView;

final class DocumentScrollTask implements Runnable {
    final DocumentActions owner;

    private final TextDocumentView document;

    DocumentScrollTask(DocumentActions owner, TextDocumentView document) {
        this.owner = owner;
        this.document = document;
    }

    @Override
    public void run() {
        float zoom = this.document.getZoom();
        CellRangeInfo rangeInfo = (CellRangeInfo)AppLookup.getCellRangeInfo(this.document);
        if (rangeInfo != null) {
            PageInfo pageInfo = (PageInfo)rangeInfo.getPageInfo();
            if (pageInfo != null) {
                // The top is moved up 5 pixels, so with zoom 0.5 and page top 200 the view scrolls
                // to y 95. Nothing scrolls when the range info or page info is null.
                this.document.scrollTo((int)(pageInfo.getLeft() * zoom), (int)(pageInfo.getTop() * zoom) - 5);
            }
        }
    }
}
