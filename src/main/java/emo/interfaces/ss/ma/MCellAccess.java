package emo.interfaces.ss.ma;

/**
 * Access to the names and sheets of a workbook (app.sheet.api.SheetCollection, through MSheetCollection).
 * No member is called through this type.
 */
public interface MCellAccess {
}
