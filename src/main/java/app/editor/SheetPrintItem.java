package app.editor;

import app.core.layout.style.CellText;
import emo.ss1.Sheet;

/**
 * A sheet laid out for printing (CellPrintLayout.getItems) and the paragraph of the print preview's
 * text that stands for it.
 */
public class SheetPrintItem {

    private final Sheet sheet;
    private CellText paragraph;

    public SheetPrintItem(Sheet sheet) {
        this.sheet = sheet;
    }

    public Sheet getSheet() {
        return sheet;
    }

    public CellText getParagraph() {
        return paragraph;
    }

    public void setParagraph(CellText paragraph) {
        this.paragraph = paragraph;
    }
}
