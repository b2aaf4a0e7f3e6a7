package app.core.editor;

import java.util.EventObject;

/**
 * The rows of a sheet model changed (SheetModelBase.fireRowChanged); the source is the model.
 */
public class HintEvent extends EventObject {

    public HintEvent(Object source) {
        super(source);
    }
}
