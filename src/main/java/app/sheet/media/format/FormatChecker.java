package app.sheet.media.format;

import app.sheet.player.EmbeddedPlayer;

/**
 * Whether a media file can be played by the player of this program (see EmbeddedPlayer: the sound
 * formats Java reads).
 */
public final class FormatChecker {

	private FormatChecker() {
	}

	public static boolean isSupported(String path) {
		return EmbeddedPlayer.isSupported(path);
	}
}
