package app.core.view.element;

import app.base.text.model.CalcContext;

/**
 * An element laid out in a text document (a text frame: type 66): its kind, frame, size and text
 * stretch.
 */
public interface ObjectRef {

	int getType();

	int getFrameId();

	float getWidth();

	float getHeight();

	long getStart(CalcContext document);

	long getEnd(CalcContext document);
}
