package vba.word;

/**
 * The Dictionaries object of the word-processor macro object model. This program does not offer it:
 * Application.getDictionaries-style getters give null, so no member is declared.
 */
public interface Dictionaries {
}
