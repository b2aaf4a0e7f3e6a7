package emo.interfaces.ss.ma;

/**
 * A workbook as the macro API sees it (implemented by app.sheet.api.SheetManager).
 * No member is called through this type.
 */
public interface MWorkbook {
}
