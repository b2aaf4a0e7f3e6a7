package app.ui.window.query;

import java.awt.Component;

/**
 * The query shown in a TopicTreeFrame window's focus stage 2: the component that takes the focus there.
 */
public class ShownQuery {

    /** The query's first focusable component, or null while no query is shown. */
    public static Component rootComponent;

    private ShownQuery() {
    }
}
