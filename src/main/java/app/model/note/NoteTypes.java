package app.model.note;

/**
 * The number formats footnotes and endnotes can take (FootnoteDialog lists them in this order), by
 * their format codes (see app.format.number.NumberFormatter.getFormatName).
 */
public final class NoteTypes {

    /** Arabic, upper letter, lower letter, upper roman, lower roman, symbols, circled, Chinese. */
    public static final byte[] NUMBER_FORMATS = {0, 3, 4, 1, 2, 9, 10, 11};

    private NoteTypes() {
    }
}
