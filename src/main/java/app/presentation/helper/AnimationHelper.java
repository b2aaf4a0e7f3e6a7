package app.presentation.helper;

import app.ui.ErrorLogger;
import emo.interfaces.graphics.ISolidObject;

/**
 * The motion paths of the paragraphs of a text object: a path of paragraph level n belongs to
 * paragraph n of the object's text.
 */
public final class AnimationHelper {

	private AnimationHelper() {
	}

	/** The number of paragraphs of the object's text: paths of this level and above have no paragraph. */
	public static int getPathType(ISolidObject object) {
		return ErrorLogger.getParagraphCount(object);
	}

	/** The text of the paragraph the path of the level belongs to, or null. */
	public static String getPathDescription(ISolidObject object, int level) {
		return ErrorLogger.getParagraphText(object, level);
	}
}
