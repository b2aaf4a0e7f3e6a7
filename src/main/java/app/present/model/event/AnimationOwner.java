package app.present.model.event;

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
}
