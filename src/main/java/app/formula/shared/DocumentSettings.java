package app.formula.shared;

import app.base.text.model.FormulaDescriptor;

/**
 * A set of text attributes (font, size, colour, underline ...) being built to apply to a stretch
 * of rich text, as the triples of FormulaDescriptor. Not emo.doors.settings.DocumentSettings
 * (the program's option store).
 */
public class DocumentSettings extends FormulaDescriptor {

    public DocumentSettings() {
    }

    public DocumentSettings(short[] attributes) {
        super(attributes);
    }

    // The keys left out when the set becomes attribute triples (toAttrs).
    private final java.util.Set<Integer> leftOut = new java.util.HashSet<Integer>();

    /** Leaves the key out of the triples toAttrs makes (a definition built from the set). */
    public void add(int key) {
        leftOut.add(Integer.valueOf(key));
    }

    /** The set as attribute triples, without the keys left out (add). */
    public short[] toAttrs(app.base.text.model.CalcContext model) {
        short[] all = getAttributes(model);
        java.util.List<Short> kept = new java.util.ArrayList<Short>();
        for (int i = 0; i + 2 < all.length; i += 3) {
            if (!leftOut.contains(Integer.valueOf(all[i]))) {
                kept.add(all[i]);
                kept.add(all[i + 1]);
                kept.add(all[i + 2]);
            }
        }
        short[] out = new short[kept.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = kept.get(i);
        }
        return out;
    }

    /** A copy of the attributes of base as they are in the document (none when base is null). */
    public DocumentSettings(app.base.text.model.FormulaDescriptor base, app.base.text.model.CalcContext document) {
        this(base == null ? null : base.getAttributesIn(document));
    }

    /** Switches the flag attribute (key) on. */
    public void setFlag(int key) {
        putValue(key, 1);
    }

    /** Adds the attribute triples to the set (they win over the set's own for a key in both). */
    public void addValues(short[] attributes) {
        setAttributes(app.table.selection.BitFlags.merge(getAttributes(), attributes));
    }

    /** Same as setAttributes. */
    public void setProperties(short[] attributes) {
        setAttributes(attributes);
    }

    /** The attributes as they apply in the model (the stand-in keeps no inherited values: the attributes set). */
    public short[] resolveAttributes(Object model) {
        return getAttributes(model);
    }

    /** Same as resolveAttributes. */
    public short[] export(Object model) {
        return resolveAttributes(model);
    }

    /** A copy of the set (its attributes and the keys left out). */
    @Override
    public Object clone() {
        short[] a = getAttributes();
        DocumentSettings copy = new DocumentSettings(a == null ? null : a.clone());
        copy.leftOut.addAll(this.leftOut);
        return copy;
    }

    // ---- text attributes of table styles (keys of app.actions.StyleSet: 1 latin font, 2 east
    // Asian font, 3 font style bits (1 bold, 2 italic), 14 complex script font; 47 colour index)

    public static void setBold(DocumentSettings s, boolean on) {
        int style = s.getValue(3, 0);
        s.putValue(3, on ? style | java.awt.Font.BOLD : style & ~java.awt.Font.BOLD);
    }

    public static void setItalic(DocumentSettings s, boolean on) {
        int style = s.getValue(3, 0);
        s.putValue(3, on ? style | java.awt.Font.ITALIC : style & ~java.awt.Font.ITALIC);
    }

    /** The palette index of the text colour (-1: automatic). */
    public static void setColorIndex(DocumentSettings s, int index) {
        s.putValue(47, index);
    }

    /** The text colour (key 7, ARGB, as app.actions.StyleSet reads it); null leaves it unset. */
    public static void setColor(DocumentSettings s, java.awt.Color color) {
        if (color != null) {
            s.putValue(7, color.getRGB());
        }
    }

    public static void setLatinFont(DocumentSettings s, String name) {
        s.putName(1, name);
    }

    public static void setEastAsianFont(DocumentSettings s, String name) {
        s.putName(2, name);
    }

    public static void setComplexScriptFont(DocumentSettings s, String name) {
        s.putName(14, name);
    }
    /** A copy holding only the attributes set (the triples of keys >= 0; markers such as {-9, 0, 0} left out). */
    public app.formula.shared.DocumentSettings compact() {
        short[] a = getAttributes();
        short[] kept = new short[a.length];
        int n = 0;
        for (int i = 0; i + 2 < a.length; i += 3) {
            if (a[i] >= 0) {
                kept[n++] = a[i];
                kept[n++] = a[i + 1];
                kept[n++] = a[i + 2];
            }
        }
        return new DocumentSettings(java.util.Arrays.copyOf(kept, n));
    }
    /** The keys of the attributes set (keys >= 0), in the order kept. */
    public int[] getPropertyIds() {
        short[] a = getAttributes();
        int[] ids = new int[a.length / 3];
        int n = 0;
        for (int i = 0; i + 2 < a.length; i += 3) {
            if (a[i] >= 0) {
                ids[n++] = a[i];
            }
        }
        return java.util.Arrays.copyOf(ids, n);
    }
}
