package app.spread.embed;

/** The view of a sheet embedded in a text document (a layout root other than a LayoutItem). */
public class EmbeddedSheetView {
}
