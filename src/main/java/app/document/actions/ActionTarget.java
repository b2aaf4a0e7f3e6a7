package app.document.actions;

/**
 * A part of a document that is looked up by its type id (the handler slot it is kept under, see
 * CalcContext.getHandler).
 */
public interface ActionTarget {

    /** The type id: the handler slot the part is kept under. */
    int getTypeId();
}
