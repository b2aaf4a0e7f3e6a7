package app.model.view;

/** An object of a page marked in its view (the page controller's marks). */
public interface MarkObject {
}
