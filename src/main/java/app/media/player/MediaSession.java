package app.media.player;

/**
 * The running session of the media preview: the item (a drawn media object) it plays.
 */
public class MediaSession {

    private Object currentItem;

    public MediaSession() {
    }

    public MediaSession(Object currentItem) {
        this.currentItem = currentItem;
    }

    /** The item the session plays, or null. */
    public Object getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(Object currentItem) {
        this.currentItem = currentItem;
    }
}
