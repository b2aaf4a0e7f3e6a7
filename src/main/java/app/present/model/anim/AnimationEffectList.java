package app.present.model.anim;

import app.presentation.model.effect.AnimationEffect;

/**
 * One sequence of custom animation effects of a slide: the main sequence, or the effects started
 * by a trigger object. It holds the ids of its effects in play order (the effects themselves are
 * kept by the slide's AnimationEffectListModel) and the order each was first made in. The play
 * lists (object ids and paragraph indexes) give what a preview plays; unless set they are the
 * list's own effects.
 */
public class AnimationEffectList {

	private final AnimationEffectListModel model;

	/** The id of the trigger object (-1: the main sequence). */
	private final int triggerId;

	private int[] ids = new int[0];

	private int[] orders = new int[0];

	private int[] elementIds;

	private int[] indexes;

	private int[] playObjectIds;

	private int[] playEffectIds;

	public AnimationEffectList(AnimationEffectListModel model, int triggerId) {
		this.model = model;
		this.triggerId = triggerId;
	}

	public int getTriggerId() {
		return triggerId;
	}

	/** The slide of the list. */
	public app.present.collab.slide.SlideRef getSlideModel() {
		return model.getSlide();
	}

	public int getEffectCount() {
		return ids.length;
	}

	public int getCount() {
		return getEffectCount();
	}

	public int getAnimationCount() {
		return getEffectCount();
	}

	public int getEffects() {
		return getEffectCount();
	}

	public int getCurrentIndex() {
		return getEffectCount();
	}

	/** The effect at the index, or null. */
	public AnimationEffect getEffect(int index) {
		return index < 0 || index >= ids.length ? null : model.getEffectById(ids[index]);
	}

	public AnimationEffect getEffectAt(int index) {
		return getEffect(index);
	}

	public AnimationEffect getAnimation(int index) {
		return getEffect(index);
	}

	public int getIdAt(int index) {
		return index < 0 || index >= ids.length ? -1 : ids[index];
	}

	/** The id of the object the effect at the index animates (-1: none). */
	public int getObjectId(int index) {
		AnimationEffect e = getEffect(index);
		return e == null ? -1 : e.getObjectId();
	}

	public int getObjectKey(int index) {
		return getObjectId(index);
	}

	public int getShapeIndexAt(int index) {
		return getObjectId(index);
	}

	/** Appends the effect for the object. */
	public void addEffect(int objectId, AnimationEffect effect) {
		effect.setElementId(objectId);
		int id = model.register(effect);
		effect.setOrder(ids.length);
		ids = append(ids, id);
		orders = append(orders, effect.getOrder());
	}

	/** Appends the effects, the effect i for the object objectIds[i]. */
	public void putEffects(int[] objectIds, AnimationEffect[] effects) {
		for (int i = 0; i < effects.length; i++) {
			if (effects[i] != null) {
				addEffect(objectIds[i], effects[i]);
			}
		}
	}

	/** Removes the effect at the index from the list. */
	public void removeEffect(int index) {
		if (index < 0 || index >= ids.length) {
			return;
		}
		ids = remove(ids, index);
		orders = remove(orders, index);
	}

	public int[] getIds() {
		return ids.clone();
	}

	public void setIds(int[] ids) {
		this.ids = ids == null ? new int[0] : ids.clone();
	}

	public int[] getOrders() {
		return orders.clone();
	}

	public void setOrders(int[] orders) {
		this.orders = orders == null ? new int[0] : orders.clone();
	}

	/** The effect ids of the list (as setIds takes them back). */
	public int[] getEffectData() {
		return getIds();
	}

	/** The objects the effects animate, in list order. */
	public int[] getObjectData() {
		int[] r = new int[ids.length];
		for (int i = 0; i < r.length; i++) {
			r[i] = getObjectId(i);
		}
		return r;
	}

	/** The objects a preview plays (the list's own unless set). */
	public int[] getElementIds() {
		return elementIds != null ? elementIds.clone() : getObjectData();
	}

	public void setElementIds(int[] elementIds) {
		this.elementIds = elementIds == null || java.util.Arrays.equals(elementIds, getObjectData()) ? null : elementIds.clone();
	}

	/** The paragraphs a preview plays, parallel to getElementIds. */
	public int[] getIndexes() {
		return indexes != null ? indexes.clone() : getParagraphData();
	}

	public void setIndexes(int[] indexes) {
		this.indexes = indexes == null || java.util.Arrays.equals(indexes, getParagraphData()) ? null : indexes.clone();
	}

	/** The paragraphs the effects animate (-1: the whole object), in list order. */
	private int[] getParagraphData() {
		int[] r = new int[ids.length];
		for (int i = 0; i < r.length; i++) {
			AnimationEffect e = getEffect(i);
			r[i] = e == null ? -1 : e.getParagraphIndex();
		}
		return r;
	}

	/** The objects played by a preview of chosen effects (null: the whole list). */
	public int[] getPlayObjectIds() {
		return playObjectIds;
	}

	public void setPlayObjectIds(int[] ids) {
		playObjectIds = ids;
	}

	/** The effects played by a preview of chosen effects, parallel to getPlayObjectIds. */
	public int[] getPlayEffectIds() {
		return playEffectIds;
	}

	public void setPlayEffectIds(int[] ids) {
		playEffectIds = ids;
	}

	private static int[] append(int[] a, int v) {
		int[] r = java.util.Arrays.copyOf(a, a.length + 1);
		r[a.length] = v;
		return r;
	}

	private static int[] remove(int[] a, int index) {
		int[] r = new int[a.length - 1];
		System.arraycopy(a, 0, r, 0, index);
		System.arraycopy(a, index + 1, r, index, a.length - index - 1);
		return r;
	}
}
