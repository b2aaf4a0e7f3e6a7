/*
 * Declares the editing context of a sheet: its selection, matrix, items and entries, long keys
 * that are made and resolved, cell ranges for document, page, root and others, and lookups by
 * coordinates. Only getSheet has a body.
 */
package app.editor;

import emo.ss1.Sheet;
import app.paste.CellRange;
import emo.doors.undo.CellCommand;

import java.util.Vector;

public interface EditorContext {
    Sheet getSelection();

    /** The sheet the pivot table is laid out on (same as getSelection). */
    default Sheet getSheet() {
        // Forwards with no logic of its own, so an implementation that overrides getSelection also
        // changes what getSheet returns.
        return getSelection();
    }
    int[][] getMatrix();
    void updateRange(int start, int direction, int count);
    void setDirty(boolean flag);
    Vector getItems();
    Vector getEntries();
    void invalidate(int x, int y, int width, int height);
    int[] computeBounds(int x, int y, int width, int height);
    void refresh();
    boolean isReady();
    CellCommand createCommand(int ref, int mode, boolean collapse);
    int[] resolveIds(long outerId, Vector lookup);
    /**
     * Keys are longs: computeKey and createKey produce one, while resolveKey and resolveValue take
     * one back, the latter together with a level.
     */
    long computeKey(int x, int y, long id);
    long createKey(int kind, String first, String second);
    Object getEntry(int outerId, int item, int index);
    Object resolveKey(long key);
    Object resolveValue(long key, int level);
    boolean isLocked();
    Object fromVector(Vector vec);
    Object toVector(Vector items);
    Object getById(int id);
    void setViewport(int itemCode, int itemInner);
    Object getAttribute(int itemCode, int itemInner, boolean flag);
    Object getElement(int itemCode, int itemInner, boolean flag);
    Object[] toArray(FormulaValue node);
    CellRange getDocument();
    CellRange getPage();
    CellRange getRoot();

    CellRange getCurrent();

    CellRange getOwner();

    Object getLayer(int itemCode, int itemInner, int index);

    CellObject getShapeAt(int x, int y);

    CellRange getDefault();

    /**
     * Takes a range plus a rectangle, while isInside below takes only a point.
     */
    boolean contains(CellRange range, int x, int y, int width, int height);

    Object getItemAt(int x, int y);

    byte parseCode(String str, boolean flag, int index);

    String joinWith(String[] arr, String str);

    String normalize(String s);

    int size2();

    CommandReceiver getState();

    CommandReceiver getSettings();

    int indexOf2(Sheet statusText);

    void select(int x);
    /**
     * Returns an EditorContext, so calls can be chained; whether that is this context or another
     * one depends on the implementation.
     */
    EditorContext withItem(Sheet item);

    boolean isInside(int x, int y);

    void addItem(Sheet item);

    void moveItem(Sheet item, int y);

    CellObject locateObject(int imd, int y);

    Object lookup(String key);
}
