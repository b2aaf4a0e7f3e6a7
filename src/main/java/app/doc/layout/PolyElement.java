/*
 * Holds evenly spaced parts, where the position of part i is step times (i + 1) plus offset. The
 * constructor creates id + 1 empty Child parts. read replaces id, the start value, step and the
 * parts from the stream, then recomputes the positions for the new part count while keeping the
 * current offset field. layout places the parts one after another at one level below this element.
 * toModel stores id and the start value and nests the part models in a DoorCommand of type 6.
 */
package app.doc.layout;

import app.core.content.ContentData;
import app.doc.io.StreamReader;
import app.doors.attr.AttrFactory;
import app.doors.build.DoorCommand;
import app.doors.build.DoorSegment;
import emo.doors.AttrStore;
import emo.doors.ChangeLog;
import app.system.AppSystem;

import java.io.IOException;

public class PolyElement extends BaseElement {
    private float startValue;
    private float[] positions;
    private Child[] parts;
    private int id;
    private float offset;
    private float step;

    public PolyElement(int id, float startValue, float step, float offset) {
        this.id = id;
        this.startValue = startValue;
        this.step = step;
        this.offset = offset;

        // With id 2, step 10 and offset 5 there are three parts, at positions 15, 25 and 35.
        parts = new Child[id + 1];
        positions = new float[id + 1];
        for (int i = 0; i < id + 1; i++) {
            positions[i] = step * (i + 1) + offset;
            parts[i] = new Child();
        }
    }

    PolyElement() {
        // The no-argument form gives a single part at position 0 with zero step and offset.
        this(0, 0, 0, 0);
    }

    public int layout(EquationNode parent, int offset) {
        this.parent = parent;
        depth = parent.getDepth();

        int padding = 0;
        for (int i = 0; i < parts.length; i++) {
            // Each part starts where the lengths returned by earlier parts end.
            padding += parts[i].layout(this, offset + padding);
            parts[i].level = depth + 1;
        }

        return padding;
    }


    public static final PolyElement create(int id, float startValue, float step, float offset) {
        return new PolyElement(id, startValue, step, offset);
    }

    public int getId() {
        return id;
    }

    public float getStartValue() {
        return startValue;
    }

    public float getPosition(int index) {
        return positions[index];
    }

    public Child[] getParts() {
        return parts;
    }

    public float getOffset() {
        return offset;
    }

    public float getStep() {
        return step;
    }

    public int getFlag() {
        return 0;
    }

    @Override
    public int getType() {
        return 6;
    }

    public EquationNode getChild(int index) {
        return parts[index];
    }

    /**
     * Uses half-open ranges from start to end; returns -1 when no part covers pos.
     */
    public int findChildAt(int pos) {
        for (int i = 0; i < parts.length; i++) {
            if (parts[i].getStartOffset() <= pos
                    && parts[i].getEndOffset() > pos) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getStartOffset() {
        // Needs at least one part; a zero count read from the stream leaves parts empty, and this
        // then throws.
        return parts[0].getStartOffset();
    }

    @Override
    public int getEndOffset() {
        return parts[parts.length - 1].getEndOffset();
    }

    @Override
    public int getLength() {
        int length = 0;
        for (int i = 0; i < parts.length; i++) {
            length += parts[i].getLength();
        }
        return length;
    }


    public final EquationNode read(AppSystem sys, StreamReader reader) throws IOException {
        id = reader.readInt();
        startValue = reader.readFloat();
        step = reader.readFloat();

        // The local array shadows the field until setParts copies it into the field.
        EquationNode[] parts = new EquationNode[reader.readInt()];
        for (int i = 0; i < parts.length; i++) {
            parts[i] = (Child)ElementReader.readElement(sys, reader);
        }

        setParts(parts);
        // offset is not read from the stream, so it keeps its constructor value; with step 2 and
        // offset 0, three parts get positions 2, 4 and 6.
        positions = new float[this.parts.length];
        for (int i = 0; i < positions.length; i++) {
            positions[i] = step * (i + 1) + offset;
        }

        return this;
    }

    private void setParts(EquationNode[] nodes) {
        if (nodes != null) {
            this.parts = new Child[nodes.length];
            System.arraycopy(nodes, 0, parts, 0, nodes.length);
        }
    }

    @Override
    public ContentData toModel(ChangeLog log) {
        AttrStore store = AttrFactory.createStore
                (log.getOwner().getAppSystem(), log);
        int record = store.openRecord(2);

        store.setInt(record, -80, id);
        store.setFloat(record, -79, startValue);

        // The local id shadows the field and holds the closed record index; the field's value was
        // already stored above.
        int id = store.closeRecord(record, 0x1000_0030, -1);
        DoorCommand block = new DoorCommand(log, 6, id);

        // step, offset and positions are not written to the model, only the part segments.
        DoorSegment[] segments = new DoorSegment[parts.length];
        for (int i = 0; i < parts.length; i++) {
            segments[i] = (DoorSegment)getChild(i).toModel(log);
        }

        block.setSegments(segments);

        return block;
    }
}
