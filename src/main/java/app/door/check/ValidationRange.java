/*
 * Rectangular cell range with inclusive zero-based bounds, paired with one ValidationRule. Height
 * and width are derived from the stored edges, so setTop and setLeft move the whole rectangle
 * while setHeight and setWidth move only the bottom or right edge. save writes the bounds and the
 * rule into a ChangeLog record, the ChangeLog constructor reads one back, and discard removes both
 * records; handle links the object to its record.
 */
package app.door.check;

import emo.doors.Copyable;

import java.awt.Rectangle;

public class ValidationRange implements Copyable {

    /**
     * Record index in the ChangeLog; 0 means not yet saved, so save adds a new record.
     */
    private int handle;

    /**
     * 表示范围的顶部，基于0的行。
     */
    private int top;

    /**
     * 表示范围的左边，基于0的列。
     */
    private int left;

    /**
     * 表示范围的底部，基于0的行。
     */
    private int bottom;

    /**
     * 表示范围的右边，基于0的列。
     */
    private int right;
    /**
     * 关联的数据有效性对象。
     */
    private ValidationRule validation;

    /**
     * 创建一个ValidationRange对象
     *
     * @param top        基于0的行。
     * @param left       基于0的列。
     * @param height     范围的高度(行数)。
     * @param width      范围的宽度(列数)。
     * @param validation 关联的数据有效性对象。
     */
    public ValidationRange(int top, int left, int height, int width, ValidationRule validation) {
        this.top = top;
        this.left = left;
        // Bounds are inclusive: top 2 with height 3 gives bottom 4.
        this.bottom = height + top - 1;
        this.right = width + left - 1;
        this.validation = validation;
    }

    public ValidationRange(emo.doors.ChangeLog doc, int index) {
        handle = index;
        // Slots 1-4 hold top, left, bottom and right, and slot 5 holds the index of the rule's own
        // record, matching the layout save writes.
        Object[] stData = doc.getRangeRecord(index);

        top = (Integer) stData[1];
        left = (Integer) stData[2];
        bottom = (Integer) stData[3];
        right = (Integer) stData[4];
        int iv = (Integer) stData[5];
        validation = new ValidationRule(doc, iv);
    }

    /**
     * 检查给定的单元格行(row)、列(col)坐标是否位于范围中。
     *
     * @param row 单元格所在的基于0的行。
     * @param col 单元格所在的基于0的列。
     * @return 如果给定的行、列坐标位于范围中，则为 true，否则为 false。
     */
    public boolean containsCell(int row, int col) {
        return row >= this.top && row <= this.bottom && col >= this.left
                && col <= this.right;
    }

    /**
     * 获取基于0的行，表示范围的顶部。
     *
     * @return 范围的顶部。
     */
    public int getTop() {
        return top;
    }

    /**
     * 获取范围的高度(行数)。
     *
     * @return 范围的高度(行数)。
     */
    public int getHeight() {
        return bottom - top + 1;
    }

    /**
     * 获取范围的左边，基于0的列。
     *
     * @return 范围的左边，基于0的列。
     */
    public int getLeft() {
        return left;
    }

    /**
     * 获取范围的宽度(列数)。
     *
     * @return 范围的宽度(列数)。
     */
    public int getWidth() {
        return right - left + 1;
    }

    /**
     * 获取基于0的行，表示范围的底部。
     *
     * @return 范围的底部。
     */
    public int getBottom() {
        return bottom;
    }

    /**
     * 获取范围的右边，基于0的列。
     *
     * @return 范围的右边，基于0的列。
     */
    public int getRight() {
        return right;
    }

    /**
     * 设置范围的宽度(列数)。
     *
     * @param w 范围的宽度(列数)。
     */
    public void setWidth(int w) {
        this.right = this.left + w - 1;
    }

    /**
     * 设置范围的高度(行数)。
     *
     * @param h 范围的高度(行数)。
     */
    public void setHeight(int h) {
        this.bottom = this.top + h - 1;
    }

    /**
     * 设置顶部(基于0的行)。
     *
     * @param top 顶部(基于0的行)。
     */
    public void setTop(int top) {
        // Bottom moves by the same amount, so the height is kept, e.g. rows 2..4 moved to top 5
        // become 5..7.
        this.bottom += top - this.top;
        this.top = top;
    }

    /**
     * 设置左边(基于0的列)
     *
     * @param left 左边(基于0的列)
     */
    public void setLeft(int left) {
        this.right += left - this.left;
        this.left = left;
    }

    /**
     * 将当前范围转换成Rectangle。其中x对应left,y对应top。
     *
     * @return 一个Rectangle实例。
     */
    public Rectangle toRectangle() {
        return new Rectangle(this.left, this.top, this.right - this.left + 1, this.bottom - this.top + 1);
    }

    /**
     * 获取与范围关联的数据有效性对象。
     *
     * @return 与范围关联的数据有效性对象。
     */
    public ValidationRule getValidation() {
        return this.validation;
    }

    /**
     * 设置与范围关联的数据有效性对象。
     *
     * @param validation 与范围关联的数据有效性对象。
     */
    public void setValidation(ValidationRule validation) {
        this.validation = validation;
    }

    @Override
    public Object clone() {
        try{
            ValidationRange dvv = (ValidationRange) super.clone();
            if (this.validation != null) {
                dvv.validation = (ValidationRule) this.validation.clone();
            }
            // The copy gets handle 0 so that saving it adds its own record instead of overwriting
            // the original's; its rule is cloned as well.
            dvv.handle = 0;
            return dvv;
        }catch (CloneNotSupportedException ex){
            return null;
        }
    }

    /**
     * 返回给定范围与本范围的关系：0 不相交，1 部分重叠，2 完全位于本范围内。
     */
    public int overlapKind(int c1, int r1, int c2, int r2) {
        // Arguments are the inclusive corners (c1, r1) and (c2, r2); e.g. against rows and columns
        // 0..4, the block 3..6 by 3..6 gives 1 and the block 1..2 by 1..2 gives 2.
        boolean overlap = false;
        overlap = ( r2 >= top && r1 <= bottom && c1 <= right && c2 >= left);
        if (!overlap) {
            return 0;
        }
        if (r1 >= top && r2 <= bottom && c1 >= left && c2 <= right) {
            return 2;
        } else {
            return 1;
        }
    }

    public void discard(emo.doors.ChangeLog doc) {
        // Once validation is null a second call does nothing; the rule's record is removed first,
        // then this range's.
        if (validation != null) {
            validation.discard(doc);
            this.validation = null;
            doc.removeRecord(handle);
            handle = 0;
        }
    }

    public int save(emo.doors.ChangeLog doc) {
        // The rule is saved in both branches so slot 5 points at its current record; a new record
        // also stores its own index in slot 0.
        if (handle > 0) {
            doc.setRecordValue(handle, 1, top);
            doc.setRecordValue(handle, 2, left);
            doc.setRecordValue(handle, 3, bottom);
            doc.setRecordValue(handle, 4, right);
            int index = validation.save(doc);
            doc.setRecordValue(handle, 5, index);
        } else {
            Object[] stData = new Object[6];
            stData[0] = 0;
            stData[1] = top;
            stData[2] = left;
            stData[3] = bottom;
            stData[4] = right;
            int index = validation.save(doc);
            stData[5] = index;
            handle = doc.addRecord(stData);
            doc.setRecordValue(handle, 0, handle);
        }
        return handle;
    }

}
