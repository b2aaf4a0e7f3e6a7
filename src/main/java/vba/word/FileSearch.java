package vba.word;

/**
 * The FileSearch object of the word-processor macro object model. This program does not offer it:
 * Application.getFileSearch-style getters give null, so no member is declared.
 */
public interface FileSearch {
}
