package emo.system.link.model;

import app.system.AppSystem;
import emo.system.link.ClipItem;

/**
 * Makes the links of one kind of clip source (ObjectLinker.getLinkByType): the link value
 * pasted from a clip, and the store entry of a clip from another source.
 */
public interface LinkFactory {

    /** The link value for pasting the clip; mode -1 keeps the default paste. */
    LinkBase create(AppSystem system, ClipItem item, int mode);

    /** The store entry for a clip from another source, or null. */
    LinkItem createFromClip(AppSystem system, ClipItem item);
}
