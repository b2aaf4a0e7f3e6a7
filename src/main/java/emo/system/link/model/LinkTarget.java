package emo.system.link.model;

/** Where a resolved link leads: kind 0 a sheet of a document; ObjectLinkTarget an object on a sheet. */
public interface LinkTarget {

    /** 0 for a sheet of a document (an object target gives its own kind). */
    int getKind();

    /** The name of the document the target is in. */
    String getDocName();

    /** The index of the sheet of that document. */
    int getSheetIndex();
}
