package vba.word;

/**
 * The ListGalleries object of the word-processor macro object model. This program does not offer it:
 * Application.getListGalleries-style getters give null, so no member is declared.
 */
public interface ListGalleries {
}
