package vba.word;

/**
 * The SynonymInfo object of the word-processor macro object model. This program does not offer it:
 * Application.getSynonymInfo-style getters give null, so no member is declared.
 */
public interface SynonymInfo {
}
