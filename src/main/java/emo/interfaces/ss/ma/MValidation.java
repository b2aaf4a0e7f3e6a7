package emo.interfaces.ss.ma;

/**
 * The data validation of a cell range as the macro API sees it (implemented by
 * app.sheet.api.CellAttributes). No caller reads members through this type yet.
 */
public interface MValidation {
}
