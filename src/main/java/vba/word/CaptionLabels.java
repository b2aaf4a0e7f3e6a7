package vba.word;

/**
 * The CaptionLabels object of the word-processor macro object model. This program does not offer it:
 * Application.getCaptionLabels-style getters give null, so no member is declared.
 */
public interface CaptionLabels {
}
