/*
 * Holds one macro control placed on a sheet: a Swing component made from a type code, the sheet
 * and cell it sits at, a key-value property map and the control's place, size, group, title and
 * state. The constructors pick the cell and the type, and createComponent turns the type into a
 * new control. After that, callers read and write the fields through plain getters and setters.
 * clone copies the container with its own property map, and dispose drops the control and the
 * sheet. Most of the event, paint, edit and save methods of MacroComponent do nothing here and
 * give null, zero or false.
 */
package emo.eiobeans.com;

import emo.ss1.Sheet;
import emo.interfaces.macro.MacroComponent;

import java.awt.Component;
import java.util.HashMap;

/**
 * Stand-in: the container that places a macro control (button, list, spinner ...) in a sheet
 * cell. It keeps and gives back what is set (position, size, type, id, properties, sheet); the
 * drawing, the event routing to the control and the binary save/load of the original are not
 * written here, so those members do nothing or give the empty value.
 */
public class MacroComponentContainer implements MacroComponent, Cloneable {

	/**
	 * The sheet the control belongs to. setParent and setSheet both write this same field, and
	 * dispose sets it to null.
	 */
	private Sheet parent;
	/**
	 * Only the constructors set row and col; the two-argument constructor leaves both at -1.
	 */
	private int row;
	private int col;
	/**
	 * Changing this code later through setComponentType does not replace the control already made
	 * from it.
	 */
	private int componentType;
	private int onlyID;
	private Component component;
	/**
	 * Starts empty. It can become null only through setProperties(null), and addProperty then
	 * makes a new map.
	 */
	private HashMap properties = new HashMap();
	private boolean disposed;
	private app.style2.MacroState macroInfo;
	private emo.interfaces.macro.EIOComponent eIOComponent;
	private Class cls;
	private long compatibleIndex;
	private boolean componentState;
	private String componentTitle;
	private boolean editing;
	private javax.swing.ButtonGroup group;
	private int height;
	private int left;
	private boolean paintShape;
	private emo.doors.ChangeLog realSheet;
	private emo.interfaces.graphics.IShapeMediator shapeMediator;
	private Object solidObject;
	private int top;
	private int width;
	private boolean rangePrint;

	public MacroComponentContainer() {
	}

	/**
	 * A container for a control of the given type placed at the cell (row, col) of the sheet.
	 */
	public MacroComponentContainer(Sheet sheet, int row, int col, int componentType) {
		this.parent = sheet;
		this.row = row;
		this.col = col;
		this.componentType = componentType;
		// The control is null for a type code that createComponent does not handle. For example,
		// type 1 or 13 leaves component null, and setComponentName then does nothing.
		this.component = createComponent(componentType);
	}

	/** A container for a control of the given type placed in the sheet (its cell set when it is placed). */
	public MacroComponentContainer(Sheet sheet, int componentType) {
		// -1 for both row and col means the container is not yet at any cell.
		this(sheet, -1, -1, componentType);
	}

	/**
	 * The control of a type: 2 check box, 3 text field, 4 option button, 5 list box, 6 combo box,
	 * 7 spin button, 8 scroll bar, 9 label, 10 progress bar, 11 separator, 12 blank; null for others.
	 */
	public static Component createComponent(int type) {
		// Each call makes a new instance. Types 2 and 4 to 9 give IBean controls. Type 3 gives
		// EIOTextBox, which is not an IBean, and 10 to 12 give plain Swing components. So callers
		// may cast to IBean only for those seven codes. Example: type 8 gives a vertical
		// EIOScrollBar ranging from 0 to 100.
		switch (type) {
		case 2:
			return new emo.eiobeans.EIOCheckBox();
		case 3:
			return new emo.eiobeans.EIOTextBox();
		case 4:
			return new emo.eiobeans.EIOOptionButton();
		case 5:
			return new emo.eiobeans.EIOListBox();
		case 6:
			return new emo.eiobeans.EIOComboBox();
		case 7:
			return new emo.eiobeans.EIOSpinButton();
		case 8:
			return new emo.eiobeans.EIOScrollBar();
		case 9:
			return new emo.eiobeans.EIOLabel();
		case 10:
			return new javax.swing.JProgressBar();
		case 11:
			return new javax.swing.JSeparator();
		case 12:
			return new javax.swing.JPanel();
		default:
			return null;
		}
	}

	public int getRow() {
		return row;
	}

	public int getColumn() {
		return col;
	}

	public Object getValue(String key) {
		// Gives null both for a missing key and when the map was replaced by null.
		return properties == null ? null : properties.get(key);
	}

	public void addProperty(String key, Object value) {
		// Makes a new map here because setProperties may have left the field null.
		if (properties == null) {
			properties = new HashMap();
		}
		properties.put(key, value);
	}

	/**
	 * This is the live map, not a copy, so changes made to it show up in getValue and are carried
	 * into clones.
	 */
	public HashMap getProperties() {
		return properties;
	}

	public void setProperties(HashMap properties) {
		this.properties = properties;
	}

	public int getComponentType() {
		return componentType;
	}

	public void setComponentType(int componentType) {
		// Only the stored code changes. getComponent still returns the control made from the old
		// type.
		this.componentType = componentType;
	}

	public Sheet getParent() {
		return parent;
	}

	public void setParent(Sheet parent) {
		this.parent = parent;
	}

	/**
	 * The same as setParent; both names write the parent field.
	 */
	public void setSheet(Sheet ss) {
		this.parent = ss;
	}

	public Component getComponent() {
		return component;
	}

	public void setComponent(Component component) {
		this.component = component;
	}

	public void setComponentName(String name) {
		// This does nothing when there is no control, that is, for an unhandled type or after
		// dispose.
		if (component != null) {
			component.setName(name);
		}
	}

	public int getOnlyID() {
		return onlyID;
	}

	public void setOnlyID(int id) {
		this.onlyID = id;
	}

	public Object clone() {
		try {
			// super.clone copies every field, so the copy shares the component, sheet, group and
			// other references with this container. Only the property map is duplicated: the copy
			// gets its own HashMap, but the key and value objects in it are shared.
			MacroComponentContainer copy = (MacroComponentContainer) super.clone();
			copy.properties = properties == null ? null : (HashMap) properties.clone();
			return copy;
		} catch (CloneNotSupportedException e) {
			// Because the class is Cloneable this branch is not reached; if it were, the caller
			// would get this same object back.
			return this;
		}
	}

	/** A copy of this container; the positions of the two logs are not kept by this stand-in. */
	public emo.doors.DoorsObject clone(emo.doors.ChangeLog source, int row, emo.doors.ChangeLog source2, int row2, int col2) {
		// All five arguments are ignored; the result is the same copy that clone() gives.
		return (emo.doors.DoorsObject) clone();
	}

	public void dispose() {
		// Only component and parent are cleared and the disposed flag is set. The properties,
		// place, size and other fields stay as they were.
		component = null;
		parent = null;
		disposed = true;
	}

	public boolean isDisposed() {
		return disposed;
	}

	public void onAttach(app.editor2.SheetView sheet, app.solid.image.CellStyle style) {
	}

	public void onDetach(app.editor2.SheetView sheet) {
	}

	public void onReset() {
	}

	public app.style2.MacroState getMacroInfo() {
		return macroInfo;
	}

	public void setMacroInfo(app.style2.MacroState macroInfo) {
		this.macroInfo = macroInfo;
	}

	public emo.interfaces.macro.EIOComponent getEIOComponent() {
		return eIOComponent;
	}

	public void setEIOComponent(emo.interfaces.macro.EIOComponent eioComponent) {
		this.eIOComponent = eioComponent;
	}

	public void actionPerformed(java.awt.event.ActionEvent e) {
	}

	public void adjustAfterOpen(emo.doors.ChangeLog changeLog, int row, int col) {
	}

	public void adjustAfterSave(emo.doors.ChangeLog changeLog, int row, int col) {
	}

	public void adjustBeforeSave(emo.doors.ChangeLog changeLog, int row, int col) {
	}

	public long adjustDOORSAddress(int rowBegin, int rowEnd, int colBegin, int colEnd, long addr) {
		// Gives 0 for every range and address passed in.
		return 0;
	}

	public void adjustmentValueChanged(java.awt.event.AdjustmentEvent e) {
	}

	public void applyFormat(int adjustType) {
	}

	public void beginEdit(javax.swing.JComponent source, float x, float y, float width, float height, double angle, float scale) {
	}

	public void binderChanged(emo.doors.AppDocument doc, emo.doors.AppDocument o, emo.doors.ChangeLog doors) {
	}

	public boolean canEdit() {
		// Returns false no matter what setEditing has stored; isEditing reads that flag on its
		// own.
		return false;
	}

	public void clear(emo.doors.ChangeLog changeLog, int row, int col) {
	}

	public void clearContent() {
	}

	public void fireAttrChange(int attrID) {
	}

	public byte[] getBytes(emo.doors.ChangeLog changeLog, int sRow) {
		// No bytes are produced; callers get null for every sheet and row.
		return null;
	}

	public Class getCls() {
		return cls;
	}

	public long getCompatibleIndex() {
		return compatibleIndex;
	}

	public boolean getComponentState() {
		return componentState;
	}

	public String getComponentTitle() {
		return componentTitle;
	}

	public int getContentType() {
		return 0;
	}

	public int getDoorsObjectSize() {
		return 0;
	}

	public long getDoorsObjectSize(int p0) {
		return 0;
	}

	public int getDoorsObjectType() {
		return 0;
	}

	public javax.swing.JComponent getEditor() {
		return null;
	}

	public javax.swing.ButtonGroup getGroup() {
		return group;
	}

	public int getHeight() {
		return height;
	}

	public int getInternalType() {
		return 0;
	}

	public int getLeft() {
		return left;
	}

	public java.util.Vector getPgComponents(app.event.SelectableItem item) {
		return null;
	}

	public emo.doors.ChangeLog getRealSheet() {
		return realSheet;
	}

	public emo.interfaces.graphics.IShapeMediator getShapeMediator() {
		return shapeMediator;
	}

	public Object getSolidObject() {
		return solidObject;
	}

	public java.util.Vector getSsComponents(emo.ss1.Sheet e) {
		return null;
	}

	public java.awt.Component getTableCellRendererComponent(Object value, emo.ss1.Sheet table, Object source, app.solid.image.CellStyle style, int r, int c, int lb, int rb, int tb, int bb, int x1, int x2) {
		return null;
	}

	public int getTop() {
		return top;
	}

	public int getWidth() {
		return width;
	}

	public java.util.Vector getWpComponents(emo.doors.ChangeLog rsheet) {
		return null;
	}

	public boolean hasContent() {
		return false;
	}

	public void insertUpdate(app.base.text.model.DocumentChangeEvent de) {
	}

	public void installListener() {
	}

	public boolean isEditing() {
		return editing;
	}

	public void itemStateChanged(java.awt.event.ItemEvent e) {
	}

	public void moveSetting() {
	}

	public void paint(java.awt.Graphics g, float zoomX, float zoomY, float width, float height, float divideX, int r, float a, float b, boolean z, int type, boolean edit) {
	}

	public void pasteClear(emo.doors.ChangeLog rsheet, emo.interfaces.graphics.ISolidObject e) {
	}

	public void prepareMove(emo.doors.ChangeLog changeLog, int row, emo.doors.ChangeLog changelog2, int row2, int row3, int col) {
	}

	public void processDoubleClick() {
	}

	public void propertyChange(java.beans.PropertyChangeEvent e) {
	}

	public void refClone(emo.doors.ChangeLog changeLog, int sRow, emo.doors.AppDocument document, int length) {
	}

	public void refreshView() {
	}

	public void refreshView(boolean needRebuildGroup) {
	}

	public boolean validLinkName(String linkName) {
		return false;
	}

	public void removeListener() {
	}

	public long readContent(app.dialog3.DataStream p0, long p1, emo.doors.ChangeLog p2, int p3, int p4) throws java.io.IOException {
		// Nothing is read from the stream, and the returned length is 0.
		return 0;
	}

	public void removeUpdate(app.base.text.model.DocumentChangeEvent de) {
	}

	public void resetSize(float width, float height) {
	}

	public void resetSize(float left, float top, float width, float height, double scaleX) {
	}

	public void setCellValue(Object value) {
	}

	public void setCls(Class cls) {
		this.cls = cls;
	}

	public void setCompatibleIndex(long compatibleIndex) {
		this.compatibleIndex = compatibleIndex;
	}

	public void setComponentState(boolean isCE) {
		this.componentState = isCE;
	}

	public void setComponentTitle(String title) {
		this.componentTitle = title;
	}

	public void setEditing(boolean p0) {
		this.editing = p0;
	}

	public void setGroup(javax.swing.ButtonGroup group) {
		this.group = group;
	}

	/**
	 * left, top, width and height are fields of the container only. Setting them here does not
	 * move or resize the Swing control, unlike IBean.setLeft and the other IBean setters, which
	 * change the component's bounds.
	 */
	public void setHeight(int h) {
		this.height = h;
	}

	public void setLeft(int x1) {
		this.left = x1;
	}

	public void setPaintShape(boolean e) {
		this.paintShape = e;
	}

	public void setRealSheet(emo.doors.ChangeLog realSheet) {
		this.realSheet = realSheet;
	}

	public void setShapeMediator(emo.interfaces.graphics.IShapeMediator shapeMediator) {
		this.shapeMediator = shapeMediator;
	}

	public void setSlide(app.event.SelectableItem pgObj) {
	}

	public void setSolidObject(Object object) {
		this.solidObject = object;
	}

	public void setTop(int y1) {
		this.top = y1;
	}

	public void setWidth(int w) {
		this.width = w;
	}

	public void setZoom(float zoomX, float zoomY) {
	}

	public void stopEdit(javax.swing.JComponent source) {
	}

	public void tableChanged(app.editor.SheetEvent e) {
	}

	public void updateOptionButton() {
	}

	public void updateStructure(app.base.text.model.DocumentChangeEvent e) {
	}

	public app.solid.image.RangeArea[] getDefinedNameAddress(String key) {
		return null;
	}

	public boolean validCellAddress(String address) {
		return false;
	}

	public void valueChanged(javax.swing.event.ListSelectionEvent e) {
	}

	public long writeContent(app.dialog3.DataStream p0, emo.doors.ChangeLog p1, int p2, int p3) throws java.io.IOException {
		// Nothing is written to the stream, and the returned length is 0.
		return 0;
	}

	public void clearSheet() {
	}

	public java.awt.Image getImage() {
		return null;
	}

	public void updateView(String propName, Object newValue, Object oldValue) {
	}

	public void setZoom(float zoom) {
	}

	public java.awt.Font getZoomFont() {
		return null;
	}

	public void changedUpdate(app.base.text.model.DocumentChangeEvent de) {
	}

	public int getClickMode() {
		return 0;
	}

	public int getAttrType() {
		return 0;
	}

	public int getSharedAttrIndex() {
		return 0;
	}

	/**
	 * Returns only what setRangePrint stored; nothing else in this class reads or changes it.
	 */
	public boolean getRangePrint() {
		return rangePrint;
	}

	public void setRangePrint(boolean rangePrint) {
		this.rangePrint = rangePrint;
	}

	public boolean isPaintShape() {
		return paintShape;
	}

	public void dispatchEvent(java.awt.event.MouseEvent e, javax.swing.JComponent source, float zoomX, float zoomY, float contentHeight, float printHeight, double contentWidth, float d2, float r) {
	}

	public java.awt.geom.Point2D getEditorOffset() {
		return null;
	}

	public java.awt.image.BufferedImage getBufferedImage() {
		return null;
	}
}
