package app.data.format;

import app.base.text.model.FormulaDescriptor;

/**
 * A named style: its name, its index in the style table and its attributes.
 */
public class FormatSpec {

    private String name;
    private int index = -1;
    private FormulaDescriptor attributes = new FormulaDescriptor();

    public FormatSpec() {
    }

    public FormatSpec(String name, FormulaDescriptor attributes) {
        this.name = name;
        if (attributes != null) {
            this.attributes = attributes;
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The id of the style in its store (its index). */
    public int getId() {
        return getIndex();
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public FormulaDescriptor getAttributes() {
        return attributes;
    }

    public void setAttributes(FormulaDescriptor attributes) {
        this.attributes = attributes;
    }
}
