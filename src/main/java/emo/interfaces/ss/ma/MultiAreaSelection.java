package emo.interfaces.ss.ma;

import java.util.Vector;

/** A selection of one or more cell areas on one sheet. */
public interface MultiAreaSelection {

    /** The sheet the areas are on. */
    emo.ss1.Sheet getSheet();

    /** The areas (cell areas), in order. */
    Vector getAreas();
}
