package emo.sheet;

import office.sheet.grid.area.GridArea;

/**
 * The windows of a book (emo.ss1.Sheet implements it): the grid area (office.sheet.grid.area.GridArea)
 * of a window by its view id, and putting back a window state a custom view saved
 * (ViewManagerDialog, through a b.a3.j.layout.BookWindowState).
 */
public interface XSheet {

	/** The grid area of the window with the id (-1: the active one), or null. */
	GridArea findGridAreaByIndex(int viewId);

	/** Puts a loaded window state into the book, for the window the style names. */
	void addCellStyle(b.a3.j.layout.BookWindowState style);
}
