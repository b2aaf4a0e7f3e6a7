package application.event;

/**
 * Stand-in for the WorksheetListener that ApplicationImpl and Worksheet name; it has no members of
 * its own and the original is lost.
 */
public interface WorksheetListener {

}
