/*
 * Declares the shape operations of the automation API. Lookups return an IShape found by
 * selection, by name, by cell or by sheet, and insertions place one at x/y on a named sheet.
 * Several setters come in pairs: one acts on the selected shape, the other on a shape named by its
 * first argument.
 */
package app.api.style;

import app.api.style.IShape;
import app.editor.ExtendedAttribute;
import emo.ss1.Sheet;
import app.editor.IWorkbook;
import app.core.model.CellValidator;
import app.sheet.util.CellAttributeUtil;
import app.sheet.util.ChartFinder;
import app.sheet.util.SelectionUtil;
import emo.doors.event.DoorEvent;
import emo.interfaces.graphics.ISolidObject;
import java.awt.Rectangle;
import java.util.Iterator;
import java.util.Vector;

/** The API (automation) view of the ShapeAccess of a shape, implemented by app.drawing.style.ShapeAccess. */
public interface IShapeAccess {

	IShape getSelectedShape();

	IShape getShapeByName(String name);

	IShape getShapeAtCell(String sheetName, int rowIndex, int colIndex);

	IShape getSheetShape(String sheetName);

	IShape getSheetShapeByName(String sheetName, String shapeName);

	String getSelectedName();

	/**
	 * Identifies the shape by its current name, not by an IShape handle.
	 */
	void renameShape(String oldName, String newName);

	IShape insertShapeAt(int x, int y, String sheetName);

	IShape createShape(int x, int y, String sheetName);

	IShape insertTable(int x, int y, String sheetName, int row, int column);

	void moveSelected(int x, int y);

	void moveInSheet(String sheetName, int x, int y);

	int getCellPosition();

	int getCellPositionByName(String shapeName);

	void setCellPosition(int cellPosition);

	void setCellPositionByName(String shapeName, int cellPosition);

	void setPlaceholder(int placeholderType);

	void setBounds(int x, int y, int width, int height);

	void setBoundsByName(String shapeName, int x, int y, int width, int height);

	void setSize(int width, int height);

	void setSizeByName(String shapeName, int width, int height);

	/**
	 * The Vector is raw, so callers must cast each element they read.
	 */
	Vector getShapesInSheet(String sheetName);

}
