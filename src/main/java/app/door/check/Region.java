/*
 * Holds a rectangular block of sheet cells, given by its top-left row and column plus row and
 * column counts, together with the ElementList of rules that apply to it. The geometry helpers
 * answer containment and overlap questions using inclusive end coordinates. The object round-trips
 * through a ChangeLog record. save writes a new record or updates an existing one and keeps its
 * handle, the second constructor rebuilds the region from that handle, and remove drops the record
 * together with the elements.
 */
package app.door.check;

import app.editor.IWorkbook;
import app.link.area.ElementList;

import emo.doors.ChangeLog;
import app.ui.ComboRenderer;
import emo.doors.Recordable;

import java.awt.Rectangle;

/**
 * 区域及其规则列表
 */
public class Region implements ComboRenderer, Recordable {
    /**
     * ChangeLog record handle. A value of 0 means the region has no record yet, so save adds a new
     * one.
     */
    private int handle;
    private int row; // 起始行号
    private int col; // 起始列号
    private int rows; // 行数
    private int cols; // 列数
    private ElementList elements;

    public Region(int row, int col, int rows, int cols, ElementList elements) {
        super();
        this.row = row;
        this.col = col;
        this.rows = rows;
        this.cols = cols;
        this.elements = elements;
    }

    /* 由Handle还原区域 */
    public Region(ChangeLog log, int handle) {
        // Record slots follow the layout save writes: slot 0 holds the handle, slots 1 to 4 hold
        // the row, column, row count and column count, and slot 5 holds the saved elements, read
        // back as an int[].
        this.handle = handle;
        Object[] datas = log.getRecord(handle);
        this.row = ((Integer) datas[1]).intValue();
        this.col = ((Integer) datas[2]).intValue();
        this.rows = ((Integer) datas[3]).intValue();
        this.cols = ((Integer) datas[4]).intValue();
        this.elements = new ElementList(log, (int[]) (datas[5]));
    }

    public ElementList getElements() {
        return elements;
    }

    public void setElements(ElementList elements) {
        this.elements = elements;
    }

    public int getRow() {
        return row;
    }

    public int getLastRow() {
        // Inclusive last row. For example, row 4 with rows 3 gives 6.
        return row + rows - 1;
    }

    public int getCol() {
        return col;
    }

    public int getLastCol() {
        return col + cols - 1;
    }

    public int getRows() {
        return rows;
    }

    public int getCols() {
        return cols;
    }

    public void setCols(int cols) {
        this.cols = cols;
    }

    public void setRows(int rows) {
        this.rows = rows;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public void setCol(int col) {
        this.col = col;
    }

    /**
     * 测试指定坐标的单元格是否在本区域内
     * @return 是否包含
     */
    public boolean containsCell(int row, int col) {
        // Offsets are checked as a half-open range. Row 4 with rows 3 accepts offsets 0 to 2, so
        // row 7 (offset 3) is outside.
        int rowOffset = row - this.row;
        if (rowOffset<0||rowOffset>=rows) return false;
        int colOffset = col - this.col;
        if (colOffset<0||colOffset>=cols) return false;
        return true;
    }

    public Rectangle toRectangle() {
        // Rectangle takes the column first: x is col, y is row, width is cols and height is rows.
        return new Rectangle(col, row, cols, rows);
    }

    /**
     * 调试信息
     */
    @Override
    public String toString() {
        return new StringBuilder("r ").append(row)
                              .append(" c ").append(col)
                              .append(" rn ").append(rows)
                              .append(" cn ").append(cols).append(elements)
                              .toString();
    }

    /**
     * @return  0 不相交 1 相交 2 完全包含于本区域
     */
    public int compareRange(int startCol, int startRow, int endCol, int endRow) {
        // The range ends are inclusive, while row + rows and col + cols are exclusive. This test
        // fails when the range misses the region on either axis.
        if (!(endRow >= row && startRow < row + rows && endCol >= col && startCol < col + cols)) {
            return 0;
        }
        // Any part of the range lying outside gives 1. For example, region rows 0..9 with range
        // rows 5..12 returns 1.
        if (!(startRow >= row && endRow < row + rows && startCol >= col && endCol < col + cols)) {
            return 1;
        }
        return 2;
    }

    @Override
    public Object clone() {
        ElementList els = (ElementList) elements.clone();
        Region cur = new Region(row, col, rows, cols, els);
        // The handle is reset to 0 so that saving the copy adds a new record instead of
        // overwriting the original's.
        cur.handle = 0;
        return cur;
    }

    public void updateSheetRefs(IWorkbook oldbook, IWorkbook newbook,
            int oldSheetIndex, int newSheetIndex) {
        elements.updateSheetRefs(oldbook, newbook, oldSheetIndex,
                newSheetIndex);
    }

    /**
     * 保存区域信息到日志
     */
    public int save(ChangeLog cl) {
        if (handle > 0) {
            cl.setField(handle, 1, row);
            cl.setField(handle, 2, col);
            cl.setField(handle, 3, rows);
            cl.setField(handle, 4, cols);
            cl.setValue(handle, 5, elements.saveElements(cl));
        } else {
            // The handle is only known once addRecord returns, so slot 0 starts as 0 and is filled
            // just after.
            handle = cl.addRecord(new Object[] { Integer.valueOf(0), Integer.valueOf(row),
                Integer.valueOf(col), Integer.valueOf(rows), Integer.valueOf(cols), elements.saveElements(cl) });
            // 存储Handle值
            cl.setField(handle, 0, handle);
        }
        return handle;
    }

    /**
     * 删除区域信息以及相关缓存的日志记录
     */
    public void remove(ChangeLog cl) {
        // Null elements mark a region that was already removed, so a second call leaves the log
        // alone. The handle is still cleared, so a later save adds a fresh record.
        if (elements != null) {
            elements.removeElements(cl);
            elements = null;
            cl.removeRecord(handle);
        }
        handle = 0;
    }
}
