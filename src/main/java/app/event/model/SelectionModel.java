package app.event.model;

/**
 * How a selection is made: a plain selection, a selection applied again, all items,
 * or the items of the master.
 */
public enum SelectionModel {
    Select,
    ReApply,
    All,
    Master
}
