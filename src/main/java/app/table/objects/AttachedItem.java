package app.table.objects;

import app.base.text.model.CalcContext;

/**
 * An object kept in a text document's object log (table 79) that belongs to a text model, e.g. a
 * text box's text: the loader hands it the model it was read into.
 */
public interface AttachedItem {

    /** The text model the item belongs to, or null before it is attached. */
    CalcContext getModel();

    void setModel(CalcContext model);
}
