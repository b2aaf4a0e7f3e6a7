package app.dialog4;

import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import app.dialog3.FileCopier;
import app.system.MessageDialog;
import jcifs.smb.NtlmPasswordAuthentication;
import jcifs.smb.SmbAuthException;
import jcifs.smb.SmbFile;

/**
 * Network paths of the file dialogs: a network neighbourhood entry of the location bar resolved to the
 * path it stands for (the neighbourhood is read by the native layer, emo.enative.Neighborhood, which
 * is not available here, so an entry's text is its path), and the file of a network share typed into a
 * file chooser (\\host\share\... or smb://host/share/...), fetched over SMB (jcifs) with the user name
 * and password the user gives.
 */
public final class NetPathResolver {
	/** The user name given last: the next prompt proposes it. */
	private static String lastUser = "";

	private NetPathResolver() {
	}

	public static String resolve(String path) {
		return path;
	}

	/**
	 * The network path in a path as a file chooser gives it ("\\host\share\dir\name" or
	 * "smb://host/share/dir/name" typed, which the chooser may have put under its folder) as an smb
	 * URL; null for a path of this system.
	 */
	public static String toNetworkUrl(String path) {
		if (path == null) {
			return null;
		}
		int unc = path.indexOf("\\\\");
		if (unc >= 0) {
			return "smb://" + path.substring(unc + 2).replace('\\', '/');
		}
		int smb = path.toLowerCase().indexOf("smb:/");
		return smb < 0 ? null : "smb://" + path.substring(smb + 5).replaceFirst("^/+", "");
	}

	/**
	 * A local copy (in the temporary folder) of the file of the smb URL, read from its share with the
	 * user name and password the user gives (UserCredentialsDialog); while the share refuses them the
	 * password is asked again (NetworkPasswordDialog), three times in all. Null where the user cancels
	 * or the file cannot be read (w10729 says so).
	 */
	public static File fetch(Frame owner, String url) {
		int slash = url.indexOf('/', "smb://".length());
		String host = url.substring("smb://".length(), slash < 0 ? url.length() : slash);
		UserCredentialsDialog login = new UserCredentialsDialog(owner, host, lastUser, "");
		login.show();
		String user = login.getUserName();
		String password = login.getPassword();
		for (int i = 0; user != null && password != null && i < 3; i++) {
			try {
				SmbFile remote = new SmbFile(url, new NtlmPasswordAuthentication(null, user, password));
				File local = new File(FileCopier.tempDir, remote.getName());
				local.getParentFile().mkdirs();
				try (InputStream in = remote.getInputStream()) {
					Files.copy(in, local.toPath(), StandardCopyOption.REPLACE_EXISTING);
				}
				lastUser = user;
				return local;
			} catch (SmbAuthException e) {
				if (i == 2) {
					MessageDialog.showMessage("w10729", url, "");
					return null;
				}
				NetworkPasswordDialog again = new NetworkPasswordDialog(owner, host, "");
				again.show();
				password = again.getPassword();
			} catch (IOException e) {
				MessageDialog.showMessage("w10729", url, "");
				return null;
			}
		}
		return null;
	}
}
