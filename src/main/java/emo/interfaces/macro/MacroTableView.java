/*
 * Fills a JTable from a Sheet or ChangeLog with a ViewObject, selects a row, and returns the
 * selected rows.
 */
package emo.interfaces.macro;

import emo.ss1.Sheet;

import emo.doors.ChangeLog;

import javax.swing.JTable;

public interface MacroTableView {
	
    public void clearTable();

    public void populateTable(Sheet workbook, ViewObject view);

    public void fillTable(ChangeLog spreadsheet, ViewObject macroModify);

    public void selectRow(ViewObject macroModify);

    public Object[] getSelectedRows();

	public JTable getTable();
}
