package app.model.print;

/** The settings of a print of a document (a print job made for its view). */
public interface PrintOptions {
}
