package app.base.dialog;

import app.system.AppSystem;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * The format dialog of a presentation's shapes: opened on a tab (-1 the last one) for an object
 * (its slide index and object id; -1 for the selection).
 * STAND-IN: the dialog's pages are not in this tree; the request is kept per application
 * (getRequest) for the dialog to take.
 */
public final class FormatDialog {

	private static final Map<AppSystem, int[]> REQUESTS = new WeakHashMap<AppSystem, int[]>();

	private FormatDialog() {
	}

	public static synchronized void show(AppSystem system, int tab, int slideIndex, int objectId) {
		REQUESTS.put(system, new int[] {tab, slideIndex, objectId});
	}

	/** The last request {tab, slide index, object id}, or null. */
	public static synchronized int[] getRequest(AppSystem system) {
		return REQUESTS.get(system);
	}
}
