package app.slide.item.style;

/** The fill item of a slide style. Its colours may be indexes into its palette (see SlideStyleItem). */
public class SlideFillItem extends SlideStyleItem {

	@Override
	public int getItemType() {
		return 0;
	}
}
