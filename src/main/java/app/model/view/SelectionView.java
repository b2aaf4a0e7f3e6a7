package app.model.view;

/** The selection frame a page view draws over the selected object. */
public interface SelectionView {
}
