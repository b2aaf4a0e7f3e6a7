package app.graphics.media.sound;

/**
 * The built-in sounds of slide transitions by index (0 none, 1 stop the previous sound, then the
 * sound files of app.media.sound.PathTable).
 */
public final class SoundTable {

	private SoundTable() {
	}

	public static final String[] BUILTIN_SOUNDS = app.media.sound.PathTable.paths;
}
