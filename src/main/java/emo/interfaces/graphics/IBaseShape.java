/*
 * Declares the operations a shape view offers. Its geometry is defined by a type, adjust values, a
 * path string, formulas, a coordinate size and origin, and adjust handlers. It is read back as
 * GeneralPath forms for the outline, line, highlight, fill and shirr shapes, and as cut lines
 * against another ISolidObject. Placement covers start and end points, bounds, centre, flips,
 * moving by view scale, dragging and inserting in view coordinates. Connector shapes link each end
 * to an ISolidObject aim with a point index, and the ForFC setters take the same geometry data in
 * string form.
 */
package emo.interfaces.graphics;

import emo.doors.ChangeLog;

import java.awt.Font;
import java.awt.Point;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

/**
 * 自选图形的视图接口，提供各种操作
 */
public interface IBaseShape {

    /**
     * Begin and end arrows each have their own style and size, as separate int getter and setter
     * pairs.
     */
    void setBeginArrowStyle(int arrowstyle);

    int getBeginArrowStyle();

    void setBeginArrowSize(int arrowsize);

    int getBeginArrowSize();

    void setEndArrowStyle(int arrowstyle);

    int getEndArrowStyle();

    void setEndArrowSize(int arrowsize);

    int getEndArrowSize();

    void setType(int type);

    int getType();

    /**
     * Adjust values are set from one String or one at a time by index, and read back together as
     * an int array.
     */
    void setAdj(String adj);

    int[] getAdj();

    void setAdj(int index, int value);

    void setPath(String uipath);

    String getPath();

    void setFormula(String formula);

    ArrayList getFormula();

    /**
     * Coordinate size and origin are set with a name and int values but read back as floats.
     */
    void setCoordSize(String name, int width, int height);

    float getCoordWidth();

    float getCoordHeight();

    void setCoordOrigin(String name, int x, int y);

    float getOriginX();

    float getOriginY();

    boolean hasFill();

    boolean hasStroke();

    GeneralPath getShape();

    GeneralPath getShape(GeneralPath genPath);

    GeneralPath getLineGeneralPath();

    GeneralPath getHighlightPath();

    GeneralPath getFillShape();

    void setTextBoxForRect();

    void setPathElement(int pathIndex, String wantedGeomInfo);

    boolean isArrowOK();

    boolean hasArrow();

    Point[] getMorphPoint();

    boolean isTopLeft(int h, boolean isMorph);

    boolean isRightBottom(int h, boolean isMorph);

    void setHandler(IAdjustHandler[] h);

    void setJoinStyle(String style);

    int getJoinStyle();


    float getWidth();

    float getHeight();

    /**
     * Two copy forms: the plain Object clone, and one that takes a flag and returns an IBaseShape.
     */
    Object clone();

    IBaseShape clone(boolean isDegrate);

    boolean hasSwitch();

    Point2D[] getConnectorPoints();

    float getCenterX();

    float getCenterY();

    Rectangle2D.Float getTextSize();

    /**
     * flip sets both axes in one call; each axis also has its own setter and getter.
     */
    void flip(boolean hor, boolean ver);

    void setHorizonFlip(boolean hor);

    boolean isHorizonFlip();

    void setVerticalFlip(boolean ver);

    boolean isVerticalFlip();

    Shape getCutLine(ISolidObject aim);

    Shape getCutLine(ISolidObject aim, boolean flag);

    Shape getArrowShape();

    void moveByValue(float valueX, float valueY, float viewScaleX, float viewScaleY, int hitWhere);

    void setChanged(boolean isChanged);

    void setArrowChange();

    void setMorphPoint(Point2D morphPoint, int index);

    void startChangeMorph();

    void dragFinish(IBaseShape dragShape);

    /**
     * Two insert forms: one with a rotation angle, one with view rotation, scale, centre and
     * cursor mode.
     */
    void insert(float startX, float startY, float width, float height, double angle);

    void insert(float startX, float startY, float width, float height, double viewRotate, double viewScaleX, Point2D viewCenter, int curCursorMode);

    void insertFinish(double x, double y, Point2D viewCenter);

    void clickInsert(float width, float height, double startX, double startY, Point2D viewCenter);

    void copy(IBaseShape shape);

    void changeShapeByText(ISolidObject anchor, float viewRotate, float viewScaleX, float viewScaleY, float viewCenterX);

    float getStartX();

    float getStartY();

    float getEndX();

    float getEndY();

    void setStartPoint(float startX, float startY);

    Rectangle2D.Float getRectBounds();

    void setEndPoint(float endX, float endY);

    void setName(String name);


    String getName();

    GeneralPath getShirrShape();

    void setCacheCenter(boolean isCacheCenter);

    boolean isCacheCenter();

    Point2D getCenterPoint();

    boolean isChanged();

    /**
     * 可以做成3D
     */
    boolean canMake3D();

    /**
     * 是否是特殊的渐变
     */
    boolean isSpecialGradient();

    void dispose();

    int getSheetID();

    void setSheetID(int bsID);

    String getBookName();

    void setBookName(String bName);

    int getSheetViewID();

    void setSheetViewID(int SheetViewID);

    void setDefaultSize(float size);

    void changeType(IBaseShape obj);

    void setBoundsChange(boolean isChange);

    boolean isBoundsChange();

    void setISheet(ChangeLog iSheet);

    void initData(ISolidObject object, int index);

    String getConnectorString();

    String getConnectorAngle();

    String getTextRectString();

    IAdjustHandler[] getHandler();

    void setFinish();

    void clearState();

    void dragChange(IBaseShape baseShape, boolean b);

    void setStartEnd(float startx, float starty, float endx, float endy);

    Point2D[] getConnectPoint();

    void clearSSInfo();

    void changeFlip();

    boolean isParseState();

    void setParseState(boolean isParseState);

    /**
     * These setters take the data of setPath, setFormula, setHandler, setCoordSize,
     * setCoordOrigin, setAdj and setPathElement as strings; formulas and handlers also take a
     * start flag.
     */
    void setPathForFC(String uipath);

    void setFormulaForFC(String[] formulas, boolean start);

    void setHandlerForFC(String[] handlers, boolean start);

    void setCoordSizeForFC(String s);

    void setCoordOriginForFC(String s);

    void setAdjForFC(String adj);

    void setPathElementForFC(int index, String value);

    void setConnectTypeForFC(boolean start, boolean end);

    void setLimo(boolean isUp);

    boolean isLimo();

    void updateAimByPoint(ISolidObject object);

    /**
     * Each connector end is read as an ISolidObject but set through an int ID, and keeps its own
     * point index.
     */
    ISolidObject getStartAim();

    void setStartAimID(int edID);

    ISolidObject getEndAim();

    void setEndAimID(int edID);

    void setStartIndex(int index);

    int getStartIndex();

    void setEndIndex(int index);

    int getEndIndex();

    int getLineType();

    void rotateLine(double anchor);

    int getSize();

    int getSign(int index);

    float getPosition(int index, int value);

    void changeProperty(ISolidObject object, int index, IShapeMediator mediator);

    int getWordArtType();

    String getText();

    Font getTextFont();
}
