package app.present.edit;

import app.present.collab.slide.SlideRef;

import emo.doors.undo.CellCommand;

/**
 * Undo step of a slide transition setting made on several slides: -234 advance on click,
 * -235 loop the sound, -241 advance after the interval, -242 the interval (ms), -236 the sound,
 * -237 the effect, -238 the speed. The slides' old values are taken when the step is made; undo
 * puts them back, redo sets the new value again.
 */
public class SlideEdit extends CellCommand {

	private final SlideRef[] slides;
	private final int kind;
	private final int newValue;
	private final int[] oldValues;

	public SlideEdit(SlideRef[] slides, int kind, boolean value) {
		this(slides, kind, value ? 1 : 0);
	}

	public SlideEdit(SlideRef[] slides, int kind, int value) {
		this.slides = slides == null ? new SlideRef[0] : slides.clone();
		this.kind = kind;
		this.newValue = value;
		this.oldValues = new int[this.slides.length];
		for (int i = 0; i < this.slides.length; i++) {
			oldValues[i] = get(this.slides[i]);
		}
	}

	private int get(SlideRef s) {
		switch (kind) {
		case -234: return s.isOnClick() ? 1 : 0;
		case -235: return s.isLooping() ? 1 : 0;
		case -241: return s.isIntervalOn() ? 1 : 0;
		case -242: return s.getIntervalMillis();
		case -236: return s.getTriggerIndex();
		case -237: return s.getShapeCount();
		case -238: return s.getEffectIndex();
		default: return 0;
		}
	}

	private void set(SlideRef s, int v) {
		switch (kind) {
		case -234: s.setOnClick(v != 0); break;
		case -235: s.setLooping(v != 0); break;
		case -241: s.setIntervalOn(v != 0); break;
		case -242: s.setIntervalMillis(v); break;
		case -236: s.setTriggerIndex(v); break;
		case -237: s.setShapeCount(v); break;
		case -238: s.setEffectIndex(v); break;
		default: break;
		}
	}

	@Override
	public boolean undo() {
		if (!super.undo()) {
			return false;
		}
		for (int i = 0; i < slides.length; i++) {
			set(slides[i], oldValues[i]);
		}
		return true;
	}

	@Override
	public boolean redo() {
		if (!super.redo()) {
			return false;
		}
		for (SlideRef s : slides) {
			set(s, newValue);
		}
		return true;
	}
}
