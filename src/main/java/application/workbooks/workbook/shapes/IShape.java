package application.workbooks.workbook.shapes;

/**
 * Stand-in for the IShape that Shape names; it has no members of its own and the original is lost.
 */
public interface IShape {

}
