package app.collab.slides;

/** The presentation editor a master or note item belongs to. */
public interface SlideOwner {

    SlideController getController();

    SlidePane getPane();
}
