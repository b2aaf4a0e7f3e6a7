package emo.interfaces.ss.ma;

/**
 * The named style views of a workbook (implemented by app.sheet.api.NamedViewStore).
 * No member is called through this type.
 */
public interface MStyles {
}
