package vba.word;

/**
 * The MailMessage object of the word-processor macro object model. This program does not offer it:
 * Application.getMailMessage-style getters give null, so no member is declared.
 */
public interface MailMessage {
}
