package vba.word;

/**
 * The FontNames object of the word-processor macro object model. This program does not offer it:
 * Application.getFontNames-style getters give null, so no member is declared.
 */
public interface FontNames {
}
