package vba.word;

/**
 * The SmartTagTypes object of the word-processor macro object model. This program does not offer it:
 * Application.getSmartTagTypes-style getters give null, so no member is declared.
 */
public interface SmartTagTypes {
}
