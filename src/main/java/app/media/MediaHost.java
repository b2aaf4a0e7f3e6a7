package app.media;

import java.awt.Component;

/**
 * The view that shows a media clip inline (EmbeddedMediaObject.setMediaHost): the clip waits for
 * it to be ready before taking a frame, and the player window belongs to its owner.
 */
public interface MediaHost {

	/** True once the view can show the clip's pictures. */
	boolean isReady();

	/** The component the player windows of the clip belong to. */
	Component getOwner();
}
