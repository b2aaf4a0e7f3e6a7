package core.text.format;

/**
 * An item of a chart's title group (the items a chart log keeps under one attribute index): it
 * carries the id its attributes and text are stored under.
 */
public interface ValueConverter {

    /** The id of the item in its group. */
    int getKey();
}
