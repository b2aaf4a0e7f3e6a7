package app.present.model.anim;

import app.presentation.model.effect.AnimationEffect;
import app.show.edit.AnimationEdit;
import emo.interfaces.graphics.ISolidObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The custom animations of a slide: every effect by its id, the main sequence (list 0) and the
 * trigger sequences. A trigger sequence is kept as a row of the trigger table: the trigger
 * object's id in slot 0, then the ids of its effects in play order.
 */
public class AnimationEffectListModel {

	private final app.present.collab.slide.SlideRef slide;

	private final Map<Integer, AnimationEffect> effects = new HashMap<Integer, AnimationEffect>();

	private int nextId = 1;

	private final AnimationEffectList main;

	private int[][] triggers;

	public AnimationEffectListModel(app.present.collab.slide.SlideRef slide) {
		this.slide = slide;
		main = new AnimationEffectList(this, -1);
	}

	public app.present.collab.slide.SlideRef getSlide() {
		return slide;
	}

	/** Gives the effect an id (when it has none) and keeps it; returns the id. */
	int register(AnimationEffect effect) {
		if (effect.getId() <= 0 || effects.get(effect.getId()) != effect) {
			effect.setId(nextId++);
		}
		effects.put(effect.getId(), effect);
		return effect.getId();
	}

	/** The effect of the id, or null. */
	public AnimationEffect getEffectById(int id) {
		return effects.get(id);
	}

	/** The main sequence. */
	public AnimationEffectList getEffectList() {
		return main;
	}

	public AnimationEffectList getCurrentList() {
		return main;
	}

	public AnimationEffectList getMainList() {
		return main;
	}

	public AnimationEffectList getCurrentItem() {
		return main;
	}

	/** The lists: the main sequence, then one per trigger. */
	public int getListCount() {
		return 1 + getTriggerCount();
	}

	/** List 0 is the main sequence; list i the effects of trigger i - 1. */
	public AnimationEffectList getList(int index) {
		if (index == 0) {
			return main;
		}
		int[] row = triggers[index - 1];
		AnimationEffectList list = new AnimationEffectList(this, row[0]);
		list.setIds(java.util.Arrays.copyOfRange(row, 1, row.length));
		return list;
	}

	/** Removes list index (0: empties the main sequence). */
	public void removeList(int index) {
		if (index == 0) {
			main.setIds(null);
			main.setOrders(null);
		} else if (triggers != null && index - 1 < triggers.length) {
			int[][] r = new int[triggers.length - 1][];
			System.arraycopy(triggers, 0, r, 0, index - 1);
			System.arraycopy(triggers, index, r, index - 1, triggers.length - index);
			setLists(r);
		}
	}

	public int getTriggerCount() {
		return triggers == null ? 0 : triggers.length;
	}

	public int getTriggerEffectCount(int trigger) {
		return triggers[trigger].length - 1;
	}

	/** The trigger table (null: no triggers). */
	public int[][] getTriggerTable() {
		return triggers;
	}

	public int[][] getLists() {
		return triggers;
	}

	public int[][] getIds() {
		return triggers;
	}

	public void setLists(int[][] lists) {
		triggers = lists == null || lists.length == 0 ? null : lists;
	}

	/** Effect index of trigger trigger, or null. */
	public AnimationEffect getTriggerEffect(int trigger, int index) {
		if (triggers == null || trigger < 0 || trigger >= triggers.length || index < 0
				|| index + 1 >= triggers[trigger].length) {
			return null;
		}
		return effects.get(triggers[trigger][index + 1]);
	}

	public AnimationEffect getEffect(int trigger, int index) {
		return getTriggerEffect(trigger, index);
	}

	public AnimationEffect getEffectAt(int trigger, int index) {
		return getTriggerEffect(trigger, index);
	}

	public AnimationEffect getAnimation(int trigger, short index) {
		return getTriggerEffect(trigger, index);
	}

	/**
	 * Removes the effect in slot (1 and on) of the trigger's row; a row left without effects goes.
	 * Returns the step that puts the table back.
	 */
	public AnimationEdit removeTriggerEffect(int triggerId, int row, int slot) {
		AnimationEdit edit = new AnimationEdit(this, null, 7);
		if (triggers == null || row < 0 || row >= triggers.length || triggers[row][0] != triggerId
				|| slot < 1 || slot >= triggers[row].length) {
			return edit;
		}
		int[][] old = triggers.clone();
		edit.setOldLists(old);
		int[] r = triggers[row];
		int[] n = new int[r.length - 1];
		System.arraycopy(r, 0, n, 0, slot);
		System.arraycopy(r, slot + 1, n, slot, r.length - slot - 1);
		int[][] t = triggers.clone();
		t[row] = n;
		setLists(t);
		if (n.length == 1) {
			removeList(row + 1);
		}
		edit.setNewLists(triggers == null ? null : triggers.clone());
		return edit;
	}

	/** The text of the object (its paragraphs joined by returns), or null when it has none. */
	public String getObjectText(ISolidObject object) {
		return app.ui.ErrorLogger.getText(object);
	}

	public String getText(ISolidObject object) {
		return getObjectText(object);
	}
}
