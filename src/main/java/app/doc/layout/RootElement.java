/*
 * Sits at the top of an equation tree at depth 0 and offset 0, holding one content node, the
 * MarkerList that leaf elements use for their offsets, five style references, five attribute
 * values and two scale factors. readRoot reads the header fields and then the content. setContent
 * then lays the content out from offset 0 with this root as parent. parseBytes reuses a single
 * static BinaryReader for every call. toModel builds a TextBlockProvider from the scale record,
 * the scaled attribute values and the content's model.
 */
package app.doc.layout;

import app.core.content.ContentData;
import app.doc.io.StreamReader;
import app.shape.group.ShapeElement;
import app.doors.build.TextBlockProvider;
import emo.doors.AttrStore;
import emo.doors.ChangeLog;
import app.system.AppSystem;

import java.io.IOException;
import java.util.ArrayList;

public class RootElement implements EquationNode, Parent, Cloneable {

    public float scaleX = 1.0f;
    public float scaleY = 1.0f;

    /**
     * Per-instance values that readRoot overwrites; mapColor and toModel read them by index.
     */
    int[] ATTR_DEFAULTS = {180, 120, 70, 50, 120};
    StyleRef[] childArray;

    public EquationNode content;
    public ShapeElement styleSheet;

    public MarkerList index;
    public ArrayList notes;

    public RootElement() {
        StyleRef[] refs = StyleDefaults.get();
        // A new array is built, so replacing entries in readRoot leaves the array from
        // StyleDefaults.get untouched.
        childArray = new StyleRef[]{
                refs[0],
                refs[1],
                refs[2],
                refs[3],
                refs[4]
        };
    }

    public final int getDepth() {
        return 0;
    }

    public final int getStartOffset() {
        return 0;
    }

    public final MarkerList getMarkers() {
        return index;
    }

    final public int getEndOffset() {
        return content.getEndOffset();
    }

    /**
     * Delegates to the content, so the root's Parent view is its content's.
     */
    final public Parent asParent() {
        return content.asParent();
    }

    /**
     * The root takes no offsets from a parent, so it returns 0.
     */
    public final int layout(EquationNode parent, int offset) {
        return 0;
    }

    private void setContent(EquationNode node) {
        content = node;
        // The list is created before layout runs. When the content reports false, index keeps its
        // previous value, which is null on a new root.
        if (node.isEmpty()) {
            index = new MarkerList();
        }

        node.layout(this, 0);
    }

    public void setContents(EquationNode[] nodes) {
        // A single node of type 0 or 1, such as a StyledElement, is used as it is; any other case
        // goes through GroupFactory.combine.
        if (nodes.length == 1 && (nodes[0].getType() == 1 || nodes[0].getType() == 0)) {
            setContent(nodes[0]);
        } else {
            setContent(GroupFactory.combine(nodes));
        }
    }

    public int findChildAt(int offset) {
        // The root has one child at index 0, found when the offset falls in the content's
        // half-open range.
        if (content.getStartOffset() <= offset
                && content.getEndOffset() > offset) {
            return 0;
        }
        return -1;
    }

    public EquationNode getChild(int index) {
        return content;
    }

    final public int getLength() {
        return content.getLength();
    }

    public boolean isLeaf() {
        return content.isLeaf();
    }


    @Override
    public final int getType() {
        return -1;
    }

    public final StyleRef getColorRef() {
        return null;
    }

    public RootElement readRoot(AppSystem sys, StreamReader reader) throws IOException {
        // The first two floats are read and discarded.
        reader.readFloat();
        reader.readFloat();
        scaleX = reader.readFloat();
        scaleY = reader.readFloat();

        for (int i = 0; i < childArray.length; i++) {
            if (reader.readBoolean()) {
                // For each of the five slots, a presence flag chooses between reading a reference
                // and taking the default for that index.
                childArray[i] = ElementReader.readRef(reader);
            } else {
                childArray[i] = StyleDefaults.getDefault((short)i);
            }
        }

        for (int i = 0; i < ATTR_DEFAULTS.length; i++) {
            ATTR_DEFAULTS[i] = reader.readShort();
        }

        int len = reader.readInt();
        // notes is created only for a positive count; otherwise it keeps its previous value.
        if (len > 0) {
            notes = new ArrayList();
            for (int i = 0; i < len; i++) {
                notes.add(reader.readObject());
            }
        }

        // The content comes last in the stream and is laid out by setContent.
        EquationNode node = ElementReader.readElement(sys, reader);
        setContent(node);

        return this;
    }

    public static EquationNode[] readChildren(AppSystem sys, StreamReader reader) throws IOException {
        // the leading objects are read and discarded
        int len = reader.readInt();
        if (len > 0) {
            for (int i = 0; i < len; i++) {
                // A new list is made on each pass and dropped, so the objects only advance the
                // stream.
                ArrayList list = new ArrayList();
                list.add(reader.readObject());
            }
        }

        EquationNode[] nodes = new EquationNode[reader.readInt()];
        for (int i = 0; i < nodes.length; i++) {
            nodes[i] = ElementReader.readElement(sys, reader);
        }

        return nodes;
    }


    public short resolveColor(short color) {
        return color;
    }


    public short mapColor(short num) {
        switch (num) {
            // 100 maps to index 1 and 101 to index 0, while 102 to 104 map to indices 2 to 4; any
            // other number falls back to index 1, as 100 does.
            case 100:
                return (short)ATTR_DEFAULTS[1];
            case 101:
                return (short)ATTR_DEFAULTS[0];
            case 102:
                return (short)ATTR_DEFAULTS[2];
            case 103:
                return (short)ATTR_DEFAULTS[3];
            case 104:
                return (short)ATTR_DEFAULTS[4];

            default:
                return (short)ATTR_DEFAULTS[1];
        }
    }

    public void setStyle(ShapeElement e) {
        styleSheet = e;
    }

    public ShapeElement getStyle() {
        return styleSheet;
    }

    public static BinaryReader shared;

    public static final EquationNode[] parseBytes(AppSystem sys, byte[] array, int start,
                                           int length) throws IOException {
        // The first call creates the reader, and later calls reset it, so every call shares the
        // same reader state.
        if (null == shared) {
            shared = new BinaryReader(sys);
        } else {
            shared.reset();
        }
        shared.load(array, start, length);

        return ElementArrays.read(sys, shared);
    }

    public static float defaultSize;

    public StyleRef getChildAt(int index) {
        return childArray[index];
    }

    public boolean isEmpty() {
        return true;
    }

    public EquationNode read(AppSystem sys, StreamReader reader) throws IOException {
        return null;
    }

    public EquationNode getDefaultNode() {
        return null;
    }

    @Override
    public ContentData toModel(ChangeLog changeLog) {
        TextBlockProvider block =
                new TextBlockProvider(changeLog);

        // The content must be set, because its model becomes the only drawable.
        ContentData[] children = new ContentData[]{getChild(0).toModel(changeLog)};
        AttrStore store = changeLog.getOwner().getAttrStore();
        int id = store.openRecord(2);

        store.setFloat(id, -102, scaleX);
        store.setFloat(id, -101, scaleY);


        // The record is closed against the block's shared attribute index.
        int record = store.closeRecord(id, 0x1000_0030, block.getSharedAttrIndex());
        int length = changeLog.getDocumentLength();
        // Start and end are both the current document length, so the range is empty at the end of
        // the document.
        block.setRange(store, record, length, length);

        // Each value is multiplied by 1000 and divided by 10, so 180 becomes 18000; the order 1,
        // 0, 2, 3, 4 matches mapColor for 100 to 104.
        int[] colors = {
                ATTR_DEFAULTS[1] * 1000 / 10, ATTR_DEFAULTS[0] * 1000 / 10, ATTR_DEFAULTS[2] * 1000 / 10, ATTR_DEFAULTS[3] * 1000 / 10, ATTR_DEFAULTS[4] * 1000 / 10,
        };
        block.setColors(colors);
        block.setDrawables(children);

        return block;

    }
}
