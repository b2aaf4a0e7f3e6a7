package emo.doors.options;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/** Whether a document (or its handle) saves a preview picture with the file. */
public class PreviewOptions {

	private static final Map<Object, Boolean> SAVE_PREVIEW = Collections.synchronizedMap(new WeakHashMap<Object, Boolean>());

	protected PreviewOptions() {
	}

	public static void setSavePreview(Object document, boolean save) {
		if (document != null) {
			SAVE_PREVIEW.put(document, save);
		}
	}

	public static boolean isSavePreview(Object document) {
		Boolean b = document == null ? null : SAVE_PREVIEW.get(document);
		return b != null && b;
	}
}
