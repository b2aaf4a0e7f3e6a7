package app.dialog4;

/**
 * Entry of a list: size, type and selection state, plus a display text or an arbitrary value.
 */
public class ListItem {
	private boolean selected;
	private boolean enabled = true;
	private int width;
	private int height;
	private int type;
	private Object value;
	private String labelOverride;
	private String text;
	private String description;
	private String tooltip;

	/**
	 * Leaves text null, so toString falls back to value and getLabel returns null until setLabel
	 * is called.
	 */
	public ListItem(int width, int height, int type, boolean selected, Object value) {
		this(width, height, type, selected, null, null, null);
		this.value = value;
	}

	public ListItem(int width, int height, int type, boolean selected, String text) {
		this(width, height, type, selected, text, null, null);
	}

	public ListItem(int width, int height, int type, boolean selected, String text,
			String description, String tooltip) {
		this.type = type;
		this.width = width;
		this.height = height;
		this.selected = selected;
		this.text = text;
		this.description = description;
		this.tooltip = tooltip;
	}

	public int getWidth() {
		return width;
	}
	public int getType() {
		return type;
	}

	public int getHeight() {
		return height;
	}

	public boolean isSelected() {
		return selected;
	}

	/** The path of a folder entry of the location bar (its text; null when it has none). */
	public String getPath() {
		return text;
	}

	/**
	 * Whether the entry stays when the location bar drops its path entries: the constructor's
	 * flag (true for the bar's own and FTP site entries, false for the folders of a path).
	 */
	public boolean isFixed() {
		return selected;
	}

	public String toString() {
		// Text wins over value; with both null the result is "".
		return text == null ? (value == null ? "" : value.toString()) : text;
	}

	public String getDescription() {
		return description;
	}

	public String getTooltip() {
		return tooltip;
	}

	public void setEnabled(boolean flag) {
		this.enabled = flag;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setLabel(String newLabel) {
		this.labelOverride = newLabel;
	}

	public String getLabel() {
		// A label from setLabel overrides text; setting it to null restores text.
		return labelOverride == null ? text : labelOverride;
	}

	public Object getValue() {
		return value;
	}

}
