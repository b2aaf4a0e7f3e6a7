package app.model.action;

import emo.doors.ChangeLog;
import emo.interfaces.graphics.ISolidObject;

/**
 * An action of a presentation object (run on a click or when the mouse passes over it): its kind
 * (0 none, 1 hyperlink), the action type (the item of the action settings' "hyperlink to" list:
 * 1 next, 2 previous, 3 first, 4 last slide, 5 last viewed, 6 custom show, 7 a slide, 8 URL,
 * 9 end of show...), its target (a URL or file) and the slide or custom show it goes to.
 * A holder: what is set is kept and given back.
 */
public class ObjectAction implements ISolidObject.ClickAction {

	private final ChangeLog root;
	private int kind;
	private int actionType;
	private String target;
	private int slideIndex = -1;
	private int showIndex = -1;

	public ObjectAction(ChangeLog root, int kind) {
		this.root = root;
		this.kind = kind;
	}

	public ChangeLog getRoot() {
		return root;
	}

	public int getKind() {
		return kind;
	}

	public void setKind(int kind) {
		this.kind = kind;
	}

	public int getActionType() {
		return actionType;
	}

	public void setActionType(int actionType) {
		this.actionType = actionType;
	}

	/** The click action's mode is its action type. */
	public void setMode(int mode) {
		setActionType(mode);
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public int getSlideIndex() {
		return slideIndex;
	}

	public void setSlideIndex(int slideIndex) {
		this.slideIndex = slideIndex;
	}

	public int getShowIndex() {
		return showIndex;
	}

	public void setShowIndex(int showIndex) {
		this.showIndex = showIndex;
	}

	// The hyperlink of the action: its target text, and the pointer the object keeps the
	// stored link under (-1 until it is stored)
	private int hyperLinkPointer = -1;

	/** The link the action follows (its target), or null when it follows none. */
	public String getHyperLink() {
		String target = getTarget();
		return target == null || target.length() == 0 ? null : target;
	}

	public int getHyperLinkPointer() {
		return hyperLinkPointer;
	}

	public void setHyperLinkPointer(int pointer) {
		this.hyperLinkPointer = pointer;
	}
    // Members that ShapeCommandHandler, AnimationActionHandler, ActionEditor, DrawingXmlWriter and others call on this class and that it lacked, written from those calls (where no model stands behind them they keep what is set and change nothing).
    // The action's link object and kind, sound (on, looping, volume), trigger mode, and the
    // animation/loop/stop/macro settings: plain kept state (false / 0 until set).
    private Object linkObject;
    private int linkKind;
    private boolean soundEnabled;
    private boolean loopSound;
    private int soundVolume;
    private int triggerMode;
    private int macro;
    private boolean animation;
    private boolean loop;
    private boolean stopped;
    public Object getLinkObject() {
        return linkObject;
    }
    /** The pointer the stored link is kept under (as getHyperLinkPointer). */
    public int getLinkPointer() {
        return getHyperLinkPointer();
    }
    public int getMacro() {
        return macro;
    }
    public int getSoundVolume() {
        return soundVolume;
    }
    public int getTriggerMode() {
        return triggerMode;
    }
    public boolean isAnimation() {
        return animation;
    }
    public boolean isLoop() {
        return loop;
    }
    public boolean isLoopSound() {
        return loopSound;
    }
    public boolean isSoundEnabled() {
        return soundEnabled;
    }
    public boolean isStopped() {
        return stopped;
    }
    public void setHyperLink(Object a0) {
        this.linkObject = a0;
    }
    public void setLinkKind(int a0) {
        this.linkKind = a0;
    }
    public void setLinkPointer(int a0) {
        setHyperLinkPointer(a0);
    }
    public void setLoopSound(boolean a0) {
        this.loopSound = a0;
    }
    public void setSoundEnabled(boolean a0) {
        this.soundEnabled = a0;
    }
    public void setSoundVolume(Object a0) {
        this.soundVolume = a0 instanceof Number ? ((Number) a0).intValue() : 0;
    }
    /** The name of the link target (as setTarget). */
    public void setTargetName(String a0) {
        setTarget(a0);
    }
    public void setTriggerMode(int a0) {
        this.triggerMode = a0;
    }
    // (end of the stand-in members)

	// The highlight on click and the sound the action plays (type 1 stops the sound playing, others
	// play the file at the path).
	private boolean highlightClick;
	private int soundType;
	private String soundPath;

	public boolean isHighlightClick() {
		return highlightClick;
	}

	public void setHighlightClick(boolean highlightClick) {
		this.highlightClick = highlightClick;
	}

	public int getSoundType() {
		return soundType;
	}

	public String getSoundPath() {
		return soundPath;
	}

	public void setSound(int type, String path) {
		this.soundType = type;
		this.soundPath = path;
	}

	/** The hyperlink the action follows (as setHyperLink gave it), or null. */
	public app.util.link.HyperlinkRecord getHyperlink() {
		return linkObject instanceof app.util.link.HyperlinkRecord ? (app.util.link.HyperlinkRecord) linkObject : null;
	}

	/** The kind of jump (as setLinkKind gave it: 4 the last slide seen, 5 a slide, 11 a link...). */
	public int getJumpType() {
		return linkKind;
	}
}
