package vba.word;

/**
 * The Browser object of the word-processor macro object model. This program does not offer it:
 * Application.getBrowser-style getters give null, so no member is declared.
 */
public interface Browser {
}
