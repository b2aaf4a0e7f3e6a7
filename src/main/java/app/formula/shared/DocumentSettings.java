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
}
