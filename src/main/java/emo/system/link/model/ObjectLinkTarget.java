package emo.system.link.model;

/** A link target that is an object: the document, the sheet and the object's id on that sheet. */
public class ObjectLinkTarget implements LinkTarget {

    /** Kind of an object target. */
    public static final int KIND = 1;

    private final String docName;
    private final int sheetIndex;
    private final int position;

    public ObjectLinkTarget(String docName, int sheetIndex, int position) {
        this.docName = docName;
        this.sheetIndex = sheetIndex;
        this.position = position;
    }

    public int getKind() {
        return KIND;
    }

    public String getDocName() {
        return docName;
    }

    public int getSheetIndex() {
        return sheetIndex;
    }

    /** The id of the object on the sheet. */
    public int getPosition() {
        return position;
    }
}
