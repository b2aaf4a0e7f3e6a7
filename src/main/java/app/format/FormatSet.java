package app.format;

import app.media.ImageEntry;

/**
 * The formats of the picture cells of a sheet view: one image entry per cell block that shows a
 * picture.
 */
public class FormatSet {

	private ImageEntry[] imageEntries;

	public FormatSet() {
	}

	public FormatSet(ImageEntry[] imageEntries) {
		this.imageEntries = imageEntries;
	}

	/** The image entries, or null when there are none. */
	public ImageEntry[] getImageEntries() {
		return imageEntries;
	}

	public void setImageEntries(ImageEntry[] imageEntries) {
		this.imageEntries = imageEntries;
	}
}
