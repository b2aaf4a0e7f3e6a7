package vba.word;

/**
 * The KeyBinding object of the word-processor macro object model. This program does not offer it:
 * Application.getKeyBinding-style getters give null, so no member is declared.
 */
public interface KeyBinding {
}
