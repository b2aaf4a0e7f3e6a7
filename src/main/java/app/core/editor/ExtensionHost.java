package app.core.editor;

import java.awt.Component;

import app.editor.CommandReceiver;
import app.editor2.SheetView;
import app.system.AppSystem;
import emo.ss1.Sheet;

/**
 * The editing extension of an application (AppSystem.getExtensionHost makes it by class name):
 * the state of in-place editing, the hints and status texts it shows, and the values it parses.
 */
public interface ExtensionHost {
	boolean isEnabled();

	void setEnabled(boolean enabled);

	boolean isActive();

	boolean isEditing();

	boolean isLocked();

	boolean isBlocking();

	boolean isHandled();

	void setHandled(boolean handled);

	/** 0 where nothing is edited. */
	int getEditState();

	int getInputState();

	Component getActiveComponent();

	Object getEditor();

	void toggleEditMode(Sheet sheet, int mode);

	void endEdit(SheetView view, int mode);

	void dispatch(SheetView view, int event);

	/** The number the text gives in the extension's notation. */
	double parseValue(String text);

	String formatRangeStart(AppSystem app, Object event, int from, int to);

	String formatRangeSummary(Object area, Sheet sheet, int from, int to);

	void showHint(String hint);

	void setStatus(String text);

	void setStatusText(String text);

	void setPageState(CommandReceiver page, int state);

	void showView(Object view);

	void refreshAll();

	void refreshLayout();

	void refreshState();

	void update();

    /** Applies the extensions (first/second option) to the window; a host without extensions ignores it. */
    default void apply(boolean first, boolean second, app.system.AppSystem system) {
    }
}
