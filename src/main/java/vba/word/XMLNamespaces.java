package vba.word;

/**
 * The XMLNamespaces object of the word-processor macro object model. This program does not offer it:
 * Application.getXMLNamespaces-style getters give null, so no member is declared.
 */
public interface XMLNamespaces {
}
