package app.sheet.util;

import emo.doors.Document2;
import emo.doors.KeyedValues;
import emo.ss1.Sheet;

/**
 * Reads and writes the attributes of a cell object (a chart, a picture, ...) of a document:
 * an attribute is named by the object's index, its group (for example 196608, the object's
 * size group) and its key.
 * Stand-in: the product's attribute tables are not in the tree; the values are kept in the
 * document (Document2.setAttribute/getAttribute), so a getter gives back what a setter stored.
 */
public final class CellAttributeUtil {

    private CellAttributeUtil() {
    }

    /** The document the owner (a Document2 or a Sheet) keeps its attributes in, or null. */
    private static Document2 documentOf(Object owner) {
        if (owner instanceof Document2) {
            return (Document2) owner;
        }
        if (owner instanceof Sheet) {
            return ((Sheet) owner).getDocument2();
        }
        return null;
    }

    /** Stores an int attribute of the object at index of the document. */
    public static void setCellAttr(Document2 doc, int index, int group, int key, int value) {
        if (doc != null) {
            doc.setAttribute(index, group, key, Integer.valueOf(value));
        }
    }

    /** An int attribute of the object at index (0 where none was stored). */
    public static int getAttribute(Object owner, int index, int group, int key) {
        Document2 doc = documentOf(owner);
        return doc == null ? 0 : KeyedValues.asInt(doc.getAttribute(index, group, key));
    }
}
