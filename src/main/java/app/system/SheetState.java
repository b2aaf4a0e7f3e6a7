package app.system;

/**
 * Flags of the spreadsheet window that the comment and object code share: whether the sheet shows
 * comments, whether a comment is selected, and whether the protection notice was already shown.
 */
public class SheetState {

    /** The active sheet has at least one comment. */
    public boolean commentsPresent;

    /** The selected drawn object is a comment. */
    public boolean commentSelected;

    /** The user was already told that the sheet is protected. */
    public boolean protectionNoticed;
    // R4C-BEGIN: members callers use that the class lacked (stand-ins: keep what is set)
    private final java.util.HashMap<Object, Object> r4cValues = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> R4C_STATIC_VALUES = new java.util.HashMap<>();
    public boolean isRestricted() {
        return r4c_boolOf(r4cValues.get("Restricted"));
    }
    private static boolean r4c_boolOf(Object v) {
        return v instanceof Boolean && ((Boolean) v).booleanValue();
    }
    // R4C-END
}
