package app.media.sound;

/**
 * File names of the built-in sounds (under /b/y/i/a/ of the program's resources) by the index of
 * the sound list (app.resources.ComboStrings; 0 and 1 are no sound and stop the previous sound).
 * The product's sound files are not in this tree; the names are our choice.
 */
public final class PathTable {

	private PathTable() {
	}

	public static final String[] paths = { null, null, "applause.wav", "arrow.wav", "bomb.wav", "breeze.wav",
			"camera.wav", "cashreg.wav", "chime.wav", "click.wav", "coin.wav", "drumroll.wav", "explode.wav",
			"hammer.wav", "laser.wav", "push.wav", "suction.wav", "typewriter.wav", "voltage.wav", "whoosh.wav" };
}
