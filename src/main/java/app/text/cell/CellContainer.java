/*
 * Declares the operations a holder of text cells offers: listing all cells or those in a range
 * given by start and length, looking one up by a string, creating, inserting, removing a range,
 * moving a cell, setting a default text and painting.
 */
package app.text.cell;

import app.base.text.model.CalcContext;
import app.ui.ButtonAction;
import app.core.doc.view.Rect;
import app.editor.toolstate.TextDocumentView;

import java.awt.Graphics;

/**
 * Access to a set of text cells: lookup, creation, removal, moving and painting.
 */
public interface CellContainer {

    TextCell[] getCells();

    TextCell[] getCellsInRange(long start, long length);

    TextCell findCell(String x1);

    void paintCell(Graphics dc, long nCount, long view, TextDocumentView zoom,
                                 Rect xScale, ButtonAction yScale, float x, float y, float paperHeight);

    TextCell createCell(long nCount, long start, String end, int len);

    void setDefaultText(String x);

    TextCell insertCell(long idx, long x, int count);

    void removeRange(long x, long count);

    void moveCell(long ctx, long view, CalcContext origin);

}
