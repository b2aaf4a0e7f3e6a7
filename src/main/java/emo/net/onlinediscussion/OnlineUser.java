package emo.net.onlinediscussion;

/**
 * A user taking part in the discussion: the name and the picture shown for it.
 */
public class OnlineUser {
	private final String userName;
	private final String imagePath;

	public OnlineUser(String userName, String imagePath) {
		this.userName = userName != null ? userName : "";
		this.imagePath = imagePath;
	}

	public String getUserName() {
		return userName;
	}

	public String getImagePath() {
		return imagePath;
	}

	public String toString() {
		return userName;
	}
}
