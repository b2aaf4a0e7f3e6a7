package app.model.format;

/**
 * The character and paragraph format of a run of text (app.style2.TextStyle is one), as the
 * page view reads and writes it.
 */
public interface TextFormat {
}
