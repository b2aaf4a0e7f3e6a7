package app.dragdrop;

import app.editor.toolstate.FileTypeItem;
import app.system.AppSystem;

/**
 * A document view that belongs to a holder (ChartHolder, looked up by DocUtils.getHolder) and can
 * be locked while its content is read.
 */
public class BaseStyledPane extends FileTypeItem {

    private final PaneColorModel colorModel = new PaneColorModel();

    /** The pane's colour model, with its page colour. */
    @Override
    public PaneColorModel getColorModel() {
        return colorModel;
    }

    private ChartHolder holder;

    private int lockCount;

    public BaseStyledPane(int type, AppSystem system) {
        super(type, system);
    }

    public ChartHolder getHolder() {
        return holder;
    }

    public void setHolder(ChartHolder holder) {
        this.holder = holder;
    }

    /** Locks the view (nested locks count); unlockView lifts one. */
    public void lockView() {
        lockCount++;
    }

    public void unlockView() {
        if (lockCount > 0) {
            lockCount--;
        }
    }

    public boolean isViewLocked() {
        return lockCount > 0;
    }

    // Protection of the view's document (only the format commands ProtectionChecker allows run).
    private boolean protectedView;

    public boolean isProtected() {
        return protectedView;
    }

    public void setProtected(boolean protectedView) {
        this.protectedView = protectedView;
    }

    // Whether the view is docked in its holder's window (not shown as a slice of its own).
    private boolean docked;

    public boolean isDocked() {
        return docked;
    }

    public void setDocked(boolean docked) {
        this.docked = docked;
    }

    /** The typing handler of the pane: reset drops the typing under way (an edit left open). */
    public static final class InputHandler {
        public void reset(BaseStyledPane pane) {
            if (pane != null && pane.isEditing()) {
                pane.endEdit();
            }
        }
    }

    private final InputHandler inputHandler = new InputHandler();

    public InputHandler getInputHandler() {
        return inputHandler;
    }

	/** Whether the document is shared in an online meeting (set by the meeting; false by default). */
	private boolean netShared;

	public boolean isNetShared() {
		return netShared;
	}

	public void setNetShared(boolean shared) {
		this.netShared = shared;
	}

    /** Whether the pane restricts what the user may do (a protected pane). */
    public boolean isRestricted() {
        return isProtected();
    }

    /** Whether the pane shows a bubble sheet (an answer form); kept as set. */
    private boolean bubbleSheet;

    public boolean isBubbleSheet() {
        return bubbleSheet;
    }

    public void setBubbleSheet(boolean bubbleSheet) {
        this.bubbleSheet = bubbleSheet;
    }

    // A pane whose content may not be changed by dropping shapes into it
    private boolean keptLocked;

    public boolean isLocked() {
        return keptLocked;
    }

    public void setLocked(boolean locked) {
        keptLocked = locked;
    }
}
