package vba.word;

/**
 * The KeyBindings object of the word-processor macro object model. This program does not offer it:
 * Application.getKeyBindings-style getters give null, so no member is declared.
 */
public interface KeyBindings {
}
