/*
 * Ordered queue of pending change spans. Each new event is merged into the first queued range of
 * the same area, or else added as a new range, and ranges are taken from the head.
 */
package app.dragdrop;

import app.base.text.model.DocumentChangeEvent;
import app.editor.toolstate.AppLookup;

import java.util.ArrayList;

final class UpdateRangeList {
    private ArrayList ranges = new ArrayList(5);

    final void add(DocumentChangeEvent event) {
        int size = this.ranges.size();
        int inserted = 0;
        for (inserted = 0; inserted < size; ++inserted) {
            UpdateRange range = (UpdateRange) this.ranges.get(inserted);

            if (range.merge(event)) { break; }
        }

        // inserted equals size only when no range accepted the merge.
        if (inserted == size) {
            this.insertSorted(new UpdateRange(event));
        }
    }

    final int size() {
        return this.ranges.size();
    }

    final synchronized UpdateRange poll() {
        if (this.size() <= 0) {
            return null;
        }

        return (UpdateRange)this.ranges.remove(0);
    }

    private final void insertSorted(UpdateRange rg) {
        // Ranges whose area equals 0x5000000000000000 stay at the tail: a new range from another
        // area goes just before the first such range, while one in that area is appended.
        if (AppLookup.getArea(rg.getStart()) != (long)0x5000000000000000L) {
            int ts = this.ranges.size();
            int mt = 0;
            for (mt = 0; mt < ts; ++mt) {
                UpdateRange create = (UpdateRange)this.ranges.get(mt);
                if (AppLookup.getArea(create.getStart()) == (long)0x5000000000000000L) {
                    this.ranges.add(mt, rg);
                    break;
                }
            }

            if (mt == ts) {
                this.ranges.add(rg);
            }
        } else {
            this.ranges.add(rg);
        }
    }

    final void clear() {
        this.ranges.clear();
    }

    public String toString() {
        return "size: " + this.ranges.size() + this.ranges.toString();
    }
}
