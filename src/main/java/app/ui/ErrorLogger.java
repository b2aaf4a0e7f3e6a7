package app.ui;

/**
 * Every field in this interface is implicitly public, static and final, and each name spells out
 * its value. A different value therefore needs a new name.
 */
public interface ErrorLogger {
    int VALUE_303 = 303;
    int VALUE_215 = 215;
    int VALUE_148 = 148;
    int VALUE_160 = 160;
    int VALUE_121 = 121;
    int VALUE_26 = 26;
    int VALUE_30 = 30;
    int VALUE_62 = 62;
    int VALUE_13 = 13;
    int VALUE_20 = 20;
    int VALUE_7 = 7;
    int VALUE_15 = 15;
    int VALUE_145 = 145;

    /**
     * The text of the drawn object (its rich-text content), or null when it has none. The
     * paragraphs are separated by returns.
     */
    static String getText(emo.interfaces.graphics.ISolidObject object) {
        Object content = object == null ? null : object.getDataByPointer();
        if (!(content instanceof app.editor.content.ContentSource)) {
            return null;
        }
        String text = ((app.editor.content.ContentSource) content).getText();
        return text.isEmpty() ? null : text.replace("\r\n", "\r").replace('\n', '\r');
    }

    /** The number of paragraphs of the object's text (0: no text). */
    static int getParagraphCount(emo.interfaces.graphics.ISolidObject object) {
        String text = getText(object);
        return text == null ? 0 : text.split("\r", -1).length;
    }

    /** The text of paragraph index (from 0) of the object, with its return, or null. */
    static String getParagraphText(emo.interfaces.graphics.ISolidObject object, int index) {
        String text = getText(object);
        if (text == null || index < 0) {
            return null;
        }
        String[] p = text.split("\r", -1);
        return index >= p.length ? null : index < p.length - 1 ? p[index] + "\r" : p[index];
    }

    /** The outline level of the paragraph (0: the text keeps no outline levels). */
    static int getParagraphLevel(emo.interfaces.graphics.ISolidObject object, int index) {
        return 0;
    }
}
