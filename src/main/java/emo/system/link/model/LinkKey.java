package emo.system.link.model;

/**
 * The key of a link kept in a cell of a linked object's sheet; the document it names resolves
 * it to a LinkTarget (LinkStore.resolveLink).
 */
public interface LinkKey extends LinkSource {
}
