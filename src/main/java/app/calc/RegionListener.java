package app.calc;

import app.link.area.OpeningRecord;
import app.paste.CellRange;

/**
 * 区域监听器。
 */
class RegionListener implements CellListener {

    /**
     * Subscription.sameKey treats two region listeners as equal when shape is the same object and
     * region has the same range.
     */
    OpeningRecord shape;
    CellRange region;

    /**
     * 构造一个区域监听器。
     * @param shape 绘图对象
     * @param region 区域范围
     */
    RegionListener(OpeningRecord shape, CellRange region) {
        this.shape = shape;
        this.region = region;
    }
}
