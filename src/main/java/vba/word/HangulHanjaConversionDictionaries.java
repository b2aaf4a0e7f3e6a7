package vba.word;

/**
 * The HangulHanjaConversionDictionaries object of the word-processor macro object model. This program does not offer it:
 * Application.getHangulHanjaConversionDictionaries-style getters give null, so no member is declared.
 */
public interface HangulHanjaConversionDictionaries {
}
