package app.slide.item.style;

/** The picture frame item of a slide style. Its colours may be indexes into its palette (see SlideRef). */
public class ImageFrame extends SlideRef {

	@Override
	public int getItemType() {
		return 4;
	}
}
