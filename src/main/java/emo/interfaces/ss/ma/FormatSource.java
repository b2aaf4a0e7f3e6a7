package emo.interfaces.ss.ma;

/**
 * A cell format object of the macro interface (borders, fill, alignment of cells);
 * app.autofill.CellFormat is one. It declares no members of its own.
 */
public interface FormatSource {
}
