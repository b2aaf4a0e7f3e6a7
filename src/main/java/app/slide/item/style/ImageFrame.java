package app.slide.item.style;

/** The picture frame item of a slide style. Its colours may be indexes into its palette (see SlideStyleItem). */
public class ImageFrame extends SlideStyleItem {

	@Override
	public int getItemType() {
		return 4;
	}
}
