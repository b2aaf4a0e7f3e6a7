package app.view;

import app.system.AppSystem;
import app.system.CommandTarget;

import javax.swing.SwingUtilities;

/**
 * Posts an event to the window's current command target (its notifyEvent), at once or after the
 * events waiting now (later).
 */
public class EventPoster {

    private final AppSystem app;

    public EventPoster(AppSystem app) {
        this.app = app;
    }

    public void postEvent(final int event, boolean later) {
        Runnable post = () -> {
            CommandTarget target = app == null ? null : app.getActionRouterState();
            if (target != null) {
                target.notifyEvent(event, null);
            }
        };
        if (later) {
            SwingUtilities.invokeLater(post);
        } else {
            post.run();
        }
    }
}
