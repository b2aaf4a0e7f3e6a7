package emo.net.onlinediscussion;

import app.system.AppSystem;

import java.util.HashMap;
import java.util.Map;

/**
 * STAND-IN for the member side of shared books in an online discussion: keeps the links
 * (ShareServerMonitor) to the hosts of the books the member joined, by book key; this program has
 * no share session engine, so no link is made over the network.
 */
public class ShareClient {
	private AppSystem mainControl;
	private final Map<String, ShareServerMonitor> monitors = new HashMap<String, ShareServerMonitor>();

	private ShareClient(AppSystem mainControl) {
		this.mainControl = mainControl;
	}

	/** The member side of the application (made on first use). */
	public static ShareClient instance(AppSystem mainControl) {
		ShareClient c = (ShareClient) SUtility.getService(mainControl, ShareClient.class);
		if (c == null) {
			c = new ShareClient(mainControl);
			mainControl.putProperty(ShareClient.class, c);
		} else if (c.mainControl != mainControl) {
			c.mainControl = mainControl;
		}
		return c;
	}

	/** The link to the host of the book (key from SUtility.getBookNameKey), or null. */
	public ShareServerMonitor getServerMonitor(String bookKey) {
		return monitors.get(bookKey);
	}

	public void putServerMonitor(String bookKey, ShareServerMonitor monitor) {
		if (monitor == null) {
			monitors.remove(bookKey);
		} else {
			monitors.put(bookKey, monitor);
		}
	}

	/** Leaves the shared book: drops the link to its host. */
	public void justifyThreads(String bookName) {
		monitors.remove(SUtility.getBookNameKey(bookName));
	}

	/** Shuts the member side down: drops all links and unregisters it from the application. */
	public void ballyhack() {
		monitors.clear();
		mainControl.putProperty(ShareClient.class, null);
	}

	/** Takes the user's new discussion name into the links to the hosts. */
	public void refreshNameAndIcon() {
		String name = ChatServer.getEBRName(mainControl);
		for (Map.Entry<String, ShareServerMonitor> e : monitors.entrySet()) {
			e.setValue(new ShareServerMonitor(e.getKey(), name));
		}
	}
}
