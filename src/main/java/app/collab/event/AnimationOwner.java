package app.collab.event;

import app.event.model.ObjectChangeEvent;

/**
 * Told by a presentation document (DocumentModel.addSlideListener) when a slide is selected,
 * inserted or deleted, or an object on it changes.
 */
public interface AnimationOwner {

	void onSlideSelected(ObjectChangeEvent evt);

	void onSlideInserted(ObjectChangeEvent evt);

	void onSlideDeleted(ObjectChangeEvent evt);

	void objectChanged(ObjectChangeEvent e);
}
