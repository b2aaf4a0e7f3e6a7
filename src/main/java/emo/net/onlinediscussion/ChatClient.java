package emo.net.onlinediscussion;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;

import app.system.AppSystem;
import app.system.ErrorLog;

/**
 * The client side of the online discussion: the connection of this user to a discussion server
 * (ChatServer) and its messages (see ChatUserThread for the messages). The client of an
 * application is registered with it (AppSystem.putProperty) while it is connected.
 */
public class ChatClient implements Runnable {
	protected final AppSystem mainControl;
	private final String host;
	private final String userName;
	private final String imagePath;
	private Socket socket;
	private DataInputStream in;
	private DataOutputStream out;
	private volatile boolean started;
	private int roomCount;
	private int selectedIndex;

	protected ChatClient(AppSystem mainControl, String host, String userName, String imagePath) {
		this.mainControl = mainControl;
		this.host = host;
		this.userName = userName != null ? userName : "";
		this.imagePath = imagePath != null ? imagePath : "";
	}

	/** The client of the application, or null where it is not connected. */
	public static ChatClient getInstance(AppSystem app) {
		Object o = app != null ? app.getProperty(ChatClient.class) : null;
		return o instanceof ChatClient ? (ChatClient) o : null;
	}

	/** Connects the application's user to the server on the host; gives the client, or null where it cannot connect. */
	public static ChatClient start(AppSystem app, String host, int port, String userName, String imagePath) {
		ChatClient old = getInstance(app);
		if (old != null) {
			old.quit();
		}
		ChatClient client = new ChatClient(app, host, userName, imagePath);
		try {
			client.socket = new Socket(host, port);
			client.in = new DataInputStream(client.socket.getInputStream());
			client.out = new DataOutputStream(client.socket.getOutputStream());
			client.send("log", client.userName, client.imagePath);
		} catch (IOException e) {
			ErrorLog.log(e);
			if (client.socket != null) {
				try {
					client.socket.close();
				} catch (IOException e2) {
					// closed
				}
			}
			return null;
		}
		client.started = true;
		app.putProperty(ChatClient.class, client);
		client.getChatView().setChatClient(client, client.userName);
		Thread t = new Thread(client, "ChatClient");
		t.setDaemon(true);
		t.start();
		return client;
	}

	private synchronized void send(String... fields) throws IOException {
		for (String f : fields) {
			out.writeUTF(f != null ? f : "");
		}
		out.flush();
	}

	public boolean isStartClient() {
		return started;
	}

	public String getStrActiveHost() {
		return host;
	}

	public ChatView getChatView() {
		return ChatView.getInstance(mainControl);
	}

	public void setStatus(String text) {
		getChatView().setStatus(text);
	}

	/** The number of users in the room. */
	public int getRoomCount() {
		return roomCount;
	}

	public void setSeleIndex(int index) {
		this.selectedIndex = index;
	}

	public int getSeleIndex() {
		return selectedIndex;
	}

	/** Tells the others that this user is typing. */
	public void clientSendState() {
		try {
			send("STATE", userName);
		} catch (IOException e) {
			quit();
		}
	}

	/** Tells the others that this user's name or picture changed. */
	public void clientChangeInfo() {
		try {
			send("STATE", userName + "\t" + imagePath);
		} catch (IOException e) {
			quit();
		}
	}

	/**
	 * Sends the text of the user "from" to the users (null or empty: everybody in the room; the
	 * server passes it on to the others, with the name before it) and shows it in this user's chat.
	 */
	public void clientSendText(String from, String text, OnlineUser[] users) {
		ChatView view = getChatView();
		view.showChatMsg(from, text, view.getActiveTextPane(), true, true);
		view.saveMessage(from, text, true);
		try {
			int n = users != null ? users.length : 0;
			synchronized (this) {
				send("TEXT", from + text, new SimpleDateFormat("HH:mm:ss").format(new Date()), Integer.toString(n));
				for (int i = 0; i < n; i++) {
					send("@_@" + users[i].getUserName());
				}
			}
		} catch (IOException e) {
			quit();
		}
	}

	public void run() {
		try {
			while (started) {
				String kind = in.readUTF();
				if ("USERS".equals(kind)) {
					int n = Integer.parseInt(in.readUTF());
					String[] users = new String[n];
					for (int i = 0; i < n; i++) {
						users[i] = in.readUTF();
					}
					roomCount = n;
					javax.swing.SwingUtilities.invokeLater(() -> getChatView().refreshRoomList(new RoomData(users)));
				} else if ("STATE".equals(kind)) {
					setStatus(in.readUTF());
				} else if ("TEXT".equals(kind)) {
					String text = in.readUTF();
					in.readUTF();
					ChatView view = getChatView();
					// a message of the meeting room (the sender's name is in the text), shown on the event thread
					javax.swing.SwingUtilities.invokeLater(() -> {
						view.showChatMsg("", text, view.getActiveTextPane(), true, false);
						view.saveMessage("", text, false);
					});
				} else if ("ROOM".equals(kind)) {
					break;
				}
			}
		} catch (IOException | NumberFormatException e) {
			// the server went away
		}
		quit();
	}

	/** Leaves the room and ends the connection. */
	public void quit() {
		if (!started) {
			return;
		}
		started = false;
		try {
			send("QUIT");
		} catch (IOException e) {
			// closing anyway
		}
		try {
			socket.close();
		} catch (IOException e) {
			// closed
		}
		if (getInstance(mainControl) == this) {
			mainControl.putProperty(ChatClient.class, null);
		}
	}
}
