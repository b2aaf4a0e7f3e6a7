package app.show.select;

import app.draw.shape.anim.AnimationStates;
import emo.interfaces.graphics.ISolidObject;

import java.util.Hashtable;

/**
 * The effects of the effect dialog that cannot be applied to the chosen objects: an effect that
 * animates text only is left out when none of the objects has text.
 */
public final class EffectRegistry {

	private EffectRegistry() {
	}

	/**
	 * The effects of the category (0 entrance, 1 emphasis, 2 exit) left out for the objects: each
	 * keyed by its number in the category, valued by its dialog cell (group << 16 | index). edit:
	 * the effects of existing animations are being changed (their objects are those given).
	 */
	public static Hashtable buildMenu(boolean edit, ISolidObject[] objects, int category) {
		Hashtable<Integer, Integer> excluded = new Hashtable<Integer, Integer>();
		short[][] states = category == 0 ? AnimationStates.entranceStates
				: category == 1 ? AnimationStates.emphasisStates
				: category == 2 ? AnimationStates.exitStates : null;
		if (states == null || hasText(objects)) {
			return excluded;
		}
		int n = 0;
		for (int g = 0; g < states.length; g++) {
			for (int i = 0; i < states[g].length; i++, n++) {
				if ((states[g][i] & 1) == 0) {
					excluded.put(n, g << 16 | i);
				}
			}
		}
		return excluded;
	}

	private static boolean hasText(ISolidObject[] objects) {
		if (objects == null) {
			return false;
		}
		for (ISolidObject o : objects) {
			if (o != null && app.ui.ErrorLogger.getText(o) != null) {
				return true;
			}
		}
		return false;
	}
}
