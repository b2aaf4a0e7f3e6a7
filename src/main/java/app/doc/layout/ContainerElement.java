/*
 * Holds up to six optional child slots. read reads six presence flags, then six attribute bytes,
 * then a child count of at most six, and reads an element only for slots whose flag is set. layout
 * places the present children one after another. The offset queries skip null slots. toModel
 * writes the flags and attrs into an attribute record and nests each child's model as a segment of
 * a DoorCommand of type 18.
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

public class ContainerElement extends BaseElement {
    /**
     * Both arrays have six entries, and that size bounds the child count accepted by read.
     */
    public boolean[] flags = new boolean[6];
    public byte[] attrs = new byte[6];
    public Child[] children;

    public float gap = 4;

    public float size = 15;
    /**
     * 15 times the cosine of 30 degrees, about 12.99.
     */
    public float indent = (float)(15 * Math.cos(Math.PI / 6));


    public int layout(EquationNode parent, int offset) {
        this.parent = parent;
        depth = parent.getDepth();

        int padding = 0;
        for (int i = 0; i < children.length; i++) {
            if (children[i] != null) {
                // Each present child starts at offset plus the lengths returned so far; starting
                // at 10 with children returning 1 and 3, they start at 10 and 11 and the method
                // returns 4.
                padding += children[i].layout(this, offset + padding);
                // Children get one level below this container's depth, which is copied from the
                // parent.
                children[i].level = depth + 1;
            }
        }
        return padding;
    }

    public Child[] getChildren() {
        return children;
    }



    public int getType() {
        return 18;
    }

    public EquationNode getChild(int index) {
        return children[index];
    }

    /**
     * Returns the first present slot whose half-open range from start to end contains the offset,
     * or -1 if none does.
     */
    public int findChildAt(int offset) {
        for (int i = 0; i < children.length; i++) {
            if (children[i] != null
                    && children[i].getStartOffset() <= offset
                    && children[i].getEndOffset() > offset) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns -1 when every slot from index onward is null, and also when index is at or past the
     * array end.
     */
    public int firstChildFrom(int index) {
        for (int i = index; i < children.length; i++) {
            if (children[i] != null) {
                return i;
            }
        }
        return -1;
    }

    public int getStartOffset() {
        int i = firstChildFrom(0);
        // Returns -1 when all slots are null.
        return (i != -1) ? children[i].getStartOffset() : -1;
    }

    public int getEndOffset() {
        // Scans backward so the end offset comes from the last present child.
        for (int len = children.length - 1; len >= 0; len--) {
            if (children[len] != null) {
                return children[len].getEndOffset();
            }
        }

        return -1;
    }

    public int getLength() {
        int length = 0;
        for (int i = 0; i < children.length; i++) {
            length += (children[i] != null) ? children[i].getLength() : 0;
        }

        return length;
    }

    public final EquationNode read(AppSystem sys, StreamReader reader) throws IOException {
        for (int i = 0; i < flags.length; i++) {
            flags[i] = reader.readBoolean();
        }

        for (int i = 0; i < attrs.length; i++) {
            attrs[i] = (byte)reader.readInt();
        }

        int count = reader.readInt();
        // Rejecting counts above six keeps flags[i] in range in the loop below; negative counts
        // are rejected as well.
        if (count < 0 || count > flags.length) {
            throw new IOException("Invalid child count: " + count);
        }
        EquationNode[] children = new EquationNode[count];
        for (int i = 0; i < children.length; i++) {
            // A slot is read from the stream only when its flag is set; flags beyond count are not
            // consulted.
            children[i] = (flags[i]) ? (Child)ElementReader.readElement
                    (sys, reader) : null;
        }

        setChildren(children);

        return this;
    }

    private void setChildren(EquationNode[] nodes) {
        if (nodes != null) {
            this.children = new Child[nodes.length];
            System.arraycopy(nodes, 0, children, 0, nodes.length);
        }
    }

    @Override
    public ContentData toModel(ChangeLog log) {
        AttrStore store = AttrFactory.createStore(log.getOwner().getAppSystem(), log);
        int record = store.openRecord(2);

        // The store takes bytes, so each flag is written as 1 or 0.
        byte[] bs = new byte[flags.length];
        for (int i = 0; i < flags.length; i++) {
            if (flags[i]) {
                bs[i] = 1;
            } else {
                bs[i] = 0;
            }
        }

        store.setBytes(record, 95, bs, 0x2000_003A);
        // Flags and attributes go into the same record under separate keys.
        store.setBytes(record, 96, attrs, 0x2000_003A);

        int id = store.closeRecord(record, 0x1000_0030, -1);
        DoorCommand block = new DoorCommand(log, 18, id);

        // Null slots leave null segments, so each segment index still matches its slot index.
        DoorSegment[] segments = new DoorSegment[children.length];
        for (int i = 0; i < children.length; i++) {
            Child child = (Child)getChild(i);
            if (child != null) {
                segments[i] = (DoorSegment)child.toModel(log);
            }
        }

        block.setSegments(segments);

        return block;
    }
}
