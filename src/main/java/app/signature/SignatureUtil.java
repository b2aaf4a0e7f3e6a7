package app.signature;

import java.io.File;
import java.util.Date;
import java.util.Vector;

/**
 * Services of the signature commands: the certificates known to the session (CertChooserDialog
 * registers each one it reads) and the electronic seal files (.esg) of DocumentCommandHandler.
 * Stand-in for the seal engine: the maker's seal file format is not in the tree, so a seal file
 * is described by its name only, a seal's password is never accepted (checkPassword false,
 * changePassword -1) and no key verifies a seal.
 */
public final class SignatureUtil {

	private static final Vector<Object> certificates = new Vector<Object>();

	private static boolean applying;

	private SignatureUtil() {
	}

	/** Keeps the certificate (an app.cert.model.CertEntry) for the session. */
	public static void register(Object certEntry) {
		if (certEntry != null && !certificates.contains(certEntry)) {
			certificates.addElement(certEntry);
		}
	}

	public static Vector<Object> getCertificates() {
		return certificates;
	}

	/** The seal described by the file: its name (without extension), the user and the file's date. */
	public static SignatureInfo readInfo(File file) {
		SignatureInfo info = new SignatureInfo();
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		info.setName(dot > 0 ? name.substring(0, dot) : name);
		info.setOwner(System.getProperty("user.name"));
		info.setDate(new Date(file.lastModified()));
		return info;
	}

	/** Stand-in: the seal file's password cannot be read, so none is accepted. */
	public static boolean checkPassword(File file, String password) {
		return false;
	}

	/** Stand-in: -1, the password could not be changed. */
	public static int changePassword(File file, char[] oldPassword, char[] newPassword) {
		return -1;
	}

	/** Stand-in: no public key file verifies a seal. */
	public static boolean verifyWithKey(SignatureInfo info, File keyFile) {
		return false;
	}

	/** Whether the seal read from a file is the one placed in the document. */
	public static boolean matches(SignatureInfo a, Object b) {
		if (a == null || !(b instanceof SignatureInfo)) {
			return false;
		}
		SignatureInfo s = (SignatureInfo) b;
		return a.getType() == s.getType() && java.util.Objects.equals(a.getName(), s.getName())
				&& java.util.Objects.equals(a.getOwner(), s.getOwner());
	}

	/** Set while a seal is being applied to the document. */
	public static void setApplying(boolean on) {
		applying = on;
	}

	public static boolean isApplying() {
		return applying;
	}
}
