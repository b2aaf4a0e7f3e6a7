package vba.word;

/**
 * The FileConverters object of the word-processor macro object model. This program does not offer it:
 * Application.getFileConverters-style getters give null, so no member is declared.
 */
public interface FileConverters {
}
