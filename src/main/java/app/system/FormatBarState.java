package app.system;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * What the format bar of an application shows for the presentation commands
 * (AppSystem.getFormatState): the font name, the saved horizontal and vertical alignment, the
 * border sides shown selected and the values the entries of colour menus stand for.
 */
public class FormatBarState {

	/** The font name shown; a rejected entry falls back to it. */
	public String fontName = "";

	/** The saved horizontal alignment (the toggle applies it again). */
	public int alignment;

	/** The saved vertical alignment. */
	public int verticalAlignment;

	private final Set<Integer> selectedBorders = new HashSet<Integer>();

	private final Map<Long, Object> menuValues = new HashMap<Long, Object>();

	/** Shows the border button of the side selected or not. */
	public void selectBorder(int side, boolean selected) {
		if (selected) {
			selectedBorders.add(Integer.valueOf(side));
		} else {
			selectedBorders.remove(Integer.valueOf(side));
		}
	}

	public boolean isBorderSelected(int side) {
		return selectedBorders.contains(Integer.valueOf(side));
	}

	/**
	 * The value the entry (index) of the menu (id) stands for: a Color, Boolean.FALSE for "none",
	 * or null when the entry was given no value.
	 */
	public Object getMenuValue(int id, int index) {
		return menuValues.get(Long.valueOf(((long) id << 32) | (index & 0xFFFFFFFFL)));
	}

	public void setMenuValue(int id, int index, Object value) {
		menuValues.put(Long.valueOf(((long) id << 32) | (index & 0xFFFFFFFFL)), value);
	}
}
