package app.slide.item.style;

/** The text item of a slide style. Its colours may be indexes into its palette (see SlideStyleItem). */
public class SlideTextItem extends SlideStyleItem {

	@Override
	public int getItemType() {
		return 1;
	}
}
