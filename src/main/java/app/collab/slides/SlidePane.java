package app.collab.slides;

/** The pane of a presentation editor: the view it shows. */
public interface SlidePane {

    Object getView();
}
