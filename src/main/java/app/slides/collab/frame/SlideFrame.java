package app.slides.collab.frame;

/**
 * The slide frame of a presentation document (DocumentModel.getSlideFrame): whether it is ready
 * and the slide it shows (null: none). Stand-in: the presentation engine is not in this tree;
 * the frame keeps what is set.
 */
public class SlideFrame {

    private boolean ready;
    private Object slide;

    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public Object getSlide() {
        return slide;
    }

    public void setSlide(Object slide) {
        this.slide = slide;
    }
}
