package app.editor;

import app.system.AppSystem;

import java.awt.Component;

/**
 * An editor placed over a cell of a sheet view while the cell is edited.
 */
public interface CellEditor {

    /** The component that shows the editor. */
    Component getComponent();

    /** Opens the editor; true when it opened. */
    boolean open();

    /** Closes the editor. */
    void close(AppSystem system);

    void addListener(LifecycleListener listener);

    void removeListener(LifecycleListener listener);

    void dispose();
}
