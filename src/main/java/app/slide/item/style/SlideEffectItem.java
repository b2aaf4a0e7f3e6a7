package app.slide.item.style;

/** The effect item of a slide style. Its colours may be indexes into its palette (see SlideRef). */
public class SlideEffectItem extends SlideRef {

	@Override
	public int getItemType() {
		return 3;
	}
}
