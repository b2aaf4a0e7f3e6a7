package app.dataimport.web;

import app.editor.IWorkbook;

/**
 * The web-import extension a book keeps under the name "IMPORTWEB" (IWorkbook.getExtension): the
 * web import module plugs it in; without the module a book has none.
 */
public interface WebImporter {

    /** The web query whose result range holds the cell, or null. */
    WebQueryHolder findQuery(IWorkbook workbook, int row, int column);

    /** The name a new web query of the sheet gets for the proposed name (made unique among its queries). */
    String resolve(emo.ss1.Sheet sheet, String name);
}
