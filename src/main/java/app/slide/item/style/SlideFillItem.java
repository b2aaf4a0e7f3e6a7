package app.slide.item.style;

/** The fill item of a slide style. Its colours may be indexes into its palette (see SlideRef). */
public class SlideFillItem extends SlideRef {

	@Override
	public int getItemType() {
		return 0;
	}
}
