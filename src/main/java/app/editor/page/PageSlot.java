/*
 * Represents one page of a text view by its index. The page's document range is read fresh from
 * the page layout state each time it is requested, and that range is used to scroll to the start
 * of the page.
 */
package app.editor.page;

import app.base.text.model.CalcContext;
import b.core.model.state.DocumentWorkState;
import b.editor.layout.PageInfo;
import b.editor.layout.PageLayoutState;
import b.nav.page.Page;
import b.nav.page.TextRange;
import app.editor.toolstate.AppLookup;
import app.editor.toolstate.TextDocumentView;

public class PageSlot implements Page {

    private int pageIndex;
    private TextDocumentView frame;

    public PageSlot(TextDocumentView frame, int pageIndex) {
        this.frame = frame;
        this.pageIndex = pageIndex;
    }

    @Override
    public int getPageIndex() {
        return pageIndex;
    }

    @Override
    public TextRange getSelection() {
        // The range is looked up on every call, so it follows the current layout. If no state of
        // type 10 is found, the result is null.
        CalcContext _calcContext = frame.getCalcContext();
        // 类型 10 的状态即页面布局状态
        DocumentWorkState state = AppLookup.getStateManager().findState(_calcContext, 10);
        if (state == null || state.getType() != 10)
            return null;
        PageLayoutState pageState = (PageLayoutState) state;
        //取页面的开始和结束文档位置
        PageInfo pageInfo = pageState.getPage(pageIndex);
        long start = pageInfo.getStartPosition(_calcContext);
        long end = pageInfo.getEndPosition(_calcContext);
        // The range runs from the page's start position to its end position, as worked out in this
        // calc context.
        return new DefaultArgs(frame, start, end);
    }

    /**
     * 滚动到当前页面的开始位置
     */
    @Override
    public void scrollToSelection() {
        // When no layout state is available, nothing scrolls.
        TextRange selection = getSelection();
        if (selection == null)
            return;
        long s = selection.getStart();
        frame.getPageController().scrollTo(s);
    }
}
