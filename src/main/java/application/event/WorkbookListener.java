package application.event;

/* R4C stand-in */
/**
 * Stand-in (the original is lost): keeps the values set on it and gives them back;
 * actions without a model to act on change nothing. Members are those its callers use.
 */
public interface WorkbookListener {

    default void bookChanged(application.event.WorkbookEvent a0) {
        
    }

}
