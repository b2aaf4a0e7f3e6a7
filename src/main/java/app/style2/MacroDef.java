/*
 * Holds a macro name with parameter and value string arrays, stored as passed and returned without
 * copying.
 */
package app.style2;

public class MacroDef {
    public MacroDef(String name, String[] params, String[] values) {
        this.name = name;
        this.params = params;
        this.values = values;
    }

    /**
     * Leaves values unset, so getValues returns null for objects built with this constructor.
     */
    public MacroDef(String name, String[] params) {
        this.name = name;
        this.params = params;
    }

    public String getName() {
        return this.name;
    }

    public String[] getParams() {
        return this.params;
    }

    public String[] getValues() {
        return this.values;
    }

    private String name;
    private String[] params;
    private String[] values;
}
