package app.fileicon;

import javax.swing.JList;

/** An insert-object page with a list of object types (ObjectIconPanel follows its selection). */
public interface ObjectTypeListPage {

    JList getList();

    /** Reloads the page's data for the type now selected. */
    void refreshData();
}
