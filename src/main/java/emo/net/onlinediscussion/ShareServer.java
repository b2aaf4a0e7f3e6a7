package emo.net.onlinediscussion;

import app.system.AppSystem;

import java.util.ArrayList;
import java.util.List;

/**
 * STAND-IN for the shared-book host of an online discussion (the host side of co-editing): this
 * program has no share session engine, so the host only keeps the decisions on the changes its
 * members sent (accepted/refused) and gives them back; nothing is sent over the network.
 */
public class ShareServer {
	private AppSystem mainControl;

	/** Decisions taken: each entry {accepted, name, bookName, row, col, rowCount, colCount, from, to, recordId}. */
	private final List<Object[]> decisions = new ArrayList<Object[]>();

	private ShareServer(AppSystem mainControl) {
		this.mainControl = mainControl;
	}

	/** The host of the application (made on first use). */
	public static ShareServer instance(AppSystem mainControl) {
		ShareServer s = (ShareServer) SUtility.getService(mainControl, ShareServer.class);
		if (s == null) {
			s = new ShareServer(mainControl);
			mainControl.putProperty(ShareServer.class, s);
		} else if (s.mainControl != mainControl) {
			s.mainControl = mainControl;
		}
		return s;
	}

	/** The name the host goes by in the discussion (the user's discussion name). */
	public String getName() {
		return ChatServer.getEBRName(mainControl);
	}

	/** Accepts the change a member sent for the range of the book. */
	public void acceptAMacro(String name, String bookName, int row, int col, int rowCount, int colCount,
			Object from, Object[] to, boolean silent, int recordId) {
		decisions.add(new Object[] { Boolean.TRUE, name, bookName, row, col, rowCount, colCount, from, to, recordId });
	}

	/** Refuses the change a member sent for the range of the book. */
	public void refuseAMacro(String name, String bookName, int row, int col, int rowCount, int colCount,
			Object from, Object[] to, int recordId) {
		decisions.add(new Object[] { Boolean.FALSE, name, bookName, row, col, rowCount, colCount, from, to, recordId });
	}

	/** Ends the sharing of the book: drops the decisions kept for it. */
	public void justifyThreads(String bookName) {
		String key = SUtility.getBookNameKey(bookName);
		for (int i = decisions.size() - 1; i >= 0; i--) {
			Object b = decisions.get(i)[2];
			if (b instanceof String && SUtility.getBookNameKey((String) b).equals(key)) {
				decisions.remove(i);
			}
		}
	}

	/** Shuts the host down: forgets all and unregisters it from the application. */
	public void ballyhack() {
		decisions.clear();
		mainControl.putProperty(ShareServer.class, null);
	}

	/** The decisions taken so far, oldest first. */
	public List<Object[]> getDecisions() {
		return decisions;
	}
}
