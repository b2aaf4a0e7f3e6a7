package app.cell.link;

import app.editor.CellObject;
import emo.ss1.Sheet;

/** The address a cell's link goes to (SheetActionHandler open link): the cell object's text. */
public class CellLinkResolver {
    public static String resolve(CellObject cell, Sheet sheet, int row, int col) {
        if (cell == null) return null;
        String s = String.valueOf(cell);
        return s.isEmpty() ? null : s;
    }
}
