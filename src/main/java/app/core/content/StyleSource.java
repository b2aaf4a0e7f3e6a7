package app.core.content;

import emo.doors.ChangeLog;

/**
 * The styles of the equation being edited (nine: text, function, variable, Greek lower and upper
 * case, symbol, matrix-vector, number, user) and the content it is built of.
 */
public interface StyleSource {

    /** The font attributes of style i (as DialogHelper.createStyle reads them), or null. */
    short[] styleAt(int index);

    /** Replaces the font attributes of style i. */
    void setAttrs(int index, short[] attrs);

    /** True when the styles belong to the equation itself (changed through beginEdit/endEdit). */
    boolean isReadOnly();

    /** Starts one undoable change of the styles under the name. */
    void beginEdit(String name);

    void endEdit();

    /** The change log of the equation's document. */
    ChangeLog getDocument();

    /** Inserts the elements into the equation at its caret. */
    void addContents(ContentData[] contents);
}
