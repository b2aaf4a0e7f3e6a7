package emo.doors;

/**
 * The copy mode packed into the mode argument of DoorsObject.clone: its top four bits (a cell
 * object copy within one document passes 0x32000000, mode 3: shared objects such as shared
 * formulas are reused, not copied).
 */
public final class DoorsMode {

    /** Shared objects are reused by the copy (copy within the same document). */
    public static final int SHARE = 3;

    private DoorsMode() {
    }

    /** The copy mode of a clone mode argument (its top four bits). */
    public static int modeOf(int mode) {
        return (mode >>> 28) & 0xF;
    }
}
