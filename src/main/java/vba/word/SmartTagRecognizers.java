package vba.word;

/**
 * The SmartTagRecognizers object of the word-processor macro object model. This program does not offer it:
 * Application.getSmartTagRecognizers-style getters give null, so no member is declared.
 */
public interface SmartTagRecognizers {
}
