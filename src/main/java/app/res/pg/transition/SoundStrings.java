package app.res.pg.transition;

/**
 * The sound list of the slide transition pane (index 20: choose another sound file; compared by
 * identity). The product's own string table is not in the tree; these are our wording.
 */
public final class SoundStrings {

	private SoundStrings() {
	}

	public static final String[] SOUND_NAMES = app.resources.ComboStrings.entries;
}
