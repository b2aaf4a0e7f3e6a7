package emo.net.onlinediscussion;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.Vector;

import app.system.AppSystem;

/**
 * The server side of one user connected to the discussion server (ChatServer). Messages go both
 * ways as UTF strings: a kind, then its fields.
 * From the user: "STATE" state; "TEXT" text, time, the number n of users it is for (0: all) and n
 * names ("@_@name"); "QUIT".
 * To the user: "USERS" n and n user infos ("name\timage"); "STATE" state; "TEXT" text, time;
 * "ROOM" (the user is asked to leave the room).
 */
public class ChatUserThread extends Thread {
	protected final AppSystem mainControl;
	protected final ChatServer server;
	protected final Socket socket;
	protected final DataInputStream in;
	protected DataOutputStream out;
	private String userName = "";
	private String imagePath = "";
	private volatile boolean running = true;

	public ChatUserThread(AppSystem mainControl, ChatServer server, Socket socket, DataInputStream in) {
		this.mainControl = mainControl;
		this.server = server;
		this.socket = socket;
		this.in = in;
		setDaemon(true);
		try {
			this.out = new DataOutputStream(socket.getOutputStream());
		} catch (IOException e) {
			running = false;
		}
		start();
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName != null ? userName : "";
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath != null ? imagePath : "";
	}

	/** "name\timage" as the user lists show it. */
	public String getUserInfo() {
		return userName + "\t" + imagePath;
	}

	public boolean equalSocket(Socket other) {
		return other != null && socket != null && other.getInetAddress() != null
				&& other.getInetAddress().equals(socket.getInetAddress());
	}

	private synchronized void send(String... fields) throws IOException {
		if (out == null) {
			throw new IOException("not connected");
		}
		for (String f : fields) {
			out.writeUTF(f != null ? f : "");
		}
		out.flush();
	}

	/** Sends the users of the room. */
	public void refreshUserList(String[] users) {
		try {
			int n = users != null ? users.length : 0;
			synchronized (this) {
				send("USERS", Integer.toString(n));
				for (int i = 0; i < n; i++) {
					send(users[i]);
				}
			}
		} catch (IOException e) {
			close();
		}
	}

	public void serverPublishState(String state) throws IOException {
		send("STATE", state);
	}

	public void serverSendText(String text, String time) throws IOException {
		send("TEXT", text, time);
	}

	/** Asks the user to leave the room; the connection ends. */
	public void server_ask_changeRoom() {
		try {
			send("ROOM");
		} catch (IOException e) {
			// closing anyway
		}
		close();
	}

	public void run() {
		try {
			while (running) {
				String kind = in.readUTF();
				if ("STATE".equals(kind)) {
					server.sendStateToAll(this, in.readUTF());
				} else if ("TEXT".equals(kind)) {
					String text = in.readUTF();
					String time = in.readUTF();
					int n = Integer.parseInt(in.readUTF());
					Vector users = new Vector();
					for (int i = 0; i < n; i++) {
						users.add(in.readUTF());
					}
					server.sendMsgToSelected(this, text, time, users);
				} else if ("QUIT".equals(kind)) {
					break;
				}
			}
		} catch (IOException | NumberFormatException e) {
			// the user went away
		}
		close();
	}

	/** Ends the connection and takes the user out of the server's list. */
	public void close() {
		if (!running && socket.isClosed()) {
			return;
		}
		running = false;
		try {
			socket.close();
		} catch (IOException e) {
			// closed
		}
		server.removeUser(this);
	}
}
