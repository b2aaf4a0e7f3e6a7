/*
 * Resolves drawing objects on the sheets of the IWorkbook given at construction to IShape handles,
 * and changes their name, cell position, bounds and size. Lookups read an object array from a
 * sheet's object handler and keep only type-3 entries. Names match as stored, or, for
 * default-named objects, as the name followed by the object ID. getSelectedShape, findShape,
 * getSheetShape and insertShapeAt record the shape they return against its sheet in a weak map,
 * which getBinding reads back. The selection-based and name-based setters act on the active sheet.
 */
package app.drawing.style;

import app.api.style.IShape;
import app.api.style.IShapeAccess;
import app.editor.ExtendedAttribute;
import emo.ss1.Sheet;
import app.editor.IWorkbook;
import app.core.model.CellValidator;
import app.sheet.util.CellAttributeUtil;
import app.actions.PictureInsertHelper;
import app.sheet.util.SelectionUtil;

import emo.doors.event.DoorEvent;
import emo.interfaces.graphics.ISolidObject;

import java.awt.Rectangle;
import java.util.Iterator;
import java.util.Vector;

/**
 * Finds and changes shapes on the sheets of one IWorkbook. Only objects of type 3 count as shapes,
 * and their getDataByPointer value is cast to CellValidator. Most lookups work on the active sheet
 * only.
 */
public class ShapeAccess implements IShapeAccess {
	
	/**
	 * The active sheet is read from this workbook on each call rather than cached, so results
	 * follow whichever sheet is active at call time.
	 */
	private IWorkbook host;
	
	public ShapeAccess(IWorkbook host) {
		this.host = host;
	}
	
	public IWorkbook getHost() {
		return this.host;
	}
	
	/**
	 * Works from the array that call(8, null) returns for the active sheet. When that array is
	 * empty, a chart sheet yields its chart object, and any other sheet yields the active cell's
	 * object if that object is a CellValidator. When the array holds exactly one type-3 object,
	 * that object's data is the result. Two or more entries, or a single entry of another type,
	 * give null. A non-null result is bound to the sheet read at the start.
	 */
	@Override
	public IShape getSelectedShape() {
		CellValidator result = null;
		
		Sheet sheet = this.host.getActiveSheet();
		ISolidObject[] selectedObjects = (ISolidObject[]) this.host.getActiveSheet().getObjectHandler().call(8, null);
		
		if (selectedObjects == null || selectedObjects.length <= 0) {
			if (this.host.getActiveSheet().isChartSheet()) {
				CellValidator cv = chartObject(sheet);
				result = cv;
				
				if (cv != null) {
					// The chart engine's selection model is not in the tree: no child is selected,
					// so the chart's own object is the result.
					ISolidObject[] children = null;
					
					if (children != null && children.length == 1 && children[0].getObjectType() == 3 && children[0].isSelected() && children[0].getGroup() == null
							&& children[0].getDataByPointer() instanceof CellValidator) {
						result = (CellValidator) children[0].getDataByPointer();
					}
				}
			} else {
				Object obj = sheet.getCellObject(sheet.getActiveRow(), sheet.getActiveColumn());
				
				if (obj instanceof CellValidator) {
					result = (CellValidator) obj;
				}
			}
		} else if (selectedObjects.length == 1 && selectedObjects[0].getObjectType() == 3) {
			result = (CellValidator) selectedObjects[0].getDataByPointer();
		}
		
		if (result != null) {
			bind(result, sheet);
		}
		
		return (IShape) result;
	}
	
	@Override
	public IShape getShapeByName(String name) {
		return this.findShape(this.host.getActiveSheet(), name);
	}
	
	/**
	 * Scans the sheet's call(1, null) array in order and returns the first type-3 object whose
	 * effective name equals name exactly. For a default-named object called "Shape" with ID 4, the
	 * effective name is "Shape4", so "Shape" alone does not match. A null sheet, a null or empty
	 * name, or no match gives null, and only a match is bound.
	 */
	private IShape findShape(Sheet sheet, String name) {
		IShape result = null;
		
		if (sheet != null && name != null && name.length() != 0) {
			ISolidObject[] selectedObjects = (ISolidObject[]) sheet.getObjectHandler().call(1, null);
			
			if (selectedObjects != null) {
				int size = selectedObjects.length;
				
				for (int i = 0; i < size; ++i) {
					if (selectedObjects[i].getObjectType() == 3) {
						if (name.equals(selectedObjects[i].getIsDefaultName() ? selectedObjects[i].getName().concat(String.valueOf(selectedObjects[i].getObjectID())) : selectedObjects[i].getName())) {
							Object obj = selectedObjects[i].getDataByPointer();
							bind((CellValidator) obj, sheet);
							result = (IShape) obj;
							break;
						}
					}
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Returns the CellValidator stored in the given cell of the named sheet, or null for an
	 * unknown sheet or for a cell holding anything else. Unlike the other lookups, it does not
	 * bind the shape.
	 */
	@Override
	public IShape getShapeAtCell(String sheetName, int rowIndex, int colIndex) {
		Sheet sheet = this.findSheet(sheetName);
		
		if (sheet != null) {
			Object obj = sheet.getCellObject(rowIndex, colIndex);
			
			if (obj instanceof CellValidator) {
				return (IShape) obj;
			}
		}
		
		return null;
	}
	
	/**
	 * Only chart sheets have a sheet shape: for any other sheet, or for an unknown name, this
	 * returns null without searching.
	 */
	@Override
	public IShape getSheetShape(String sheetName) {
		Sheet sheet = this.findSheet(sheetName);
		
		if (sheet != null && sheet.isChartSheet()) {
			CellValidator obj = chartObject(sheet);
			if (obj != null) {
				bind(obj, sheet);
			}
			return (IShape) obj;
		}
		
		return null;
	}
	
	@Override
	public IShape getSheetShapeByName(String sheetName, String shapeName) {
		Sheet sheet = this.findSheet(sheetName);
		return this.findShape(sheet, shapeName);
	}
	
	@Override
	public String getSelectedName() {
		ISolidObject obj = this.getSelectedObject();
		return obj != null ? (obj.getIsDefaultName() ? obj.getName().concat(String.valueOf(obj.getObjectID())) : obj.getName()) : null;
	}
	
	/**
	 * Finds the shape by its effective name on the active sheet only. A null or empty new name
	 * leaves everything unchanged. Clearing the default-name flag makes later lookups match
	 * newName exactly, without the object ID appended.
	 */
	@Override
	public void renameShape(String oldName, String newName) {
		if (newName == null || newName.length() == 0) {
			return;
		}
		
		ISolidObject obj = this.findObjectByName(oldName);
		
		if (obj != null) {
			obj.setName(newName);
			obj.setIsDefaultName(false);
		}
	}
	
	/**
	 * Checks the coordinates and the named sheet before inserting into the active sheet, and
	 * returns null whenever insertObject reports failure. On success the new object is read from
	 * the current selection, so the insert must leave it as the single selected type-3 object.
	 */
	@Override
	public IShape insertShapeAt(int x, int y, String sheetName) {
		if (x < 0 || y < 0) {
			return null;
		}
		
		Sheet sheet = this.findSheet(sheetName);
		
		if (sheet == null) {
			return null;
		}
		
		if (!insertObject(this.host.getActiveSheet(), x, y, 0, sheetName, null)) {
			return null;
		}
		
		ISolidObject obj = this.getSelectedObject();
		
		// a new object placed at (1, 1) is centred in the visible area
		if (obj != null && obj.getX() == 1.0F && obj.getY() == 1.0F && sheet.getView() != null) {
			Rectangle sheetBounds = sheet.getView().getBounds();
			// For an 800 by 600 view and a 200 by 100 shape, the new origin is ((800 - 200) / 2,
			// (600 - 100) / 2) = (300, 250); width and height stay the same.
			obj.setBounds((sheetBounds.width - obj.getWidth()) / 2.0F, (sheetBounds.height - obj.getHeight()) / 2.0F, obj.getWidth(), obj.getHeight());
		}
		
		if (obj != null) {
			CellValidator cv = (CellValidator) obj.getDataByPointer();
			bind(cv, this.host.getActiveSheet());
			if (cv.isEditing()) {
				cv.stopEditing(null, true);
			}
			if (cv.getControl() != null) {
				cv.getControl().repaint();
			}
			return (IShape) cv;
		}
		
		return null;
	}
	
	/**
	 * Returns null at once when a sheet with this name already exists. Otherwise it requests a
	 * kind-2 insert named sheetName and reads the result back through getSheetShape, which gives
	 * null unless the name now resolves to a chart sheet.
	 */
	@Override
	public IShape createShape(int x, int y, String sheetName) {
		Sheet sheet = this.findSheet(sheetName);
		
		if (sheet != null) {
			return null;
		}
		
		insertObject(this.host.getActiveSheet(), x, y, 2, sheetName, null);
		return this.getSheetShape(sheetName);
	}
	
	/**
	 * Passes the target sheet index, row and column to insertObject in a DoorEvent and ignores the
	 * boolean it returns. It then returns whatever object sits in that cell of the named sheet,
	 * cast to IShape.
	 */
	@Override
	public IShape insertTable(int x, int y, String sheetName, int row, int column) {
		Sheet sheet = this.findSheet(sheetName);
		
		if (sheet == null) {
			return null;
		}
		
		DoorEvent event = new DoorEvent();
		event.setSheetIndex(sheet.getSheetIndex());
		event.setRow(row);
		event.setColumn(column);
		
		insertObject(this.host.getActiveSheet(), x, y, 1, null, event);
		return (IShape) sheet.getCellObject(row, column);
	}
	
	@Override
	public void moveSelected(int x, int y) {
		Sheet sheet = this.host.getActiveSheet();
		this.moveObjects(sheet, sheet, x, y);
	}
	
	@Override
	public void moveInSheet(String sheetName, int x, int y) {
		this.moveObjects(this.host.getActiveSheet(), this.findSheet(sheetName), x, y);
	}
	
	/**
	 * Does nothing for a null sheet or a negative coordinate, or unless the source sheet's call(8,
	 * null) array holds exactly one object and that object is type 3. In that case
	 * PictureInsertHelper relocates the object to (x, y) on destSheet, with 0 as the index
	 * argument.
	 */
	private void moveObjects(Sheet srcSheet, Sheet destSheet, int x, int y) {
		if (srcSheet == null || destSheet == null || x < 0 || y < 0) {
			return;
		}
		
		Object selectedObjects = srcSheet.getObjectHandler().call(8, null);
		
		if (selectedObjects != null && ((ISolidObject[]) selectedObjects).length == 1 && ((ISolidObject[]) selectedObjects)[0].getObjectType() == 3) {
			PictureInsertHelper.relocateObjectsWithIndex(this.host, srcSheet, destSheet, x, y, (ISolidObject[]) selectedObjects, 0);
		}
	}
	
	/**
	 * Returns 0 both for a shape whose cell position is 0 and when no single type-3 object is
	 * selected.
	 */
	@Override
	public int getCellPosition() {
		ISolidObject obj = this.getSelectedObject();
		return obj != null ? obj.getCellPosition() : 0;
	}
	
	@Override
	public int getCellPositionByName(String shapeName) {
		ISolidObject obj = this.findObjectByName(shapeName);
		return obj != null ? obj.getCellPosition() : 0;
	}
	
	@Override
	public void setCellPosition(int cellPosition) {
		ISolidObject obj = this.getSelectedObject();
		
		if (obj != null) {
			obj.setCellPosition(cellPosition);
		}
	}
	
	@Override
	public void setCellPositionByName(String shapeName, int cellPosition) {
		ISolidObject obj = this.findObjectByName(shapeName);
		
		if (obj != null) {
			obj.setCellPosition(cellPosition);
		}
	}
	
	@Override
	public void setPlaceholder(int placeholderType) {
	}
	
	@Override
	public void setBounds(int x, int y, int width, int height) {
		ISolidObject obj = this.getSelectedObject();
		
		if (obj != null) {
			obj.setBounds(x, y, width, height);
		}
	}
	
	@Override
	public void setBoundsByName(String shapeName, int x, int y, int width, int height) {
		ISolidObject obj = this.findObjectByName(shapeName);
		
		if (obj != null) {
			obj.setBounds(x, y, width, height);
		}
	}
	
	@Override
	public void setSize(int width, int height) {
		ISolidObject obj = this.getSelectedObject();
		
		if (obj != null) {
			obj.setSize(width, height);
		}
	}
	
	@Override
	public void setSizeByName(String shapeName, int width, int height) {
		ISolidObject obj = this.findObjectByName(shapeName);
		
		if (obj != null) {
			obj.setSize(width, height);
		}
	}
	
	/**
	 * Searches the workbook's sheet vector in order for the first sheet whose name equals
	 * sheetName exactly, case included. A null or empty name, or no match, gives null.
	 */
	private Sheet findSheet(String sheetName) {
		Sheet result = null;
		
		if (sheetName != null && sheetName.length() != 0) {
			Vector sheets = this.host.getSheets();
			
			if (sheets != null) {
				int size = sheets.size();
				
				for (int i = 0; i < size; ++i) {
					Sheet sheet = (Sheet) sheets.elementAt(i);
					String name = sheet.getName();
					
					if (sheetName.equals(name)) {
						result = sheet;
						break;
					}
				}
			}
		}
		
		return result;
	}
	
	private ISolidObject getSelectedObject() {
		ISolidObject result = null;
		Object obj = this.host.getActiveSheet().getObjectHandler().call(8, null);
		
		if (obj != null && ((ISolidObject[]) obj).length == 1 && ((ISolidObject[]) obj)[0].getObjectType() == 3) {
			result = ((ISolidObject[]) obj)[0];
		}
		
		return result;
	}
	
	/**
	 * Matches names the same way findShape does, but only on the active sheet and without binding,
	 * and it returns the drawing object for the setters to change directly.
	 */
	private ISolidObject findObjectByName(String shapeName) {
		ISolidObject result = null;
		
		if (shapeName != null && shapeName.length() != 0) {
			ISolidObject[] selectedObjects = (ISolidObject[]) this.host.getActiveSheet().getObjectHandler().call(1, null);
			
			if (selectedObjects != null) {
				int size = selectedObjects.length;
				
				for (int i = 0; i < size; ++i) {
					if (selectedObjects[i].getObjectType() == 3) {
						if (shapeName.equals(selectedObjects[i].getIsDefaultName() ? selectedObjects[i].getName().concat(String.valueOf(selectedObjects[i].getObjectID())) : selectedObjects[i].getName())) {
							result = selectedObjects[i];
							break;
						}
					}
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Collects controls, not shapes, in three passes: first cell values that are CellValidators,
	 * then the sheet's chart object together with the objects CellAttributeUtil finds for its
	 * handle, then the sheet's drawn objects. The sheet comes from host.getSheet rather than
	 * findSheet. The method returns null instead of an empty vector when nothing was collected.
	 */
	@Override
	public Vector getShapesInSheet(String sheetName) {
		Vector result = null;
		Sheet sheet = this.host.getSheet(sheetName);
		
		if (sheet == null) {
			return null;
		}
		
		Vector vector = new Vector();
		
		Iterator it = sheet.cellIterator();
		
		/* 处理包含在单元格中的Shape */
		while (it.hasNext()) {
			ExtendedAttribute ca = (ExtendedAttribute) it.next();
			
			if (ca.getCellValue() instanceof CellValidator) {
				CellValidator cv = (CellValidator) ca.getCellValue();
				vector.add(cv.getControl());
			}
		}
		
		/* 处理工作表对象及其关联对象中的Shape */
		CellValidator sheetValidator = chartObject(sheet);
		CellValidator headerValidator = sheetValidator;
		
		if (headerValidator != null) {
			
			vector.add(headerValidator.getControl());
			// Type-3 entries are added directly and type-22 entries one level down; type-21
			// entries contribute both their type-3 children and the type-3 children of their
			// type-22 children. Deeper nesting and other types are not visited.
			ISolidObject[] headerShapes = CellAttributeUtil.findObjects(sheet.getChangeLog(), headerValidator.getHandle(), false);
			
			if (headerShapes != null) {
				int size = headerShapes.length;
				
				for (int i = 0; i < size; ++i) {
					if (headerShapes[i].getObjectType() == 3) {
						headerValidator = (CellValidator) headerShapes[i].getDataByPointer();
						vector.add(headerValidator.getControl());
					} else if (headerShapes[i].getObjectType() == 22) {
						
						ISolidObject[] soGroup = headerShapes[i].getObjects();
						
						if (soGroup != null) {
							int size1 = soGroup.length;
							
							for (int j = 0; j < size1; ++j) {
								if (soGroup[j].getObjectType() == 3) {
									headerValidator = (CellValidator) soGroup[j].getDataByPointer();
									vector.add(headerValidator.getControl());
								}
							}
						}
					} else if (headerShapes[i].getObjectType() == 21) {
						ISolidObject[] container = headerShapes[i].getObjects();
						
						if (container != null) {
							int size1 = container.length;
							
							for (int j = 0; j < size1; ++j) {
								if (container[j].getObjectType() == 3) {
									headerValidator = (CellValidator) container[j].getDataByPointer();
									vector.add(headerValidator.getControl());
									continue;
								}
								
								if (container[j].getObjectType() == 22) {
									ISolidObject[] soGroup = container[j].getObjects();
									
									if (soGroup != null) {
										int size2 = soGroup.length;
										
										for (int k = 0; k < size2; ++k) {
											if (soGroup[k].getObjectType() == 3) {
												headerValidator = (CellValidator) soGroup[k].getDataByPointer();
												vector.add(headerValidator.getControl());
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		
		/* 处理工作表中的图形对象 */
		ISolidObject[] solidObjects = (ISolidObject[]) sheet.getObjectHandler().call(1, null);
		int size = solidObjects != null ? solidObjects.length : 0;
		
		for (int i = 0; i < size; ++i) {
			if (solidObjects[i] != null) {
				
				if (solidObjects[i].getObjectType() == 3) {
					// A reference comparison skips the chart object, which the second pass already
					// added, because chartObject took it from this same array.
					if (solidObjects[i].getDataByPointer() != sheetValidator) {
						vector.add(((CellValidator) solidObjects[i].getDataByPointer()).getControl());
					}
				} else {
					
					// Any other object's direct type-3 children are added from last to first, so
					// the vector holds them in reverse array order.
					int size1 = 0;
					ISolidObject[] soGroup = solidObjects[i].getObjects();
					
					if (soGroup != null) {
						
						size1 = soGroup.length;
						
						for (int j = size1 - 1; j >= 0; --j) {
							if (soGroup[j] != null && soGroup[j].getObjectType() == 3) {
								vector.add(((CellValidator) soGroup[j].getDataByPointer()).getControl());
							}
						}
					}
				}
			}
		}
		
		result = vector.size() > 0 ? vector : result;
		return result;
	}

	// --- What the chart engine gave (not in the tree) ---

	/** The sheet each shape was last looked up on (the binding the original kept on the shape). */
	private final java.util.Map<CellValidator, Sheet> bindings = new java.util.WeakHashMap<CellValidator, Sheet>();

	/**
	 * Records the sheet a shape was looked up on, and a later lookup on another sheet overwrites
	 * the entry. Null shapes are ignored. The map holds its keys weakly, so an entry does not by
	 * itself keep a shape alive.
	 */
	private void bind(CellValidator shape, Sheet sheet) {
		if (shape != null) {
			bindings.put(shape, sheet);
		}
	}

	/** The sheet a shape was last bound to by a lookup, or null. */
	public Sheet getBinding(CellValidator shape) {
		return bindings.get(shape);
	}

	/** The chart of a chart sheet (the sheet's first drawn object of type 3 holding one), or null. */
	private CellValidator chartObject(Sheet sheet) {
		if (sheet == null || sheet.getObjectHandler() == null) {
			return null;
		}
		// The method does not check isChartSheet, so on an ordinary sheet, as when
		// getShapesInSheet calls it, the result is simply the first type-3 object whose data is a
		// CellValidator.
		ISolidObject[] objects = (ISolidObject[]) sheet.getObjectHandler().call(1, null);
		for (int i = 0; objects != null && i < objects.length; i++) {
			if (objects[i] != null && objects[i].getObjectType() == 3 && objects[i].getDataByPointer() instanceof CellValidator) {
				return (CellValidator) objects[i].getDataByPointer();
			}
		}
		return null;
	}

	/**
	 * Inserting a chart (kind 0 a shape at x, y; 1 into a cell; 2 a new chart sheet) needs the
	 * chart engine, which is not in the tree: nothing is inserted and false is returned.
	 */
	private boolean insertObject(Sheet sheet, int x, int y, int kind, String sheetName, DoorEvent event) {
		return false;
	}
}
