package emo.system.link.model;

/**
 * An entry of a document's link store: the link of a linked object or range as the store
 * keeps it (LinkedObjectsEntry, app.editor.links.tasks.LinkTask), with the sheet it names.
 */
public interface LinkItem {

    /** The name of the sheet the link names; "" for the sheet the link is on. */
    String getSheetName();

    void setSheetName(String name);

    /** The id of the link (the name hyperlinks to it carry). */
    String getLinkId();
}
