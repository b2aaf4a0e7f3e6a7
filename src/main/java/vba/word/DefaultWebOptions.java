package vba.word;

/**
 * The DefaultWebOptions object of the word-processor macro object model. This program does not offer it:
 * Application.getDefaultWebOptions-style getters give null, so no member is declared.
 */
public interface DefaultWebOptions {
}
