/*
 * Declares what a drop target needs from its host: edit-lock state, slide lookup by index or by
 * point, page count and current page, image placement, view mode, cursor and document model.
 */
package app.dnd2;

import app.collab.DocumentModel;
import app.slide.collab.page.SlideRef;

import java.awt.Cursor;
import java.awt.Image;

public abstract interface DropCallback {
	public abstract boolean isEditable();

	public abstract void setEditable(boolean flag);

	SlideRef getShape(int index);

	SlideRef getShapeAt(int x, int y);

	int getPageCount();

	int getCurrentPage();

	boolean setPageImage(int index, Image image);

	boolean setImageAt(int x, int y, Image image);

	int getViewMode();

	void setCursor(Cursor cursor);

	DocumentModel getModel();
}
