package app.collab.slides;

/** The lecture (handout) master asked which of its placeholders it shows (kinds as Measurable). */
public interface HandoutPlaceholders {

    boolean hasPlaceholder(int kind);
}
