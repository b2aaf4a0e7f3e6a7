/*
 * Holds a list of children in which every slot must be present. read reads two kind bytes, skips
 * one float, then reads a length-prefixed list of elements. layout places the children one after
 * another. The start and end offsets come from the first and last child. toModel records the kind
 * bytes and nests each child's model as a segment of a DoorCommand of type 12.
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

public class GroupElement extends BaseElement {

    public Child[] children;
    public byte kindA;
    public byte kindB;

    @Override
    public final int layout(EquationNode parent, int offset) {
        this.parent = parent;
        depth = parent.getDepth();

        int padding = 0;
        for (int i = 0; i < children.length; i++) {
            // Unlike ContainerElement there is no null check, and no level is set on the children.
            padding += children[i].layout(this, offset + padding);
        }
        return padding;
    }

    @Override
    public final int getType() {
        return 12;
    }

    public final EquationNode getChild(int index) {
        return children[index];
    }

    public final int findChildAt(int offset) {
        for (int i = 0; i < children.length; i++) {
            // Returns the first child whose half-open range contains the offset, or -1.
            if (children[i].getStartOffset() <= offset
                    && children[i].getEndOffset() > offset) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public final int getStartOffset() {
        // Needs at least one child; an empty array raises ArrayIndexOutOfBoundsException.
        return children[0].getStartOffset();
    }

    @Override
    public final int getEndOffset() {
        return children[children.length - 1].getEndOffset();
    }

    @Override
    public final int getLength() {
        int length = 0;
        for (int i = 0; i < children.length; i++) {
            length += children[i].getLength();
        }

        return length;
    }

    public final EquationNode read(AppSystem sys, StreamReader reader) throws IOException {
        this.kindA = reader.readByte();
        this.kindB = reader.readByte();
        // The float is read only to move the stream past it and is discarded.
        reader.readFloat();

        int len = reader.readInt();
        // A negative length raises NegativeArraySizeException.
        children = new Child[len];

        for (int i = 0; i < len; i++) {
            children[i] = (Child)ElementReader.readElement(sys, reader);
        }

        return this;
    }

    @Override
    public ContentData toModel(ChangeLog log) {
        AttrStore store = AttrFactory.createStore(log.getOwner().getAppSystem(), log);
        int record = store.openRecord(2);
        store.setInt(record, -93, kindA);
        store.setInt(record, -94, kindB);

        int id = store.closeRecord(record, 0x1000_0030, -1);
        DoorCommand block = new DoorCommand(log, 12, id);

        DoorSegment[] segments = new DoorSegment[children.length];
        for (int i = 0; i < children.length; i++) {
            // Every child model must be a DoorSegment, or the cast throws ClassCastException.
            segments[i] = (DoorSegment)getChild(i).toModel(log);
        }

        block.setSegments(segments);

        return block;
    }
}
