package app.table.selection;

/**
 * An object placed over an area of a text table (TableHelper.releaseAreaObjects takes a grid of
 * them). No member is called through this type in the tree.
 */
public class AreaObject {
}
