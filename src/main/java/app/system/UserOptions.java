package app.system;

/**
 * User options the sheet views read: the author name written into new comments, how comments are
 * shown (0 none, 1 indicator only, 2 comment and indicator) and whether documents may be edited.
 */
public class UserOptions {

    private String userName;
    private int commentDisplayMode = 1;
    private boolean editable = true;
    private boolean confirmOverwrite = true;

    public String getUserName() {
        return userName != null ? userName : System.getProperty("user.name", "");
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getCommentDisplayMode() {
        return commentDisplayMode;
    }

    public void setCommentDisplayMode(int commentDisplayMode) {
        this.commentDisplayMode = commentDisplayMode;
    }

    /** Whether the documents of the given application may be edited (false in a viewer). */
    public boolean isEditable(AppSystem app) {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /** Whether moving or pasting cells over filled cells asks first. */
    public boolean isConfirmOverwrite() {
        return confirmOverwrite;
    }

    public void setConfirmOverwrite(boolean confirmOverwrite) {
        this.confirmOverwrite = confirmOverwrite;
    }
}
