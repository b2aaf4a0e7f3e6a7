package app.shape.group;

import app.doc.io.StreamReader;
import app.doors.shape.ShapeStyle;
import app.system.AppSystem;

import java.io.IOException;

/**
 * A shape drawn in an equation (read from the equation's binary form): its shape type, bounds
 * and style.
 */
public class ShapeElement {

	private int shapeType = 1;
	/** True for a group of shapes (ShapeGroup). */
	protected boolean isGroup;
	private float[] bounds = new float[4];
	private ShapeStyle style;

	public int getShapeType() {
		return shapeType;
	}

	public float[] getBounds() {
		return bounds;
	}

	public ShapeStyle getStyle() {
		return style;
	}

	/** Reads the shape (type, four bounds, an optional style); kind -1 reads the type from the data. */
	public ShapeElement read(AppSystem sys, StreamReader reader, int kind) throws IOException {
		shapeType = kind >= 0 ? kind : reader.readInt();
		for (int i = 0; i < bounds.length; i++) {
			bounds[i] = reader.readFloat();
		}
		if (reader.readBoolean()) {
			style = readStyle(reader, 0);
		}
		return this;
	}

	/** Reads a style: type, enabled, line width, fill and line colour (RGB). */
	public static ShapeStyle readStyle(StreamReader reader, int version) throws IOException {
		ShapeStyle s = new ShapeStyle();
		s.setType(reader.readInt());
		s.setEnabled(reader.readBoolean());
		s.lineWidth = reader.readFloat();
		s.fillColor = new java.awt.Color(reader.readInt(), true);
		s.lineColor = new java.awt.Color(reader.readInt(), true);
		return s;
	}

	public boolean isGroup() {
		return isGroup;
	}
    // Members that ShapeCommandHandler and ShapeUtil call on this class and that it lacked, written from those calls (where no model stands behind them they keep what is set and change nothing).
    /** The kind of the shape (its shape type). */
    public int getKind() {
        return getShapeType();
    }
    // (end of the stand-in members)
}
