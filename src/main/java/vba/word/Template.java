package vba.word;

/**
 * The Template object of the word-processor macro object model. This program does not offer it:
 * Application.getTemplate-style getters give null, so no member is declared.
 */
public interface Template {
}
