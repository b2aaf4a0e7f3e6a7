package app.base.text.model;

/**
 * Describes the attributes of a text change (the formula/field the typed text belongs to), passed
 * along with the change to the document's listeners. Listeners that only refresh cells ignore it.
 */
public class FormulaDescriptor {
}
