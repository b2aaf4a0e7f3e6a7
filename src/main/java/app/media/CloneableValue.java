package app.media;

import java.io.File;

import app.solid.image.SolidPictureContent;
import emo.doors.Document2;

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

	/** The name shown for the value: its text, else the file name of its path. */
	public String getName(Document2 document) {
		if (text != null && text.length() > 0) {
			return text;
		}
		return path == null ? null : new File(path).getName();
	}

	@Override
	public String toString() {
		return text != null ? text : (path != null ? path : "");
	}
}
