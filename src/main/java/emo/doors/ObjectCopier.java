package emo.doors;

/**
 * Copies document objects between stores.
 */
public final class ObjectCopier {

    private ObjectCopier() {
    }
}
