package app.style.text.page;

import java.util.ArrayList;
import java.util.List;

/** The clips last inserted into presentations (pictures; media with their play settings), most recent last. */
public final class PageHelper {

	private static final List<String> PICTURES = new ArrayList<String>();
	private static final List<Object[]> MEDIA = new ArrayList<Object[]>();

	private PageHelper() {
	}

	public static synchronized void addPicture(String path) {
		if (path != null) {
			PICTURES.add(path);
		}
	}

	/** A media clip inserted (autoPlay: plays when the slide shows; loop: repeats). */
	public static synchronized void addMedia(String path, boolean autoPlay, boolean loop) {
		if (path != null) {
			MEDIA.add(new Object[] { path, autoPlay, loop });
		}
	}

	public static synchronized List<String> getPictures() {
		return new ArrayList<String>(PICTURES);
	}

	public static synchronized List<Object[]> getMedia() {
		return new ArrayList<Object[]>(MEDIA);
	}
}
