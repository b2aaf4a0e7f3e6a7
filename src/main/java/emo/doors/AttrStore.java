package emo.doors;

/**
 * The attribute library of a document: attribute sets are kept by (set, attribute) numbers and
 * new sets get the next free number. The static helpers copy, merge and remap attribute indexes
 * between two libraries.
 * Stand-in: values are kept in memory (KeyedValues); a getter gives back what the matching setter
 * stored for the same set and attribute. Between two libraries an index is kept as it is (the
 * libraries of this stand-in share their numbering), so copy, merge and remap give back the index
 * they were given.
 */
public class AttrStore {

    private final KeyedValues values = new KeyedValues();
    private AppDocument document;
    private int lastIndex;

    /** The type of the shared attribute records of equation elements. */
    private static final int SHARED = 268435504;

    public AttrStore() {
    }

    public AttrStore(AppDocument document) {
        this.document = document;
    }

    private StyleEntries entries;

    /**
     * The style entries of this library (the chart format editors' entries): the document's style
     * pool, or one of this library's own when it belongs to no document.
     */
    public synchronized StyleEntries getEntries() {
        if (document != null && document.getStylePool() instanceof StyleEntries) {
            return (StyleEntries) document.getStylePool();
        }
        if (entries == null) {
            entries = new StyleEntries();
        }
        return entries;
    }

    /** The next free index of an attribute set. */
    protected synchronized int nextIndex() {
        return ++lastIndex;
    }

    public int addAttributes(short[] arg0, int arg1) {
        return KeyedValues.asInt(values.get(KeyedValues.key("addAttributes", arg0, arg1)));
    }

    public int allocOp(int arg0) {
        return nextIndex();
    }

    public int allocate(int arg0) {
        return nextIndex();
    }

    public int allocate(short[] arg0, int arg1) {
        return nextIndex();
    }

    public int applyAttrSet(int arg0, int arg1, int arg2) {
        return KeyedValues.asInt(values.get(KeyedValues.key("Attr", arg0, arg1)));
    }

    public void clearRow(int arg0) {
    }

    public int closeRecord(int arg0, int arg1, int arg2) {
        return KeyedValues.asInt(values.get(KeyedValues.key("Attr", arg0, arg1)));
    }

    /**
     * Type 268435504 (SHARED) with the element's old record (arg2, -1 for none): the set arg0 kept as the shared
     * record of an equation element; in this stand-in a set is its own record, so its index is given back.
     */
    public int commit(int arg0, int arg1, int arg2) {
        if (arg1 == SHARED) {
            return arg0;
        }
        return KeyedValues.asInt(values.get(KeyedValues.key("Attr", arg0, arg1)));
    }

    public int commitAttr(int arg0, int arg1, int arg2) {
        return KeyedValues.asInt(values.get(KeyedValues.key("Attr", arg0, arg1)));
    }

    public int commitBuffer(int arg0, int arg1, int arg2) {
        return KeyedValues.asInt(values.get(KeyedValues.key("Attr", arg0, arg1)));
    }

    public int commitTemp(int arg0, int arg1, int arg2) {
        return KeyedValues.asInt(values.get(KeyedValues.key("Attr", arg0, arg1)));
    }

    /** Converts set arg1 of type arg0 into type arg2, into set arg3 (-1: a new set); gives that set's index. */
    public int convert(int arg0, int arg1, int arg2, int arg3, boolean arg4) {
        return arg3 >= 0 ? arg3 : nextIndex();
    }

    public static int copyAttr(int arg0, int arg1, int arg2, int arg3, int arg4) {
        return arg4;
    }

    public static int copyShared(AttrStore arg0, AttrStore arg1, int arg2, int arg3, int arg4) {
        return arg4;
    }

    public int createAttr(int arg0) {
        return nextIndex();
    }

    public int createAttrSet(int arg0) {
        return nextIndex();
    }

    public int createBlock(int arg0) {
        return nextIndex();
    }

    public int createRow(int arg0) {
        return nextIndex();
    }

    public int createSlot(int arg0) {
        return nextIndex();
    }

    public int createTemp(int arg0) {
        return nextIndex();
    }

    public int deriveAttribute(int arg0, int arg1, int arg2, int arg3) {
        return KeyedValues.asInt(values.get(KeyedValues.key("Attr", arg0, arg1)));
    }

    public void dispose() {
        values.clear();
    }

    public byte[] encodeAttr(int arg0, int arg1, boolean arg2, int arg3) {
        return KeyedValues.as(values.get(KeyedValues.key("Attr", arg0, arg1)), byte[].class);
    }

    public int encodeShorts(short[] arg0, int arg1) {
        return KeyedValues.asInt(values.get(KeyedValues.key("encodeShorts", arg0, arg1)));
    }

    /** As commit. */
    public int findAttr(int arg0, int arg1, int arg2) {
        return arg1 == SHARED ? arg0 : KeyedValues.asInt(values.get(KeyedValues.key("Attr", arg0, arg1)));
    }

    public Object get(int arg0, int arg1) {
        return values.get(KeyedValues.key("Attr", arg0, arg1));
    }

    /** The attribute set of the kind at the index: in this stand-in the index itself. */
    public int getAttr(int kind, int index) {
        return index;
    }

    public int getAttr(int arg0, int arg1, int arg2) {
        return KeyedValues.asInt(values.get(KeyedValues.key("Attr", arg0, arg1)));
    }

    public Object getAttribute(int arg0, int arg1) {
        return values.get(KeyedValues.key("Attr", arg0, arg1));
    }

    public Object getAttribute(int arg0, int arg1, int arg2) {
        return values.get(KeyedValues.key("Attr", arg0, arg1));
    }

    public short[] getAttributes(int arg0, int arg1) {
        return KeyedValues.as(values.get(KeyedValues.key("Attr", arg0, arg1)), short[].class);
    }

    public short[] getAttrs(int arg0, int arg1) {
        return KeyedValues.as(values.get(KeyedValues.key("Attr", arg0, arg1)), short[].class);
    }

    public AppDocument getDocument() {
        return document;
    }

    public Object getEntry(int arg0, int arg1) {
        return values.get(KeyedValues.key("Attr", arg0, arg1));
    }

    /** Font names (kind 536870972) by the index getIndex gave them (index i is entry i - 1). */
    private final java.util.List<String> fontNames = new java.util.ArrayList<String>();

    public int getIndex(String arg0, int arg1) {
        Object index = values.get(KeyedValues.key("Index", arg0, arg1));
        if (index == null && arg1 == 536870972 && arg0 != null) {
            // a font name gets an index of its own the first time it is asked for (getFontName gives it back)
            fontNames.add(arg0);
            index = Integer.valueOf(fontNames.size());
            values.put(KeyedValues.key("Index", arg0, arg1), index);
        }
        return KeyedValues.asInt(index);
    }

    /** The font name of the index getIndex gave it, or null. */
    public String getFontName(int index) {
        return index > 0 && index <= fontNames.size() ? fontNames.get(index - 1) : null;
    }

    /** The int attribute arg1 of set arg0; with type SHARED, as commit. */
    public int getInt(int arg0, int arg1, int arg2) {
        return arg1 == SHARED ? arg0 : KeyedValues.asInt(values.get(KeyedValues.key("Attr", arg0, arg1)));
    }

    public AppDocument getOwner() {
        return document;
    }

    public int getOwnerId() {
        return KeyedValues.asInt(values.get(KeyedValues.key("OwnerId")));
    }

    public int getRowSize(int arg0) {
        return KeyedValues.asInt(values.get(KeyedValues.key("RowSize", arg0)));
    }

    public boolean hasAttribute(int arg0, int arg1, int arg2) {
        return KeyedValues.asBoolean(values.get(KeyedValues.key("Attr", arg0, arg1)));
    }

    public int indexOf(short[] arg0, int arg1) {
        return KeyedValues.asInt(values.get(KeyedValues.key("indexOf", arg0, arg1)));
    }

    public boolean isLocked(int arg0, int arg1) {
        return KeyedValues.asBoolean(values.get(KeyedValues.key("Attr", arg0, arg1)));
    }

    public void lock(int arg0, int arg1, boolean arg2) {
        values.put(KeyedValues.key("Attr", arg0, arg1), arg2);
    }

    public void markAttribute(int arg0, int arg1, boolean arg2) {
        values.put(KeyedValues.key("Attr", arg0, arg1), arg2);
    }

    public static int mergeAttr(AttrStore arg0, AttrStore arg1, int arg2, int arg3, int arg4) {
        return arg4;
    }

    public static int mergeAttr(int arg0, int arg1, int arg2, AttrStore arg3, int arg4, int arg5, int arg6, AttrStore arg7) {
        return arg2;
    }

    public static int mergeShared(int arg0, int arg1, int arg2, AttrStore arg3, int arg4, int arg5, int arg6, AttrStore arg7) {
        return arg2;
    }

    public int newAttr(int arg0) {
        return nextIndex();
    }

    public int newBuffer(int arg0) {
        return nextIndex();
    }

    public int newEntry(int arg0) {
        return nextIndex();
    }

    public int openRecord(int arg0) {
        return nextIndex();
    }

    public void putArray(int arg0, int arg1, float[] arg2, int arg3) {
        values.put(KeyedValues.key("Attr", arg0, arg1), arg2);
    }

    public void putArray(int arg0, int arg1, int[] arg2, int arg3) {
        values.put(KeyedValues.key("Attr", arg0, arg1), arg2);
    }

    public void putAttr(int arg0, int arg1, int arg2) {
        values.put(KeyedValues.key("Attr", arg0, arg1), arg2);
    }

    public void putInt(int arg0, int arg1, int arg2) {
        values.put(KeyedValues.key("Attr", arg0, arg1), arg2);
    }

    public void putObject(int arg0, int arg1, float[] arg2, int arg3) {
        values.put(KeyedValues.key("Attr", arg0, arg1), arg2);
    }

    public void putObject(int arg0, int arg1, int[] arg2, int arg3) {
        values.put(KeyedValues.key("Attr", arg0, arg1), arg2);
    }

    public void putObject(int arg0, int arg1, Object arg2, int arg3) {
        values.put(KeyedValues.key("Attr", arg0, arg1), arg2);
    }

    public void putTemp(int arg0, int arg1, int arg2) {
        values.put(KeyedValues.key("Attr", arg0, arg1), arg2);
    }

    public int registerAttr(int arg0, int arg1, int arg2) {
        values.put(KeyedValues.key("Attr", arg0, arg1), arg2);
        return arg0;
    }

    public static int remap(AttrStore arg0, AttrStore arg1, int arg2, int arg3, int arg4) {
        return arg4;
    }

    public static int remapAttrIndex(AttrStore arg0, AttrStore arg1, int arg2, int arg3, int arg4) {
        return arg4;
    }

    public void removeRow(int arg0) {
    }

    public static int resolveIndex(AttrStore arg0, AttrStore arg1, int arg2, int arg3, int arg4) {
        return arg4;
    }

    public void set(int arg0, int arg1, Object arg2, int arg3) {
        values.put(KeyedValues.key("Attr", arg0, arg1), arg2);
    }

    public void setAttr(int arg0, int arg1, byte arg2) {
        values.put(KeyedValues.key("Attr", arg0, arg1), arg2);
    }

    public void setAttr(int arg0, int arg1, int arg2) {
        values.put(KeyedValues.key("Attr", arg0, arg1), arg2);
    }

    /** Sets attribute arg2 of set arg1 (type arg0) to arg3; gives the index of the set holding it. */
    public int setAttr(int arg0, int arg1, int arg2, int arg3) {
        values.put(KeyedValues.key("Attr", arg0, arg1), arg3);
        return arg1;
    }

    public void setAttr(int arg0, int arg1, short arg2, int arg3) {
        values.put(KeyedValues.key("Attr", arg0, arg1), arg2);
    }

    public void setBytes(int arg0, int arg1, byte[] arg2, int arg3) {
        values.put(KeyedValues.key("Attr", arg0, arg1), arg2);
    }

    public int setBytesAttr(int arg0, int arg1, int arg2, byte[] arg3, int arg4) {
        values.put(KeyedValues.key("Attr", arg0, arg1), arg3);
        return arg0;
    }

    public void setFloat(int arg0, int arg1, float arg2) {
        values.put(KeyedValues.key("Attr", arg0, arg1), arg2);
    }

    public int setFloatAttr(int arg0, int arg1, int arg2, float arg3) {
        values.put(KeyedValues.key("Attr", arg0, arg1, arg2), arg3);
        return arg1;
    }

    public void setInt(int arg0, int arg1, byte arg2) {
        values.put(KeyedValues.key("Attr", arg0, arg1), arg2);
    }

    public void setInt(int arg0, int arg1, int arg2) {
        values.put(KeyedValues.key("Attr", arg0, arg1), arg2);
    }

    public int setIntAttr(int arg0, int arg1, int arg2, char arg3) {
        values.put(KeyedValues.key("Attr", arg0, arg1), arg3);
        return arg1;
    }

    public int setIntAttr(int arg0, int arg1, int arg2, int arg3) {
        values.put(KeyedValues.key("Attr", arg0, arg1), arg3);
        return arg1;
    }

    public void setLock(int arg0, int arg1, boolean arg2) {
        values.put(KeyedValues.key("Attr", arg0, arg1), arg2);
    }

    public void setLocked(int arg0, int arg1, boolean arg2) {
        values.put(KeyedValues.key("Attr", arg0, arg1), arg2);
    }

    public void setSuppressed(int arg0, int arg1, boolean arg2) {
        values.put(KeyedValues.key("Attr", arg0, arg1), arg2);
    }

    public void setValue(int arg0, int arg1, int arg2) {
        values.put(KeyedValues.key("Attr", arg0, arg1), arg2);
    }

    public int storeAttr(int arg0, int arg1, int arg2) {
        values.put(KeyedValues.key("Attr", arg0, arg1), arg2);
        return arg0;
    }

    public int updateAttribute(int arg0, int arg1, int arg2, int arg3, int arg4, int arg5) {
        values.put(KeyedValues.key("Attr", arg0, arg1), arg2);
        return arg0;
    }

    public int writeValue(int arg0, int arg1, int arg2, int arg3) {
        values.put(KeyedValues.key("Attr", arg0, arg1), arg2);
        return arg0;
    }

    // ---- further members ----

    /** The value of attribute key of the child index of the set (type, set); -1 when none is set. */
    public int getChildInt(int type, int set, int child, int key) {
        Object v = values.get(KeyedValues.key("Child", type, set, child, key));
        return v == null ? -1 : KeyedValues.asInt(v);
    }

    public void setChildInt(int type, int set, int child, int key, int value) {
        values.put(KeyedValues.key("Child", type, set, child, key), Integer.valueOf(value));
    }

    /** Removes the child of the set; returns the set index. */
    public int removeChild(int type, int set, int child) {
        values.remove(KeyedValues.key("Child", type, set, child));
        // the attributes set on the child (setChildInt) go with it
        String prefix = KeyedValues.key("Child", type, set, child) + "/";
        for (String k : values.keys()) {
            if (k.startsWith(prefix)) {
                values.remove(k);
            }
        }
        return set;
    }

    /** The float attribute key of the set (type, set), as setFloatAttr stored it; NaN when none is set. */
    public float getFloat(int type, int set, int key) {
        Object v = values.get(KeyedValues.key("Attr", type, set, key));
        return v == null ? Float.NaN : KeyedValues.asFloat(v);
    }

    /** The bytes of the attribute set, as kept by setBytes, or null. */
    public byte[] getAttrBytes(int type, int set, boolean shared, int flags) {
        return KeyedValues.as(values.get(KeyedValues.key("Attr", type, set)), byte[].class);
    }

    /** The set stored under the index, or null. */
    public Object lookup(int index) {
        return values.get(KeyedValues.key("Attr", index, 0));
    }

    /** Moves references to sets after a change of rows or columns; references are not kept here. */
    public void updateReference(int type, int set, int from, int to, int count, int flags) {
    }

    public AttrStore getAttrStore() {
        return this;
    }

    // Between two libraries an index is kept as it is (see class comment).

    public static int copyAttribute(AttrStore source, AttrStore target, int type, int index, int flags) {
        return index;
    }

    public static int transfer(AttrStore source, AttrStore target, int type, int index, int flags) {
        return index;
    }

    public static int transferAttr(AttrStore source, AttrStore target, int type, int index, int flags) {
        return index;
    }

    public static int mapIndex(AttrStore source, AttrStore target, int type, int index, int flags) {
        return index;
    }

    public static int translateIndex(AttrStore source, AttrStore target, int type, int index, int flags, int mode) {
        return index;
    }

    /** The index of the attribute value in target; the value keeps the index given. */
    public static int findOrAddAttr(Object value, AttrStore target, int type, int index, int flags) {
        return index;
    }

    /** Copies the entry (kind, index) of the source store into the target store (log ids: from, to); its index there. */
    public static int copyEntry(AttrStore source, AttrStore target, int kind, int index, int sourceId, int targetId) {
        if (source == null || target == null) {
            return index;
        }
        if (source == target) {
            return index;
        }
        int copy = target.nextIndex();
        Object entry = source.getEntry(kind, index);
        if (entry != null) {
            target.values.put(KeyedValues.key("Attr", kind, copy), entry);
        }
        return copy;
    }

    /** Copies the entry (kind, index) of the source store into the target (copyEntry; the target id is the source's). */
    public static int importEntry(AttrStore source, AttrStore target, int kind, int index, int sourceId) {
        return copyEntry(source, target, kind, index, sourceId, sourceId);
    }

    /** An attribute of the set (type, set, key) read through the library lib; the library does not change the value kept. */
    public Object getAttribute(int type, int set, int key, int lib) {
        return getAttribute(type, set, key);
    }

    /**
     * Makes the attribute set (type, index) of the owner available as (type2, index2) of owner2
     * (the font sets of a chart and of its sheet share one store here); gives index2.
     */
    public int transfer(int type, int index, int owner, int type2, int index2, int owner2) {
        return index2;
    }
}
