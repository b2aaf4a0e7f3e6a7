package app.data.security.core;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * The protection password of a text document, kept per owner (the text document's context):
 * set when the protection is set, asked by the unprotect dialog (app.protect.dialog.PasswordDialog).
 * Only a digest of the password is kept.
 */
public class PasswordChecker {

	private static final Map<Object, PasswordChecker> CHECKERS = new WeakHashMap<Object, PasswordChecker>();

	private byte[] digest;

	/** The checker of the owner, made on first use (no password set). */
	public static synchronized PasswordChecker forOwner(Object owner) {
		PasswordChecker c = CHECKERS.get(owner);
		if (c == null) {
			c = new PasswordChecker();
			CHECKERS.put(owner, c);
		}
		return c;
	}

	public void setPassword(String password) {
		digest = password == null || password.length() == 0 ? null : hash(password);
	}

	public boolean hasPassword() {
		return digest != null;
	}

	/** True when a password is set and the text is that password. */
	public boolean matches(String password) {
		return digest != null && password != null && java.security.MessageDigest.isEqual(digest, hash(password));
	}

	/** The SHA-256 digest of the text's UTF-8 bytes (what a kept password is). */
	public static byte[] hash(String s) {
		try {
			return java.security.MessageDigest.getInstance("SHA-256").digest(s.getBytes("UTF-8"));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
