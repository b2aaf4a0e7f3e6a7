package app.keymap;

/** A part (picture, media) of an Office Open XML package a relationship points at: its target path. */
public class ImagePart {

	private final String target;

	public ImagePart(String target) {
		this.target = target;
	}

	/** The path of the part relative to the part that refers to it. */
	public String getTarget() {
		return target;
	}
}
