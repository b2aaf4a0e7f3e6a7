package application.event;

/**
 * Stand-in for the WorkbookListener that ApplicationImpl and Workbook name; it has no members of its
 * own and the original is lost.
 */
public interface WorkbookListener {

    default void bookChanged(application.event.WorkbookEvent a0) {
        
    }

}
