package application.doors;

import emo.doors.ChangeLog;
import emo.doors.SheetDataObject;
import emo.interfaces.plugin.DataObject;
import app.system.AppSystem;

/**
 * 辅助区域工作表.
 *
 */
public class Sheet {
	private ChangeLog auxSheet;

    /**
     * The sheet is read from the main control once, here, so each wrapper stays bound to whatever
     * cell sheet was active when it was created.
     */
    private Sheet() {
        auxSheet = AppSystem.mainInstance.getMainControl().getActiveCellSheet();
    }

    /**
     * 获取活动辅助区域工作表.
     *
     * @return 活动的单元格工作表.
     */
    public static Sheet getActiveAuxSheet() {
        // Every call builds a new wrapper, so call again after the active sheet changes rather
        // than keeping an old instance.
        Sheet doorsSheet = new Sheet();
        return doorsSheet;
    }

    /**
     * 增加一行辅助数据。
     *
     * @param objects 写入的对象数据
     * @return 辅助区域返回的行号
     */
    public int setRowObject(Object[] objects) {
        // The row number comes from appendRow, not from the caller.
        int row = auxSheet.appendRow(objects);
        return row;
    }

    /**
     * 在指定的行写入对象数据。
     *
     * @param row     指定的行号
     * @param objects 写入的对象数据
     */
    public void setRowObject(int row, Object[] objects) {
        auxSheet.setRow(row, objects);
    }

    /**
     * 获取指定行的对象数据。
     *
     * @param row 指定的行号
     * @return 从辅助区中获取到的数据。
     */
    public Object[] getRowObject(int row) {
        Object[] o = auxSheet.getRow(row);
        return o;
    }

    /**
     * 创建一个辅助区域构造辅助工作表数据对象。
     *
     * @return 创建的辅助工作表数据对象。
     */
    public DataObject createDataObject() {
        // A new SheetDataObject is made on each call and does not use auxSheet.
        DataObject doorsdata = new SheetDataObject();
        return doorsdata;
    }
}
