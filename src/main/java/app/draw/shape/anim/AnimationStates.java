package app.draw.shape.anim;

import app.text.animation.AnimationStrings;

/**
 * What the entrance, emphasis and exit effects apply to, by the groups of the effect dialog
 * (AnimationPreviewDialog.groupSizes: entrance and exit 19, 4, 12, 17; emphasis 9, 13, 4, 5).
 * Row i holds the effects of group i; an entry with bit 0 set applies to any object, one with bit
 * 0 clear only to text (it animates letters, words or the font).
 */
public final class AnimationStates {

	private AnimationStates() {
	}

	/** The entrance effects that animate text only (by name). */
	private static final String[] TEXT_ENTRANCE = { "颜色打字机" };

	/** The emphasis effects that animate text only. */
	private static final String[] TEXT_EMPHASIS = { "更改字号", "更改字体", "更改字体颜色", "更改字形", "加粗闪烁", "加粗展示",
			"波浪形", "彩色波纹", "添加下划线" };

	public static final short[][] entranceStates = states(AnimationStrings.entranceNames, new int[] { 19, 4, 12, 17 },
			TEXT_ENTRANCE);

	public static final short[][] emphasisStates = states(AnimationStrings.emphasisNames, new int[] { 9, 13, 4, 5 },
			TEXT_EMPHASIS);

	public static final short[][] exitStates = states(AnimationStrings.exitNames, new int[] { 19, 4, 12, 17 },
			TEXT_ENTRANCE);

	private static short[][] states(String[] names, int[] groups, String[] textOnly) {
		java.util.List<String> text = java.util.Arrays.asList(textOnly);
		short[][] r = new short[groups.length][];
		int n = 0;
		for (int g = 0; g < groups.length; g++) {
			r[g] = new short[groups[g]];
			for (int i = 0; i < groups[g]; i++, n++) {
				r[g][i] = (short) (n < names.length && text.contains(names[n]) ? 0 : 1);
			}
		}
		return r;
	}
}
