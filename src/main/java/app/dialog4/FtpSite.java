package app.dialog4;

/**
 * An FTP site the file dialogs know: host, user name and password (null when not given).
 */
public class FtpSite {

	private final String host;
	private final String userName;
	private final String password;

	public FtpSite(String host, String userName, String password) {
		this.host = host;
		this.userName = userName;
		this.password = password;
	}

	public String getHost() {
		return host;
	}

	public String getUserName() {
		return userName;
	}

	public String getPassword() {
		return password;
	}

	/** The name the site is listed under: its host. */
	public String getSiteName() {
		return host;
	}

	@Override
	public String toString() {
		return getSiteName();
	}
}
