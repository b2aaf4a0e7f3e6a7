package app.slide.item.style;

/** The line item of a slide style. Its colours may be indexes into its palette (see SlideStyleItem). */
public class SlideLineItem extends SlideStyleItem {

	@Override
	public int getItemType() {
		return 2;
	}
}
