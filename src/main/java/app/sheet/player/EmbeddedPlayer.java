package app.sheet.player;

import app.media.EmbeddedMediaObject;
import app.media.PlayerListener;
import emo.interfaces.graphics.ISolidObject;

import java.awt.Component;
import java.awt.Image;
import java.awt.geom.Point2D;
import java.io.File;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.LineEvent;
import javax.swing.JPanel;

/**
 * Stand-in for the product's media player (its native/DJ player engine is not in this tree): a
 * plain player over javax.sound.sampled that plays the sound formats Java reads (WAV, AU, AIFF).
 * Video frames are not decoded: fetchImage gives none and the panel shows nothing. The player
 * keeps and gives back what is set (placement, position, host).
 */
public class EmbeddedPlayer extends JPanel {

	private static final long serialVersionUID = 1L;

	private final String path;
	private final int mediaType;
	private final EmbeddedMediaObject media;
	private final ISolidObject shape;
	private final int displayMode;
	private final boolean inWindow;
	private final boolean external;
	private PlayerListener host;
	private Clip clip;
	private boolean paused;
	private boolean muted;
	private int placement;
	private double offsetX, offsetY;
	private Point2D origin;

	/** A player of the media object's clip shown for the shape. */
	public EmbeddedPlayer(ISolidObject shape, EmbeddedMediaObject media, String path, int displayMode, boolean inWindow) {
		this(shape, media, path, displayMode, inWindow, false);
	}

	public EmbeddedPlayer(ISolidObject shape, EmbeddedMediaObject media, String path, int displayMode, boolean inWindow, boolean external) {
		this.shape = shape;
		this.media = media;
		this.path = path;
		this.mediaType = app.media.MediaInserter.detectMediaType(path);
		this.displayMode = displayMode;
		this.inWindow = inWindow;
		this.external = external;
		setOpaque(false);
	}

	/** A player of a file alone (probe = only to test whether it plays). */
	public EmbeddedPlayer(String path, int mediaType, boolean probe) {
		this.shape = null;
		this.media = null;
		this.path = path;
		this.mediaType = mediaType;
		this.displayMode = 0;
		this.inWindow = false;
		this.external = false;
	}

	public String getPath() {
		return path;
	}

	public int getMediaType() {
		return mediaType;
	}

	public int getDisplayMode() {
		return displayMode;
	}

	public boolean isInWindow() {
		return inWindow;
	}

	public boolean isExternal() {
		return external;
	}

	public ISolidObject getShape() {
		return shape;
	}

	/** Whether the file can be played here: a sound format Java reads, and a sound line to play it on. */
	public boolean isPlayable() {
		return isSupported(path) && AudioSystem.isLineSupported(new javax.sound.sampled.Line.Info(Clip.class));
	}

	/** Whether the file is a sound format Java reads. */
	public static boolean isSupported(String path) {
		if (path == null) {
			return false;
		}
		try {
			AudioSystem.getAudioFileFormat(new File(path));
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** Loads the clip; with wait the call returns when it has played to its end. */
	public boolean open(boolean wait) {
		if (clip == null) {
			try {
			try (AudioInputStream in = AudioSystem.getAudioInputStream(new File(path))) {
				Clip c = AudioSystem.getClip();
				try {
					c.open(in);
				} catch (Exception ex) {
					c.close();
					throw ex;
				}
				c.addLineListener(e -> {
					if (e.getType() == LineEvent.Type.STOP && !paused && c.getFramePosition() >= c.getFrameLength()) {
						finished();
					}
				});
				clip = c;
			}
			} catch (Exception e) {
				clip = null;
				return false;
			}
		}
		if (wait) {
			play();
			while (clip != null && (clip.isRunning() || paused)) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					break;
				}
			}
		}
		return true;
	}

	private void finished() {
		if (media != null) {
			media.notifyFinished();
		} else if (host != null) {
			host.onFinished();
		}
	}

	public boolean isOpen() {
		return clip != null;
	}

	public void play() {
		if (clip == null && !open(false)) {
			return;
		}
		if (clip.getFramePosition() >= clip.getFrameLength()) {
			clip.setFramePosition(0);
		}
		paused = false;
		clip.start();
	}

	/** Shows the player of the shape's clip (EmbeddedMediaObject.setupPlayer opens it, then shows it): the clip plays. */
	@Override
	@SuppressWarnings("deprecation")
	public void show() {
		super.show();
		play();
	}

	public void pause() {
		if (clip != null && clip.isRunning()) {
			paused = true;
			clip.stop();
		}
	}

	public boolean isPaused() {
		return paused;
	}

	public void stop() {
		paused = false;
		if (clip != null) {
			clip.stop();
			clip.setFramePosition(0);
		}
	}

	public void close() {
		Clip c = clip;
		clip = null;
		paused = false;
		if (c != null) {
			c.stop();
			c.close();
		}
	}

	public boolean isPlayingNow() {
		return clip != null && clip.isRunning();
	}

	/** Length of the clip in milliseconds (0 when not loaded). */
	public int getDuration() {
		return clip == null ? 0 : (int) (clip.getMicrosecondLength() / 1000);
	}

	/** Position in milliseconds. */
	public int getPosition() {
		return clip == null ? 0 : (int) (clip.getMicrosecondPosition() / 1000);
	}

	public void seek(int millis) {
		if (clip != null) {
			clip.setMicrosecondPosition(Math.max(0, millis) * 1000L);
		}
	}

	public void setMuted(boolean muted) {
		this.muted = muted;
		if (clip != null && clip.isControlSupported(javax.sound.sampled.BooleanControl.Type.MUTE)) {
			((javax.sound.sampled.BooleanControl) clip.getControl(javax.sound.sampled.BooleanControl.Type.MUTE)).setValue(muted);
		}
	}

	public boolean isMuted() {
		return muted;
	}

	/** No video frame is decoded here: none. */
	public Image fetchImage() {
		return null;
	}

	/** No video is shown here, so there is no full screen view to switch. */
	public void toggleFullScreen() {
	}

	public void setHost(PlayerListener host) {
		this.host = host;
	}

	public PlayerListener getHost() {
		return host;
	}

	/** 1: the player over the shape, 2: the button bar under it. */
	public void setPlacement(int placement) {
		this.placement = placement;
	}

	public int getPlacement() {
		return placement;
	}

	public void reposition(double offsetX, double offsetY, Point2D origin) {
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.origin = origin;
	}

	public Point2D getOrigin() {
		return origin;
	}

	public void refresh(Object data) {
		repaint();
	}

	public Component getComponent() {
		return this;
	}
}
