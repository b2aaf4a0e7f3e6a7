/*
 * Registers macro components against sheets and cells, with insert, move, replace, remove and bind
 * calls, painting, hit tests, and lookup by id or key. Its one default method, removeRange, scans
 * the components from getAll and passes each one whose cell lies inside a rectangle to bindMacro.
 */
package app.editor;

import emo.ss1.Sheet;
import emo.interfaces.macro.MacroComponent;

import java.awt.Component;
import java.util.Vector;

public interface MacroRegistry {

    MacroComponent getMacro(int id);

    void paint(Object graphics2D, int x, int y, int w, int h);

    int[] getKeys(int id);

    MacroComponent[] getAll();

    String getName2(int id);

    void clear();

    void unbind(Sheet item);

    void removeMacro(Sheet item, int col, int row,MacroComponent macro);

    boolean hitTest(int i, int m, int prevImd, int teMidY);

    boolean checkMacro(Sheet insert,int csW, int csH,int holdIds,int letIds,
                       int mods, int imd, Sheet target);

    void drawMacro(Sheet root, int wsW, int wsH, int csW, int csH, int csX);

    void highlight(Sheet root, int wsW, int wsH, int csW, int csH);

    Vector getList();

    void reset();

    void select(Sheet item);

    Component getView(int j);

    void bindMacro(Sheet osW, MacroComponent cells);

    void insertMacro(Sheet item, int col, int row, MacroComponent macro);

    void moveMacro(MacroComponent macro, int col, int row);

    void replaceMacro(Sheet item, int col, int row, MacroComponent macro);

    int[][] getGrid();

    Object lookup(String key);

    void flushAll();

    void registerMacro(MacroComponent macro);

    /**
     * Unregisters (bindMacro) the macro components whose cell lies in rows r0..r1 and columns
     * c0..c1 (inclusive), e.g. when a fill writes over them.
     */
    default void removeRange(Sheet item, int r0, int c0, int r1, int c1) {
        MacroComponent[] all = getAll();
        // A null array is treated as no registered components, so nothing is bound.
        if (all == null) {
            return;
        }
        for (MacroComponent macro : all) {
            if (macro == null) {
                continue;
            }
            // Index 0 of the keys is read as the row and index 1 as the column; for example, keys
            // {3, 5} match r0=2, r1=4, c0=c1=5. A null result or one shorter than two throws.
            int[] at = getKeys(macro.getOnlyID());
            if (at[0] >= r0 && at[0] <= r1 && at[1] >= c0 && at[1] <= c1) {
                bindMacro(item, macro);
            }
        }
    }
}
