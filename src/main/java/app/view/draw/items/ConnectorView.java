package app.view.draw.items;

/**
 * The view of a cell-value or formula rule (types 0, 1) of a sheet's conditional formats.
 */
public interface ConnectorView extends ObjectView {
}
