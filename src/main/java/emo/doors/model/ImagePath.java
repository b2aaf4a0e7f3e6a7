package emo.doors.model;

/**
 * The path of an image file kept as a document attribute (the saved preview image of a book).
 */
public class ImagePath {

    private final String path;

    public ImagePath(String path) {
        this.path = path;
    }

    public String getPath() {
        return this.path;
    }

    @Override
    public String toString() {
        return this.path;
    }
}
