package vba.word;

/**
 * The EmailOptions object of the word-processor macro object model. This program does not offer it:
 * Application.getEmailOptions-style getters give null, so no member is declared.
 */
public interface EmailOptions {
}
