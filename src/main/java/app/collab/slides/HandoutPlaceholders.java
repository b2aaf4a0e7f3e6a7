package app.collab.slides;

/** The lecture (handout) master asked which of its placeholders it shows (kinds as PlaceholderMaster). */
public interface HandoutPlaceholders {

    boolean hasPlaceholder(int kind);
}
