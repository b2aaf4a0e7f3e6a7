package app.dialog.format;

/**
 * What the advanced layout dialog shows of the selection before editing: which options are mixed
 * among the objects (flags: 0 move with text, 1 lock anchor, 2 allow overlap) and the default values
 * of the positions by reference (kind 0 horizontal, 1 vertical).
 */
public class FormatSettings implements app.dialog.support.OptionFlags, app.draw.wrap.WrapSelection {

	private final boolean[] flags = new boolean[8];
	private final float[][] defaults = new float[2][8];
	private emo.interfaces.graphics.ISolidObject[] items = new emo.interfaces.graphics.ISolidObject[0];

	/** The selected objects the dialog edits. */
	public emo.interfaces.graphics.ISolidObject[] getItems() {
		return items;
	}

	public void setItems(emo.interfaces.graphics.ISolidObject[] items) {
		this.items = items == null ? new emo.interfaces.graphics.ISolidObject[0] : items;
	}

	public boolean getFlag(int i) {
		return i >= 0 && i < flags.length && flags[i];
	}

	public void setFlag(int i, boolean mixed) {
		if (i >= 0 && i < flags.length) {
			flags[i] = mixed;
		}
	}

	public float getDefaultValue(int kind, int index) {
		return kind >= 0 && kind < 2 && index >= 0 && index < defaults[kind].length ? defaults[kind][index] : 0f;
	}

	public void setDefaultValue(int kind, int index, float value) {
		if (kind >= 0 && kind < 2 && index >= 0 && index < defaults[kind].length) {
			defaults[kind][index] = value;
		}
	}
}
