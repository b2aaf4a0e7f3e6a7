package app.editor.view.text;

import javax.swing.text.Element;

/** Line arithmetic on a macro code window's document (lines are the root element's children). */
public class DocumentUtils {

    private static Element lineAt(EditorDocument doc, int offset) {
        Element root = doc.getDefaultRootElement();
        return root.getElement(root.getElementIndex(offset));
    }

    /** The number of lines from the line holding start to the one holding end, both counted. */
    public static int countLines(app.editor.view.text.EditorDocument a0, int a1, int a2) {
        Element root = a0.getDefaultRootElement();
        return root.getElementIndex(a2) - root.getElementIndex(a1) + 1;
    }

    /** The offset of the end of the line holding the offset (before its line break). */
    public static int getLineEnd(app.editor.view.text.EditorDocument a0, int a1) {
        return lineAt(a0, a1).getEndOffset() - 1;
    }

    /** The offset of the start of the line holding the offset. */
    public static int getLineStart(app.editor.view.text.EditorDocument a0, int a1) {
        return lineAt(a0, a1).getStartOffset();
    }

    /** The start of the row holding the offset (code windows do not wrap: its line's start). */
    public static int getRowStart(app.editor.view.text.EditorDocument a0, int a1) {
        return getLineStart(a0, a1);
    }

    /** The start of the line a2 lines below the one holding a1 (the document's end past the last). */
    public static int offsetLines(app.editor.view.text.EditorDocument a0, int a1, int a2) {
        Element root = a0.getDefaultRootElement();
        int index = root.getElementIndex(a1) + a2;
        if (index >= root.getElementCount()) {
            return a0.getLength();
        }
        return root.getElement(Math.max(0, index)).getStartOffset();
    }
}
