package app.core.editor;

import java.util.EventListener;

/**
 * A row listener of a sheet model (SheetModelBase.addRowListener): told when the rows changed.
 * Not app.ui.LayoutItem (an item of a layout).
 */
public interface SheetRowListener extends EventListener {

    void layoutChanged(HintEvent event);
}
