package app.paint.fill;

import app.solid.image.Palette;

/**
 * The colours a colour swatch (ColorPreview) offers: a slide's colour scheme. It previews no file,
 * so it has no file chooser to show.
 */
public class ColorSource implements app.dialog4.PreviewHost {

	private final Palette scheme;

	public ColorSource(Palette scheme) {
		this.scheme = scheme;
	}

	public Palette getScheme() {
		return scheme;
	}

	@Override
	public app.dialog4.FileChooserDialog getPreviewTarget() {
		return null;
	}
}
