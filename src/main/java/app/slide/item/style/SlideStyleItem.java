package app.slide.item.style;

import app.solid.image.Palette;

/**
 * An item of a slide's style (fill, text, line, effect, picture frame, notes) whose colours may
 * be palette indexes (SheetShapeConverter.getColorFromPalette). The kind is getItemType:
 * 0 fill, 1 text, 2 line, 3 effect, 4 picture frame, 5 notes (the order of that switch).
 * The items keep their palette as set; null when none is set.
 */
public abstract class SlideStyleItem {

	private Palette palette;

	/** 0 fill, 1 text, 2 line, 3 effect, 4 picture frame, 5 notes. */
	public abstract int getItemType();

	public Palette getPalette() {
		return palette;
	}

	public void setPalette(Palette palette) {
		this.palette = palette;
	}

	private boolean hidden;
	private int slideIndex;
	private emo.doors.AttrStore slideStore;

	/** Whether the slide is hidden (left out of the show and of what is written). */
	public boolean isHidden() {
		return hidden;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	/** The attribute set (lib) of the slide's background in getSlideStore. */
	public int getSlideIndex() {
		return slideIndex;
	}

	public void setSlideIndex(int slideIndex) {
		this.slideIndex = slideIndex;
	}

	/** The attribute store of the slide (its background). */
	public emo.doors.AttrStore getSlideStore() {
		return slideStore;
	}

	public void setSlideStore(emo.doors.AttrStore slideStore) {
		this.slideStore = slideStore;
	}
}
