package emo.net.onlinediscussion;

import java.awt.Color;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.Timer;

import app.system.AppSystem;

/**
 * The list of the users in a discussion room; the first user is the room's author.
 */
public class SListOnlineUser extends JList {
	protected final AppSystem mainControl;
	private final DefaultListModel model = new DefaultListModel();
	private Timer flashTimer;

	public SListOnlineUser(AppSystem mainControl) {
		this.mainControl = mainControl;
		setModel(model);
	}

	/** Shows the users of the names, with their pictures (imagePaths may be shorter or null). */
	public void setUserList(String[] names, String[] imagePaths) {
		model.clear();
		for (int i = 0; names != null && i < names.length; i++) {
			model.addElement(new OnlineUser(names[i], imagePaths != null && i < imagePaths.length ? imagePaths[i] : null));
		}
	}

	/** The author of the room (the first user), or a user without name where the list is empty. */
	public OnlineUser getAuthorUser() {
		return model.isEmpty() ? new OnlineUser("", null) : (OnlineUser) model.get(0);
	}

	/** The users selected in the list. */
	public OnlineUser[] getSelectedUsers() {
		Object[] values = getSelectedValuesList().toArray();
		OnlineUser[] users = new OnlineUser[values.length];
		System.arraycopy(values, 0, users, 0, values.length);
		return users;
	}

	/** Draws attention to the list: it flashes for a moment. */
	public void ballyhack() {
		if (flashTimer != null && flashTimer.isRunning()) {
			flashTimer.restart();
			return;
		}
		final Color normal = getBackground();
		setBackground(new Color(255, 255, 200));
		flashTimer = new Timer(600, e -> setBackground(normal));
		flashTimer.setRepeats(false);
		flashTimer.start();
	}
}
