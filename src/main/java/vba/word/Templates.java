package vba.word;

/**
 * The Templates object of the word-processor macro object model. This program does not offer it:
 * Application.getTemplates-style getters give null, so no member is declared.
 */
public interface Templates {
}
