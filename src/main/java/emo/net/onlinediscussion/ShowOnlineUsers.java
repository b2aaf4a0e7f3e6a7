package emo.net.onlinediscussion;

import app.system.AppSystem;

import javax.swing.SwingUtilities;

/**
 * Lists the users online in the "<网上邻居>" pane of the chat view. STAND-IN: there is no search
 * of the local network here; the users are those connected to this application's discussion server.
 */
class ShowOnlineUsers extends Thread {
	private final AppSystem mainControl;
	private final ChatView view;

	ShowOnlineUsers(AppSystem mainControl, ChatView view) {
		super("ShowOnlineUsers");
		this.mainControl = mainControl;
		this.view = view;
	}

	public void run() {
		ChatServer server = (ChatServer) SUtility.getService(mainControl, ChatServer.class);
		final String[] users = server != null ? server.getUsersInfo() : null;
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				STextPane pane = view.getTextPane("<网上邻居>");
				if (pane == null) {
					return;
				}
				pane.insertMsg("online users:------------\n", view.clientColor);
				for (int i = 0; users != null && i < users.length; i++) {
					pane.insertMsg(users[i] + "\n", view.chatMeColor);
				}
				pane.insertMsg("task over!------------\n", view.clientColor);
			}
		});
	}
}
