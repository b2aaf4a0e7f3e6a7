package app.collab.slides;

/**
 * A slide master (or note master) asked which of its placeholders it shows. Kinds as the header
 * and footer dialog of the presentations uses them: 1 title, 2 text, 3 second title, 4 slide image,
 * 5 body, 6 date, 7 number, 8 footer, 9 header, 10 second text.
 */
public interface PlaceholderMaster {

    boolean hasPlaceholder(int kind);
}
