package emo.commonkit.image;

/**
 * Constants of the picture handling.
 */
public interface ImageConstants {
    /** Paths that start with this are loaded from the web. */
    String URL_PREFIX = "http";
    /** The most scaled copies a picture cache keeps before it drops the old ones. */
    int CACHE_LIMIT = 32;
}
