/*
 * Keeps the bounds of a selected cell rectangle, copied from a CellRange when it is built, so it
 * can be serialized and tested for overlap or same bounds; every bound is inclusive.
 */
package emo.net.onlinediscussion.commands;

import app.paste.CellRange;

import java.io.Serializable;

public class SelectRange implements Serializable
{
    private static final long serialVersionUID = 10413013L;

    private int startCol; //选中区域开始列
    private int endCol; //选中区域结束列
    private int startRow; //选中区域开始行
    private int endRow;   //选中区域结束行

    /**
     * 构造方法
     */
    public SelectRange(CellRange range)
    {
        startRow = range.getStartRow();
        startCol = range.getStartCol();
        endRow = range.getEndRow();
        endCol = range.getEndCol();
    }

    /**
     * 当前选中区域是否与给定区域重叠
     */
    public boolean overlap(int ustartRow, int ustartCol, int uendRow, int uendCol)
    {
        // Two inclusive rectangles share a cell unless one lies wholly past the other on either
        // axis; e.g. rows 2-4 against rows 5-7 fail because 5 > 4.
        return ustartRow <= endRow && ustartCol <= endCol && uendRow >= startRow && uendCol >= startCol;
    }

    /**
     * 判断两个选中区域范围值是否等效
     */
    public boolean equals(SelectRange range)
    {
        // This takes a SelectRange, so it is an overload: equals(Object) and hashCode keep
        // Object's behaviour, and a null argument throws NullPointerException.
        if(this.startRow == range.startRow && this.startCol == range.startCol
            && this.endRow == range.endRow && this.endCol == range.endCol)
            return true;
        return false;
    }
}
