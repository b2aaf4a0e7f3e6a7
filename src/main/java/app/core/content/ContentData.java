package app.core.content;

/**
 * An element of the model of an equation (a formula laid out as text): a character, a group, a
 * fraction, a root... The layout elements (app.doc.layout) turn into these (toModel).
 */
public interface ContentData {
}
