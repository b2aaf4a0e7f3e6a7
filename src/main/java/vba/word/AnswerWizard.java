package vba.word;

/**
 * The AnswerWizard object of the word-processor macro object model. This program does not offer it:
 * Application.getAnswerWizard-style getters give null, so no member is declared.
 */
public interface AnswerWizard {
}
