/*
 * Serves as a static key-value table for document queries and actions: every method reads the one
 * shared STATIC_VALUES map, so a value put there by any caller is seen by all callers. Getters
 * build a key from a name, or a name plus their arguments joined by commas, then check the stored
 * value's type and fall back to null, 0 or false when it is absent or of another type. Eleven
 * model getters create a default object on first call and store it, so later calls hand back that
 * same instance. Setters, inserts, deletes and other actions ignore their arguments and return
 * whatever is stored under their own method name.
 */
package core.model.text;

/**
 * Partly a stand-in for what MDocument asks of a DocumentHandler (acceptAllRevisions,
 * acceptAllRevisionsShown, activate, addDocumentField, applyRangeProtection, checkSpelling and
 * others); the original is lost. getAutoCaptions, getBorderAttribute, getFields, getFillAttribute,
 * getInlineShapes, getMailMerge, getPageBorderAttribute, getPageSetup and others do their work;
 * the other members keep the values set on them and give them back, and their actions change
 * nothing.
 */
public class DocumentHandler {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    /**
     * Single table behind every method, shared by all callers for the life of the class; keys are
     * either a bare name such as "Length" or a name plus comma-joined arguments such as "Text,2".
     * No method here removes entries, and only the lazy model getters put any.
     */
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    /**
     * Returns the value stored under "acceptAllRevisions", or null if nothing was put there; the
     * call writes nothing, so later reads such as isTrackRevision see no change.
     */
    public static Object acceptAllRevisions() {
        return STATIC_VALUES.get("acceptAllRevisions");
    }

    public static Object acceptAllRevisionsShown() {
        return STATIC_VALUES.get("acceptAllRevisionsShown");
    }

    public static Object activate() {
        return STATIC_VALUES.get("activate");
    }

    /**
     * The key does not include the field name, so every call returns the same stored FieldModel
     * whatever a0 is; a stored value of any other type gives null.
     */
    public static core.model.text.FieldModel addDocumentField(String a0) {
        Object v = STATIC_VALUES.get("addDocumentField");
        return v instanceof core.model.text.FieldModel ? (core.model.text.FieldModel) v : null;
    }

    /**
     * Neither the ranges nor the password reach the key; the result is the stored
     * "applyRangeProtection" value, and getProtectType is not changed by it.
     */
    public static Object applyRangeProtection(core.model.text.RangeModel[] a0, String a1) {
        return STATIC_VALUES.get("applyRangeProtection");
    }

    public static Object checkSpelling() {
        return STATIC_VALUES.get("checkSpelling");
    }

    /**
     * Both flags are ignored; the result depends only on what sits under "compressPicture".
     */
    public static Object compressPicture(boolean a0, boolean a1) {
        return STATIC_VALUES.get("compressPicture");
    }

    /**
     * The page index and path are ignored, so two calls for different pages return the same stored
     * value.
     */
    public static Object convertPageToJPEG(int a0, String a1) {
        return STATIC_VALUES.get("convertPageToJPEG");
    }

    public static Object convertToJPEG(String a0) {
        return STATIC_VALUES.get("convertToJPEG");
    }

    public static Object convertToOneJPEG(String a0) {
        return STATIC_VALUES.get("convertToOneJPEG");
    }

    public static Object convertToPresentation() {
        return STATIC_VALUES.get("convertToPresentation");
    }

    public static Object deleteDocumentField(String a0) {
        return STATIC_VALUES.get("deleteDocumentField");
    }

    public static Object deleteDocumentFieldTag(String a0) {
        return STATIC_VALUES.get("deleteDocumentFieldTag");
    }

    /**
     * No section is removed here; getSectionCount keeps returning whatever is stored under
     * "SectionCount".
     */
    public static Object deleteSection(int a0) {
        return STATIC_VALUES.get("deleteSection");
    }

    /**
     * Like deleteSection, the bounds are not used and the stored section entries stay as they are.
     */
    public static Object deleteSections(int a0, int a1) {
        return STATIC_VALUES.get("deleteSections");
    }

    /**
     * Returns the stored List object itself, unchecked as to element type, so callers must cast
     * each element.
     */
    public static java.util.List getAllAuthorsByAlternative() {
        Object v = STATIC_VALUES.get("AllAuthorsByAlternative");
        return v instanceof java.util.List ? (java.util.List) v : null;
    }

    /**
     * The check is on the array's runtime type: an Object[] that happens to hold FieldModel
     * elements is not a FieldModel[] and yields null.
     */
    public static core.model.text.FieldModel[] getAllDocumentFields() {
        Object v = STATIC_VALUES.get("AllDocumentFields");
        return v instanceof core.model.text.FieldModel[] ? (core.model.text.FieldModel[]) v : null;
    }

    /**
     * Lazy getter: the first call, or any call finding a non-CaptionModel under "AutoCaptions",
     * stores a fresh CaptionModel and replaces the old value, so every later call returns that one
     * instance.
     */
    public static core.model.text.CaptionModel getAutoCaptions() {
        Object v = STATIC_VALUES.get("AutoCaptions");
        if (!(v instanceof core.model.text.CaptionModel)) {
            v = new core.model.text.CaptionModel();
            STATIC_VALUES.put("AutoCaptions", v);
        }
        return (core.model.text.CaptionModel) v;
    }

    public static core.model.attribute.BorderModel getBorderAttribute() {
        Object v = STATIC_VALUES.get("BorderAttribute");
        if (!(v instanceof core.model.attribute.BorderModel)) {
            v = new core.model.attribute.BorderModel();
            STATIC_VALUES.put("BorderAttribute", v);
        }
        return (core.model.attribute.BorderModel) v;
    }

    /**
     * Argument order is part of the key: getBulletLevels(1, 4) reads "BulletLevels,1,4", while (4,
     * 1) reads a different entry.
     */
    public static core.model.text.ActivatableComponent[] getBulletLevels(int a0, int a1) {
        Object v = STATIC_VALUES.get("BulletLevels" + "," + a0 + "," + a1);
        return v instanceof core.model.text.ActivatableComponent[] ? (core.model.text.ActivatableComponent[]) v : null;
    }

    /**
     * The index only selects the entry, as in "Bytes,0"; the stored array is returned itself, so
     * writes into it are seen by the next call.
     */
    public static byte[] getBytes(int a0) {
        Object v = STATIC_VALUES.get("Bytes" + "," + a0);
        return v instanceof byte[] ? (byte[]) v : null;
    }

    public static app.ui.LayoutItem getComments() {
        Object v = STATIC_VALUES.get("Comments");
        return v instanceof app.ui.LayoutItem ? (app.ui.LayoutItem) v : null;
    }

    /**
     * A missing or non-numeric entry gives 0, so an unset index cannot be told apart from index 0.
     */
    public static int getCurrentPageIndex() {
        return intOf(STATIC_VALUES.get("CurrentPageIndex"));
    }

    /**
     * Returns the stored Point object itself, so a caller that moves it changes what later calls
     * see.
     */
    public static java.awt.Point getCursorLocation() {
        Object v = STATIC_VALUES.get("CursorLocation");
        return v instanceof java.awt.Point ? (java.awt.Point) v : null;
    }

    public static java.awt.Point getCursorLocationAtPage() {
        Object v = STATIC_VALUES.get("CursorLocationAtPage");
        return v instanceof java.awt.Point ? (java.awt.Point) v : null;
    }

    public static java.awt.Color getDocBackground() {
        Object v = STATIC_VALUES.get("DocBackground");
        return v instanceof java.awt.Color ? (java.awt.Color) v : null;
    }

    /**
     * The name is joined as text, so getDocumentField(null) reads the key "DocumentField,null".
     */
    public static core.model.text.FieldModel getDocumentField(String a0) {
        Object v = STATIC_VALUES.get("DocumentField" + "," + a0);
        return v instanceof core.model.text.FieldModel ? (core.model.text.FieldModel) v : null;
    }

    /**
     * Lazy getter like getAutoCaptions: a FieldList is created once and kept under "Fields".
     */
    public static core.model.text.FieldList getFields() {
        Object v = STATIC_VALUES.get("Fields");
        if (!(v instanceof core.model.text.FieldList)) {
            v = new core.model.text.FieldList();
            STATIC_VALUES.put("Fields", v);
        }
        return (core.model.text.FieldList) v;
    }

    /**
     * Lazy getter; setFillAttribute does not replace the FillModel kept here.
     */
    public static core.model.attribute.FillModel getFillAttribute() {
        Object v = STATIC_VALUES.get("FillAttribute");
        if (!(v instanceof core.model.attribute.FillModel)) {
            v = new core.model.attribute.FillModel();
            STATIC_VALUES.put("FillAttribute", v);
        }
        return (core.model.attribute.FillModel) v;
    }

    /**
     * The offset becomes part of the key, e.g. 5 gives "FontAttribute,5"; a key built from int 5
     * matches too, since both print the same.
     */
    public static core.model.attribute.FontModel getFontAttribute(long a0) {
        Object v = STATIC_VALUES.get("FontAttribute" + "," + a0);
        return v instanceof core.model.attribute.FontModel ? (core.model.attribute.FontModel) v : null;
    }

    public static Object getFormatInfo() {
        return STATIC_VALUES.get("FormatInfo");
    }

    public static core.model.shape.InlineShapesModel getInlineShapes() {
        Object v = STATIC_VALUES.get("InlineShapes");
        if (!(v instanceof core.model.shape.InlineShapesModel)) {
            v = new core.model.shape.InlineShapesModel();
            STATIC_VALUES.put("InlineShapes", v);
        }
        return (core.model.shape.InlineShapesModel) v;
    }

    /**
     * Any Number is accepted: a stored Integer 42 comes back as 42L, and a missing entry as 0L.
     */
    public static long getLength() {
        return longOf(STATIC_VALUES.get("Length"));
    }

    public static core.model.text.MailMergeModel getMailMerge() {
        Object v = STATIC_VALUES.get("MailMerge");
        if (!(v instanceof core.model.text.MailMergeModel)) {
            v = new core.model.text.MailMergeModel();
            STATIC_VALUES.put("MailMerge", v);
        }
        return (core.model.text.MailMergeModel) v;
    }

    public static Object getMainText() {
        return STATIC_VALUES.get("MainText");
    }

    /**
     * Each model offset has its own entry, e.g. 10 reads "ModelToViewOffset,10"; nothing is
     * computed from other entries.
     */
    public static long getModelToViewOffset(long a0) {
        return longOf(STATIC_VALUES.get("ModelToViewOffset" + "," + a0));
    }

    /**
     * String.valueOf turns any stored object into text, so an Integer 7 comes back as "7"; only a
     * missing entry gives null.
     */
    public static String getName() {
        Object v = STATIC_VALUES.get("Name");
        return v == null ? null : String.valueOf(v);
    }

    public static long getOffset() {
        return longOf(STATIC_VALUES.get("Offset"));
    }

    /**
     * Lazy getter; setPageBorderAttribute leaves this instance in place.
     */
    public static core.model.attribute.PageBorderModel getPageBorderAttribute() {
        Object v = STATIC_VALUES.get("PageBorderAttribute");
        if (!(v instanceof core.model.attribute.PageBorderModel)) {
            v = new core.model.attribute.PageBorderModel();
            STATIC_VALUES.put("PageBorderAttribute", v);
        }
        return (core.model.attribute.PageBorderModel) v;
    }

    /**
     * Read independently of getRealPageCount; the two counts are never derived from each other.
     */
    public static int getPageCount() {
        return intOf(STATIC_VALUES.get("PageCount"));
    }

    /**
     * Lazy getter returning an ExcludedComponent kept under "PageSetup".
     */
    public static core.model.text.ExcludedComponent getPageSetup() {
        Object v = STATIC_VALUES.get("PageSetup");
        if (!(v instanceof core.model.text.ExcludedComponent)) {
            v = new core.model.text.ExcludedComponent();
            STATIC_VALUES.put("PageSetup", v);
        }
        return (core.model.text.ExcludedComponent) v;
    }

    public static java.awt.Rectangle[] getPageView() {
        Object v = STATIC_VALUES.get("PageView");
        return v instanceof java.awt.Rectangle[] ? (java.awt.Rectangle[]) v : null;
    }

    public static java.awt.Rectangle[] getPageViewOnScreen() {
        Object v = STATIC_VALUES.get("PageViewOnScreen");
        return v instanceof java.awt.Rectangle[] ? (java.awt.Rectangle[]) v : null;
    }

    public static Object getPages() {
        return STATIC_VALUES.get("Pages");
    }

    public static app.ui.Measurable getPenMarkManager() {
        Object v = STATIC_VALUES.get("PenMarkManager");
        return v instanceof app.ui.Measurable ? (app.ui.Measurable) v : null;
    }

    public static int getProtectType() {
        return intOf(STATIC_VALUES.get("ProtectType"));
    }

    /**
     * Both bounds form the key, e.g. getRange(0, 12) reads "Range,0,12"; no check that start is
     * below end.
     */
    public static core.model.text.RangeModel getRange(long a0, long a1) {
        Object v = STATIC_VALUES.get("Range" + "," + a0 + "," + a1);
        return v instanceof core.model.text.RangeModel ? (core.model.text.RangeModel) v : null;
    }

    public static int getRealPageCount() {
        return intOf(STATIC_VALUES.get("RealPageCount"));
    }

    /**
     * Each index has its own entry, e.g. "Section,2"; an index past getSectionCount simply finds
     * nothing and gives null.
     */
    public static core.model.text.MSection getSection(int a0) {
        Object v = STATIC_VALUES.get("Section" + "," + a0);
        return v instanceof core.model.text.MSection ? (core.model.text.MSection) v : null;
    }

    public static int getSectionCount() {
        return intOf(STATIC_VALUES.get("SectionCount"));
    }

    public static int getSectionIndex(long a0) {
        return intOf(STATIC_VALUES.get("SectionIndex" + "," + a0));
    }

    public static long getSelectionEnd() {
        return longOf(STATIC_VALUES.get("SelectionEnd"));
    }

    /**
     * Returns the stored long array itself, not a copy.
     */
    public static long[] getSelectionInfo() {
        Object v = STATIC_VALUES.get("SelectionInfo");
        return v instanceof long[] ? (long[]) v : null;
    }

    /**
     * An array in string concatenation prints its identity, not its contents, so only a key built
     * from this very array object can match; an equal new array reads another key.
     */
    public static core.model.text.RangeModel getSelectionRange(long[] a0) {
        Object v = STATIC_VALUES.get("SelectionRange" + "," + a0);
        return v instanceof core.model.text.RangeModel ? (core.model.text.RangeModel) v : null;
    }

    /**
     * Start and end are separate entries; nothing keeps getSelectionStart at or below
     * getSelectionEnd.
     */
    public static long getSelectionStart() {
        return longOf(STATIC_VALUES.get("SelectionStart"));
    }

    /**
     * Lazy getter; the DefaultArgs kept here is shared, so setStart or setEnd calls on it by one
     * caller are seen by all.
     */
    public static core.model.text.DefaultArgs getSentences() {
        Object v = STATIC_VALUES.get("Sentences");
        if (!(v instanceof core.model.text.DefaultArgs)) {
            v = new core.model.text.DefaultArgs();
            STATIC_VALUES.put("Sentences", v);
        }
        return (core.model.text.DefaultArgs) v;
    }

    public static core.model.attribute.ShadingModel getShadingAttribute(long a0) {
        Object v = STATIC_VALUES.get("ShadingAttribute" + "," + a0);
        return v instanceof core.model.attribute.ShadingModel ? (core.model.attribute.ShadingModel) v : null;
    }

    /**
     * Same identity-based key as getSelectionRange: the argument array's default text form, not
     * its elements, selects the entry.
     */
    public static Object[] getShapeModels(Object[] a0) {
        Object v = STATIC_VALUES.get("ShapeModels" + "," + a0);
        return v instanceof Object[] ? (Object[]) v : null;
    }

    public static core.model.shape.ShapesModel getShapes() {
        Object v = STATIC_VALUES.get("Shapes");
        if (!(v instanceof core.model.shape.ShapesModel)) {
            v = new core.model.shape.ShapesModel();
            STATIC_VALUES.put("Shapes", v);
        }
        return (core.model.shape.ShapesModel) v;
    }

    public static core.model.text.AttrTable getStyles() {
        Object v = STATIC_VALUES.get("Styles");
        if (!(v instanceof core.model.text.AttrTable)) {
            v = new core.model.text.AttrTable();
            STATIC_VALUES.put("Styles", v);
        }
        return (core.model.text.AttrTable) v;
    }

    public static Object getTables() {
        return STATIC_VALUES.get("Tables");
    }

    /**
     * The index selects the entry, as in getText(3) reading "Text,3", and any stored object is
     * turned into text.
     */
    public static String getText(int a0) {
        Object v = STATIC_VALUES.get("Text" + "," + a0);
        return v == null ? null : String.valueOf(v);
    }

    public static long getTextLength(int a0) {
        return longOf(STATIC_VALUES.get("TextLength" + "," + a0));
    }

    public static java.awt.Rectangle getVisibleRect() {
        Object v = STATIC_VALUES.get("VisibleRect");
        return v instanceof java.awt.Rectangle ? (java.awt.Rectangle) v : null;
    }

    /**
     * The index forms the key, e.g. "WatermarkAttribute,0"; setWatermarkAttribute does not write
     * to it.
     */
    public static core.model.attribute.WatermarkModel getWatermarkAttribute(int a0) {
        Object v = STATIC_VALUES.get("WatermarkAttribute" + "," + a0);
        return v instanceof core.model.attribute.WatermarkModel ? (core.model.attribute.WatermarkModel) v : null;
    }

    /**
     * The boolean is printed into the key, giving "WordCount,true" or "WordCount,false".
     */
    public static app.dataimport.ui.SqlBuilder getWordCount(boolean a0) {
        Object v = STATIC_VALUES.get("WordCount" + "," + a0);
        return v instanceof app.dataimport.ui.SqlBuilder ? (app.dataimport.ui.SqlBuilder) v : null;
    }

    /**
     * Shares the "FormatInfo" key with getFormatInfo but is true only when Boolean.TRUE is stored
     * there, so a stored non-Boolean object makes this false while getFormatInfo returns it.
     */
    public static boolean hasFormatInfo() {
        return boolOf(STATIC_VALUES.get("FormatInfo"));
    }

    public static Object hideMarkByAuthor(String a0, boolean a1, boolean a2) {
        return STATIC_VALUES.get("hideMarkByAuthor");
    }

    public static Object highlightForTTS(long a0, long a1, java.awt.Color a2, long[] a3) {
        return STATIC_VALUES.get("highlightForTTS");
    }

    public static Object insertBreak(long a0, int a1, int a2, core.model.attribute.FontModel a3) {
        return STATIC_VALUES.get("insertBreak");
    }

    public static core.model.chart.ChartModel insertChart() {
        Object v = STATIC_VALUES.get("insertChart");
        return v instanceof core.model.chart.ChartModel ? (core.model.chart.ChartModel) v : null;
    }

    public static Object insertDocument(int a0, int a1, String a2, String a3) {
        return STATIC_VALUES.get("insertDocument");
    }

    public static Object insertDocumentBytes(byte[] a0, String a1) {
        return STATIC_VALUES.get("insertDocumentBytes");
    }

    public static core.model.text.FieldModel insertDocumentField(int a0, long a1, int a2, String a3) {
        Object v = STATIC_VALUES.get("insertDocumentField");
        return v instanceof core.model.text.FieldModel ? (core.model.text.FieldModel) v : null;
    }

    public static Object insertInMark() {
        return STATIC_VALUES.get("insertInMark");
    }

    /**
     * Separate from the per-author entries read by isMarkHide; setMarkHide writes to neither.
     */
    public static boolean isAllMarkHide() {
        return boolOf(STATIC_VALUES.get("AllMarkHide"));
    }

    /**
     * The author name goes into the key, e.g. "MarkHide,null" when a0 is null.
     */
    public static boolean isMarkHide(String a0) {
        return boolOf(STATIC_VALUES.get("MarkHide" + "," + a0));
    }

    public static boolean isTrackRevision() {
        return boolOf(STATIC_VALUES.get("TrackRevision"));
    }

    public static boolean isVisible() {
        return boolOf(STATIC_VALUES.get("Visible"));
    }

    public static Object protect(int a0, String a1) {
        return STATIC_VALUES.get("protect");
    }

    public static Object protectRanges(core.model.text.RangeModel[] a0, String a1) {
        return STATIC_VALUES.get("protectRanges");
    }

    public static Object protectSections(boolean[] a0, String a1) {
        return STATIC_VALUES.get("protectSections");
    }

    public static Object rejectAllRevisions() {
        return STATIC_VALUES.get("rejectAllRevisions");
    }

    public static Object rejectAllRevisionsShown() {
        return STATIC_VALUES.get("rejectAllRevisionsShown");
    }

    /**
     * True only when Boolean.TRUE is stored under "saveToPostilFile"; the path is not used.
     */
    public static boolean saveToPostilFile(String a0) {
        return boolOf(STATIC_VALUES.get("saveToPostilFile"));
    }

    public static Object scrollRectToVisible(java.awt.Rectangle a0) {
        return STATIC_VALUES.get("scrollRectToVisible");
    }

    /**
     * The selection entries are not changed, so getSelectionStart and getSelectionEnd keep their
     * stored values.
     */
    public static Object select(long a0, long a1, boolean a2) {
        return STATIC_VALUES.get("select");
    }

    public static Object selectAll() {
        return STATIC_VALUES.get("selectAll");
    }

    public static Object selectRangeForTTS(long a0, long a1, Object a2, long[] a3) {
        return STATIC_VALUES.get("selectRangeForTTS");
    }

    public static Object setBorderAttribute(long a0, long a1, Object a2) {
        return STATIC_VALUES.get("setBorderAttribute");
    }

    /**
     * Does not write "DocBackground"; getDocBackground keeps returning its stored Color.
     */
    public static Object setDocBackground(java.awt.Color a0) {
        return STATIC_VALUES.get("setDocBackground");
    }

    public static Object setFillAttribute(Object a0) {
        return STATIC_VALUES.get("setFillAttribute");
    }

    public static Object setFontAttribute(long a0, long a1, core.model.attribute.FontModel a2, boolean a3) {
        return STATIC_VALUES.get("setFontAttribute");
    }

    public static Object setListenerMap(java.util.HashMap a0) {
        return STATIC_VALUES.get("setListenerMap");
    }

    public static Object setMarkHide(boolean a0) {
        return STATIC_VALUES.get("setMarkHide");
    }

    /**
     * getName is unaffected, since only "setName" is read here.
     */
    public static Object setName(String a0) {
        return STATIC_VALUES.get("setName");
    }

    public static Object setNeedInMark(boolean a0) {
        return STATIC_VALUES.get("setNeedInMark");
    }

    /**
     * getOffset still reads the "Offset" entry, which this call does not set.
     */
    public static Object setOffset(long a0) {
        return STATIC_VALUES.get("setOffset");
    }

    public static Object setPageBorderAttribute(Object a0) {
        return STATIC_VALUES.get("setPageBorderAttribute");
    }

    public static Object setShadingAttribute(long a0, long a1, Object a2) {
        return STATIC_VALUES.get("setShadingAttribute");
    }

    /**
     * isVisible still reads "Visible", which this call does not set.
     */
    public static Object setVisible(boolean a0) {
        return STATIC_VALUES.get("setVisible");
    }

    public static Object setWatermarkAttribute(Object a0, int a1, int a2) {
        return STATIC_VALUES.get("setWatermarkAttribute");
    }

    public static Object showCustomRevisions(String a0) {
        return STATIC_VALUES.get("showCustomRevisions");
    }

    public static Object unprotect(String a0) {
        return STATIC_VALUES.get("unprotect");
    }

    /**
     * Any Number is narrowed by intValue: a Double 2.9 becomes 2 and a Long 4294967297 wraps to 1;
     * a non-Number, including a String such as "5", gives 0.
     */
    private static int intOf(Object v) {
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }

    /**
     * Same rule widened to long: Double 2.9 becomes 2L and anything that is not a Number gives 0L.
     */
    private static long longOf(Object v) {
        return v instanceof Number ? ((Number) v).longValue() : 0L;
    }

    /**
     * Only a stored Boolean.TRUE counts as true; a String "true", null or any other object gives
     * false.
     */
    private static boolean boolOf(Object v) {
        return v instanceof Boolean && ((Boolean) v).booleanValue();
    }

}
