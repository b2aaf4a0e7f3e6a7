package app.slide.item.style;

/** The text item of a slide style. Its colours may be indexes into its palette (see SlideRef). */
public class SlideTextItem extends SlideRef {

	@Override
	public int getItemType() {
		return 1;
	}
}
