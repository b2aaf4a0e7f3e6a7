package app.present.collab.frame;

/** The notes page of a slide: the slide it belongs to and its text. */
public class SlideNoteItem {
    private final ImageFrame slide;
    private String text = "";

    public SlideNoteItem(ImageFrame slide) {
        this.slide = slide;
    }

    public ImageFrame getSlide() {
        return slide;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
    }

    private final java.util.List<emo.interfaces.graphics.ISolidObject> objects = new java.util.ArrayList<>();

    /** Puts an object on the notes page (its slide image, its notes text). */
    public void addObject(emo.interfaces.graphics.ISolidObject object) {
        if (object != null) {
            objects.add(object);
        }
    }

    /** The object of the notes page with the placeholder type (11 the slide image, 12 the notes body), or null. */
    public emo.interfaces.graphics.ISolidObject getPlaceholder(int type) {
        for (emo.interfaces.graphics.ISolidObject o : objects) {
            if (o.getPlaceHolderType() == type) {
                return o;
            }
        }
        return null;
    }
}
