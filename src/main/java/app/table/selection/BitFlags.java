package app.table.selection;

import app.base.text.model.CalcContext;
import app.base.text.model.FormulaDescriptor;
import app.core.layout.style.CellText;

/**
 * Reads of the on/off attributes of rich text (the keys of a piece's FormulaDescriptor).
 */
public final class BitFlags {

    private BitFlags() {
    }

    /**
     * Whether the attribute key of the piece of text (a run) is on: its attributes hold the key
     * with a value other than 0. A piece without attributes of its own has none on.
     */
    public static boolean isSet(CellText text, int key, CalcContext context) {
        FormulaDescriptor attrs = text == null ? null : text.getStyle();
        return attrs != null && attrs.hasValue(key) && attrs.getValue(key, 0) != 0;
    }

    // ---- the style and editing switches of a window's text tools (ToolbarStateController)

    private static final java.util.Map<app.system.AppSystem, boolean[]> SWITCHES =
            java.util.Collections.synchronizedMap(new java.util.WeakHashMap<app.system.AppSystem, boolean[]>());

    private static boolean[] switches(app.system.AppSystem system) {
        boolean[] s = SWITCHES.get(system);
        if (s == null) {
            s = new boolean[2];
            SWITCHES.put(system, s);
        }
        return s;
    }

    /** Whether the style commands apply to the window's text. */
    public static void updateStyles(app.system.AppSystem system, boolean on) {
        switches(system)[0] = on;
    }

    /** Whether the window's text may be edited (not a docked or read view). */
    public static void updateEditing(app.system.AppSystem system, boolean on) {
        switches(system)[1] = on;
    }

    public static boolean isStylesOn(app.system.AppSystem system) {
        return switches(system)[0];
    }

    public static boolean isEditingOn(app.system.AppSystem system) {
        return switches(system)[1];
    }

    /** Refreshes the window's bars with the switches set. */
    public static void updateAll(app.system.AppSystem system) {
        if (system != null && system.getActionRouter() != null) {
            system.getActionRouter().update();
        }
    }

    /**
     * The attribute triples (a short[]; null: none) with the on/off attribute key switched on, or
     * for a negative key the attribute -key switched off; a new array.
     */
    public static short[] setFlag(Object attributes, int key) {
        FormulaDescriptor attrs = new FormulaDescriptor(attributes instanceof short[] ? (short[]) attributes : null);
        if (key < 0) {
            attrs.removeValue(-key);
        } else {
            attrs.putValue(key, 1);
        }
        return attrs.getAttributes();
    }

    // ---- attribute triples (key, high, low), as the style pane compares and builds them

    /** Whether the triples hold the key. */
    public static boolean hasAttr(short[] attrs, int key) {
        return app.tools.bits.BitOps.findAttr(attrs, key) != Integer.MIN_VALUE;
    }

    /** The triples with the key set to the value; a new array. */
    public static short[] put(short[] attrs, int key, int value) {
        FormulaDescriptor set = new FormulaDescriptor(attrs);
        set.putValue(key, value);
        return set.getAttributes();
    }

    /** The value of the key in the triples, Integer.MIN_VALUE when it is not there. */
    public static int get(short[] attrs, int key) {
        return app.tools.bits.BitOps.findAttr(attrs, key);
    }

    /** A copy of the triples (null stays null). */
    public static short[] copyAttrs(short[] attrs) {
        return attrs == null ? null : (short[]) attrs.clone();
    }

    /** The bit width of the attribute's value when it is a narrow field (0: a full int). */
    public static int bitWidthOf(int key) {
        return 0;
    }

    /** The triples without the key. */
    public static short[] removeAttr(short[] attrs, int key) {
        if (attrs == null) {
            return null;
        }
        FormulaDescriptor d = new FormulaDescriptor(attrs);
        d.removeValue(key);
        return d.getAttributes(null);
    }

    /** The triples with the key set to the value (added when absent). */
    public static short[] withAttr(short[] attrs, int key, int value) {
        FormulaDescriptor d = new FormulaDescriptor(attrs);
        d.putValue(key, value);
        return d.getAttributes(null);
    }

    /** The first attribute key of tab stops: a stop's key is TAB_STOP_KEY + alignment * 4 + leader. */
    public static final int TAB_STOP_KEY = 700;

    /**
     * A tab stop as an attribute triple: at the position (points), with the alignment (0 left, 1
     * centre, 2 right, 3 decimal) and leader (0 none...); one stop per alignment and leader.
     */
    public static short[] tabStop(float position, int alignment, int leader) {
        return withAttr(null, TAB_STOP_KEY + alignment * 4 + leader, Float.floatToIntBits(position));
    }

    /** The triples of base with those of over added (over wins for a key in both). */
    public static short[] merge(short[] base, short[] over) {
        FormulaDescriptor d = new FormulaDescriptor(base);
        if (over != null) {
            for (int i = 0; i + 2 < over.length; i += 3) {
                d.putValue(over[i], app.tools.bits.BitOps.pack(over[i + 1], over[i + 2]));
            }
        }
        return d.getAttributes(null);
    }

    /** The value the attribute key has when set to value (values are kept as given). */
    public static int makeAttr(int key, int value) {
        return value;
    }

    /** Writes the value into the two shorts at index and index + 1 (high, low). */
    public static void putAttr(short[] attrs, int index, int value) {
        attrs[index] = (short) (value >>> 16);
        attrs[index + 1] = (short) value;
    }

    /** A short description of a style definition of the kind (for the style pane's tooltip). */
    public static String describeAttr(short[] attrs, int kind, CalcContext model) {
        String what = kind == 1 ? "字符样式" : kind == 3 ? "公式样式" : "段落样式";
        int count = attrs == null ? 0 : attrs.length / 3;
        return what + (count > 0 ? "（" + count + " 项格式）" : "");
    }

    /** The tooltip text of a style (its kind and definition); detailed adds the definition's size. */
    public static String formatTooltip(FormulaDescriptor set, NumberingStore store, boolean detailed, short[] attrs) {
        int id = store == null ? -1 : store.styleIdOf(set);
        String name = id < 0 || store == null ? null : store.nameOf(id);
        return (name != null ? name + " : " : "") + describeAttr(attrs, 0, null);
    }

    /**
     * Puts the attribute triples into the settings and lets the store fill in the rest of its
     * settings (changedOnly: only those changed).
     */
    public static void apply(app.formula.shared.DocumentSettings settings, NumberingStore store, boolean changedOnly, short[] attributes) {
        settings.setAttributes(attributes);
        if (store != null) {
            store.fillSettings(settings, changedOnly);
        }
    }

    /** A short description of a style's attributes for the style lists: its font size. */
    public static String describe(short[] attributes, app.data.format.FormatSpec style, CalcContext model) {
        float size = NumberingStore.of(model).getFontSize(new app.formula.shared.DocumentSettings(attributes));
        return (size == (int) size ? String.valueOf((int) size) : String.valueOf(size)) + " pt";
    }

	/**
	 * The colour (RGB) of a colour key of the document (-28 the bottom, -27 the right page frame
	 * line ...); this tree keeps no such keys, so the default given is the colour.
	 */
	public static int resolveColor(int key, int defaultColor) {
		return defaultColor;
	}

    /** Writes the int into the two shorts at pos (high half) and pos + 1 (low half). */
    public static void putInt(short[] attrs, int pos, int value) {
        attrs[pos] = (short) (value >> 16);
        attrs[pos + 1] = (short) value;
    }

    /**
     * The width of each of count equal text columns: the page width less the side margins and the
     * gutter (a gutter at the top, gutterAtTop != 0, takes no width), less the gaps between the
     * columns (gaps[0] each), shared out equally.
     */
    public static float equalColumnWidth(int count, float pageWidth, float left, float right, float gutter,
            byte gutterAtTop, float[] gaps) {
        if (count <= 0) {
            return 0f;
        }
        float text = pageWidth - left - right - (gutterAtTop != 0 ? 0f : gutter);
        float gap = gaps != null && gaps.length > 0 ? gaps[0] : 0f;
        float w = (text - gap * (count - 1)) / count;
        return w < 0f ? 0f : w;
    }

    /** Same as equalColumnWidth. */
    public static float columnWidth(int count, float pageWidth, float left, float right, float gutter,
            byte gutterAtTop, float[] gaps) {
        return equalColumnWidth(count, pageWidth, left, right, gutter, gutterAtTop, gaps);
    }

    /** Merges the attributes of over into target (over's values win). */
    public static void merge(app.formula.shared.DocumentSettings target, app.formula.shared.DocumentSettings over) {
        if (target != null && over != null) {
            target.setAttributes(merge(target.getAttributes(), over.getAttributes()));
        }
    }
    // Members that StylePreview and MailMergeController call on this class and that it lacked, written from those calls (where no model stands behind them they keep what is set and change nothing).
    /**
     * Merges the attribute triples a3 (key, high, low) into the set a0: keys the set lacks are
     * added; keys it has are replaced only when a2 (overwrite). Gives the set.
     */
    public static Object mergeStyle(app.formula.shared.DocumentSettings a0, app.table.selection.NumberingStore a1, boolean a2, short[] a3) {
        if (a0 == null || a3 == null) {
            return a0;
        }
        for (int i = 0; i + 2 < a3.length; i += 3) {
            int key = a3[i];
            if (a2 || !a0.hasValue(key)) {
                a0.putValue(key, ((a3[i + 1] & 0xFFFF) << 16) | (a3[i + 2] & 0xFFFF));
            }
        }
        return a0;
    }
    /** Sets the property a1 of the set to a2 (Integer.MIN_VALUE: reset). */
    public static void setProperty(app.formula.shared.DocumentSettings a0, int a1, int a2) {
        a0.putValue(a1, a2);
    }
    // (end of the stand-in members)
}
