package app.base.text.model;

/**
 * Describes the attributes of a text change (the formula/field the typed text belongs to), passed
 * along with the change to the document's listeners. Listeners that only refresh cells ignore it.
 */
public class FormulaDescriptor {

    // The attributes as (key, high 16 bits, low 16 bits) triples, the form the text engine keeps
    // them in (for example {-9, 0, 0}: the empty set). Texts (font names) are kept as indexes
    // into a shared name list, floats as their bits.
    private short[] attributes = new short[0];

    private static final java.util.List<String> NAMES = new java.util.ArrayList<String>();

    public FormulaDescriptor() {
    }

    public FormulaDescriptor(short[] attributes) {
        this.attributes = attributes == null ? new short[0] : (short[]) attributes.clone();
    }

    /** The attributes as triples (a copy); the document is the one the set belongs to. */
    public short[] getAttributes(Object document) {
        return (short[]) attributes.clone();
    }

    public boolean hasValue(int key) {
        return indexOf(key) >= 0;
    }

    public int getValue(int key, int defaultValue) {
        int i = indexOf(key);
        return i < 0 ? defaultValue : ((attributes[i + 1] & 0xFFFF) << 16) | (attributes[i + 2] & 0xFFFF);
    }

    public void putValue(int key, int value) {
        int i = indexOf(key);
        if (i < 0) {
            short[] grown = new short[attributes.length + 3];
            System.arraycopy(attributes, 0, grown, 0, attributes.length);
            i = attributes.length;
            grown[i] = (short) key;
            attributes = grown;
        }
        attributes[i + 1] = (short) (value >>> 16);
        attributes[i + 2] = (short) value;
    }

    /** Takes the key out of the set (nothing when absent). */
    public void removeValue(int key) {
        int i = indexOf(key);
        if (i >= 0) {
            short[] shrunk = new short[attributes.length - 3];
            System.arraycopy(attributes, 0, shrunk, 0, i);
            System.arraycopy(attributes, i + 3, shrunk, i, attributes.length - i - 3);
            attributes = shrunk;
        }
    }

    /** The attributes as triples (a copy). */
    public short[] getAttributes() {
        return getAttributes(null);
    }

    /** The attributes as triples as the model sees them (the set keeps them itself: a copy). */
    public short[] getAttributesIn(CalcContext model) {
        return getAttributes(model);
    }

    public String getName(int key) {
        int i = getValue(key, -1);
        synchronized (NAMES) {
            return i < 0 || i >= NAMES.size() ? null : NAMES.get(i);
        }
    }

    public void putName(int key, String name) {
        int i;
        synchronized (NAMES) {
            i = NAMES.indexOf(name);
            if (i < 0) {
                NAMES.add(name);
                i = NAMES.size() - 1;
            }
        }
        putValue(key, i);
    }

    private int indexOf(int key) {
        for (int i = 0; i + 2 < attributes.length; i += 3) {
            if (attributes[i] == key) {
                return i;
            }
        }
        return -1;
    }

    /** Replaces the attributes by the triples given (null: none). */
    public void setAttributes(short[] attributes) {
        this.attributes = attributes == null ? new short[0] : (short[]) attributes.clone();
    }
    /** The paragraph direction kept in the attributes (StyleSet's direction key 611; 0 left to right). */
    public byte getDirection() {
        return (byte) getValue(611, 0);
    }
}
