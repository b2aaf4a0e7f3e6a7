package app.solid.image;

/**
 * The content of a cell that is a picture placed in the cell (not a drawn picture object, see
 * SolidPictureContent). The callers only test for the type; the content kinds that implement it
 * are not in the tree.
 */
public interface ImageContent {
}
