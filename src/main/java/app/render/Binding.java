package app.render;

/**
 * The attribute binding of a preview cell (a style list row): the attribute its preview takes by
 * default (setDefaultAttr). Kept and given back.
 */
public class Binding {

	private short defaultAttr;

	public void setDefaultAttr(short attr) {
		this.defaultAttr = attr;
	}

	public short getDefaultAttr() {
		return defaultAttr;
	}
}
