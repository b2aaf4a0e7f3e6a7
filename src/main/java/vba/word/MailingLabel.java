package vba.word;

/**
 * The MailingLabel object of the word-processor macro object model. This program does not offer it:
 * Application.getMailingLabel-style getters give null, so no member is declared.
 */
public interface MailingLabel {
}
