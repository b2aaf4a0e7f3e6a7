/*
 * Holds fill, line and shadow styles, alignment, line count, ratio, margins, a color and drawing
 * items as a leaf that takes one offset through a Marker. The constructor sets default styles.
 * read reads a version first and passes it to style reading, and it overrides only the optional
 * parts the stream marks as present. toModel writes every setting into one attribute record and
 * turns each drawing item into a ScalableObject.
 */
package app.doc.layout;

import app.core.content.ContentData;
import app.doc.io.StreamReader;
import app.doc.model.shape.ShapeAttrs;
import app.shape.group.ShapeElement;
import app.doc.model.style.ShapeFill;
import app.doors.shape.ShapeStyle;
import app.doors.attr.AttrFactory;
import app.doors.build.DoorStyle;
import app.doors.build.ScalableObject;
import app.graphics.Units;
import app.text.format.DragHelper;
import emo.doors.AttrStore;
import emo.doors.ChangeLog;
import app.system.AppSystem;

import java.awt.Color;
import java.io.IOException;

public class StyledElement extends EquationElement implements Cloneable {
    protected Marker marker;
    boolean visible = true;
    private int alignment;
    private int lineCount = 2;
    private float ratio = 0.75f;
    private float top;
    private float left;
    /**
     * right, bottom, spacing and padding start at 1; after read, spacing and padding equal right
     * and bottom.
     */
    private float right = 1;
    private float bottom = 1;
    private float spacing = 1;
    private float padding = 1;
    private ShapeStyle fillStyle;
    private ShapeStyle lineStyle;
    private ShapeFill shadow;
    private EquationDrawingItem[] items;
    /**
     * getLine applies this color to the line fill's foreground.
     */
    private Color color = Color.white;

    public StyledElement() {
        lineStyle = new ShapeStyle();
        lineStyle.setType(2);

        lineStyle.setFill(new ShapeFill(20, Color.black,
                Color.white));

        shadow = new ShapeFill(-1, Color.black, Color.white);
        shadow.setColor(Color.black);

        fillStyle = new ShapeStyle();
        fillStyle.setEnabled(false);
    }


    public int layout(EquationNode parent, int offset) {
        super.layout(parent, offset);
        MarkerList list = parent.getMarkers();
        if (list != null) {
            // Without a parent MarkerList no marker is made, and the offset getters throw.
            marker = list.addMarker(offset);
        }
        return 1;
    }

    public EquationNode read(AppSystem sys, StreamReader reader) throws IOException {
        int version = reader.readInt();

        // Each style is optional; when its flag is false the constructor default stays.
        if (reader.readBoolean()) {
            fillStyle = ShapeElement.readStyle(reader, version);
        }
        if (reader.readBoolean()) {
            lineStyle = ShapeElement.readStyle(reader, version);
        }

        alignment = reader.readInt();
        lineCount = reader.readInt();
        ratio = reader.readFloat();
        // The shadow block is optional and keeps the constructor's black shadow when absent;
        // inside it, a further flag says whether a separate color follows.
        if (reader.readBoolean()) {
            int type = reader.readInt();
            Color a = new Color(reader.readInt());
            Color b = new Color(reader.readInt());
            shadow = new ShapeFill(type, a, b);
            shadow.setOffset(reader.readInt());
            shadow.setSpread(reader.readInt());

            if (reader.readBoolean()) {
                shadow.setColor(new Color(reader.readInt()));
            }
        }

        int size = reader.readInt();
        items = new EquationDrawingItem[size];
        for (int i = 0; i < items.length; i++) {
            boolean has = reader.readBoolean();
            // Absent items leave null slots in the array.
            if (has) {
                items[i] = new EquationDrawingItem();
                items[i].kind = reader.readInt();

                float[] values = new float[reader.readInt()];
                for (int j = 0; j < values.length; j++) {
                    // For kinds below 7 each value is multiplied by Units.unitScale, except values
                    // 4 and 5 of kind 1; kind 7 and above are read unscaled, so a kind 1 item with
                    // six values scales only values 0 to 3.
                    if (items[i].kind < 7) {
                        if (items[i].kind == 1 && (j == 4 || j == 5)) {
                            values[j] = reader.readFloat();
                        } else {
                            values[j] = reader.readFloat() * Units.unitScale;
                        }
                    } else {
                        values[j] = reader.readFloat();
                    }
                }

                items[i].values = values;
            }
        }


        right = reader.readFloat();
        bottom = reader.readFloat();

        // spacing and padding are copied from right and bottom, not read on their own.
        spacing = right;
        padding = bottom;

        // The color is read as a packed RGB int; java.awt.Color(int) makes it fully opaque.
        color = new Color(reader.readInt());

        return this;
    }

    public int getPadding() {
        return 0;
    }

    public int getType() {
        return 1;
    }

    @Override
    public boolean isEmpty() {
        return false;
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

    public ShapeStyle getFill() {
        return fillStyle;
    }

    public ShapeFill getShadow() {
        return shadow;
    }

    public ShapeStyle getLine() {
        // Each call writes the current color into the line fill, changing the shared lineStyle.
        if (lineStyle.getFill() != null && color != null) {
            lineStyle.getFill().setForeground(color);
        }
        return lineStyle;
    }


    public int getAlignment() {
        return alignment;
    }

    public int getLineCount() {
        return lineCount;
    }

    public float getRatio() {
        return ratio;
    }

    public boolean hasSpecialItem() {
        if (items == null) {
            return false;
        }
        for (int i = 0; i < items.length; i++) {
            // Only kind 7 items count, and null slots are skipped.
            if (items[i] != null && items[i].kind == 7) {
                return true;
            }
        }

        return false;
    }


    public float getSpecialValue() {
        // Checks only the second-to-last item, which must exist and be non-null with at least
        // three values; its third value is divided by 100, so 50 gives 0.5.
        if (items[items.length - 2].kind == 7) {
            return items[items.length - 2].values[2] / 100f;
        }
        return 0;
    }


    public float getTop() {
        return top;
    }

    public float getLeft() {
        return left;
    }

    public float getRight() {
        return right;
    }

    public void setLeft(float left) {
        this.left = left;
    }

    public float getBottom() {
        return bottom;
    }

    public void setItems(EquationDrawingItem[] items) {
        this.items = items;
    }


    public EquationDrawingItem[] getItems() {
        return items;
    }

    public boolean isVisible() {
        return visible;
    }

    @Override
    public ContentData toModel(ChangeLog log) {
        DoorStyle style = new DoorStyle(log);

        style.setType(1);

        AppSystem sys = log.getOwner().getAppSystem();
        AttrStore local = AttrFactory.createStore(sys, log);
        int id = local.openRecord(11);
        int flag = 268435479;
        // Each attribute helper gets its own newly created store, and the index it returns is
        // written into the local record.
        int fillAttr = ShapeAttrs.fillAttr(AttrFactory.createStore(sys, log), flag, fillStyle, true);
        local.setInt(id, 166, fillAttr);
        int lineAttr = ShapeAttrs.lineAttr(AttrFactory.createStore(sys, log), flag, lineStyle);
        local.setInt(id, 165, lineAttr);
        int shadowAttr = ShapeAttrs.shadowAttr(AttrFactory.createStore(sys, log), flag, shadow);
        local.setInt(id, 164, shadowAttr);
        local.setInt(id, -71, 1);
        // The drag attribute is built from alignment and ratio.
        int dragAttr = DragHelper.createAttr(local, 268435483, 1, alignment, 0, ratio);
        local.setInt(id, 167, dragAttr);
        local.setFloat(id, -77, right);
        local.setFloat(id, -76, bottom);
        local.setFloat(id, -75, spacing);
        local.setFloat(id, -74, padding);
        local.setInt(id, -70, color.getRGB());

        // The record is closed against the style's shared attribute index, and the resulting index
        // is set on the style.
        int attrIndex = local.closeRecord(id, 0x1000_0030, style.getSharedAttrIndex());
        style.setAttrIndex(attrIndex);

        // items must be set by read or setItems; null entries become null objects at the same
        // index.
        ScalableObject[] objects = new ScalableObject[items.length];
        for (int i = 0; i < items.length; i++) {
            objects[i] = items[i] == null ? null : items[i].toObject();
        }

        style.setItems(objects);
        return style;
    }
}
