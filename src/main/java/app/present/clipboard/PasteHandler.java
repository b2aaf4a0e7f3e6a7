package app.present.clipboard;

import app.system.AppSystem;
import emo.system.link.ClipItem;

/**
 * Pastes a clip item into the active slide (the shared instance), keeping or not the range of
 * the source.
 * <p>
 * Stand-in: the slide paste engine is not in this tree; the paste is kept (getLastClip and its
 * place) for the slide model to take.
 */
public class PasteHandler {

    private static final PasteHandler instance = new PasteHandler();

    private boolean keepRange;
    private ClipItem lastClip;
    private int lastPosition;
    private int lastStyle;

    public static PasteHandler getInstance() {
        return instance;
    }

    public boolean isKeepRange() {
        return keepRange;
    }

    public void setKeepRange(boolean keepRange) {
        this.keepRange = keepRange;
    }

    /** Pastes the clip at the position with the style (other: -1 for none). */
    public void paste(AppSystem system, int position, int other, int style, ClipItem clip) {
        this.lastClip = clip;
        this.lastPosition = position;
        this.lastStyle = style;
    }

    public ClipItem getLastClip() {
        return lastClip;
    }

    public int getLastPosition() {
        return lastPosition;
    }

    public int getLastStyle() {
        return lastStyle;
    }

    private String title = "";

    /** The title the paste-special choice shows. */
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title == null ? "" : title;
    }

    /** Pastes what the system's clipboard holds at the position with the style (other: -1 for none). */
    public void paste(AppSystem system, int position, int other, int style) {
        paste(system, position, other, style,
                system == null || system.getClipboard() == null ? null : system.getClipboard().getClipItem(system, 0));
    }
    // Members that EditActions calls on this class and that it lacked, written from those calls (where no model stands behind them they keep what is set and change nothing).
    /** The name of the paste's undo step ("选择性粘贴"...) and whether it pastes as a hyperlink: kept as set. */
    private String editName;
    private boolean hyperlink;
    public void setEditName(String a0) {
        this.editName = a0;
    }
    public void setHyperlink(boolean a0) {
        this.hyperlink = a0;
    }
    // (end of the stand-in members)
}
