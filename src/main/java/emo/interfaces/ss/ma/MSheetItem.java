package emo.interfaces.ss.ma;

/**
 * A defined name of a workbook as the macro API sees it: the worksheet its reference is on.
 */
public interface MSheetItem {

	MWorksheet getWorksheet();
}
