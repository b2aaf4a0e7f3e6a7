package application.event;

/**
 * Stand-in for the CustomBarListener that IApplication and ApplicationImpl name; it has no members of
 * its own and the original is lost.
 */
public interface CustomBarListener {

    default void menuClicked(application.event.CustomBarEvent a0) {
        
    }

}
