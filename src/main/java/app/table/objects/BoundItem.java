package app.table.objects;

import app.base.text.model.CalcContext;

/**
 * An object kept in a text document's object log (table 80) that is bound to the text model it
 * was read into (a field or an anchored object that follows the text).
 */
public interface BoundItem {

    /** Binds the item to the model. */
    void bind(CalcContext model);
}
