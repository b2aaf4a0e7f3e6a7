package app.media.playback;

import app.sheet.player.EmbeddedPlayer;

import java.awt.Component;

/**
 * Stand-in for the product's media playback engine of the audio/video player dialog (the engine
 * is not in this tree): plays over EmbeddedPlayer, i.e. the sound formats Java reads; no video
 * area is shown (show/resize keep what is set).
 */
public class MediaPlayer {

	private final Component owner;
	private final String path;
	private final boolean audioOnly;
	private EmbeddedPlayer player;
	private int width, height;
	private boolean shown;

	public MediaPlayer(Component owner, String path, boolean audioOnly) {
		this.owner = owner;
		this.path = path;
		this.audioOnly = audioOnly;
	}

	/** Loads the file; false when it cannot be played. */
	public boolean load() {
		if (!EmbeddedPlayer.isSupported(path)) {
			return false;
		}
		player = new EmbeddedPlayer(path, app.media.MediaInserter.detectMediaType(path), false);
		return player.open(false);
	}

	/** Plays to the end (the call returns then); false when nothing could be played. */
	public boolean play() {
		return player != null && player.open(true);
	}

	/** Pauses; gives whether it is paused now. */
	public boolean pause() {
		if (player != null) {
			player.pause();
		}
		return isPaused();
	}

	/** Resumes; gives whether it plays again. */
	public boolean resume() {
		if (player == null) {
			return false;
		}
		player.play();
		return true;
	}

	public boolean isPaused() {
		return player != null && player.isPaused();
	}

	public void close() {
		if (player != null) {
			player.close();
			player = null;
		}
	}

	/** 0: not playing (not loaded, stopped or ended), 1: playing, 2: paused. */
	public int getState() {
		if (player == null) {
			return 0;
		}
		return player.isPlayingNow() ? 1 : player.isPaused() ? 2 : 0;
	}

	public int getDuration() {
		return player == null ? 0 : player.getDuration();
	}

	public int getPosition() {
		return player == null ? 0 : player.getPosition();
	}

	public void seek(int millis) {
		if (player != null) {
			player.seek(millis);
		}
	}

	public void setMuted(boolean muted) {
		if (player != null) {
			player.setMuted(muted);
		}
	}

	public void setMute(boolean muted) {
		setMuted(muted);
	}

	/** The video area would be shown here; there is none (kept as shown). */
	public void show() {
		shown = true;
	}

	public boolean isShown() {
		return shown;
	}

	public void resize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public Component getOwner() {
		return owner;
	}

	public boolean isAudioOnly() {
		return audioOnly;
	}
}
