/*
 * Controls page layout for a FormatRange whose format is an ExtElement. It lazily creates and
 * caches a PageSetupModel and a LayoutList, reports orientation and duplex state, and applyLayout
 * rebuilds the element's items from a PageLayouts row before refreshing links and repainting the
 * sheet.
 */
package app.print.setup;

import emo.ss1.Sheet;
import app.dialog.print.model.LayoutController;
import app.dialog.print.model.LayoutListView;
import app.dialog.print.model.PageSetup;
import app.layout.page.PageLayouts;
import app.link.area.ExtElement;
import app.format.condition.view.FormatRange;
import app.doors.shift.LinkOps;
import app.paste.CellRange;

/**
 * PrintLayoutController —— 页面布局控制对象
 */
public class PrintLayoutController extends PrintOptionsBase implements LayoutController {

    private PageSetup settings;
    private LayoutListView layoutList;
    
    /** 构造函数 */ 
    public PrintLayoutController(Sheet aView, FormatRange aFormat) {
        super(aView, aFormat);
    }

    /** 获取页面设置对象。 */
    public PageSetup getSettings() {
        return settings == null ? settings = new PageSetupModel(getSheet(), formatRange) : settings;
    }

    /** 获取页面布局列表模型。 */
    public LayoutListView getLayoutList() {
        return layoutList == null ? layoutList = new LayoutList((ExtElement) formatRange.getFormat()) : layoutList;
    }

    /** 测试是否锁定页面。 */
    public boolean isLocked() {
        return false;
    }

    /** 测试是否双工模式打开。 */
    public boolean isDuplexOn() {
        return ((ExtElement) formatRange.getFormat()).getDuplexMode() == 1;
    }

    /** 测试是否纵向打印。 */
    public boolean isPortrait() {
        return ((ExtElement) formatRange.getFormat()).getOrientation() == 0;
    }

    /** 应用。 */
    public void applyLayout(int aIndex) {
        // Orientation and duplex mode are kept; only the layout index changes, with 0 as the
        // second argument.
        ExtElement ext = (ExtElement) formatRange.getFormat();
        ext.setLayout(aIndex, 0, ext.getOrientation(), ext.getDuplexMode());

        int count = 0;
        int[] items = PageLayouts.LAYOUT_ITEMS[aIndex];
        int length = items.length;
        for (int i = 0; i < length; i++) {
            // Every item except the last gets transparency 1, repeat limit 0 and a padding share;
            // the last gets -1, -1 and null. Example with four items: (int)(100/4*3+0.5)=75, then
            // 50 and 25, then null.
            int transparency = i == length - 1 ? -1 : 1;
            int repeatLimit = i == length - 1 ? -1 : 0;
            // 最后一项不设比例，其余按剩余项数均分百分比
            Integer padding = i == length - 1 ? null : (int) (100.0F / length * (length - i - 1) + 0.5);
            // count starts at 0 and rises with i, so item slots match positions in the layout row.
            ext.setItem(count++, items[i], transparency, repeatLimit, padding);
        }

        // The refresh and repaint steps are the same as in PageItem.apply, over the format's
        // combined range.
        Sheet view = getSheet();
        view.beginUpdate();
        CellRange area = formatRange.getCombinedRange();
        LinkOps.refreshLinksInRect(area.getStartRow(), area.getStartColumn(), area.getEndRow(), area.getEndColumn(), view);
        view.setDirtyFlags(16777216L);
        view.getViewer().repaint();
    }

    /** 保留接口，不做处理。 */
    public void setReserved(boolean aState) {
    }

    /** 纵向/横向设置文档的状态。 */
    public void setPortrait(boolean aState) {
        ((ExtElement) formatRange.getFormat()).setOrientation(aState ? 0 : 1);
    }

    /** 设置双面打印状态。 */
    public void setDuplex(boolean aState) {
        ((ExtElement) formatRange.getFormat()).setDuplexMode(aState ? 1 : 0);
    }
}
