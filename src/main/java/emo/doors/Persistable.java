package emo.doors;

/**
 * An object of a document that is stored with it and copied with it (QueryDefinition: its
 * transient fields are rebuilt after reading, and clone() relies on Object.clone).
 */
public interface Persistable extends Cloneable, java.io.Serializable {
}
