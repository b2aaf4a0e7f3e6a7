package app.event.model.listener;

/**
 * Listens to the changes of a presentation model (slides added, selected, their schemes changed):
 * a selection listener of the model.
 */
public interface ModelChangeListener extends app.event.model.SelectionListener {
}
