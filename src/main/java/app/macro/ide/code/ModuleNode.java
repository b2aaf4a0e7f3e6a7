package app.macro.ide.code;

/** The code module a macro entry belongs to (the user object of its node in the project tree). */
public class ModuleNode {

	private String name;

	public ModuleNode(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
