package app.dataimport.web;

/**
 * A web query of a book (found by WebImporter.findQuery); the callers here only test for one.
 */
public interface WebQueryHolder {
}
