package app.media;

import java.io.File;

import app.solid.image.SolidPictureContent;
import emo.doors.AppDocument;

/**
 * A picture-like cell value that carries a text and a linked file (a media clip or an
 * attached file shown as an icon): text, path of the file and its media type.
 */
public class CloneableValue extends SolidPictureContent {

	private String text;
	private String path;
	private byte mediaType;

	public CloneableValue() {
	}

	public CloneableValue(String text, String path) {
		this.text = text;
		this.path = path;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	/** Path of the linked file. */
	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getFilePath() {
		return path;
	}

	public byte getMediaType() {
		return mediaType;
	}

	public void setMediaType(byte mediaType) {
		this.mediaType = mediaType;
	}

	/** Id of the sheet the value was placed on. */
	private int sheetId;

	public int getSheetId() {
		return sheetId;
	}

	public void setSheetId(int sheetId) {
		this.sheetId = sheetId;
	}

	/** Names the value on the sheet of the id: the name is its text (see getName). */
	public void setName(int sheetId, String name) {
		this.sheetId = sheetId;
		this.text = name;
	}

	/** The name shown for the value: its text, else the file name of its path. */
	public String getName(AppDocument document) {
		if (text != null && text.length() > 0) {
			return text;
		}
		return path == null ? null : new File(path).getName();
	}

	@Override
	public String toString() {
		return text != null ? text : (path != null ? path : "");
	}

	// ---- playing state of a media clip (EmbeddedMediaObject)

	/** 0 stopped, 1 shown (the picture of the clip), 2 playing. */
	protected int state;
	/** How the clip is played: 0 in the cell, 1 in a window, 2 full screen. */
	protected int displayMode;
	/** True where playing waits until the clip ends. */
	protected boolean waitForEnd;
	/** True once the player was let go. */
	protected boolean released;

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getDisplayMode() {
		return displayMode;
	}

	public void setDisplayMode(int mode) {
		this.displayMode = mode;
	}

	/** Shows the picture in place of the clip (null: the picture is cleared). */
	public void showImage(java.awt.Image image, boolean keep) {
		setImage(image);
	}

	/** Takes the picture shown for the clip. */
	public void setImage(java.awt.Image image) {
		java.awt.image.BufferedImage b = null;
		if (image instanceof java.awt.image.BufferedImage) {
			b = (java.awt.image.BufferedImage) image;
		} else if (image != null && image.getWidth(null) > 0 && image.getHeight(null) > 0) {
			b = new java.awt.image.BufferedImage(image.getWidth(null), image.getHeight(null),
					java.awt.image.BufferedImage.TYPE_INT_ARGB);
			b.getGraphics().drawImage(image, 0, 0, null);
		}
		setImage(b, false);
	}

	public void setImage(javax.swing.ImageIcon icon) {
		setImage(icon != null ? icon.getImage() : null);
	}

	/** The bytes of the linked file kept in memory (read by reload), or null. */
	private transient byte[] cachedData;

	public byte[] getCachedData() {
		return cachedData;
	}

	/** Reads the linked file again into memory (cachedData); a missing file leaves none. */
	public void reload() {
		cachedData = null;
		if (path != null) {
			try {
				cachedData = java.nio.file.Files.readAllBytes(new File(path).toPath());
			} catch (java.io.IOException | RuntimeException e) {
				cachedData = null;
			}
		}
	}

	/** The value was removed from its sheet: the bytes kept in memory are let go. */
	public void onRemoved() {
		cachedData = null;
	}
}
