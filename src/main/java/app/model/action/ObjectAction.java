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

	// (R4H) the hyperlink of the action: its target text, and the pointer the object keeps the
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
    // R4J-BEGIN: members callers use that the class lacked (stand-ins: keep what is set)
    private final java.util.HashMap<Object, Object> r4jValues = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> R4J_STATIC_VALUES = new java.util.HashMap<>();
    public Object getLinkObject() {
        return r4jValues.get("LinkObject");
    }
    public int getLinkPointer() {
        return r4j_intOf(r4jValues.get("LinkPointer"));
    }
    public int getMacro() {
        return r4j_intOf(r4jValues.get("Macro"));
    }
    public int getSoundVolume() {
        return r4j_intOf(r4jValues.get("SoundVolume"));
    }
    public int getTriggerMode() {
        return r4j_intOf(r4jValues.get("TriggerMode"));
    }
    public boolean isAnimation() {
        return r4j_boolOf(r4jValues.get("Animation"));
    }
    public boolean isLoop() {
        return r4j_boolOf(r4jValues.get("Loop"));
    }
    public boolean isLoopSound() {
        return r4j_boolOf(r4jValues.get("LoopSound"));
    }
    public boolean isSoundEnabled() {
        return r4j_boolOf(r4jValues.get("SoundEnabled"));
    }
    public boolean isStopped() {
        return r4j_boolOf(r4jValues.get("Stopped"));
    }
    public void setHyperLink(Object a0) {
        r4jValues.put("HyperLink", a0);
    }
    public void setLinkKind(int a0) {
        r4jValues.put("LinkKind", a0);
    }
    public void setLinkPointer(int a0) {
        r4jValues.put("LinkPointer", a0);
    }
    public void setLoopSound(boolean a0) {
        r4jValues.put("LoopSound", a0);
    }
    public void setSoundEnabled(boolean a0) {
        r4jValues.put("SoundEnabled", a0);
    }
    public void setSoundVolume(Object a0) {
        r4jValues.put("SoundVolume", a0);
    }
    public void setTargetName(String a0) {
        r4jValues.put("TargetName", a0);
    }
    public void setTriggerMode(int a0) {
        r4jValues.put("TriggerMode", a0);
    }
    private static int r4j_intOf(Object v) {
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }
    private static boolean r4j_boolOf(Object v) {
        return v instanceof Boolean && ((Boolean) v).booleanValue();
    }
    // R4J-END
}
