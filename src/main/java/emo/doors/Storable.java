package emo.doors;

/**
 * Settings object that can be stored with a document.
 */
public interface Storable {
}
