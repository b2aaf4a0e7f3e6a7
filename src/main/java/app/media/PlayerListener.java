package app.media;

import java.awt.Component;

/**
 * The view a media clip plays in: it takes the player's component and is told when the clip has
 * played to its end (EmbeddedMediaObject.setupPlayer).
 */
public interface PlayerListener {

	/** The clip played to its end. */
	void onFinished();

	/** Adds the player's component to the view. */
	void attach(Component playerComponent);

	/** Removes the player's component from the view. */
	void detach(Component playerComponent);
}
