/*
 * One pending document change span with its start, exclusive end, type code, source event and any
 * layout objects. Merging later events of the same area widens the span and drops the source,
 * which marks it for rebuilding as a new event when flushed.
 */
package app.dragdrop;

import app.base.text.model.DocumentChangeEvent;
import app.formula.shared.CellPosition;
import emo.interfaces.graphics.ISolidObject;

final class UpdateRange {
    private long start;
    private long end;
    private int type;
    private DocumentChangeEvent source;
    ISolidObject[] layoutObjects;

    UpdateRange(DocumentChangeEvent ev) {
        this.start = ev.getOffset();
        this.end = ev.getOffset() + ev.getLength();
        int type = ev.getType();

        // Types 16, 32 and 64 are kept as they are; any other type requires the event to be a
        // CellPosition, whose combineType is given the field's starting value 0.
        if (type == 16 ||
            type == 32 ||
            type == 64) {
            this.type = type;
        } else {
            this.type = ((CellPosition)ev).combineType(this.type);
        }

        this.source = ev;
    }

    final long getStart() {
        return this.start;
    }

    final long getEnd() {
        return this.end;
    }

    final long getLength() {
        return this.end - this.start;
    }

    final int getType() {
        return this.type;
    }

    final DocumentChangeEvent getSource() {
        return this.source;
    }

    final boolean isConsumed() {
        if (this.source == null) {
            return true;
        }

        return false;
    }

    final boolean sameArea(DocumentChangeEvent ex) {
        // An area is the upper 32 bits of an offset, so 0x300000010 and 0x300000500 match while
        // 0x400000010 does not.
        long a = this.start & (long)0xffffffff00000000L;
        long b = ex.getOffset() & (long)0xffffffff00000000L;

        if (a != b) {
            return false;
        }

        return true;
    }

    final boolean merge(DocumentChangeEvent event) {
        if (!sameArea(event)) {
            return false;
        }

        long startVal = event.getOffset();
        long length = event.getLength();
        long endVal = startVal + length;

        if (startVal < this.start) {
            this.start = startVal;
        }

        if (endVal >= this.end) {
            this.end = endVal;
        }

        // Add layout object to list.
        ISolidObject[] layoutObjectsAdd = event.getLayoutObjects();
        // In the combined array, existing layout objects come first and the new ones follow.
        if (layoutObjectsAdd != null) {
            if (this.layoutObjects == null) {
                this.layoutObjects = layoutObjectsAdd;
            } else {
                ISolidObject[] add = new ISolidObject[layoutObjectsAdd.length +
                                                      this.layoutObjects.length];

                System.arraycopy(this.layoutObjects, 0,
                                 add, 0, this.layoutObjects.length);
                System.arraycopy(layoutObjectsAdd, 0,
                                 add, this.layoutObjects.length,
                                 layoutObjectsAdd.length);
                
                this.layoutObjects = add;
            }
        }

        int evType = event.getType();
        // Start and end only widen, then a type 1 event adds its length once more: range 100..120
        // and a type 1 event at 110 of length 5 keep the union 100..120, which then becomes
        // 100..125.
        if (evType == 1) {
            this.end += length;
        }

        // Set type
        int type = event.getType();

        // Unlike the constructor, only 16 and 64 replace the type here; all others, 32 included,
        // go through combineType with the current type.
        if (type == 16 || type == 64) {
            this.type = type;
        } else {
            this.type = ((CellPosition)event).combineType(this.type);
        }

        this.source = null;
        return true;
    }

    public String toString() {
        return "startOffset: " + this.start + " endOffset: " + this.end +
            " eventType: " + this.type +
            "area: " + (this.start & (long)0xffffffff00000000L) +
            " layoutObjForLink: " + this.layoutObjects;
    }
}
