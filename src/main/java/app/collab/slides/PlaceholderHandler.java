package app.collab.slides;

/** Shows or hides the placeholders of a master or note item: kinds[i] gets shown[i]. */
public interface PlaceholderHandler {

    void applyPlaceholders(Object item, int[] kinds, boolean[] shown);
}
