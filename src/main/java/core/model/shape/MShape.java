/*
 * Answers the queries and commands that shape-handling code puts to a drawing shape, all from one
 * private map keyed by text. Each query reads one key and turns what it finds into its declared
 * type: an object of the wrong class gives null, a missing number gives 0 and a missing flag gives
 * false. Commands and setters return whatever the map holds under their own method name and leave
 * the map unchanged, so a setter followed by its getter does not see the new value. Only
 * getDataObject and getHyperlink write to the map, and each caches the object it creates so that
 * later calls share it.
 */
package core.model.shape;

/**
 * Partly a stand-in for what Shape, TextFrame, Document and WpShape ask of a MShape
 * (addMouseListener, beginEdit, changeConnector, changeOrder, changePicture, changeType and
 * others); the original is lost. getDataObject and getHyperlink do their work; the other members
 * keep the values set on them and give them back, and their actions change nothing.
 */
public class MShape {

    /**
     * Per-shape store behind every member. Query keys drop the get/is prefix ("Height",
     * "Visible"), while commands use their full method name ("setHeight"), so the two never share
     * an entry.
     */
    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    /**
     * Ignores the listener and returns the entry under "addMouseListener", which is null unless
     * that key was stored. Each command below works the same way under its own name.
     */
    public Object addMouseListener(java.awt.event.MouseListener a0) {
        return values.get("addMouseListener");
    }

    public Object beginEdit() {
        return values.get("beginEdit");
    }

    public Object changeConnector(int a0) {
        return values.get("changeConnector");
    }

    public Object changeOrder(int a0) {
        return values.get("changeOrder");
    }

    public Object changePicture(String a0) {
        return values.get("changePicture");
    }

    public Object changeType(int a0) {
        return values.get("changeType");
    }

    public Object compressPicture(boolean a0, boolean a1) {
        return values.get("compressPicture");
    }

    /**
     * The point is not looked at. The answer is the "contains" flag, so with nothing stored every
     * point is outside the shape.
     */
    public boolean contains(java.awt.Point a0) {
        return boolOf(values.get("contains"));
    }

    public Object copyFormatInfo() {
        return values.get("copyFormatInfo");
    }

    public Object delete() {
        return values.get("delete");
    }

    public Object duplicate(double a0, double a1) {
        return values.get("duplicate");
    }

    public boolean exists() {
        return boolOf(values.get("exists"));
    }

    public Object flipHorizontal() {
        return values.get("flipHorizontal");
    }

    public Object flipVertical() {
        return values.get("flipVertical");
    }

    /**
     * Any stored object becomes its String.valueOf text, for example a stored Integer 5 gives "5".
     * An absent key gives null, not the text "null".
     */
    public String getAlternativeText() {
        Object v = values.get("AlternativeText");
        return v == null ? null : String.valueOf(v);
    }

    public boolean getCanDelete() {
        return boolOf(values.get("CanDelete"));
    }

    public boolean getCanSelect() {
        return boolOf(values.get("CanSelect"));
    }

    public Object getConnectFormat() {
        return values.get("ConnectFormat");
    }

    /**
     * Creates the data object on the first call or when the entry holds another class, then stores
     * it, so every later call returns the same instance. Changes a caller makes to it are seen by
     * the next caller.
     */
    public emo.interfaces.plugin.DataObject getDataObject() {
        Object v = values.get("DataObject");
        if (!(v instanceof emo.interfaces.plugin.DataObject)) {
            v = new emo.interfaces.plugin.DataObject();
            values.put("DataObject", v);
        }
        return (emo.interfaces.plugin.DataObject) v;
    }

    /**
     * Gives null both when nothing is stored and when the entry is not a Document, so callers
     * cannot tell these two cases apart.
     */
    public application.workbooks.workbook.documents.Document getDocument() {
        Object v = values.get("Document");
        return v instanceof application.workbooks.workbook.documents.Document ? (application.workbooks.workbook.documents.Document) v : null;
    }

    public boolean getDrawSelectFlag() {
        return boolOf(values.get("DrawSelectFlag"));
    }

    public java.awt.geom.Point2D getEndPoint() {
        Object v = values.get("EndPoint");
        return v instanceof java.awt.geom.Point2D ? (java.awt.geom.Point2D) v : null;
    }

    /**
     * The key joins the name and the index with a comma, so index 3 reads "FillAttribute,3". Each
     * index has its own entry, and a negative index still forms a key such as "FillAttribute,-1".
     */
    public core.model.attribute.FillModel getFillAttribute(int a0) {
        Object v = values.get("FillAttribute" + "," + a0);
        return v instanceof core.model.attribute.FillModel ? (core.model.attribute.FillModel) v : null;
    }

    public boolean getHalfDrag() {
        return boolOf(values.get("HalfDrag"));
    }

    public double getHeight() {
        return doubleOf(values.get("Height"));
    }

    /**
     * Lazily creates and caches its hyperlink the same way getDataObject does. It never returns
     * null, even though removeHyperlink leaves this entry in place.
     */
    public office.drawing.hyperlink.MHyperlink getHyperlink() {
        Object v = values.get("Hyperlink");
        if (!(v instanceof office.drawing.hyperlink.MHyperlink)) {
            v = new office.drawing.hyperlink.MHyperlink();
            values.put("Hyperlink", v);
        }
        return (office.drawing.hyperlink.MHyperlink) v;
    }

    public java.awt.Image getImage() {
        Object v = values.get("Image");
        return v instanceof java.awt.Image ? (java.awt.Image) v : null;
    }

    public app.ui.ColorCombo getLineFormat() {
        Object v = values.get("LineFormat");
        return v instanceof app.ui.ColorCombo ? (app.ui.ColorCombo) v : null;
    }

    public String getName() {
        Object v = values.get("Name");
        return v == null ? null : String.valueOf(v);
    }

    public app.ui.LayoutItem getNodes() {
        Object v = values.get("Nodes");
        return v instanceof app.ui.LayoutItem ? (app.ui.LayoutItem) v : null;
    }

    /**
     * Read through intOf, so a stored Double 1.9 gives 1 because the fraction is cut off, not
     * rounded.
     */
    public int getOrientationIndex() {
        return intOf(values.get("OrientationIndex"));
    }

    public Object getPictureFormat() {
        return values.get("PictureFormat");
    }

    public byte[] getPictureHashValue() {
        Object v = values.get("PictureHashValue");
        return v instanceof byte[] ? (byte[]) v : null;
    }

    public String[] getPictureInfo() {
        Object v = values.get("PictureInfo");
        return v instanceof String[] ? (String[]) v : null;
    }

    public int getPlugID() {
        return intOf(values.get("PlugID"));
    }

    /**
     * Each plug-in index has its own byte array under "PlugInData,<index>". The array is returned
     * as stored, so a caller that changes it changes the stored entry.
     */
    public byte[] getPlugInData(int a0) {
        Object v = values.get("PlugInData" + "," + a0);
        return v instanceof byte[] ? (byte[]) v : null;
    }

    public int getPlugSubID() {
        return intOf(values.get("PlugSubID"));
    }

    public int getPrintCount() {
        return intOf(values.get("PrintCount"));
    }

    public double getRotateAngle() {
        return doubleOf(values.get("RotateAngle"));
    }

    public Object getShadowFormat() {
        return values.get("ShadowFormat");
    }

    public Object getShapeText() {
        return values.get("ShapeText");
    }

    public emo.interfaces.graphics.SolidContentInterface getSolidContent() {
        Object v = values.get("SolidContent");
        return v instanceof emo.interfaces.graphics.SolidContentInterface ? (emo.interfaces.graphics.SolidContentInterface) v : null;
    }

    public java.awt.geom.Point2D getStartPoint() {
        Object v = values.get("StartPoint");
        return v instanceof java.awt.geom.Point2D ? (java.awt.geom.Point2D) v : null;
    }

    public Object getTextEffectFormat() {
        return values.get("TextEffectFormat");
    }

    public Object getThreeDFormat() {
        return values.get("ThreeDFormat");
    }

    /**
     * The type code is 0 when nothing is stored. That value can't be told apart from a stored type
     * 0.
     */
    public int getType() {
        return intOf(values.get("Type"));
    }

    public double getWidth() {
        return doubleOf(values.get("Width"));
    }

    public int getZOrderPosition() {
        return intOf(values.get("ZOrderPosition"));
    }

    /**
     * Reads the key "TextFrame", not "HasTextFrame", so the answer is false unless that exact key
     * holds Boolean.TRUE.
     */
    public boolean hasTextFrame() {
        return boolOf(values.get("TextFrame"));
    }

    public boolean isAnchorLock() {
        return boolOf(values.get("AnchorLock"));
    }

    public boolean isCanCopy() {
        return boolOf(values.get("CanCopy"));
    }

    public boolean isCanFlip() {
        return boolOf(values.get("CanFlip"));
    }

    public boolean isCanGroup() {
        return boolOf(values.get("CanGroup"));
    }

    public boolean isCanMoveLocation() {
        return boolOf(values.get("CanMoveLocation"));
    }

    public boolean isCanRotate() {
        return boolOf(values.get("CanRotate"));
    }

    public boolean isCanSelectInProtect() {
        return boolOf(values.get("CanSelectInProtect"));
    }

    public boolean isConnectable() {
        return boolOf(values.get("Connectable"));
    }

    public boolean isDocField() {
        return boolOf(values.get("DocField"));
    }

    public boolean isEditable() {
        return boolOf(values.get("Editable"));
    }

    public boolean isGroup() {
        return boolOf(values.get("Group"));
    }

    /**
     * The key embeds the event's toString, which carries its coordinates and time stamp. Two
     * events at the same point can therefore give different keys, and with nothing stored the
     * answer is 0.
     */
    public int isInWPShape(java.awt.event.MouseEvent a0) {
        return intOf(values.get("InWPShape" + "," + a0));
    }

    public boolean isInkMark() {
        return boolOf(values.get("InkMark"));
    }

    public boolean isLockLocation() {
        return boolOf(values.get("LockLocation"));
    }

    public boolean isLockRatio() {
        return boolOf(values.get("LockRatio"));
    }

    public boolean isLockSize() {
        return boolOf(values.get("LockSize"));
    }

    public boolean isPicture() {
        return boolOf(values.get("Picture"));
    }

    public boolean isPrintShape() {
        return boolOf(values.get("PrintShape"));
    }

    public boolean isSeal() {
        return boolOf(values.get("Seal"));
    }

    public boolean isSelected() {
        return boolOf(values.get("Selected"));
    }

    public boolean isTextEffect() {
        return boolOf(values.get("TextEffect"));
    }

    public boolean isVisible() {
        return boolOf(values.get("Visible"));
    }

    /**
     * The offsets are not used: the shape's position entries stay as they are, and the call gives
     * back the "move" entry.
     */
    public Object move(float a0, float a1) {
        return values.get("move");
    }

    public Object moveByValue(float a0, float a1, float a2, float a3) {
        return values.get("moveByValue");
    }

    public Object pasteFormatInfo() {
        return values.get("pasteFormatInfo");
    }

    public Object reShape(double a0, double a1, int a2) {
        return values.get("reShape");
    }

    public Object removeHyperlink() {
        return values.get("removeHyperlink");
    }

    public Object removeMouseListener(java.awt.event.MouseListener a0) {
        return values.get("removeMouseListener");
    }

    public Object saveAs(String a0) {
        return values.get("saveAs");
    }

    public Object select(boolean a0) {
        return values.get("select");
    }

    /**
     * The text is dropped. getAlternativeText goes on reading "AlternativeText", a key this call
     * never writes.
     */
    public Object setAlternativeText(String a0) {
        return values.get("setAlternativeText");
    }

    public Object setAutoSize(boolean a0) {
        return values.get("setAutoSize");
    }

    public Object setCanCopy(boolean a0) {
        return values.get("setCanCopy");
    }

    public Object setCanDelete(boolean a0) {
        return values.get("setCanDelete");
    }

    public Object setCanFlip(boolean a0) {
        return values.get("setCanFlip");
    }

    public Object setCanFormatDialog(boolean a0) {
        return values.get("setCanFormatDialog");
    }

    public Object setCanGroup(boolean a0) {
        return values.get("setCanGroup");
    }

    public Object setCanMoveLocation(boolean a0) {
        return values.get("setCanMoveLocation");
    }

    public Object setCanRotate(boolean a0) {
        return values.get("setCanRotate");
    }

    public Object setCanSelect(boolean a0) {
        return values.get("setCanSelect");
    }

    public Object setCanSelectInProtect(boolean a0) {
        return values.get("setCanSelectInProtect");
    }

    public Object setContentLock(boolean a0) {
        return values.get("setContentLock");
    }

    public Object setDefaultProperties() {
        return values.get("setDefaultProperties");
    }

    public Object setDrawSelectFlag(boolean a0) {
        return values.get("setDrawSelectFlag");
    }

    /**
     * Neither the fill object nor the index is stored. getFillAttribute(a1) reads
     * "FillAttribute,<a1>" and is not affected by this call.
     */
    public Object setFillAttribute(Object a0, int a1) {
        return values.get("setFillAttribute");
    }

    public Object setHalfDrag(boolean a0) {
        return values.get("setHalfDrag");
    }

    /**
     * The height is not stored, so getHeight still gives what "Height" holds, 0.0 when that is
     * absent.
     */
    public Object setHeight(double a0) {
        return values.get("setHeight");
    }

    public Object setHyperlink(Object a0) {
        return values.get("setHyperlink");
    }

    public Object setImage(java.awt.Image a0, String a1) {
        return values.get("setImage");
    }

    public Object setLayoutIndex(int a0) {
        return values.get("setLayoutIndex");
    }

    public Object setLocation(float a0, float a1, float a2, float a3) {
        return values.get("setLocation");
    }

    public Object setLockLocation(boolean a0) {
        return values.get("setLockLocation");
    }

    public Object setLockPosition(boolean a0) {
        return values.get("setLockPosition");
    }

    public Object setLockRatio(boolean a0) {
        return values.get("setLockRatio");
    }

    public Object setLockSize(boolean a0) {
        return values.get("setLockSize");
    }

    public Object setOrientationIndex(int a0) {
        return values.get("setOrientationIndex");
    }

    public Object setPictureHashValue(byte[] a0) {
        return values.get("setPictureHashValue");
    }

    public Object setPictureInfo(String[] a0) {
        return values.get("setPictureInfo");
    }

    public Object setPlugID(int a0) {
        return values.get("setPlugID");
    }

    /**
     * The bytes are not stored under "PlugInData,<a0>", so getPlugInData(a0) does not return them.
     */
    public Object setPlugInData(int a0, byte[] a1) {
        return values.get("setPlugInData");
    }

    public Object setPlugSubID(int a0) {
        return values.get("setPlugSubID");
    }

    public Object setPrintCount(int a0) {
        return values.get("setPrintCount");
    }

    public Object setPrintShape(boolean a0) {
        return values.get("setPrintShape");
    }

    public Object setRotateAngle(double a0) {
        return values.get("setRotateAngle");
    }

    public Object setRotateAngleByDegree(double a0) {
        return values.get("setRotateAngleByDegree");
    }

    public Object setSeal(boolean a0) {
        return values.get("setSeal");
    }

    public Object setTextBoxAnchorPoint(int a0) {
        return values.get("setTextBoxAnchorPoint");
    }

    public Object setTextBoxMarginBottom(int a0) {
        return values.get("setTextBoxMarginBottom");
    }

    public Object setTextBoxMarginLeft(int a0) {
        return values.get("setTextBoxMarginLeft");
    }

    public Object setTextBoxMarginRight(int a0) {
        return values.get("setTextBoxMarginRight");
    }

    public Object setTextBoxMarginTop(int a0) {
        return values.get("setTextBoxMarginTop");
    }

    public Object setTextRotateWithShape(boolean a0) {
        return values.get("setTextRotateWithShape");
    }

    /**
     * Returns the "setVisible" entry. isVisible reads "Visible", which this call leaves untouched.
     */
    public Object setVisible(boolean a0) {
        return values.get("setVisible");
    }

    public Object setWidth(double a0) {
        return values.get("setWidth");
    }

    public Object setWordWrap(boolean a0) {
        return values.get("setWordWrap");
    }

    public Object stopEdit() {
        return values.get("stopEdit");
    }

    /**
     * Returns the "unSelect" entry. isSelected keeps reading "Selected", so the selection state it
     * reports does not change.
     */
    public Object unSelect() {
        return values.get("unSelect");
    }

    /**
     * Narrows any Number with intValue: a Long above the int range wraps, and a Double is
     * truncated toward zero. Null or a non-number gives 0.
     */
    private static int intOf(Object v) {
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }

    /**
     * Widens any Number to double; null or a non-number gives 0.0, which is also what getWidth and
     * getHeight report for an empty shape.
     */
    private static double doubleOf(Object v) {
        return v instanceof Number ? ((Number) v).doubleValue() : 0d;
    }

    /**
     * Only a Boolean holding true gives true. A String "true", a Number 1 or null all give false.
     */
    private static boolean boolOf(Object v) {
        return v instanceof Boolean && ((Boolean) v).booleanValue();
    }

}
