/*
 * Declares an empty marker interface with no members.
 */
package app.table.selection;

public interface SelectionMarker {
}
