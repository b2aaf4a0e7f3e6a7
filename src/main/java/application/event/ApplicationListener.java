package application.event;

/**
 * Stand-in for the ApplicationListener that IApplication and ApplicationImpl name; it has no members
 * of its own and the original is lost.
 */
public interface ApplicationListener {

    default void statusChanged(application.event.ApplicationEvent a0) {
        
    }

}
