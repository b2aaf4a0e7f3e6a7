package app.model.view;

/** The text of a page shown by a page view (the page controller's text proxy). */
public interface TextView {
}
