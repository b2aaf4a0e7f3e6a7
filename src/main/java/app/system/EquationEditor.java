package app.system;

/**
 * The equation editor of a window: the equation object being edited (an inserted object of kind 15,
 * whose data is its EquationData) and the elements put into its equation (IWorkBean: the equation
 * dialogs insert through it). Stand-in for layout: the editor neither lays out nor draws the
 * equation (that engine is not in the tree); it keeps the elements in their order.
 */
public class EquationEditor implements app.core.content.IWorkBean {

    /** The equation object being edited and its equation; null when none is. */
    private emo.interfaces.graphics.ISolidObject object;
    private app.equation.model.EquationData equation;

    /** Whether an equation object is being edited in it. */
    public boolean isActive() {
        return equation != null;
    }

    /** Starts editing the equation object (a new one gets an empty equation made in the log). */
    public void begin(emo.interfaces.graphics.ISolidObject object, emo.doors.ChangeLog log) {
        if (!(object.getDataByPointer() instanceof app.equation.model.EquationData)) {
            object.setDataByPointer(new app.equation.model.EquationData(log));
        }
        this.object = object;
        this.equation = (app.equation.model.EquationData) object.getDataByPointer();
    }

    /** false ends the editing (the equation stays with its object); true is meaningful only through begin. */
    public void setActive(boolean active) {
        if (!active) {
            object = null;
            equation = null;
        }
    }

    /** The equation object being edited, or null. */
    public emo.interfaces.graphics.ISolidObject getObject() {
        return object;
    }

    /** The root element of the equation being edited (new elements are made in its log), or null. */
    public app.doors.build.DoorObject getModel() {
        return equation == null ? null : equation.getRoot();
    }

    /** Puts the elements into the equation being edited, after those it holds. */
    public void addContent(app.core.content.ContentData[] contents) {
        if (equation != null) {
            equation.add(contents);
        }
    }

    /** As isActive. */
    public boolean isEditing() {
        return isActive();
    }

    /**
     * Clipboard commands on the equation being edited (the argument is the window). A selection
     * inside the equation needs its layout, which is not kept, so there is nothing selected to move;
     * delete ends the editing.
     */
    public void copy(Object window) {
    }

    public void cut(Object window) {
    }

    public void paste(Object window) {
    }

    public void delete() {
        setActive(false);
    }
    /**
     * Inserts the text a0 into the equation being edited (only while one is), a character element
     * each with the equation's own attributes (a1, the font named, is left to the layout).
     */
    public void insertText(String a0, String a1) {
        if (!isActive() || a0 == null) {
            return;
        }
        addContent(app.doors.build.DoorFactory.newCharDoors(getModel().getChangeLog(), a0.toCharArray(), 0));
    }
}
