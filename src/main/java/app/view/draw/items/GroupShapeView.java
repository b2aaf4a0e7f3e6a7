package app.view.draw.items;

/**
 * The view of a colour-scale rule (type 2) of a sheet's conditional formats.
 */
public interface GroupShapeView extends ObjectView {
}
