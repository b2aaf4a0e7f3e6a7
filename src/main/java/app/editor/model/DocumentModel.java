package app.editor.model;

/* R4J stand-in */
/**
 * Stand-in (the original is lost): keeps the values set on it and gives them back;
 * actions without a model to act on change nothing. Members are those its callers use.
 */
public class DocumentModel {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public void executeCommand(Object a0, String a1, Object a2, Integer a3, String a4, boolean a5) {
    }

    public void fireChange(app.event.model.ObjectChangeEvent a0) {
    }

    public void fireSelectionEvent(app.event.model.SelectionEvent a0) {
    }

    public void fireUndoableEditUpdate(emo.doors.undo.CompoundEdit a0, String a1) {
    }

    public Object getActiveModel() {
        return values.get("ActiveModel");
    }

    public Object getActiveNode() {
        return values.get("ActiveNode");
    }

    public Object getActiveSlide() {
        return values.get("ActiveSlide");
    }

    public Object getCurrentElement() {
        return values.get("CurrentElement");
    }

    public Object getCurrentItem() {
        return values.get("CurrentItem");
    }

    public Object getCurrentSelection() {
        return values.get("CurrentSelection");
    }

    public Object getDefaultFormat() {
        return values.get("DefaultFormat");
    }

    public Object getDocumentRoot() {
        return values.get("DocumentRoot");
    }

    public Object getDocumentStyles() {
        return values.get("DocumentStyles");
    }

    public app.editor.model.frame.ImageFrame[] getImageFrames() {
        Object v = values.get("ImageFrames");
        return v instanceof app.editor.model.frame.ImageFrame[] ? (app.editor.model.frame.ImageFrame[]) v : null;
    }

    public Object getKey() {
        return values.get("Key");
    }

    public Object getNodeFor(java.awt.Component a0) {
        return values.get("NodeFor" + "," + a0);
    }

    public Object getNormalSlides() {
        return values.get("NormalSlides");
    }

    public Object getObject(int a0) {
        return values.get("Object" + "," + a0);
    }

    public Object getPresetTable() {
        return values.get("PresetTable");
    }

    public Object getShowSlides() {
        return values.get("ShowSlides");
    }

    public Object getSlideAt(int a0) {
        return values.get("SlideAt" + "," + a0);
    }

    public void redo() {
        values.put("redo", Boolean.TRUE);
    }

    public void removeEntry(emo.macro.model.MacroEntry a0) {
    }

    public void removeModule(Object a0) {
    }

    public void selectComponents(Object a0, java.awt.Component[] a1) {
    }

    public void setBackgroundMode(int a0) {
        values.put("BackgroundMode", a0);
    }

    public void undo() {
        values.put("undo", Boolean.TRUE);
    }

}
