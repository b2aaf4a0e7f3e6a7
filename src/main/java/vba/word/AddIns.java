package vba.word;

/**
 * The AddIns object of the word-processor macro object model. This program does not offer it:
 * Application.getAddIns-style getters give null, so no member is declared.
 */
public interface AddIns {
}
