/*
 * Supplies PageSlot objects for a text view, one for each requested index, with no caching. It
 * also finds the pages under the current scroll position by turning view coordinates into layout
 * coordinates at the current zoom.
 */
package app.editor.page;

import b.core.model.state.Rect;
import app.dragdrop.DocUtils;
import b.editor.layout.LayoutUtil;
import b.editor.layout.PageInfo;
import b.nav.page.Page;
import b.nav.page.PageProvider;
import app.editor.toolstate.TextDocumentView;

import java.awt.Rectangle;

public class PageSlotSource implements PageProvider {
    private TextDocumentView frame;

    public PageSlotSource(TextDocumentView frame) {
        this.frame = frame;
    }

    /**
     * 最后一页
     */
    @Override
    public Page getLastPage() {
        // Uses the page controller's count, not LayoutUtil.countPages as getPageCount does. A
        // count of 0 gives index -1.
        int count = frame.getPageController().getPageCount();
        return new PageSlot(frame, count - 1);
    }

    /**
     * 总页数
     */
    @Override
    public int getPageCount() {
        int result = LayoutUtil.countPages(frame);
        return result;
    }

    /**
     * 取得某页
     */
    @Override
    public Page getPage(int index) {
        // A new PageSlot is made on every call, so two calls for the same index return different
        // objects.
        return new PageSlot(frame, index);
    }

    /**
     * 取得当前光标所在的页
     */
    @Override
    public Page getCurrentPage() {
        return getPage(DocUtils.getCaretPageIndex(frame));
    }

    /**
     * 取得当前滚动位置下可视区域所覆盖的页。
     * 最多返回两页：可视区域左上角所在的页和右下角所在的页。
     */
    @Override
    public Page[] getVisiblePages() {
        Rectangle visibleRect = frame.getVisibleRect();
        float zoom = frame.getZoom();
        // View pixels are divided by the zoom to get layout units, with the top offset added
        // first. For example, zoom 2, y=100 and offset 20 give y=60.
        float y = (visibleRect.y + frame.getTopOffset()) / zoom;
        PageInfo firstPageInfo = LayoutUtil.findPageAt(frame, visibleRect.x / zoom, y);
        if(firstPageInfo == null){
            return new Page[0];
        }
        Page firstPage = getPage(firstPageInfo.getIndex());
        Rect r = new Rect();
        LayoutUtil.getBounds(firstPageInfo, r);
        // Bottom-right corner in layout units. With zoom 2, x=50, width=400 and height=200, the
        // point is (225, 160) when y is 60.
        float x = (visibleRect.x + visibleRect.width) / zoom;
        float y2 = y + visibleRect.height / zoom;
        PageInfo secondPageInfo = LayoutUtil.findPageAt(frame, x, y2);

        // At most two pages come back. When both corners fall on the same page, or the
        // bottom-right corner hits no page, only the first is returned. Pages lying between the
        // two corners are not included.
        if (secondPageInfo == null || firstPageInfo.getIndex() == secondPageInfo.getIndex()) {
            return new Page[]{firstPage};
        } else {
            Page secondPage = getPage(secondPageInfo.getIndex());
            return new Page[]{firstPage, secondPage};
        }
    }
}
