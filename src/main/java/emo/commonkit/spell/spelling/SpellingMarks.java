package emo.commonkit.spell.spelling;

import java.awt.Window;

/**
 * The wavy marks under misspelt words: refresh draws them anew after the spelling options
 * changed (the shown windows are repainted; the marks themselves come from the spelling engine,
 * which is not in this tree, see ControlSpelling).
 */
public final class SpellingMarks {

	private SpellingMarks() {
	}

	public static void refresh() {
		for (Window window : Window.getWindows()) {
			if (window.isShowing()) {
				window.repaint();
			}
		}
	}
}
