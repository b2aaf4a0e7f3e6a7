package app.present.collab.frame;

/** A slide as a pane shows it (thumbnail, edit view): the frame of the slide it shows (itself). */
public abstract class ImageFrame extends SlideFrame {

    /** The slide frame shown (this frame). */
    public SlideFrame getSlideFrame() {
        return this;
    }

    // The objects on the slide; SlideRef (the presentation's slides) keeps them.
    public int getObjectCount() {
        return 0;
    }

    public emo.interfaces.graphics.ISolidObject getObject(int index) {
        return null;
    }

    /**
     * The first object whose placeholder type is one of types, or null. Placeholder types as the
     * xml writer maps them (app.ooxml.shape.DrawingXmlWriter.getPlaceholderType): 1, 3, 13, 17
     * titles, 15 the centred title, 2, 5, 10, 12, 14, 18 bodies, 16 the subtitle, 19-21 object,
     * chart and table placeholders.
     */
    public emo.interfaces.graphics.ISolidObject findPlaceholder(int... types) {
        int n = getObjectCount();
        for (int i = 0; i < n; i++) {
            emo.interfaces.graphics.ISolidObject o = getObject(i);
            if (o == null) {
                continue;
            }
            int t = o.getPlaceHolderType();
            for (int type : types) {
                if (t == type) {
                    return o;
                }
            }
        }
        return null;
    }

    /** The title placeholder of the slide, or null. */
    public emo.interfaces.graphics.ISolidObject getTitleObject() {
        return findPlaceholder(1, 3, 13, 15, 17);
    }

    /** The body placeholder of the slide, or null. */
    public emo.interfaces.graphics.ISolidObject getBodyObject() {
        return findPlaceholder(2, 14, 18, 5, 10);
    }

    /** Another text placeholder (subtitle, object placeholder), or null. */
    public emo.interfaces.graphics.ISolidObject getExtraObject() {
        return findPlaceholder(16, 19, 20, 21);
    }

    private emo.doors.ChangeLog document;

    /** The text store of the slide's objects (what AppLookup finds their text model by). STAND-IN: kept as set. */
    public emo.doors.ChangeLog getDocument() {
        return document;
    }

    public void setDocument(emo.doors.ChangeLog document) {
        this.document = document;
    }
}
