package app.media.playback;

import app.sheet.player.EmbeddedPlayer;

import java.awt.Component;
import java.io.File;

import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequencer;

/**
 * Stand-in for the product's media playback engine of the audio/video player dialog (the engine
 * is not in this tree): plays over EmbeddedPlayer, i.e. the sound formats Java reads, and MIDI files
 * through the javax.sound.midi sequencer; no video area is shown (show/resize keep what is set).
 */
public class MediaPlayer {

	private final Component owner;
	private final String path;
	private final boolean audioOnly;
	private EmbeddedPlayer player;
	/** The sequencer of a MIDI file (the dialog's MIDI items), else null. */
	private volatile Sequencer sequencer;
	private volatile boolean midiPaused;
	private int width, height;
	private boolean shown;

	public MediaPlayer(Component owner, String path, boolean audioOnly) {
		this.owner = owner;
		this.path = path;
		this.audioOnly = audioOnly;
	}

	/** Loads the file; false when it cannot be played. */
	public boolean load() {
		if (app.media.MediaInserter.detectMediaType(path) == app.media.MediaInserter.TYPE_MIDI) {
			try {
				sequencer = MidiSystem.getSequencer();
				sequencer.open();
				sequencer.setSequence(MidiSystem.getSequence(new File(path)));
				return true;
			} catch (Exception e) {
				// no MIDI device (or not a MIDI file): cannot be played
				close();
				return false;
			}
		}
		if (!EmbeddedPlayer.isSupported(path)) {
			return false;
		}
		player = new EmbeddedPlayer(path, app.media.MediaInserter.detectMediaType(path), false);
		return player.open(false);
	}

	/** Plays to the end (the call returns then); false when nothing could be played. */
	public boolean play() {
		Sequencer s = sequencer;
		if (s != null) {
			s.start();
			// close (from another thread) ends the wait: the field no longer holds this sequencer
			while (sequencer == s && (s.isRunning() || midiPaused)) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					break;
				}
			}
			return true;
		}
		return player != null && player.open(true);
	}

	/** Pauses; gives whether it is paused now. */
	public boolean pause() {
		if (sequencer != null && sequencer.isRunning()) {
			midiPaused = true;
			sequencer.stop();
		}
		if (player != null) {
			player.pause();
		}
		return isPaused();
	}

	/** Resumes; gives whether it plays again. */
	public boolean resume() {
		if (sequencer != null) {
			midiPaused = false;
			sequencer.start();
			return true;
		}
		if (player == null) {
			return false;
		}
		player.play();
		return true;
	}

	public boolean isPaused() {
		return midiPaused || player != null && player.isPaused();
	}

	public void close() {
		Sequencer s = sequencer;
		sequencer = null;
		midiPaused = false;
		if (s != null) {
			s.close();
		}
		if (player != null) {
			player.close();
			player = null;
		}
	}

	/** 0: not playing (not loaded, stopped or ended), 1: playing, 2: paused. */
	public int getState() {
		if (sequencer != null) {
			return sequencer.isRunning() ? 1 : midiPaused ? 2 : 0;
		}
		if (player == null) {
			return 0;
		}
		return player.isPlayingNow() ? 1 : player.isPaused() ? 2 : 0;
	}

	public int getDuration() {
		if (sequencer != null) {
			return (int) (sequencer.getMicrosecondLength() / 1000);
		}
		return player == null ? 0 : player.getDuration();
	}

	public int getPosition() {
		if (sequencer != null) {
			return (int) (sequencer.getMicrosecondPosition() / 1000);
		}
		return player == null ? 0 : player.getPosition();
	}

	public void seek(int millis) {
		if (sequencer != null) {
			sequencer.setMicrosecondPosition(Math.max(0, millis) * 1000L);
		}
		if (player != null) {
			player.seek(millis);
		}
	}

	public void setMuted(boolean muted) {
		if (sequencer != null && sequencer.getSequence() != null) {
			for (int i = 0; i < sequencer.getSequence().getTracks().length; i++) {
				sequencer.setTrackMute(i, muted);
			}
		}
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
