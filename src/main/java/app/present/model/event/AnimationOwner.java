package app.present.model.event;

import app.event.model.ObjectChangeEvent;
import emo.doors.undo.CellCommand;

/**
 * A view of a slide's custom animations (the custom animation pane) that the presentation
 * document (DocumentModel.addAnimationOwner) keeps in step with the slide.
 */
public interface AnimationOwner {

	/** Rebuilds the shown effect at index (-1 all); modelChange: the slide's effects changed. Returns the step made, or null. */
	CellCommand refreshComp(int index, boolean modelChange);

	/** Selects the effects at the indices (packed as the list gives them). */
	void itemSelectedAction(int[] indices);

	/** Enables the play button by whether the slide has effects. */
	void setPlayButton();

	/** Ends the text editing in the slide view. */
	void stopTextEdit();

	/** An object of the slide changed (kind 201, 203: objects added or removed). */
	void objectChanged(ObjectChangeEvent e);

	/** Ends a preview of effects: the slide gets its own effects back. */
	void resumeAnimationSet();
}
