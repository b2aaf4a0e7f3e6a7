package app.keymap.image;

/**
 * The pictures of a document package, shared by the readers of its parts (DrawingReader hands it
 * to the shape builder). The readers of this tree read each picture from its part's file, so it
 * holds nothing of its own yet.
 */
public class ImageResources {
}
