package emo.net.onlinediscussion;

/**
 * The users of a discussion room as the server lists them: names and pictures.
 */
public class RoomData {
	private final String[] names;
	private final String[] imagePaths;

	/** users: "name\timage" as ChatUserThread.getUserInfo gives them. */
	public RoomData(String[] users) {
		int n = users != null ? users.length : 0;
		names = new String[n];
		imagePaths = new String[n];
		for (int i = 0; i < n; i++) {
			String u = users[i] != null ? users[i] : "";
			int tab = u.indexOf('\t');
			names[i] = tab >= 0 ? u.substring(0, tab) : u;
			imagePaths[i] = tab >= 0 ? u.substring(tab + 1) : "";
		}
	}

	public String[] getUsersNames() {
		return names.clone();
	}

	public String[] getImagePaths() {
		return imagePaths.clone();
	}

	public int size() {
		return names.length;
	}
}
