package app.editor2;

import app.editor.IWorkbook;
import app.paste.CellRange;
import app.system.ActionTable;
import app.system.CharFormat;
import app.system.StateRefresher;
import emo.ss1.Sheet;

/**
 * A sheet pane as ViewStateSync reads it: the book and sheet it shows, the window state it writes
 * to (character format, action table, state refresher), its selection and its editor.
 */
public interface SyncedSheetPane {

    /** The window state the pane's state goes to. */
    interface Context {
        CharFormat getCharFormat();

        ActionTable getActionTable();

        StateRefresher getStateRefresher();

        Settings getSettings();

        /** The window's current mode (4: macro recording). */
        int getCurrentMode();

        /** The view the window shows now. */
        Object getCurrentView();
    }

    /** The window's view settings. */
    interface Settings {
        /** 2: page layout view. */
        int getViewMode();
    }

    /** The ranges selected in the pane. */
    interface RangeTracker {
        CellRange[] getSelectedRanges();
    }

    /** The pane's view model: preview mode and the ranges it shows selected. */
    interface ViewModel {
        boolean getMode();

        CellRange[] getRanges();
    }

    /** The editor of the pane's cells. */
    interface EditorHost {
        boolean isActive();

        /** True when the editor writes right to left. */
        boolean isReversed();
    }

    Context getContext();

    IWorkbook getWorkbook();

    Sheet getSheet();

    ObjectStateHandler getStateHandler();

    RangeTracker getRangeTracker();

    ViewModel getViewModel();

    EditorHost getEditorHost();
}
