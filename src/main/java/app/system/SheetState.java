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

    /** The sheet refuses to be shown side by side with another (false by default; set by the model). */
    private boolean restricted;

    public boolean isRestricted() {
        return restricted;
    }

    public void setRestricted(boolean restricted) {
        this.restricted = restricted;
    }
}
