/*
 * Declares the macro control placed on a sheet or document. For storage it is a DoorsObject and
 * DoorsContent, and as a ViewObject it has position, size and properties. It also listens for
 * property, sheet, document-change, list-selection, item, adjustment and action events. It is
 * painted and edited in place through paint, beginEdit, stopEdit and dispatchEvent at given zoom
 * factors. It links to an EIOComponent, a MacroState, a shape mediator and a solid object.
 */
package emo.interfaces.macro;

import app.solid.image.CellStyle;
import app.solid.image.RangeArea;
import app.style2.MacroState;
import emo.ss1.Sheet;
import app.editor.SheetEvent;
import app.events.SheetListener;
import app.editor.ViewItem;

import emo.doors.ChangeLog;
import emo.doors.AppDocument;
import emo.doors.DoorsContent;
import emo.doors.DoorsObject;
import emo.interfaces.graphics.IShapeMediator;
import emo.interfaces.graphics.ISolidObject;
import emo.interfaces.graphics.SolidContentInterface;

import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import app.event.SelectableItem;
import app.text.event.DocumentChangeListener;
import app.base.text.model.DocumentChangeEvent;

public interface MacroComponent extends 
			DoorsObject, 
			SolidContentInterface, 
			DoorsContent,
			PropertyChangeListener, 
			SheetListener, 
			ViewObject, 
			DocumentChangeListener, 
			ViewItem,
			ListSelectionListener,
			ItemListener,
			AdjustmentListener,
			ActionListener
	{

	public MacroState getMacroInfo();
	public void setMacroInfo(MacroState macroInfo);
	
	/**
	 * Mirrors EIOComponent.getMacroComponent; each side holds its own reference, and setting one
	 * does not set the other.
	 */
	public EIOComponent getEIOComponent();
	public void setEIOComponent(EIOComponent eioComponent);

	/**
	 * actionPerformed, adjustmentValueChanged, itemStateChanged, propertyChange and valueChanged
	 * repeat the AWT, JavaBeans and Swing listener methods with identical signatures, so one
	 * implementation serves both declarations.
	 */
	public void actionPerformed(ActionEvent e);
	
	public void addProperty(String key, Object value);

	public void adjustAfterOpen(ChangeLog changeLog, int row, int col);
	
	public void adjustAfterSave(ChangeLog changeLog, int row, int col); 

	public void adjustBeforeSave(ChangeLog changeLog, int row, int col); 
	
	public long adjustDOORSAddress(int rowBegin, int rowEnd, int colBegin, int colEnd, long addr); 

	public void adjustmentValueChanged(AdjustmentEvent e);
	
	public void applyFormat(int adjustType);

	/**
	 * Receives the source component, an x, y, width and height, a rotation angle and a scale;
	 * stopEdit takes the same kind of source component.
	 */
	public void beginEdit(JComponent source, float x, float y, float width, float height, double angle, float scale);
	
	public void binderChanged(AppDocument doc, AppDocument o, ChangeLog doors); 
	
	public boolean canEdit();
	
	public void clear(ChangeLog changeLog, int row, int col); 

	public void clearContent();

	/**
	 * Redeclared public because Object.clone is protected; the five-argument clone is a separate
	 * overload that copies between ChangeLogs.
	 */
	public Object clone();
	
	public DoorsObject clone(ChangeLog source, int row, ChangeLog source2, int row2, int col2); 

	public void dispose();
	
	public void fireAttrChange(int attrID); 
	
	public byte[] getBytes(ChangeLog changeLog, int sRow); 
	
	/**
	 * getCls, getComponent and getProperties also satisfy the ViewObject declarations of the same
	 * signature.
	 */
	public Class getCls();

	public long getCompatibleIndex();
	
	public Component getComponent();
	/**
	 * @return true if the component is cick and edit
	 */
	public boolean getComponentState();

	/**
	 * Returns the title of this instance of a visualizer object.
	 *
	 * @return A string that contains the title of the visualizer object.
	 */
	public String getComponentTitle();
	
	/**
	 * Returns the type of this visualizer object
	 *
	 * @return the component type
	 */
	public int getComponentType();

	public int getContentType(); 
	
	/**
	 * The two overloads differ in return type: the no-argument form returns int and the
	 * int-argument form returns long, so using the long result as an int needs a narrowing cast.
	 */
	public int getDoorsObjectSize(); 

	public long getDoorsObjectSize(int p0);  
	
	public int getDoorsObjectType(); 	
	
	public JComponent getEditor();
	
	public ButtonGroup getGroup();
	/**
	 * getHeight, getLeft, getTop and getWidth, with their setters, repeat the int-valued
	 * ViewObject declarations.
	 */
	public int getHeight();

	public int getInternalType();

	public int getLeft();
	public int getOnlyID();

	/**
	 * 返回组件对应的ole对象所在的工作表（活动表）
	 * @return 组件所在表
	 */
	public Sheet getParent();
	//获得相同引用的演示组件  
	public Vector getPgComponents(SelectableItem item); 
	
	/**
	 * 返回组件对应的ole对象的属性表
	 * @return 属性图
	 */
	public HashMap getProperties();
	
	/**
	 * 返回组件对应的ole对象对应的工作表（绑定表）
	 * @return 组件所在的绑定表
	 */
	public ChangeLog getRealSheet();
	
	public IShapeMediator getShapeMediator();

	public Object getSolidObject();

	//获得相同引用的电子表格组件
	public Vector getSsComponents(Sheet e); 

	public Component getTableCellRendererComponent(Object value, Sheet table, Object source, CellStyle style, int r, int c, int lb, int rb, int tb, int bb, int x1, int x2);
	
	public int getTop();

	public Object getValue(String key);

	public int getWidth();

	//获取相同引用的文字处理组件 
	public Vector getWpComponents(ChangeLog rsheet); 

	public boolean hasContent();

	/**
	 * These take DocumentChangeEvent from DocumentChangeListener, not Swing's DocumentEvent, so they
	 * are distinct from the Swing DocumentListener methods of the same names.
	 */
	public void insertUpdate(DocumentChangeEvent de);
	
	public void installListener(); 

	public boolean isEditing();
	
	public void itemStateChanged(ItemEvent e);
	
	public void moveSetting();

	public void paint(Graphics g, float zoomX, float zoomY, float width, float height, float divideX, int r, float a, float b, boolean z, int type, boolean edit);
	
	//解除与粘贴缓冲区中的组件是否有拖入关系 
	public void pasteClear(ChangeLog rsheet, ISolidObject e); 

	public void prepareMove(ChangeLog changeLog, int row, ChangeLog changelog2, int row2, int row3, int col);

	public void processDoubleClick();

	public void propertyChange(PropertyChangeEvent e);

	public void refClone(ChangeLog changeLog, int sRow, AppDocument document, int length);

	public void refreshView();

	public void refreshView(boolean needRebuildGroup);

	public boolean validLinkName(String linkName); 
	
	public void removeListener(); 



	/**
	 * readContent and writeContent both return long, throw IOException, and take a DataStream, a
	 * ChangeLog and two ints.
	 */
	public long readContent(app.dialog3.DataStream p0, long p1, ChangeLog p2, int p3, int p4) throws java.io.IOException;



	/**
	 * Completes, with insertUpdate and changedUpdate, the DocumentChangeEvent trio that is
	 * separate from Swing's DocumentEvent.
	 */
	public void removeUpdate(DocumentChangeEvent de);

	/**
	 * One overload sets width and height only; the other also takes left, top and a double scale.
	 */
	public void resetSize(float width, float height);

	public void resetSize(float left, float top, float width, float height, double scaleX);

	public void setCellValue(Object value);

	public void setCls(Class cls);

	public void setCompatibleIndex(long compatibleIndex);

	public void setComponent(Component component);

	/**
	 * @param name the component name
	 *
	 */
	public void setComponentName(String name);

	/**
	 * @param isCE true means edit true
	 */
	public void setComponentState(boolean isCE);
	
	/**
	 * Sets the title of this instance of a visualizer object.
	 *
	 * @param title is the string containing the title requrested.
	 */
	public void setComponentTitle(String title);

	/**
	 * Sets the type of this visualizer object.
	 *
	 * @param componentType the component type
	 */
	public void setComponentType(int componentType);

	public void setEditing(boolean p0);

	public void setGroup(ButtonGroup group);

	public void setHeight(int h);

	public void setLeft(int x1);

	public void setOnlyID(int id);

	public void setPaintShape(boolean e);

	/**
	 * 设置组件对应的ole对象所在的工作表（活动表）
	 * @param parent 组件所在的工作表（活动表）
	 */
	public void setParent(Sheet parent);
	
	/**
	 * 设置组件对应的ole对象对应的属性图
	 * @param properties 组件对应的属性图
	 */
	public void setProperties(HashMap properties);
	
	/**
	 * 组件所在的绑定表
	 * @param realSheet 设置组件所在的绑定表
	 */
	public void setRealSheet(ChangeLog realSheet);
	
	public void setShapeMediator(IShapeMediator shapeMediator);
	
	//用于演示文稿关联电子表格类组件
	public void setSlide(SelectableItem pgObj);
	public void setSolidObject(Object object);
	
	public void setTop(int y1);
	
	public void setWidth(int w);
	
	/**
	 * Takes separate x and y zoom factors, like paint; the single-factor setZoom below applies one
	 * factor.
	 */
	public void setZoom(float zoomX, float zoomY);

	public void stopEdit(JComponent source);

	public void tableChanged(SheetEvent e);

	public void updateOptionButton();

	public void updateStructure(DocumentChangeEvent e);

	/**
	 * Returns an array of RangeArea, so one key can map to several areas.
	 */
	public RangeArea[] getDefinedNameAddress(String key);

	public boolean validCellAddress(String address);

	public void valueChanged(ListSelectionEvent e);

  public long writeContent(app.dialog3.DataStream p0, ChangeLog p1, int p2, int p3) throws java.io.IOException;

	public void clearSheet();

	public Image getImage();

	public void updateView(String propName, Object newValue, Object oldValue);

	public void setZoom(float zoom);

	public Font getZoomFont();
	
	public void changedUpdate(DocumentChangeEvent de);

	public int getClickMode();
	
	public void setSheet(Sheet ss);
	
	/**
	 * getAttrType and getSharedAttrIndex are also declared by CodeEditor, EIOComponent and
	 * ScriptObject.
	 */
	int getAttrType();
	
	int getSharedAttrIndex();
	
	boolean getRangePrint();
	
	void setRangePrint(boolean rangePrint);
	
	boolean isPaintShape();

	//分发鼠标事件
	public void dispatchEvent(MouseEvent e, JComponent source, float zoomX, float zoomY, float contentHeight, float printHeight, double contentWidth, float d2, float r);
	
	/**
	 * Returns a Point2D, so the offset can be fractional, unlike the int values of getLeft and
	 * getTop.
	 */
	Point2D getEditorOffset();
	
	BufferedImage getBufferedImage();
	
	boolean isDisposed();
	
}
