/*
 * Records a change to a cell link so it can be undone and redone. Mode 1 comes from the first
 * constructor: it moves a single-range link between two saved states, each made of a range, a row
 * and a document name, and re-applies the link through that document's link store. Mode 2 comes
 * from the second constructor: it swaps a range link's whole range list between two stored
 * vectors. undo moves to the first state and redo to the second, and each does so only after the
 * superclass step succeeds.
 */
package app.doors.shift;

import app.paste.CellRange;
import app.ui.DocumentInfo;
import emo.doors.undo.UndoableEdit;
import app.system.AppSystem;

import java.util.Vector;

public class CellEditAction extends UndoableEdit {
    private static final long serialVersionUID = 1L;
    AppSystem app;

    private RangeLink listAction;
    private Vector secondItems;
    private Vector firstItems;

    private SingleRangeLink editCommand;
    private CellRange firstRange;
    private CellRange secondRange;
    private int firstRow;
    private int secondRow;
    private String firstName;
    private String secondName;

    /**
     * Selects the state kind that undo and redo restore. It is 1 for a single-range link and 2 for
     * a range list, and only the second constructor sets it to 2.
     */
    private int mode = 1;

    public CellEditAction(AppSystem app, SingleRangeLink editCommand, CellRange firstRange, CellRange secondRange, int firstRow, int secondRow, String firstName, String secondName) {
        this.app = app;
        this.editCommand = editCommand;
        this.firstRange = firstRange;
        this.secondRange = secondRange;
        this.firstRow = firstRow;
        this.secondRow = secondRow;
        this.firstName = firstName;
        this.secondName = secondName;
    }

    /**
     * Leaves app unset, which mode 2 never reads because it only swaps range vectors.
     */
    public CellEditAction(RangeLink listAction, Vector list1, Vector list2) {
        mode = 2;
        this.listAction = listAction;
        this.firstItems = list1;
        this.secondItems = list2;
    }

    @Override
    public boolean undo() {
        // When the base edit refuses to undo, the link is left untouched and false is passed back
        // to the caller.
        if (!super.undo()) {
            return false;
        }
        if (mode == 1) {
            this.editCommand.setRange(this.firstRange);
            this.editCommand.setRow(this.firstRow);
            // The document is found by its saved name. If that document is not open, the link
            // still receives a null document but is not re-applied.
            emo.doors.AppDocument doc = this.app.getDoorManager().getDocument(this.firstName);
            this.editCommand.setDocument(doc);
            if (doc != null) {
                doc.getLinkStore().applyRange(this.editCommand, true);
            }
        } else if(mode == 2) {
            this.listAction.setRanges(this.firstItems);
        }
        return true;
    }

    @Override
    public boolean redo() {
        // Mirrors undo, but restores the second range, row and document instead of the first.
        if (!super.redo()) {
            return false;
        }
        if (mode == 1) {
            this.editCommand.setRange(this.secondRange);
            this.editCommand.setRow(this.secondRow);
            emo.doors.AppDocument doc = this.app.getDoorManager().getDocument(this.secondName);
            this.editCommand.setDocument(doc);
            if (doc != null) {
                doc.getLinkStore().applyRange(this.editCommand, true);
            }
        } else if(mode == 2) {
            this.listAction.setRanges(this.secondItems);
        }
        return true;
    }

}
