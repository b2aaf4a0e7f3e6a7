package app.security;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.util.Enumeration;

/**
 * Reads a PKCS#12 certificate file (.p12) with its password: gives {certificate, private key}
 * of its first key entry (the key null when the file holds only a certificate), or null when the
 * file holds no certificate or the password is wrong (the caller asks for it again). A file that is
 * no PKCS#12 throws.
 */
public final class CertLoader {

	private CertLoader() {
	}

	public static Object[] load(File file, char[] password) throws Exception {
		KeyStore store = KeyStore.getInstance("PKCS12");
		InputStream in = new FileInputStream(file);
		try {
			store.load(in, password);
		} catch (IOException e) {
			if (e.getCause() instanceof UnrecoverableKeyException) {
				return null;
			}
			throw e;
		} finally {
			in.close();
		}
		Object[] result = null;
		for (Enumeration<String> e = store.aliases(); e.hasMoreElements();) {
			String alias = e.nextElement();
			Certificate cert = store.getCertificate(alias);
			if (cert == null) {
				continue;
			}
			PrivateKey key = null;
			if (store.isKeyEntry(alias)) {
				Key k = store.getKey(alias, password);
				if (k instanceof PrivateKey) {
					key = (PrivateKey) k;
				}
			}
			if (result == null || key != null) {
				result = new Object[] { cert, key };
			}
			if (key != null) {
				break;
			}
		}
		return result;
	}
}
