/*
 * Copies the column style indices of the first clip's columns onto the second clip's columns, and
 * returns a ValueRestore that holds both sets of indices for undo and redo.
 */
package app.paste;

import app.editor.ClipAssistant;
import emo.ss1.Sheet;
import emo.doors.undo.CellCommand;

/**
 * 实现单元格区域值之间的交换。
 *
 * <p>底层调用 ValueRestore 实现值的交换逻辑。</p>
 *
 * @see ValueRestore
 */
public class CellSwap {
    /**
     * 交换值：用指定单元格区域的值与另一单元格区域的值互相交换。
     * <p>
     * 该方法会构建两个单元格区域之间的值交换事件并返回。
     *
     * @param srcClip 单元格区域一
     * @param destClip 单元格区域二
     * @return CellCommand
     */
    public static CellCommand swapValues(ClipAssistant srcClip, ClipAssistant destClip,boolean isRow) {
        int bCol = ((CellRange)srcClip).startCol;
        int bcols = ((CellRange)srcClip).colCount;
        // Captured before any write, because both clips may be on the same sheet.
        int[] bValues = new int[bcols];
        Sheet sheet = srcClip.getSheet();
        for (int i = 0; i < bcols; i++) {
            bValues[i] = sheet.getColumnAttrIndex(bCol + i);// 存放单元格一的值
        }
        int span = isRow ? ((CellRange)srcClip).rowCount : bcols;
        int gcols = ((CellRange)destClip).getColCount();
        sheet = destClip.getSheet();
        bCol = ((CellRange)destClip).startCol;
        int[] gValues = new int[gcols];
        for (int i = 0; i < gcols; i++) {
            gValues[i] = sheet.getColumnAttrIndex(bCol);// 存放单元格二的值
            // Source indices repeat when the destination is wider: i - i / bcols * bcols equals i
            // % bcols, so 2 source columns onto 5 use indices 0, 1, 0, 1, 0.
            sheet.setColStyleIndex(bCol++, bValues[i - i / bcols * bcols], 0);// 单元格区域二用单元格区域一的值替换
        }
        // Receives the source indices as old values, the destination's previous indices as new
        // values, and the destination start column.
        ValueRestore swap = new ValueRestore(sheet.getContext()
                .getAppSystem(), destClip.getFilePath(), bValues, ((CellRange)destClip).startCol, gValues);
        return swap;
    }

}
