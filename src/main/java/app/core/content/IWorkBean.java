package app.core.content;

import app.doors.build.DoorObject;

/**
 * The equation being edited, as the equation dialogs insert into it: its model (the root
 * element, whose change log new elements are made in) and the insertion of elements.
 */
public interface IWorkBean {

    DoorObject getModel();

    void addContent(ContentData[] contents);
}
