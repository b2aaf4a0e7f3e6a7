package vba.word;

/**
 * The COMAddIns object of the word-processor macro object model. This program does not offer it:
 * Application.getCOMAddIns-style getters give null, so no member is declared.
 */
public interface COMAddIns {
}
