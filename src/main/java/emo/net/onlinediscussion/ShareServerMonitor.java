package emo.net.onlinediscussion;

/**
 * A member's link to the host of one shared book: the name the member logged in with.
 */
public class ShareServerMonitor {
	private final String bookKey;
	private final String logName;

	public ShareServerMonitor(String bookKey, String logName) {
		this.bookKey = bookKey;
		this.logName = logName;
	}

	public String getBookKey() {
		return bookKey;
	}

	public String getLogName() {
		return logName;
	}
}
