package emo.commonkit.image;

/**
 * The shared picture loader of the program.
 */
public class ImageLoader extends ImageLoaderBase {
    private static final ImageLoader instance = new ImageLoader();

    private ImageLoader() {
    }

    public static ImageLoaderBase getInstance() {
        return instance;
    }
}
