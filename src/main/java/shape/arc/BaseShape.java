/*
 * Keeps a shape's box as two corner points and derives everything else from them. Each setter of
 * the points ends in boxChanged, which recomputes the signed size and drops the cached bounds,
 * part list and connector points; the getters then rebuild them on demand. The outline here is the
 * normalised box from getRectBounds, wrapped in a GeneralPath that getShape caches until pathDirty
 * is set again. Adjust values, formulas, coordinate size, arrows and path strings are stored and
 * handed back; getPosition scales an adjust value from the coordinate space onto the box. getBytes
 * writes the box, flips and adjust values, and clone copies the arrays and lists so the copy is
 * independent, then clears every cache.
 */
package shape.arc;

import java.awt.Font;
import java.awt.Point;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import emo.doors.ChangeLog;
import emo.interfaces.graphics.IAdjustHandler;
import emo.interfaces.graphics.IBaseShape;
import emo.interfaces.graphics.IShapeMediator;
import emo.interfaces.graphics.ISolidObject;

/**
 * The base of the drawn shapes: the start and end point of the shape's box, its flips, adjust
 * values, arrows, the morph (adjust) and connector points and the cached outline. Subclasses
 * (ArcShape) give the outline. Stand-in for the program's auto-shape engine: the outline of a
 * plain BaseShape is its box, the VML-like path/formula/handle settings are kept and given back
 * but not interpreted.
 */
public class BaseShape implements IBaseShape, Cloneable {
    /**
     * Transient, so it is not part of the shape's saved state; dispose clears it and setISheet
     * replaces it.
     */
    protected transient ChangeLog changeLog;
    protected int type;
    protected String name;
    /**
     * The two corners as set by the caller; the start need not be the top-left one, so readers use
     * min and abs where a normalised box is needed.
     */
    protected float startX, startY, endX, endY;
    /** Width and height of the box; negative when the end lies before the start. */
    protected float objectWidth, objectHeight;
    protected boolean flipX, flipY;
    /** True while the shape is being inserted (its points are set directly). */
    protected transient boolean initializing;
    /**
     * Both flags start true so the first getShape call builds the outline.
     */
    protected transient boolean pathDirty = true;
    protected transient boolean morphDirty = true;
    protected transient GeneralPath path;
    protected transient GeneralPath fillPath;
    protected transient PathHolder[] paths;
    /**
     * One reused object: getRectBounds refreshes and returns the same instance on each call, so a
     * caller holding it sees later changes.
     */
    protected transient Rectangle2D.Float rectBounds;
    /**
     * Nothing in this class fills it; while it is null getMorphPoint returns null and
     * setMorphPoint does nothing.
     */
    protected transient Point[] morphPoints;
    protected transient Point2D[] connectorPoints;
    protected boolean filled = true;
    protected boolean stroked = true;
    protected int[] adj = new int[0];
    protected String uiPath;
    protected ArrayList formulas = new ArrayList();
    /**
     * The adjust values live in this coordinate space; getPosition divides by these sizes to map a
     * value onto the box.
     */
    protected float coordWidth = 21600, coordHeight = 21600, originX, originY;
    protected int beginArrowStyle, beginArrowSize, endArrowStyle, endArrowSize;
    protected int joinStyle;
    protected IAdjustHandler[] handlers;
    protected boolean changed;
    protected boolean boundsChange;
    protected boolean cacheCenter;
    protected boolean parseState;
    protected boolean limo;
    protected int sheetId, sheetViewId;
    protected String bookName;
    /**
     * -1 until a connector index is set.
     */
    protected int startIndex = -1, endIndex = -1;
    protected int startAimId = -1, endAimId = -1;
    /**
     * Only dispose assigns these here (to null), so the getters return null unless a subclass sets
     * them.
     */
    protected transient ISolidObject startAim, endAim;

    public BaseShape() {
    }

    public BaseShape(ChangeLog changeLog) {
        this.changeLog = changeLog;
    }

    // ---- box and points

    public float getStartX() { return startX; }

    public float getStartY() { return startY; }

    public float getEndX() { return endX; }

    public float getEndY() { return endY; }

    /**
     * Every point setter ends in boxChanged so the size and the caches follow the new corners.
     */
    public void setStartPoint(float x, float y) {
        startX = x;
        startY = y;
        boxChanged();
    }

    public void setEndPoint(float x, float y) {
        endX = x;
        endY = y;
        boxChanged();
    }

    public void setStartEnd(float sx, float sy, float ex, float ey) {
        startX = sx;
        startY = sy;
        endX = ex;
        endY = ey;
        boxChanged();
    }

    /** Recomputes the size and marks the cached outline, bounds and points as stale. */
    protected void boxChanged() {
        // Signed on purpose: start (10,20) and end (4,30) give width -6 and height 10, while
        // getWidth still reports 6.
        objectWidth = endX - startX;
        objectHeight = endY - startY;
        pathDirty = true;
        morphDirty = true;
        // Nulling these makes the next getRectBounds, getPaths or getConnectorPoints call rebuild
        // from the new corners.
        paths = null;
        rectBounds = null;
        connectorPoints = null;
        // Stays true until setChanged(false) or clearState resets it.
        changed = true;
    }

    public float getWidth() { return Math.abs(endX - startX); }

    public float getHeight() { return Math.abs(endY - startY); }

    public float getCenterX() { return (startX + endX) / 2; }

    public float getCenterY() { return (startY + endY) / 2; }

    public Point2D getCenterPoint() { return new Point2D.Float(getCenterX(), getCenterY()); }

    public Rectangle2D.Float getRectBounds() {
        if (rectBounds == null) {
            rectBounds = new Rectangle2D.Float();
        }
        // Taking the minimum normalises the box: start (10,20) and end (4,30) give the rectangle x
        // 4, y 20, width 6, height 10.
        rectBounds.setRect(Math.min(startX, endX), Math.min(startY, endY), getWidth(), getHeight());
        return rectBounds;
    }

    public Rectangle2D.Float getTextSize() {
        return getRectBounds();
    }

    public void setTextBoxForRect() {
    }

    /**
     * Moves the start point by (sx, sy) and the end point by (ex, ey); hitWhere is the handle
     * that was dragged.
     */
    public void moveByValue(float sx, float sy, float ex, float ey, int hitWhere) {
        // hitWhere is not used; moving the whole shape means passing the same delta for both
        // points, resizing means moving only one of them.
        startX += sx;
        startY += sy;
        endX += ex;
        endY += ey;
        boxChanged();
    }

    public void insert(float x, float y, float w, float h, double angle) {
        // Stays set until insertFinish, clickInsert, setFinish or clearState clears it; the angle
        // is not used.
        initializing = true;
        setStartEnd(x, y, x + w, y + h);
    }

    public void insert(float x, float y, float w, float h, double viewRotate, double viewScaleX, Point2D viewCenter, int curCursorMode) {
        insert(x, y, w, h, viewRotate);
    }

    public void insertFinish(double x, double y, Point2D viewCenter) {
        initializing = false;
    }

    public void clickInsert(float w, float h, double x, double y, Point2D viewCenter) {
        // Unlike insert, a click insert finishes at once, so the flag is cleared straight after
        // the box is set.
        insert((float) x, (float) y, w, h, 0);
        initializing = false;
    }

    public void setFinish() {
        initializing = false;
    }

    public void setDefaultSize(float size) {
        // Makes a square from the start point: start (5,5) and size 50 put the end at (55,55).
        setEndPoint(startX + size, startY + size);
    }

    public void copy(IBaseShape shape) {
        // Copies the box, the flips and the kind only; adjust values, formulas and arrows keep
        // their own values.
        setStartEnd(shape.getStartX(), shape.getStartY(), shape.getEndX(), shape.getEndY());
        flipX = shape.isHorizonFlip();
        flipY = shape.isVerticalFlip();
        type = shape.getType();
    }

    public void changeType(IBaseShape obj) {
        setStartEnd(obj.getStartX(), obj.getStartY(), obj.getEndX(), obj.getEndY());
    }

    public void changeShapeByText(ISolidObject anchor, float viewRotate, float viewScaleX, float viewScaleY, float viewCenterX) {
    }

    public void initData(ISolidObject object, int index) {
    }

    // ---- outline

    /** The outline; a plain shape is its box. */
    public GeneralPath getShape() {
        // Flips and adjust changes set pathDirty too, so the outline is rebuilt after them even
        // though the box alone shapes it here.
        if (pathDirty || path == null) {
            // GeneralPath copies the rectangle's geometry, so later reuse of rectBounds does not
            // alter the cached path.
            path = new GeneralPath(getRectBounds());
            pathDirty = false;
        }
        return path;
    }

    /**
     * With a path given, it is cleared and filled with a copy of the outline; with null the cached
     * path itself is returned, so changing it changes the cache.
     */
    public GeneralPath getShape(GeneralPath genPath) {
        GeneralPath p = getShape();
        if (genPath != null) {
            genPath.reset();
            genPath.append(p, false);
            return genPath;
        }
        return p;
    }

    public GeneralPath getFillShape() {
        return getShape();
    }

    public GeneralPath getLineGeneralPath() {
        return getShape();
    }

    public GeneralPath getHighlightPath() {
        return getShape();
    }

    public GeneralPath getShirrShape() {
        return getShape();
    }

    void setPaths(PathHolder[] ph) {
        this.paths = ph;
    }

    public PathHolder[] getPaths() {
        // Built lazily as one holder around the current outline; boxChanged and the flip setters
        // drop it so it is rebuilt.
        if (paths == null) {
            paths = new PathHolder[] { new PathHolder(getShape()) };
        }
        return paths;
    }

    public Shape getCutLine(ISolidObject aim) {
        return getShape();
    }

    public Shape getCutLine(ISolidObject aim, boolean flag) {
        return getShape();
    }

    public Shape getArrowShape() {
        return null;
    }

    public boolean hasFill() { return filled; }

    public boolean hasStroke() { return stroked; }

    // ---- morph and connector points

    public Point[] getMorphPoint() {
        return morphPoints;
    }

    public void setMorphPoint(Point2D p, int index) {
        // Out-of-range indices, a null point or no morph points leave everything unchanged.
        if (morphPoints != null && index >= 0 && index < morphPoints.length && p != null) {
            morphPoints[index].setLocation(p);
            pathDirty = true;
        }
    }

    public void startChangeMorph() {
        morphDirty = true;
    }

    /** The middles of the box's four sides. */
    public Point2D[] getConnectorPoints() {
        if (connectorPoints == null) {
            Rectangle2D.Float r = getRectBounds();
            // Order is top, left, bottom, right middle: a box at (0,0) sized 100 by 50 gives
            // (50,0), (0,25), (50,50), (100,25).
            connectorPoints = new Point2D[] {
                new Point2D.Float(r.x + r.width / 2, r.y), new Point2D.Float(r.x, r.y + r.height / 2),
                new Point2D.Float(r.x + r.width / 2, r.y + r.height), new Point2D.Float(r.x + r.width, r.y + r.height / 2) };
        }
        return connectorPoints;
    }

    public Point2D[] getConnectPoint() {
        return getConnectorPoints();
    }

    public boolean isTopLeft(int h, boolean isMorph) {
        // Only handle 0 counts as top-left and only handle 7 as bottom-right, whatever isMorph is.
        return h == 0;
    }

    public boolean isRightBottom(int h, boolean isMorph) {
        return h == 7;
    }

    // ---- flips

    public void flip(boolean hor, boolean ver) {
        // Each true argument toggles that flip, so calling twice with the same argument restores
        // it; changeFlip toggles both.
        if (hor) {
            flipX = !flipX;
        }
        if (ver) {
            flipY = !flipY;
        }
        pathDirty = true;
        morphDirty = true;
        paths = null;
    }

    public void changeFlip() {
        flip(true, true);
    }

    /**
     * Unlike flip, the direct setters mark only the outline and parts stale, not the morph points.
     */
    public void setHorizonFlip(boolean hor) { flipX = hor; pathDirty = true; paths = null; }

    public boolean isHorizonFlip() { return flipX; }

    public void setVerticalFlip(boolean ver) { flipY = ver; pathDirty = true; paths = null; }

    public boolean isVerticalFlip() { return flipY; }

    // ---- kind, adjust values, VML settings

    public void setType(int type) { this.type = type; }

    public int getType() { return type; }

    public void setName(String name) { this.name = name; }

    public String getName() { return name; }

    /** Adjust values as a comma separated list ("5400,10800"). */
    public void setAdj(String adjs) {
        // Null or empty clears all adjust values and returns without marking the outline stale.
        if (adjs == null || adjs.length() == 0) {
            adj = new int[0];
            return;
        }
        // Each part is trimmed and parsed; one that fails becomes 0, so "5400, x,10800" gives
        // {5400, 0, 10800}.
        String[] parts = adjs.split(",");
        adj = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            try {
                adj[i] = Integer.parseInt(parts[i].trim());
            } catch (NumberFormatException e) {
                adj[i] = 0;
            }
        }
        pathDirty = true;
    }

    public int[] getAdj() { return adj; }

    public void setAdj(int index, int value) {
        // Grows the array as needed: with one value, setAdj(3, 7) gives four values, zeros at 1
        // and 2; a negative index throws ArrayIndexOutOfBoundsException.
        if (index >= adj.length) {
            int[] grown = new int[index + 1];
            System.arraycopy(adj, 0, grown, 0, adj.length);
            adj = grown;
        }
        adj[index] = value;
        pathDirty = true;
    }

    public void setAdjForFC(String s) { setAdj(s); }

    public void setPath(String uipath) { this.uiPath = uipath; pathDirty = true; }

    public void setPathForFC(String uipath) { setPath(uipath); }

    public String getPath() { return uiPath; }

    public void setPathElement(int pathIndex, String wantedGeomInfo) { }

    public void setPathElementForFC(int index, String value) { setPathElement(index, value); }

    /**
     * Appends; only setFormulaForFC with start true clears the list first.
     */
    public void setFormula(String formula) { formulas.add(formula); }

    public void setFormulaForFC(String[] f, boolean start) {
        if (start) {
            formulas.clear();
        }
        if (f != null) {
            for (int i = 0; i < f.length; i++) {
                formulas.add(f[i]);
            }
        }
    }

    public ArrayList getFormula() { return formulas; }

    /**
     * The name argument is not used; only the two sizes are kept.
     */
    public void setCoordSize(String name, int width, int height) { coordWidth = width; coordHeight = height; }

    public void setCoordSizeForFC(String s) {
        int[] v = parsePair(s);
        if (v != null) {
            setCoordSize(null, v[0], v[1]);
        }
    }

    public float getCoordWidth() { return coordWidth; }

    public float getCoordHeight() { return coordHeight; }

    public void setCoordOrigin(String name, int x, int y) { originX = x; originY = y; }

    public void setCoordOriginForFC(String s) {
        int[] v = parsePair(s);
        if (v != null) {
            setCoordOrigin(null, v[0], v[1]);
        }
    }

    private static int[] parsePair(String s) {
        if (s == null) {
            return null;
        }
        // Needs exactly two comma-separated integers: "100,200" gives {100, 200}, while "100" or
        // "a,b" give null and the caller leaves the value as it was.
        String[] p = s.split(",");
        if (p.length != 2) {
            return null;
        }
        try {
            return new int[] { Integer.parseInt(p[0].trim()), Integer.parseInt(p[1].trim()) };
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public float getOriginX() { return originX; }

    public float getOriginY() { return originY; }

    public void setHandler(IAdjustHandler[] h) { handlers = h; }

    public IAdjustHandler[] getHandler() { return handlers; }

    public void setHandlerForFC(String[] h, boolean start) { }

    public void setConnectTypeForFC(boolean start, boolean end) { }

    public boolean hasSwitch() { return false; }

    public void setJoinStyle(String style) {
        // "round" gives 1 and "bevel" 2, in any case; anything else, null included, gives 0.
        joinStyle = "round".equalsIgnoreCase(style) ? 1 : ("bevel".equalsIgnoreCase(style) ? 2 : 0);
    }

    public int getJoinStyle() { return joinStyle; }

    // ---- arrows

    /** Whether the shape can have arrow heads (open outlines: lines and arcs). */
    public boolean isArrowOK() { return false; }

    /**
     * Here isArrowOK is false, so this is false until a subclass allows arrows and one end has a
     * style other than 0.
     */
    public boolean hasArrow() { return isArrowOK() && (beginArrowStyle != 0 || endArrowStyle != 0); }

    public void setBeginArrowStyle(int s) { beginArrowStyle = s; }

    public int getBeginArrowStyle() { return beginArrowStyle; }

    public void setBeginArrowSize(int s) { beginArrowSize = s; }

    public int getBeginArrowSize() { return beginArrowSize; }

    public void setEndArrowStyle(int s) { endArrowStyle = s; }

    public int getEndArrowStyle() { return endArrowStyle; }

    public void setEndArrowSize(int s) { endArrowSize = s; }

    public int getEndArrowSize() { return endArrowSize; }

    public void setArrowChange() { pathDirty = true; }

    // ---- state

    public void setChanged(boolean isChanged) { changed = isChanged; }

    public boolean isChanged() { return changed; }

    public void setBoundsChange(boolean isChange) { boundsChange = isChange; }

    public boolean isBoundsChange() { return boundsChange; }

    public void setCacheCenter(boolean b) { cacheCenter = b; }

    public boolean isCacheCenter() { return cacheCenter; }

    public boolean isParseState() { return parseState; }

    public void setParseState(boolean b) { parseState = b; }

    public void setLimo(boolean isUp) { limo = isUp; }

    public boolean isLimo() { return limo; }

    public boolean canMake3D() { return true; }

    public boolean isSpecialGradient() { return false; }

    /**
     * Resets the insert and change flags only; the box and caches are kept.
     */
    public void clearState() {
        initializing = false;
        changed = false;
    }

    public void clearSSInfo() {
        sheetId = 0;
        sheetViewId = 0;
        bookName = null;
    }

    public void dragFinish(IBaseShape dragShape) {
        // Takes the dragged copy's box, flips and kind unless it is this same shape.
        if (dragShape != null && dragShape != this) {
            copy(dragShape);
        }
    }

    public void dragChange(IBaseShape baseShape, boolean b) {
        if (baseShape != null && baseShape != this) {
            copy(baseShape);
        }
    }

    public void dispose() {
        // Drops the outline caches, the connected objects and the change log; the shape should not
        // be drawn afterwards without being set up again.
        path = null;
        fillPath = null;
        paths = null;
        startAim = endAim = null;
        changeLog = null;
    }

    // ---- owner sheet and book

    public int getSheetID() { return sheetId; }

    public void setSheetID(int id) { sheetId = id; }

    public String getBookName() { return bookName; }

    public void setBookName(String n) { bookName = n; }

    public int getSheetViewID() { return sheetViewId; }

    public void setSheetViewID(int id) { sheetViewId = id; }

    public void setISheet(ChangeLog iSheet) { changeLog = iSheet; }

    // ---- connectors

    public String getConnectorString() { return null; }

    public String getConnectorAngle() { return null; }

    public String getTextRectString() { return null; }

    public void updateAimByPoint(ISolidObject object) { }

    public ISolidObject getStartAim() { return startAim; }

    public void setStartAimID(int id) { startAimId = id; }

    public ISolidObject getEndAim() { return endAim; }

    public void setEndAimID(int id) { endAimId = id; }

    public void setStartIndex(int index) { startIndex = index; }

    public int getStartIndex() { return startIndex; }

    public void setEndIndex(int index) { endIndex = index; }

    public int getEndIndex() { return endIndex; }

    public int getLineType() { return 0; }

    /** Turns a line by anchor degrees about its centre. */
    public void rotateLine(double anchor) {
        // Rotates each corner about the centre: with anchor 90, centre (0,0), start (-10,0) and
        // end (10,0), the new corners are about (0,-10) and (0,10), a vertical line.
        double cx = getCenterX(), cy = getCenterY();
        double a = Math.toRadians(anchor), cos = Math.cos(a), sin = Math.sin(a);
        float sx = (float) (cx + (startX - cx) * cos - (startY - cy) * sin);
        float sy = (float) (cy + (startX - cx) * sin + (startY - cy) * cos);
        float ex = (float) (cx + (endX - cx) * cos - (endY - cy) * sin);
        float ey = (float) (cy + (endX - cx) * sin + (endY - cy) * cos);
        // Going through setStartEnd recomputes the size and drops the caches for the turned
        // corners.
        setStartEnd(sx, sy, ex, ey);
    }

    // ---- adjust values as the property dialogs read them

    public int getSize() { return adj.length; }

    /**
     * An index past the end counts as positive and gives 1.
     */
    public int getSign(int index) { return index < adj.length && adj[index] < 0 ? -1 : 1; }

    /** Adjust value index as a position within the box (value: 0 horizontal, 1 vertical). */
    public float getPosition(int index, int value) {
        if (index < 0 || index >= adj.length) {
            return 0;
        }
        float extent = value == 0 ? getWidth() : getHeight();
        float coord = value == 0 ? coordWidth : coordHeight;
        // Scales from coordinate space to the box: adjust value 5400, width 200 and coordinate
        // width 21600 give 50; a zero coordinate size gives 0 instead of dividing.
        return coord == 0 ? 0 : adj[index] * extent / coord;
    }

    public void changeProperty(ISolidObject object, int index, IShapeMediator mediator) { }

    public int getWordArtType() { return -1; }

    public String getText() { return null; }

    public Font getTextFont() { return null; }

    // ---- document storage

    /** The kind of object as stored in the document (0: a plain shape). */
    public int getDoorsObjectType() { return 0; }

    public int getInternalType() { return type; }

    /** Scales the values into the units of the file before writing. */
    public void adjustBeforeSave(ChangeLog changeLog, int originalType, int version) { }

    public void adjustAfterOpen(ChangeLog changeLog, int originalType, int version) {
        // Corner values loaded from a file are set without going through the setters, so this
        // recomputes the size and drops stale caches.
        boxChanged();
    }

    public void adjustAfterSave(ChangeLog changeLog, int originalType, int version) { }

    /** The box, flips and adjust values as bytes (floats and ints, big-endian). */
    public byte[] getBytes(ChangeLog changeLog, int version) {
        // Layout: int kind, four floats, two one-byte booleans, int count, then the ints; two
        // adjust values make 4 + 16 + 2 + 4 + 8 = 34 bytes.
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(type);
            out.writeFloat(startX);
            out.writeFloat(startY);
            out.writeFloat(endX);
            out.writeFloat(endY);
            out.writeBoolean(flipX);
            out.writeBoolean(flipY);
            out.writeInt(adj.length);
            for (int i = 0; i < adj.length; i++) {
                out.writeInt(adj[i]);
            }
            out.close();
            return bytes.toByteArray();
        } catch (IOException e) {
            // Writing to a ByteArrayOutputStream does not fail in practice, so null is returned
            // only if the stream reports an IOException.
            return null;
        }
    }

    // ---- copies

    public Object clone() {
        try {
            // super.clone is shallow; adj and formulas are copied so neither shape changes the
            // other's, while handlers and the change log stay shared.
            BaseShape copy = (BaseShape) super.clone();
            copy.adj = (int[]) adj.clone();
            copy.formulas = (ArrayList) formulas.clone();
            // Caches are cleared and marked dirty so the copy builds its own outline and points
            // instead of sharing the original's objects.
            copy.path = null;
            copy.fillPath = null;
            copy.paths = null;
            copy.rectBounds = null;
            copy.morphPoints = null;
            copy.connectorPoints = null;
            copy.pathDirty = true;
            copy.morphDirty = true;
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }

    public IBaseShape clone(boolean isDegrate) {
        // isDegrate is not used; this is the same copy as clone().
        return (IBaseShape) clone();
    }
}
