package emo.doors;

/**
 * An object stored in a document that carries attributes of its own.
 */
public interface DoorsAttribute {
}
