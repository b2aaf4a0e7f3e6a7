/*
 * Declares constant boolean switches and the queries a renderer uses: a Cell2 handler, whether
 * value, colour, plain or no-colour items exist, rows as IntList by colour or value, submenu
 * enablement, and Paint arrays per sheet and index.
 */
package app.events;

import app.editor.LayoutElement;
import emo.sheet.Cell2;
import app.solid.image.IntList;

import java.awt.Paint;

public interface RenderOptions {
    boolean FLAG_C = false;
    boolean FLAG_D = true;
    boolean FLAG_E = true;
    boolean FLAG_F = false;
    boolean FLAG_G = false;
    boolean FLAG_H = true;

    void setHandler(Cell2 handler);

    Cell2 getHandler();

    void setDialogPending(boolean e);

    boolean hasValueItems();

    boolean hasColorItems();

    boolean hasPlainCells();

    boolean hasNoColorCells();

    IntList getRowsByColor();

    IntList getRowsByValue();

    boolean isValueSubmenuEnabled();

    boolean isColorSubmenuEnabled();

    Paint[] getPaints(emo.ss1.Sheet cell, int index);
}
