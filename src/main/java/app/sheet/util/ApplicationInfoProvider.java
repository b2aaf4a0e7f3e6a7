package app.sheet.util;

/**
 * Marks the pooled cell values of a sheet (emo.ss1.attr.CellFrame, the row/column header form).
 * No caller reads members through this type; not app.system.ApplicationInfoProvider (menus and
 * resources by info id).
 */
public interface ApplicationInfoProvider {
}
