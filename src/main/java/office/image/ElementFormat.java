package office.image;

/**
 * The format of a layout element, as an element context gives it. No caller reads
 * any part of it yet.
 */
public class ElementFormat {
}
