package vba.word;

/**
 * The AutoCorrect object of the word-processor macro object model. This program does not offer it:
 * Application.getAutoCorrect-style getters give null, so no member is declared.
 */
public interface AutoCorrect {
}
