package app.sheet.door;

/**
 * Told when an undo step that shifted the door (drawn objects) layout of sheets is undone
 * (DoorLayoutAction's listener).
 */
public interface Completion {

    void complete(boolean undo);

}
