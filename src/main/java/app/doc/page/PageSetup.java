package app.doc.page;

/** The page setup of a presentation: the direction of the page text (2 vertical). */
public class PageSetup {

    private int textDirection;

    /** The direction of the page text; 2 is vertical. */
    public int getTextDirection() {
        return textDirection;
    }

    public void setTextDirection(int textDirection) {
        this.textDirection = textDirection;
    }
}
