package app.editor;

/**
 * The shared editing session of a workbook: the host it is shared with and its mode.
 */
public class ShareSession {

    private String host;

    private int mode;

    public void setHost(String host) {
        this.host = host;
    }

    public String getHost() {
        return host;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    /** The workbook is shared while a host is set. */
    public boolean isShared() {
        return host != null;
    }

    /** Ranges other users of the session hold for editing. */
    private final java.util.List<app.paste.CellRange> lockedRanges = new java.util.ArrayList<>();

    public void lockRange(app.paste.CellRange range) {
        lockedRanges.add(range);
    }

    public void unlockRange(app.paste.CellRange range) {
        lockedRanges.remove(range);
    }

    /** The ranges may be edited when none of them overlaps a range another user holds. */
    public boolean canEdit(app.paste.CellRange[] ranges) {
        if (ranges == null) {
            return true;
        }
        for (app.paste.CellRange range : ranges) {
            for (app.paste.CellRange locked : lockedRanges) {
                if (range != null && locked.overlaps(range)) {
                    return false;
                }
            }
        }
        return true;
    }

    /** Ends the sharing. */
    public void close() {
        host = null;
        mode = 0;
        lockedRanges.clear();
    }
}
