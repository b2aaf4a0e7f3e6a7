package vba.word;

/**
 * The Languages object of the word-processor macro object model. This program does not offer it:
 * Application.getLanguages-style getters give null, so no member is declared.
 */
public interface Languages {
}
