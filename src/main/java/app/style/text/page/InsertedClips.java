/*
 * Keeps the picture paths and media paths added for each document in two weakly keyed maps, so a
 * document's lists can be cleared once the document is no longer referenced elsewhere. The add
 * methods skip a null document or path and append in call order, duplicates included. The get
 * methods return the stored list itself, or an immutable empty list.
 */
package app.style.text.page;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/** The clips (pictures, media files) inserted into each text document, in order (the clip gallery records them). */
public final class InsertedClips {

	private static final Map<Object, List<String>> PICTURES = Collections.synchronizedMap(new WeakHashMap<Object, List<String>>());
	private static final Map<Object, List<String>> MEDIA = Collections.synchronizedMap(new WeakHashMap<Object, List<String>>());

	private InsertedClips() {
	}

	public static void addPictureRef(Object document, String path) {
		if (document != null && path != null) {
			// The first path for a document creates its list; later paths append to the same list.
			PICTURES.computeIfAbsent(document, k -> new ArrayList<String>()).add(path);
		}
	}

	public static void addMediaRef(Object document, String path) {
		if (document != null && path != null) {
			MEDIA.computeIfAbsent(document, k -> new ArrayList<String>()).add(path);
		}
	}

	public static List<String> getPictureRefs(Object document) {
		List<String> l = document == null ? null : PICTURES.get(document);
		// Adding to the returned list changes the stored list when the document has one.
		return l == null ? Collections.<String>emptyList() : l;
	}

	public static List<String> getMediaRefs(Object document) {
		List<String> l = document == null ? null : MEDIA.get(document);
		return l == null ? Collections.<String>emptyList() : l;
	}
}
