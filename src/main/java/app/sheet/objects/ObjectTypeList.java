package app.sheet.objects;

import emo.doors.AppDocument;

/**
 * Names of the kinds of object that can be inserted into a document (the object type list of the
 * insert-object tool state). The list is the project's own choice (plain, usual kinds), not the
 * maker's data: the original table is not in the tree.
 */
public final class ObjectTypeList {

    private static final String[] NAMES = {
        "\u56fe\u7247",             // picture
        "\u56fe\u8868",             // chart
        "\u6587\u672c\u6846",       // text box
        "\u81ea\u9009\u56fe\u5f62", // auto shape
        "\u827a\u672f\u5b57",       // word art
        "\u516c\u5f0f",             // equation
        "\u5a92\u4f53"              // media
    };

    private ObjectTypeList() {
    }

    /**
     * The object kinds for the given document (the same list for every document); null when
     * there is no document.
     */
    public static String[] getNames(AppDocument document) {
        if (document == null) {
            return null;
        }
        return NAMES.clone();
    }
}
