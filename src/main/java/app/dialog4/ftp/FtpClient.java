package app.dialog4.ftp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

/**
 * The program's FTP session (file dialogs, Save As to an FTP site, export of images to a site) over
 * commons-net: one connection to a host, a remote and a local current directory, transfers in binary
 * passive mode.
 * <p>
 * Errors: {@link #getLastError()} (= {@link #getReplyCode()}) is 0 after a step that succeeded,
 * else the server's reply code, or -1 when the connection itself failed.
 * <p>
 * enterFolder/leaveFolder (the callers' "temp folder check" before writing to a site) are read as:
 * make the named folder in the current directory (a write check) and remove it again; the current
 * directory stays as it is.
 */
public class FtpClient {

	private static final int TIMEOUT = 30000;

	private final FTPClient ftp = new FTPClient();
	private String host;
	private File localDirectory;
	private String remoteFileName;
	private int lastError;

	public FtpClient() {
		this.ftp.setConnectTimeout(TIMEOUT);
		this.ftp.setDefaultTimeout(TIMEOUT);
	}

	/** Opens a session on host ("name" or "name:port") and logs in. */
	public void connect(String host, String user, String password) {
		close();
		this.host = host;
		String name = host;
		int port = FTP.DEFAULT_PORT;
		int colon = host == null ? -1 : host.lastIndexOf(':');
		if (colon > 0) {
			try {
				port = Integer.parseInt(host.substring(colon + 1));
				name = host.substring(0, colon);
			} catch (NumberFormatException e) {
				name = host;
			}
		}
		if (name == null || name.length() == 0) {
			this.lastError = -1;
			return;
		}
		try {
			this.ftp.connect(name, port);
			if (!FTPReply.isPositiveCompletion(this.ftp.getReplyCode())) {
				fail(this.ftp.getReplyCode());
				close();
				return;
			}
			if (!this.ftp.login(user == null ? "anonymous" : user, password == null ? "" : password)) {
				fail(this.ftp.getReplyCode());
				close();
				return;
			}
			this.ftp.enterLocalPassiveMode();
			result(this.ftp.setFileType(FTP.BINARY_FILE_TYPE));
		} catch (IOException e) {
			fail(-1);
			close();
		}
	}

	/** Logs in again on the host of this session with other credentials. */
	public void connect(String user, String password, boolean reconnect) {
		if (this.host == null) {
			this.lastError = -1;
			return;
		}
		if (reconnect || !this.ftp.isConnected()) {
			connect(this.host, user, password);
		}
	}

	/** Changes the current directory: on the site (remote) or on this computer. */
	public void changeDirectory(String path, boolean remote) {
		if (remote) {
			try {
				result(this.ftp.isConnected() && this.ftp.changeWorkingDirectory(path));
			} catch (IOException e) {
				fail(-1);
			}
		} else {
			File dir = new File(path);
			if (dir.isDirectory()) {
				this.localDirectory = dir;
				this.lastError = 0;
			} else {
				this.lastError = -1;
			}
		}
	}

	/** Makes a directory: on the site (remote) or on this computer. */
	public void makeDirectory(String path, boolean remote) {
		if (remote) {
			try {
				result(this.ftp.isConnected() && this.ftp.makeDirectory(path));
			} catch (IOException e) {
				fail(-1);
			}
		} else {
			File dir = localFile(path);
			this.lastError = dir.isDirectory() || dir.mkdirs() ? 0 : -1;
		}
	}

	/** Makes the named folder in the current directory (the check that it can be written to). */
	public void enterFolder(String name, boolean remote) {
		makeDirectory(name, remote);
	}

	/** Removes the folder made by {@link #enterFolder}. */
	public void leaveFolder(String name, boolean remote) {
		if (remote) {
			try {
				result(this.ftp.isConnected() && this.ftp.removeDirectory(name));
			} catch (IOException e) {
				fail(-1);
			}
		} else {
			File dir = localFile(name);
			this.lastError = !dir.exists() || dir.delete() ? 0 : -1;
		}
	}

	/**
	 * Sends the local file name (in the local current directory) to the remote current directory,
	 * under the name given by {@link #setRemoteFileName} if one was given (used once), else its own.
	 */
	public void upload(String name) {
		String target = this.remoteFileName != null ? this.remoteFileName : new File(name).getName();
		this.remoteFileName = null;
		File file = localFile(name);
		if (!file.isFile() || !this.ftp.isConnected()) {
			this.lastError = -1;
			return;
		}
		try {
			InputStream is = new FileInputStream(file);
			try {
				result(this.ftp.storeFile(target, is));
			} finally {
				is.close();
			}
		} catch (IOException e) {
			fail(-1);
		}
	}

	/** Fetches the remote file name (remote current directory) into the local current directory. */
	public void download(String name) {
		if (!this.ftp.isConnected()) {
			this.lastError = -1;
			return;
		}
		File file = localFile(name);
		try {
			OutputStream os = new FileOutputStream(file);
			boolean done;
			try {
				done = this.ftp.retrieveFile(name, os);
			} finally {
				os.close();
			}
			result(done);
			if (!done) {
				file.delete();
			}
		} catch (IOException e) {
			file.delete();
			fail(-1);
		}
	}

	/** The name the next upload stores its file under on the site. */
	public void setRemoteFileName(String name) {
		this.remoteFileName = name;
	}

	/** 0 when the last step succeeded, else the server's reply code (-1: no connection). */
	public int getLastError() {
		return this.lastError;
	}

	/** Same as {@link #getLastError()}. */
	public int getReplyCode() {
		return this.lastError;
	}

	/** The URL of the site this session is on, "ftp://host" (paths are appended to it). */
	public String getBasePath() {
		return "ftp://" + (this.host == null ? "" : this.host);
	}

	/** The root of the site's URLs ("ftp://"): the dialogs put "host/path" of the current folder after it. */
	public String getRemoteRoot() {
		return "ftp://";
	}

	/** The host of this session (as connect or setSite took it), or null. */
	public String getHost() {
		return this.host;
	}

	/** Names the site the session is on (the host later paths and reconnects use); does not connect. */
	public void setSite(String host) {
		this.host = host;
	}

	/** The current directory: the site's working directory (remote) or the local one; null when unknown. */
	public String getCurrentDir(boolean remote) {
		if (!remote) {
			this.lastError = 0;
			return this.localDirectory == null ? null : this.localDirectory.getPath();
		}
		try {
			String dir = this.ftp.isConnected() ? this.ftp.printWorkingDirectory() : null;
			result(dir != null);
			return dir;
		} catch (IOException e) {
			fail(-1);
			return null;
		}
	}

	/** Deletes a file or an (empty) folder: on the site (remote) or on this computer. */
	public void delete(String path, boolean remote) {
		if (remote) {
			try {
				result(this.ftp.isConnected() && (this.ftp.deleteFile(path) || this.ftp.removeDirectory(path)));
			} catch (IOException e) {
				fail(-1);
			}
		} else {
			this.lastError = localFile(path).delete() ? 0 : -1;
		}
	}

	/** Ends the session (logs out and closes the connection). */
	public void disconnect() {
		close();
	}

	private File localFile(String name) {
		File f = new File(name);
		if (f.isAbsolute() || this.localDirectory == null) {
			return f;
		}
		return new File(this.localDirectory, name);
	}

	private void result(boolean done) {
		if (done) {
			this.lastError = 0;
		} else {
			int code = this.ftp.isConnected() ? this.ftp.getReplyCode() : -1;
			fail(code);
		}
	}

	private void fail(int code) {
		this.lastError = code == 0 ? -1 : code;
	}

	private void close() {
		if (this.ftp.isConnected()) {
			try {
				this.ftp.logout();
			} catch (IOException e) {
			}
			try {
				this.ftp.disconnect();
			} catch (IOException e) {
			}
		}
	}
}
