package emo.macro.model;

/** An element (form, class module) of a macro project: its name and path in the project. */
public class ModelElement {

	private final String name;
	private final String path;

	public ModelElement(String name, String path) {
		this.name = name;
		this.path = path;
	}

	public String getName() {
		return name;
	}

	public String getPath() {
		return path;
	}

	@Override
	public String toString() {
		return name;
	}
}
