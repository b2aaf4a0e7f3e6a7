package vba.word;

/**
 * The AutoCaptions object of the word-processor macro object model. This program does not offer it:
 * Application.getAutoCaptions-style getters give null, so no member is declared.
 */
public interface AutoCaptions {
}
