package app.base.model;

import emo.ss1.attr.ObjectValue;

/** A defined name of a book: its text and the parsed formula it stands for. */
public class DefinedName {

    private final String name;
    private final ObjectValue formula;

    public DefinedName(String name, ObjectValue formula) {
        this.name = name;
        this.formula = formula;
    }

    public String getName() {
        return name;
    }

    /** The parsed formula of the name (its tokens). */
    public ObjectValue getFormula() {
        return formula;
    }
}
