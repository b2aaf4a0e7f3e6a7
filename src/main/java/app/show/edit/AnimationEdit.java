package app.show.edit;

import app.collab.DocumentModel;
import app.present.collab.slide.SlideRef;
import app.present.model.anim.AnimationEffectList;
import app.present.model.anim.AnimationEffectListModel;
import app.presentation.model.effect.AnimationEffect;
import emo.doors.undo.CellCommand;
import emo.interfaces.graphics.ISolidObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The undo step of a change to a slide's custom animations: the changed values of one effect
 * (each recorded as key, old and new value), the effect's states before and after, the motion
 * path objects it added or removed, or the order and trigger table of the slide's lists.
 * <p>
 * Value keys: 1 the option (direction, amount), 2 the start, 3, 16140 and 16150 the speed, 16117
 * the emphasis option, 16118 the scale, 16119 the amount, 16120 the colour index, 16121 the
 * colour value, 16122 the font style, 16125 the second amount, 32755 the font; float key -1 the
 * duration.
 */
public class AnimationEdit extends CellCommand {

	private final AnimationEffect effect;

	private final AnimationEffectListModel lists;

	private final DocumentModel model;

	/** The kind of change (1 effects added, 2 removed, 3 the effect changed, 7 the trigger table). */
	private final int kind;

	private final List<int[]> values = new ArrayList<int[]>();

	private final List<float[]> floats = new ArrayList<float[]>();

	private short[] oldStates;

	private short[] newStates;

	private int[][] oldLists;

	private int[][] newLists;

	private int[] oldIds;

	private int[] oldOrders;

	private int[] newIds;

	private int[] newOrders;

	private int[] oldPlayObjects;

	private int[] oldPlayIndexes;

	private int[] newPlayObjects;

	private int[] newPlayIndexes;

	private ISolidObject target;

	/** The motion path objects the change attached to the target. */
	private final List<ISolidObject> addedPaths = new ArrayList<ISolidObject>();

	/** The motion path object the change took off the target. */
	private ISolidObject removedPath;

	public AnimationEdit(SlideRef slide, AnimationEffect effect, DocumentModel model, int kind) {
		this.effect = effect;
		this.lists = slide == null ? null : slide.getEffectListModel();
		this.model = model;
		this.kind = kind;
		snapshotOld();
	}

	public AnimationEdit(AnimationEffect effect, DocumentModel model) {
		this(null, effect, model, 3);
	}

	public AnimationEdit(AnimationEffectListModel lists, DocumentModel model, int kind) {
		this.effect = null;
		this.lists = lists;
		this.model = model;
		this.kind = kind;
		snapshotOld();
	}

	public AnimationEdit(SlideRef slide, AnimationEffectListModel lists, int kind) {
		this(lists != null ? lists : slide.getEffectListModel(), (DocumentModel) null, kind);
	}

	private void snapshotOld() {
		if (lists != null) {
			oldIds = lists.getEffectList().getIds();
			oldOrders = lists.getEffectList().getOrders();
			oldLists = copy(lists.getLists());
		}
	}

	public int getKind() {
		return kind;
	}

	public AnimationEffect getEffect() {
		return effect;
	}

	/** Records that value key of the effect went from oldValue to newValue. */
	public void record(int key, int type, int oldValue, int newValue) {
		values.add(new int[] { key, oldValue, newValue });
	}

	public void setChange(int key, int type, int oldValue, int newValue) {
		record(key, type, oldValue, newValue);
	}

	public void setValueChange(int key, int type, int oldValue, int newValue) {
		record(key, type, oldValue, newValue);
	}

	public void setRange(int key, int type, int oldValue, int newValue) {
		record(key, type, oldValue, newValue);
	}

	/** Records that float value key (-1 the duration, 16118 the scale) went from oldValue to newValue. */
	public void recordFloat(int key, int type, float oldValue, float newValue) {
		floats.add(new float[] { key, oldValue, newValue });
	}

	public void setTimeChange(int key, int type, float oldValue, float newValue) {
		recordFloat(key, type, oldValue, newValue);
	}

	/** Records that the effect went from oldType/oldSubType to newType/newSubType. */
	public void setEffectChange(int oldType, int oldSubType, int newType, int newSubType, boolean trigger) {
		values.add(new int[] { 0, oldType << 16 | oldSubType & 0xffff, newType << 16 | newSubType & 0xffff });
	}

	public void setTypeChange(int oldType, int oldSubType, int newType, int newSubType, boolean trigger) {
		setEffectChange(oldType, oldSubType, newType, newSubType, trigger);
	}

	public void setOldStates(short[] states) {
		oldStates = states;
	}

	public void setNewStates(short[] states) {
		newStates = states;
	}

	public void setOldAttributes(short[] states) {
		setOldStates(states);
	}

	public void setNewAttributes(short[] states) {
		setNewStates(states);
	}

	public void setOldLists(int[][] lists) {
		oldLists = copy(lists);
	}

	public void setNewLists(int[][] lists) {
		newLists = copy(lists);
	}

	/** The main sequence before the change: its effect ids and their first orders. */
	public void setOld(int[] ids, int[] orders) {
		oldIds = ids;
		oldOrders = orders;
	}

	public void setNew(int[] ids, int[] orders) {
		newIds = ids;
		newOrders = orders;
	}

	/** The main sequence before the change: its effect ids and the objects they animate. */
	public void setBeforeState(int[] ids, int[] objects) {
		oldIds = ids;
	}

	public void setAfterState(int[] ids, int[] objects) {
		newIds = ids;
	}

	/** The play lists (objects and paragraphs) before the change. */
	public void setOldOrder(int[] objects, int[] indexes) {
		oldPlayObjects = objects;
		oldPlayIndexes = indexes;
	}

	public void setNewOrder(int[] objects, int[] indexes) {
		newPlayObjects = objects;
		newPlayIndexes = indexes;
	}

	/** The object whose motion paths the change adds or removes. */
	public void setTarget(ISolidObject target) {
		this.target = target;
	}

	/** A motion path object the change attached. */
	public void addPathObject(ISolidObject path) {
		if (path != null) {
			addedPaths.add(path);
		}
	}

	public void setPath(ISolidObject path) {
		addPathObject(path);
	}

	public void setPathObject(ISolidObject path) {
		addPathObject(path);
	}

	/** The motion path object the change took off. */
	public void setRemovedPath(ISolidObject path) {
		removedPath = path;
	}

	@Override
	public boolean undo() {
		if (!super.undo()) {
			return false;
		}
		if (lists != null) {
			if (newIds == null) {
				newIds = lists.getEffectList().getIds();
			}
			if (newOrders == null) {
				newOrders = lists.getEffectList().getOrders();
			}
			if (newLists == null) {
				newLists = copy(lists.getLists());
			}
		}
		apply(false);
		return true;
	}

	@Override
	public boolean redo() {
		if (!super.redo()) {
			return false;
		}
		apply(true);
		return true;
	}

	private void apply(boolean redo) {
		int at = redo ? 2 : 1;
		if (effect != null) {
			short[] states = redo ? newStates : oldStates;
			for (int i = 0; i < values.size(); i++) {
				int[] v = values.get(redo ? i : values.size() - 1 - i);
				setValue(v[0], v[at]);
			}
			for (int i = 0; i < floats.size(); i++) {
				float[] v = floats.get(redo ? i : floats.size() - 1 - i);
				if (v[0] == 16118) {
					effect.setScale(v[at]);
				} else {
					effect.setDuration(v[at]);
				}
			}
			if (states != null) {
				effect.setStates(states);
			}
		}
		if (lists != null) {
			AnimationEffectList main = lists.getEffectList();
			int[] ids = redo ? newIds : oldIds;
			if (ids != null) {
				main.setIds(ids);
				main.setOrders(redo ? newOrders : oldOrders);
			}
			lists.setLists(copy(redo ? newLists : oldLists));
			int[] objects = redo ? newPlayObjects : oldPlayObjects;
			if (objects != null) {
				main.setElementIds(objects);
				main.setIndexes(redo ? newPlayIndexes : oldPlayIndexes);
			}
		}
		if (target != null) {
			for (ISolidObject path : addedPaths) {
				if (redo) {
					target.addAnimationPath(path);
				} else {
					target.removeAnimationPath(path);
				}
			}
			if (removedPath != null) {
				if (redo) {
					target.removeAnimationPath(removedPath);
				} else {
					target.addAnimationPath(removedPath);
				}
			}
		}
		if (model != null) {
			model.fireAnimationChanged();
		}
	}

	private void setValue(int key, int value) {
		switch (key) {
		case 0:
			effect.setEffect(value >> 16, (short) value);
			break;
		case 1:
		case 16119:
			effect.setDirection(value);
			break;
		case 2:
			effect.setStartMode(value);
			break;
		case 3:
		case 16140:
		case 16150:
			effect.setSpeed(value);
			break;
		case 16117:
			effect.setStartValue(value);
			break;
		case 16120:
			effect.setColorIndex(value);
			break;
		case 16121:
			effect.setColorValue(value);
			break;
		case 16122:
			effect.setFontStyle(value);
			break;
		case 16125:
			effect.setSubValueB(value);
			break;
		case 32755:
			effect.setSourceKey(value);
			break;
		default:
			break;
		}
	}

	private static int[][] copy(int[][] a) {
		if (a == null) {
			return null;
		}
		int[][] r = new int[a.length][];
		for (int i = 0; i < a.length; i++) {
			r[i] = a[i] == null ? null : a[i].clone();
		}
		return r;
	}
}
