package app.editor;

import java.util.EventListener;

/**
 * Listener of the changes of a sheet's table (registered with SheetModelBase.addTableListener):
 * told once per update with the kinds of change recorded since the last one.
 */
public interface ViewItem extends EventListener {

	void tableChanged(SheetEvent e);
}
