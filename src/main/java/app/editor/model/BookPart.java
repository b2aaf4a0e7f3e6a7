package app.editor.model;

/**
 * A part of a book (the type of Sheet's bookPart field, which nothing sets or reads). It keeps
 * no state.
 */
public class BookPart {
}
