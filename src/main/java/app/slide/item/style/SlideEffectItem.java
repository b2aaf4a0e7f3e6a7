package app.slide.item.style;

/** The effect item of a slide style. Its colours may be indexes into its palette (see SlideStyleItem). */
public class SlideEffectItem extends SlideStyleItem {

	@Override
	public int getItemType() {
		return 3;
	}
}
