package app.slide.item.style;

/** The line item of a slide style. Its colours may be indexes into its palette (see SlideRef). */
public class SlideLineItem extends SlideRef {

	@Override
	public int getItemType() {
		return 2;
	}
}
