/*
 * Pairs a sheet with a three-dimensional array of cell lists; changed starts false.
 */
package app.door.check;

import emo.ss1.Sheet;

import java.util.ArrayList;

public class CellBlock {
    Sheet table;
    ArrayList[][][] cells;
    boolean changed;

    CellBlock(Sheet table, ArrayList[][][] cellLists) {
        this.table = table;
        this.cells = cellLists;
    }
}
