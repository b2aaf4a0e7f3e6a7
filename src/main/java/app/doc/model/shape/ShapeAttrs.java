package app.doc.model.shape;

import app.doc.model.style.ShapeFill;
import app.doors.shape.ShapeStyle;
import emo.doors.AttrStore;

/**
 * Writes the fill, line and shadow of an equation box as attribute records of a store; the
 * record's index. The keys are this program's own (the original record layout is lost).
 */
public final class ShapeAttrs {

	private ShapeAttrs() {
	}

	private static int writeFill(AttrStore store, int flag, ShapeFill fill, int kind) {
		int record = store.openRecord(kind);
		if (fill != null) {
			store.setInt(record, 1, fill.getType());
			store.setInt(record, 2, fill.getForeground() == null ? 0 : fill.getForeground().getRGB());
			store.setInt(record, 3, fill.getBackground() == null ? 0 : fill.getBackground().getRGB());
			store.setInt(record, 4, fill.getOffset());
			store.setInt(record, 5, fill.getSpread());
			store.setInt(record, 6, fill.getColor() == null ? 0 : fill.getColor().getRGB());
		}
		return store.closeRecord(record, flag, -1);
	}

	public static int fillAttr(AttrStore store, int flag, ShapeStyle style, boolean fill) {
		int record = writeFill(store, flag, style == null ? null : style.getFill(), 12);
		return style != null && !style.isEnabled() && fill ? -1 - record : record;
	}

	public static int lineAttr(AttrStore store, int flag, ShapeStyle style) {
		return writeFill(store, flag, style == null ? null : style.getFill(), 13);
	}

	public static int shadowAttr(AttrStore store, int flag, ShapeFill shadow) {
		return writeFill(store, flag, shadow, 14);
	}
}
