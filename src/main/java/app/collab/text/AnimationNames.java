package app.collab.text;

import app.presentation.model.effect.AnimationEffect;
import app.text.animation.AnimationStrings;

/**
 * The names of the custom animation effects: by category (0 entrance, 1 emphasis, 2 exit, 3
 * motion path, 4 media) and effect. Our wording.
 */
public final class AnimationNames {

	private AnimationNames() {
	}

	/** The media effects (category 4): play, pause, stop. */
	public static final String[] effectNames = { "播放", "暂停", "停止" };

	/** The name of a motion path drawn by the user (effect 64 and on). */
	private static final String CUSTOM_PATH = "自定义路径";

	/** The name of the effect, or "" for none. */
	public static String getName(AnimationEffect effect) {
		if (effect == null) {
			return "";
		}
		int sub = effect.getSubType();
		String[] names;
		switch (effect.getType()) {
		case 0:
			names = AnimationStrings.entranceNames;
			break;
		case 1:
			names = AnimationStrings.emphasisNames;
			break;
		case 2:
			names = AnimationStrings.exitNames;
			break;
		case 3:
			if (effect.isCustomPath()) {
				return CUSTOM_PATH;
			}
			names = AnimationStrings.motionNames;
			break;
		case 4:
			names = effectNames;
			break;
		default:
			return "";
		}
		return sub >= 0 && sub < names.length ? names[sub] : "";
	}
}
