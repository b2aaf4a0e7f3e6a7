package app.macro;

/**
 * A macro of a document, known by name, and the module it is in.
 */
public class MacroInfo {
    private final String name;
    private final String module;

    public MacroInfo(String name, String module) {
        this.name = name;
        this.module = module;
    }

    public String getName() {
        return name;
    }

    public String getModule() {
        return module;
    }
}
