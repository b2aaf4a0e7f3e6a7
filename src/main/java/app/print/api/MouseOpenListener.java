package app.print.api;

/**
 * An object of the print settings API (app.print.api.PrintSettings) that its methods hand out or
 * take; no member of it is called in this tree.
 */
public interface MouseOpenListener {
}
