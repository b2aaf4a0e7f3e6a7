package app.bond.model;

import app.core.content.StyleSource;

/**
 * An equation whose styles are its own (a read-only StyleSource in FormulaStyleDialog's terms):
 * style changes are grouped in its undo buffer until flushed.
 */
public abstract class BondModel implements StyleSource {

    /** The changes of the equation not yet handed to the document's undo history. */
    public static class Undo {

        private int pending;

        public void add() {
            pending++;
        }

        public int getPending() {
            return pending;
        }

        /** Hands the pending changes on as one step. */
        public void flush() {
            pending = 0;
        }
    }

    private final Undo undo = new Undo();

    public Undo getUndo() {
        return undo;
    }
}
