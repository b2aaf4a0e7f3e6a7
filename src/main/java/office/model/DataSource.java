package office.model;

/**
 * Stand-in for the DataSource that ShapeText, Shape and LineFormat name; it has no members of its
 * own and the original is lost.
 */
public interface DataSource {

}
