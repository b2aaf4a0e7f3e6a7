package emo.system.link.model;

/**
 * A link value: what a pasted or moved link points at (a cell range link, an object link).
 * The kind (9 = single-cell link of an object), the log slot it lives in, the link type
 * (0 = single range), the source cell and the link id.
 */
public interface LinkBase {

    int getKind();

    /** The table of the change log the link is kept in (79 range links, 80 single-range links). */
    int getSlot();

    /** 0 for a single-range link, 1 for a link of several ranges. */
    int getLinkType();

    int getSourceRow();

    int getSourceCol();

    String getLinkId();
}
