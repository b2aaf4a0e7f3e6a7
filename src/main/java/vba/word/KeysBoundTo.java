package vba.word;

/**
 * The KeysBoundTo object of the word-processor macro object model. This program does not offer it:
 * Application.getKeysBoundTo-style getters give null, so no member is declared.
 */
public interface KeysBoundTo {
}
