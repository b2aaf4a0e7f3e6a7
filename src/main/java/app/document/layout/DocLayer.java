package app.document.layout;

/**
 * A drawing layer of a text document (AppLookup.getLayer: 10 the page-shape layer).
 */
public interface DocLayer {
}
