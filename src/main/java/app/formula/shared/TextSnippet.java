package app.formula.shared;

/** A stretch of text taken out of a text model (TypeCodes.extractText): its text and where it began. */
public class TextSnippet {

    private final String text;
    private final long start;

    public TextSnippet(String text, long start) {
        this.text = text == null ? "" : text;
        this.start = start;
    }

    public long getStart() {
        return start;
    }

    public int length() {
        return text.length();
    }

    @Override
    public String toString() {
        return text;
    }
}
