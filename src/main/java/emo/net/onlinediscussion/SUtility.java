package emo.net.onlinediscussion;

import java.net.InetAddress;
import java.util.Arrays;
import java.util.Comparator;

import app.system.AppSystem;

/**
 * Static helpers of the online discussion: names of the books (documents) discussed, the local
 * host, sorting of the records, and the services kept per application.
 */
public final class SUtility {
	private SUtility() {
	}

	/** The key a book is known by in the discussion: its file name without folders, lower-cased. */
	public static String getBookNameKey(String bookName) {
		if (bookName == null) {
			return "";
		}
		int slash = Math.max(bookName.lastIndexOf('/'), bookName.lastIndexOf('\\'));
		return bookName.substring(slash + 1).toLowerCase();
	}

	/** True where the two names name the same book. */
	public static boolean isMatchedName(String name, String other) {
		return name != null && other != null && getBookNameKey(name).equals(getBookNameKey(other));
	}

	/**
	 * The open document the discussion's book name stands for (same file name, see
	 * {@link #isMatchedName}), or null where none of the open documents matches.
	 */
	public static emo.doors.AppDocument getMatchedBook(AppSystem app, String bookName) {
		if (app == null || bookName == null || app.getDoorManager() == null) {
			return null;
		}
		java.util.Vector docs = app.getDoorManager().getDocuments();
		for (int i = 0; i < docs.size(); i++) {
			emo.doors.AppDocument doc = (emo.doors.AppDocument) docs.elementAt(i);
			String name = doc.getFileName() != null ? doc.getFileName() : doc.getName();
			if (isMatchedName(name, bookName)) {
				return doc;
			}
		}
		return null;
	}

	/** The name of this computer on the network, or null where it cannot be found. */
	public static String getLocalHostName() {
		try {
			return InetAddress.getLocalHost().getHostName();
		} catch (Exception e) {
			return null;
		}
	}

	/** The rows sorted by the column (ascending or descending; values compared as text). */
	public static Object[][] sort(Object[][] rows, final int column, final boolean ascending) {
		if (rows == null) {
			return null;
		}
		Object[][] sorted = rows.clone();
		Arrays.sort(sorted, new Comparator<Object[]>() {
			public int compare(Object[] a, Object[] b) {
				String x = a == null || column >= a.length || a[column] == null ? "" : a[column].toString();
				String y = b == null || column >= b.length || b[column] == null ? "" : b[column].toString();
				return ascending ? x.compareTo(y) : y.compareTo(x);
			}
		});
		return sorted;
	}

	/** The service of the class registered with the application (AppSystem.putProperty(class, service)), or null. */
	public static Object getService(AppSystem app, Class<?> type) {
		return app == null ? null : app.getProperty(type);
	}

	/** The ranges other members hold, per book key and sheet ("key#sheet"), of one application. */
	private final java.util.Map<String, java.util.List<emo.net.onlinediscussion.commands.SelectRange>> holdMarks =
			new java.util.HashMap<String, java.util.List<emo.net.onlinediscussion.commands.SelectRange>>();

	/** The discussion state of the application (made on first use, kept as its SUtility service). */
	public static SUtility instance(AppSystem app) {
		synchronized (SUtility.class) {
			Object o = getService(app, SUtility.class);
			if (o instanceof SUtility) {
				return (SUtility) o;
			}
			SUtility u = new SUtility();
			if (app != null) {
				app.putProperty(SUtility.class, u);
			}
			return u;
		}
	}

	/** Marks the range of the sheet of the book as held by another member. */
	public synchronized void addHoldMark(String bookKey, int sheet, emo.net.onlinediscussion.commands.SelectRange range) {
		if (range == null) {
			return;
		}
		String key = bookKey + '#' + sheet;
		java.util.List<emo.net.onlinediscussion.commands.SelectRange> list = holdMarks.get(key);
		if (list == null) {
			holdMarks.put(key, list = new java.util.ArrayList<emo.net.onlinediscussion.commands.SelectRange>());
		}
		list.add(range);
	}

	/** Drops the hold mark of the range (released by the member who held it). */
	public synchronized void cancelLocalHoldBack(String bookKey, int sheet, emo.net.onlinediscussion.commands.SelectRange range) {
		java.util.List<emo.net.onlinediscussion.commands.SelectRange> list = holdMarks.get(bookKey + '#' + sheet);
		if (list != null && range != null) {
			// SelectRange compares by its rows and columns (equals(SelectRange)), not by identity
			for (int i = 0; i < list.size(); i++) {
				if (range.equals(list.get(i))) {
					list.remove(i);
					break;
				}
			}
		}
	}

	/** The held ranges of the sheet of the book (empty when none). */
	public synchronized java.util.List<emo.net.onlinediscussion.commands.SelectRange> getHoldMarks(String bookKey, int sheet) {
		java.util.List<emo.net.onlinediscussion.commands.SelectRange> list = holdMarks.get(bookKey + '#' + sheet);
		return list != null ? new java.util.ArrayList<emo.net.onlinediscussion.commands.SelectRange>(list) : new java.util.ArrayList<emo.net.onlinediscussion.commands.SelectRange>();
	}
	/** Selects the online user at the index in the chat client. */
	public static void setSelectedUserIndex(AppSystem app, int index) {
		ChatClient.getInstance(app).setSeleIndex(index);
	}

	/** Shows the dialog asking for the address to call. */
	public static void showCallDlg(AppSystem app, java.awt.Frame owner) {
		new IpInputDig(app, owner).setVisible(true);
	}

	/**
	 * Shows the chat window (the meeting room). A user in no meeting hosts one: the program's own
	 * discussion server (ChatServer, on the port of its setting) with his client joined to it over
	 * the loopback address.
	 */
	public static void showChatWindow(AppSystem app, java.awt.Frame owner) {
		ChatClient client = ChatClient.getInstance(app);
		if (client == null || !client.isStartClient()) {
			java.net.ServerSocket socket = ChatServer.instance(app).getServerSocket();
			if (socket != null) {
				ChatClient.start(app, InetAddress.getLoopbackAddress().getHostAddress(), socket.getLocalPort(),
						ChatServer.getEBRName(app), String.valueOf(ChatServer.getEBRHeadIndex(app)));
			}
		}
		ChatWindow window = ChatWindow.getInstance(app, owner, false);
		if (window != null) {
			window.setVisible(true);
		}
	}
}
