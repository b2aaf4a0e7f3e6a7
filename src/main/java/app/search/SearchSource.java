package app.search;

import app.system.AppSystem;

/**
 * The bar or range a find-and-replace dialog searches from (FindReplaceDialog.create,
 * DocumentWindow.createDialog); the dialog takes its program from it.
 */
public interface SearchSource {

    AppSystem getSystem();

    // ---- the search in the source's text (members the find and replace panel calls) ----

    /** Starts the next search from the beginning (the find text or options changed). */
    void resetSearch();

    /**
     * Finds the next match of text with the panel's option flags; false when there is none (the
     * source shows its own message).
     */
    boolean findNext(int[] flags, String text);

    /** Replaces the current match with replacement and finds the next one. */
    void replace(int[] flags, String text, String replacement);

    /** Replaces every match. */
    void replaceAll(int[] flags, String text, String replacement);

    /** Whether the search went once round the whole source. */
    boolean isSearchFinished();

    /** Offset of the current match, -1 when there is none. */
    long getMatchPosition();

    /** Whether there is a current match (also when its offset is not known). */
    boolean hasMatch();

    /** The names shown for the slides in the go-to list (a presentation source). */
    String[] slideNames(app.event.SelectableItem[] slides);

    /** Shows the slide at the index of the presentation (the go-to tab's locate). */
    void gotoSlide(app.event.SlideDeck presentation, int index);
}
