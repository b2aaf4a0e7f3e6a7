/*
 * Holds an array of shape elements read from the stream as a leaf that takes exactly one document
 * offset, and turns them into a SolidGroup model. read fills values. layout registers a Marker in
 * the parent's MarkerList, and the offset getters depend on that marker. toModel needs values to
 * have been filled by read.
 */
package app.doc.layout;

import app.core.content.ContentData;
import app.doc.io.StreamReader;
import app.shape.group.ShapeElement;
import app.doc.model.shape.ShapeUtil;
import app.doors.build.SolidGroup;
import emo.doors.ChangeLog;
import app.system.AppSystem;

import java.io.IOException;

public class ArrayElement extends EquationElement implements Cloneable {

    public ShapeElement[] values;
    protected Marker marker;

    public ArrayElement() {
    }

    @Override
    public EquationNode read(AppSystem sys, StreamReader reader) throws IOException {
        // A false presence flag makes read return null and leave values untouched, so callers must
        // expect a null element.
        boolean present = reader.readBoolean();

        if (present) {
            int count = reader.readInt();
            ShapeElement[] array = new ShapeElement[count];

            for (int i = 0; i < count; i++) {
                array[i] = new ShapeElement();
                // The element returned by read replaces the freshly constructed instance in the
                // slot.
                array[i] = array[i].read(sys, reader, -1);
            }
            values = array;
            return this;
        } else {
            return null;
        }
    }

    public int getIndex() {
        return 0;
    }

    @Override
    public int getType() {
        return 3;
    }

    public boolean isEmpty() {
        return false;
    }

    /**
     * The offset comes from the marker created in layout, so calling this before a marker exists
     * throws an Error.
     */
    final public int getStartOffset() {
        if (marker == null)
            throw new Error("getStartOffset before setParent");
        return marker.offset;
    }

    final public int getEndOffset() {
        if (marker == null)
            throw new Error("getEndOffset before setParent");
        // The end is always one past the start, which matches getLength.
        return marker.offset + 1;
    }

    public int getLength() {
        return 1;
    }

    public int layout(EquationNode parent, int offset) {
        super.layout(parent, offset);
        MarkerList list = parent.getMarkers();
        if (list != null) {
            // A marker is created only when the parent supplies a MarkerList; without one the
            // offset getters keep throwing.
            marker = list.addMarker(offset);
        }
        // Returning 1 makes a containing element place its next child one offset later.
        return 1;
    }

    public ContentData toModel(ChangeLog log) {

        int[] cols = new int[values.length];

        ShapeUtil.checking = true;

        for (int i = 0; i < values.length; i++) {
            // Each shape is looked up with key 49, and its column number is kept in array order;
            // values must already be set by read.
            cols[i] = ShapeUtil.lookup(log, values[i], 49).getColumnNumber();
        }
        SolidGroup group = new SolidGroup(log, cols);
        ShapeUtil.checking = false;
        return group;
    }
}
