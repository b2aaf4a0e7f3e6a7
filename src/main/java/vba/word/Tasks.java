package vba.word;

/**
 * The Tasks object of the word-processor macro object model. This program does not offer it:
 * Application.getTasks-style getters give null, so no member is declared.
 */
public interface Tasks {
}
