/*
 * Turns the applied slide show settings into one macro step named slideShowSettings, passing every
 * setting to GroupManager.recordStep in parameter order.
 */
package app.style2.handler;

import app.text.style.group.GroupManager;

import java.awt.Color;

/**
 * Macro recorder hook of the slide show settings dialog: the settings applied become a recorded
 * step.
 */
public final class SlideShowSettingsRecorder {

	/**
	 * Static methods only; the private constructor keeps instances from being made.
	 */
	private SlideShowSettingsRecorder() {
	}

	public static void recordShowSettings(int showType, boolean loop, boolean narration, boolean animation,
			int rangeType, int from, int to, String customShow, int advanceMode, int penColorIndex,
			int pointerColorIndex, Color penColor, Color pointerColor) {
		// Each primitive is boxed explicitly. The custom show name and both colours are passed
		// unchanged, after the colour indexes.
		GroupManager.recordStep("slideShowSettings", Integer.valueOf(showType), Boolean.valueOf(loop),
				Boolean.valueOf(narration), Boolean.valueOf(animation), Integer.valueOf(rangeType),
				Integer.valueOf(from), Integer.valueOf(to), customShow, Integer.valueOf(advanceMode),
				Integer.valueOf(penColorIndex), Integer.valueOf(pointerColorIndex), penColor, pointerColor);
	}
}
