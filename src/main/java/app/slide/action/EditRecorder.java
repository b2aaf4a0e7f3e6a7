package app.slide.action;

import emo.doors.undo.CompoundEdit;

/**
 * The undo step of a presentation being gathered now (a drag and drop collects its inserts in
 * it) and the name it is recorded under.
 */
public class EditRecorder {

    private CompoundEdit currentEdit;
    private String editName;

    public CompoundEdit getCurrentEdit() {
        return currentEdit;
    }

    public void setCurrentEdit(CompoundEdit edit) {
        this.currentEdit = edit;
    }

    public String getEditName() {
        return editName;
    }

    /** Names the step being gathered (shown with Undo). */
    public void setEditName(String name) {
        this.editName = name;
        if (currentEdit != null) {
            currentEdit.setName(name);
        }
    }

    /** Ends the step being gathered and gives it (null when there is none). */
    public CompoundEdit finish() {
        CompoundEdit edit = currentEdit;
        currentEdit = null;
        if (edit != null) {
            edit.end();
        }
        return edit;
    }
}
