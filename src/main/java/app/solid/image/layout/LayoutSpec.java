package app.solid.image.layout;

import java.util.Arrays;

/**
 * The layout of a slide: its type (0 title slide, 1 title and one content, 7 title only, 8 title
 * and two contents, 16 blank, 17 vertical title and text, 18 vertical title with chart...) and
 * the kinds of its content placeholders (params 1 and 2; 14 text, 18 vertical text, 20 chart,
 * 21 table, 22 clip art, 24 media). Two layouts are equal when type and params are.
 */
public final class LayoutSpec {

	private final int type;
	private final int[] params;

	public LayoutSpec(int type, int... params) {
		this.type = type;
		this.params = params == null ? new int[0] : params.clone();
	}

	public int getType() {
		return type;
	}

	/** The param at the index (1 the first content, 2 the second); 0 where there is none. */
	public int getParam(int index) {
		int i = index - 1;
		return i >= 0 && i < params.length ? params[i] : 0;
	}

	public boolean equals(Object o) {
		return o instanceof LayoutSpec && ((LayoutSpec) o).type == type && Arrays.equals(((LayoutSpec) o).params, params);
	}

	public int hashCode() {
		return type * 31 + Arrays.hashCode(params);
	}
}
