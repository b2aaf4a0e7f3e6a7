package emo.system.link.cache;

import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Vector;

/**
 * The links (to other documents, objects) cached per owner (a document window): register keeps
 * them, unlink drops all of an owner's links when it goes away (FrameDesktopManager on closing a
 * frame).
 */
public final class LinkCache {

	private static final Map<Object, Vector> links = new IdentityHashMap<Object, Vector>();

	private LinkCache() {
	}

	public static synchronized void register(Object owner, Object link) {
		if (owner == null || link == null) {
			return;
		}
		Vector list = links.get(owner);
		if (list == null) {
			links.put(owner, list = new Vector());
		}
		if (!list.contains(link)) {
			list.add(link);
		}
	}

	/** The links cached for the owner (a copy; empty when none). */
	public static synchronized Vector getLinks(Object owner) {
		Vector list = links.get(owner);
		return list == null ? new Vector() : new Vector(list);
	}

	/** Drops every link cached for the owner. */
	public static synchronized void unlink(Object owner) {
		links.remove(owner);
	}
}
