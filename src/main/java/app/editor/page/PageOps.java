/*
 * Gives a text view's page operations as static methods over one shared map, STATIC_VALUES. The
 * writing methods (addSection, setAnnotation, setFill and setSelectionSpan) put a value under a
 * key built from a word and the string forms of their arguments. The reading methods look a key up
 * and return the value only when it has the declared type, else null (getZoomFactor gives 0f). The
 * void methods with empty bodies change nothing, so their calls can come in any order.
 */
package app.editor.page;

/**
 * Stand-in for what PageController asks of a PageOps (addSection, applyLineStyle,
 * clearAnnotations, deleteSection, drawLine, findAnnotation and others); the original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class PageOps {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    /**
     * Shared by every call and every view. Keys join a word and the arguments with commas, so a
     * view enters a key through its toString, and a null view enters it as "null".
     */
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    /** Adds a section of the type and name at the offset (page index a3); the section added. */
    public static app.model.page.PageSection addSection(app.editor.toolstate.TextDocumentView a0, int a1, long a2, int a3, String a4) {
        app.model.page.PageSection section = new app.model.page.PageSection();
        // The key holds only the view and the name, so the type a1, the offset a2 and the page
        // index a3 leave no trace. For example, addSection(v, 1, 10, 0, "Intro") stores the
        // section under "Section,"+v+",Intro", and a second call with v and "Intro" replaces it.
        STATIC_VALUES.put("Section" + "," + a0 + "," + a4, section);
        return section;
    }

    public static void applyLineStyle(app.editor.toolstate.TextDocumentView a0, long a1, long a2, app.model.format.LineStyle a3, boolean a4) {
    }

    public static void clearAnnotations(app.editor.toolstate.TextDocumentView a0) {
    }

    public static void deleteSection(app.editor.toolstate.TextDocumentView a0, String a1) {
    }

    /**
     * Returns the value under the fixed key "drawLine" as it is, with no type check, whatever the
     * view, offset, sizes or style.
     */
    public static Object drawLine(app.editor.toolstate.TextDocumentView a0, long a1, int a2, int a3, app.model.format.LineStyle a4) {
        return STATIC_VALUES.get("drawLine");
    }

    /**
     * Looks up the fixed key "findAnnotation", so neither the view nor the offset changes the
     * result; the keys setAnnotation writes are different from it.
     */
    public static app.model.page.PageAnnotation findAnnotation(app.editor.toolstate.TextDocumentView a0, long a1) {
        Object v = STATIC_VALUES.get("findAnnotation");
        return v instanceof app.model.page.PageAnnotation ? (app.model.page.PageAnnotation) v : null;
    }

    public static app.model.page.PageSection findPageByTag(app.editor.toolstate.TextDocumentView a0, String a1) {
        Object v = STATIC_VALUES.get("findPageByTag");
        return v instanceof app.model.page.PageSection ? (app.model.page.PageSection) v : null;
    }

    /**
     * Reads the key addSection writes: the same view and name give back the section added, while a
     * name never added, or added with another view, gives null.
     */
    public static app.model.page.PageSection getSection(app.editor.toolstate.TextDocumentView a0, String a1) {
        Object v = STATIC_VALUES.get("Section" + "," + a0 + "," + a1);
        return v instanceof app.model.page.PageSection ? (app.model.page.PageSection) v : null;
    }

    /**
     * Returns the array only when the value under "Sections,"+view is a PageSection array; a
     * single section or a list gives null.
     */
    public static app.model.page.PageSection[] getSections(app.editor.toolstate.TextDocumentView a0) {
        Object v = STATIC_VALUES.get("Sections" + "," + a0);
        return v instanceof app.model.page.PageSection[] ? (app.model.page.PageSection[]) v : null;
    }

    /**
     * Gives 0f when no value is stored for the view or the value is not a Number; an Integer 2
     * stored there gives 2.0f.
     */
    public static float getZoomFactor(app.editor.toolstate.TextDocumentView a0) {
        return floatOf(STATIC_VALUES.get("ZoomFactor" + "," + a0));
    }

    public static void insertAnnotation(app.editor.toolstate.TextDocumentView a0, long a1, app.model.page.PageAnnotation a2) {
    }

    public static app.model.page.PageAnnotation readAnnotation(app.editor.toolstate.TextDocumentView a0, long a1) {
        Object v = STATIC_VALUES.get("readAnnotation");
        return v instanceof app.model.page.PageAnnotation ? (app.model.page.PageAnnotation) v : null;
    }

    public static app.model.page.ExcludedComponent readFirstPage(app.editor.toolstate.TextDocumentView a0, long a1) {
        Object v = STATIC_VALUES.get("readFirstPage");
        return v instanceof app.model.page.ExcludedComponent ? (app.model.page.ExcludedComponent) v : null;
    }

    public static app.model.format.LineStyle readLineStyle(app.editor.toolstate.TextDocumentView a0, long a1) {
        Object v = STATIC_VALUES.get("readLineStyle");
        return v instanceof app.model.format.LineStyle ? (app.model.format.LineStyle) v : null;
    }

    public static app.model.format.PageFill readPageFill(app.editor.toolstate.TextDocumentView a0, long a1) {
        Object v = STATIC_VALUES.get("readPageFill");
        return v instanceof app.model.format.PageFill ? (app.model.format.PageFill) v : null;
    }

    public static app.model.format.PageSelection readPageSelection(app.editor.toolstate.TextDocumentView a0, long a1) {
        Object v = STATIC_VALUES.get("readPageSelection");
        return v instanceof app.model.format.PageSelection ? (app.model.format.PageSelection) v : null;
    }

    public static app.model.format.PageStyle readPageStyle(app.editor.toolstate.TextDocumentView a0, long a1, long a2, int a3) {
        Object v = STATIC_VALUES.get("readPageStyle");
        return v instanceof app.model.format.PageStyle ? (app.model.format.PageStyle) v : null;
    }

    public static app.model.format.TextRange readSelection(app.editor.toolstate.TextDocumentView a0) {
        Object v = STATIC_VALUES.get("readSelection");
        return v instanceof app.model.format.TextRange ? (app.model.format.TextRange) v : null;
    }

    public static app.model.format.TextFormat readTextFormat(app.editor.toolstate.TextDocumentView a0, long a1, long a2, int a3) {
        Object v = STATIC_VALUES.get("readTextFormat");
        return v instanceof app.model.format.TextFormat ? (app.model.format.TextFormat) v : null;
    }

    public static void removePage(app.editor.toolstate.TextDocumentView a0, String a1) {
    }

    public static void resetAnnotations(app.editor.toolstate.TextDocumentView a0) {
    }

    /**
     * Keyed by view and offset, so each position keeps one annotation: setting offset 5 twice
     * keeps only the second, and a null annotation is stored as null.
     */
    public static void setAnnotation(app.editor.toolstate.TextDocumentView a0, long a1, app.model.page.PageAnnotation a2) {
        STATIC_VALUES.put("Annotation" + "," + a0 + "," + a1, a2);
    }

    /**
     * The key holds both offsets in order, so (5, 10) and (10, 5) are separate entries.
     */
    public static void setFill(app.editor.toolstate.TextDocumentView a0, long a1, long a2, java.awt.Color a3) {
        STATIC_VALUES.put("Fill" + "," + a0 + "," + a1 + "," + a2, a3);
    }

    /**
     * Only the start is in the key, and the end is the value: setSelectionSpan(v, 3, 8) followed
     * by (v, 3, 12) leaves 12 under "SelectionSpan,"+v+",3".
     */
    public static void setSelectionSpan(app.editor.toolstate.TextDocumentView a0, long a1, long a2) {
        STATIC_VALUES.put("SelectionSpan" + "," + a0 + "," + a1, a2);
    }

    public static void showName(app.editor.toolstate.TextDocumentView a0, String a1) {
    }

    public static void updateAnnotations(app.editor.toolstate.TextDocumentView a0) {
    }

    public static void writeAllPages(app.editor.toolstate.TextDocumentView a0, long a1, long a2, app.model.format.PageFill a3) {
    }

    public static void writePageSelection(app.editor.toolstate.TextDocumentView a0, app.model.format.PageSelection a1, long a2, long a3) {
    }

    public static void writePageStyle(app.editor.toolstate.TextDocumentView a0, long a1, long a2, app.model.format.PageStyle a3) {
    }

    public static void writeSelection(app.editor.toolstate.TextDocumentView a0, app.model.format.TextRange a1) {
    }

    public static void writeTextFormat(app.editor.toolstate.TextDocumentView a0, long a1, long a2, app.model.format.TextFormat a3) {
    }

    /**
     * A Float, Integer or Long each gives its float value; null or any other type gives 0f.
     */
    private static float floatOf(Object v) {
        return v instanceof Number ? ((Number) v).floatValue() : 0f;
    }

}
