/*
 * Holds raw data bytes, a separate length value and a flag as a leaf that takes one document
 * offset through a Marker. read fills the fields from the stream. toModel copies them into a fresh
 * attribute record and wraps the record id in a DoorObject of type 19.
 */
package app.doc.layout;

import app.core.content.ContentData;
import app.doc.io.StreamReader;
import app.doors.attr.AttrFactory;
import app.doors.build.DoorObject;
import emo.doors.AttrStore;
import emo.doors.ChangeLog;
import app.system.AppSystem;

import java.io.IOException;

public class DataElement extends EquationElement {
    public int dataLength;
    public boolean flag;
    public byte[] data;
    public Marker marker;

    @Override
    public int layout(EquationNode parent, int offset) {
        super.layout(parent, offset);
        MarkerList list = parent.getMarkers();
        if (list != null) {
            // Without a parent MarkerList no marker is created, and the offset getters then throw.
            marker = list.addMarker(offset);
        }
        return 1;
    }

    final public int getStartOffset() {
        if (marker == null)
            throw new Error("getStartOffset before setParent");
        return marker.offset;
    }

    final public int getEndOffset() {
        if (marker == null)
            throw new Error("getEndOffset before setParent");
        return marker.offset + 1;
    }

    public int getLength() {
        return 1;
    }

    public int getType() {
        return 19;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    public final EquationNode read(AppSystem sys, StreamReader reader) throws IOException {
        // dataLength is read apart from the byte count that sizes data, and the two are never
        // compared.
        dataLength = reader.readInt();
        flag = reader.readBoolean();

        // The length prefix sizes the array, and a negative value raises
        // NegativeArraySizeException; each byte is read as an int and keeps only its low 8 bits.
        data = new byte[reader.readInt()];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte)reader.readInt();
        }

        return this;
    }

    @Override
    public ContentData toModel(ChangeLog changeLog) {
        AttrStore store = AttrFactory.createStore(changeLog.getOwner().getAppSystem(), changeLog);
        int record = store.openRecord(3);
        store.setBytes(record, 97, data, 0x2000_003A);
        store.setInt(record, -63, dataLength);
        // The boolean is stored as the int 1 or 0.
        store.setInt(record, -62, (flag) ? 1 : 0);

        int id = store.closeRecord(record, 0x1000_0030, -1);


        return new DoorObject(changeLog, 19, id);
    }
}
