package app.signature;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;

import app.system.ErrorLog;

/**
 * Services of the signature commands: the certificates known to the session (CertChooserDialog
 * registers each one it reads) and the electronic seal files (.esg) of DocumentCommandHandler.
 * The maker's seal file format is not in the tree; a seal file here is a properties file (XML) of
 * the seal (owner, text, type, date), its password as a salted SHA-256 digest, and the seal signed
 * with a key pair made for it (RSA, java.security); its public key file (.esp) holds that key, with
 * which the seal placed in a document is verified.
 */
public final class SignatureUtil {

	private static final Vector<Object> certificates = new Vector<Object>();

	private static boolean applying;

	/** The last id given to a seal read from its file (each placed seal has its own object name). */
	private static int lastId;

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

	private static String text(SignatureInfo info) {
		return (info.getOwner() == null ? "" : info.getOwner()) + "\n" + info.getName() + "\n" + info.getType() + "\n" + info.getDate().getTime();
	}

	private static String digest(String salt, char[] password) throws Exception {
		MessageDigest md = MessageDigest.getInstance("SHA-256");
		md.update(salt.getBytes(StandardCharsets.UTF_8));
		return Base64.getEncoder().encodeToString(md.digest(new String(password).getBytes(StandardCharsets.UTF_8)));
	}

	private static Properties read(File file) {
		Properties p = new Properties();
		try (InputStream in = new FileInputStream(file)) {
			p.loadFromXML(in);
			return p;
		} catch (Exception e) {
			return null;
		}
	}

	private static void setPassword(Properties p, char[] password) throws Exception {
		byte[] salt = new byte[16];
		new SecureRandom().nextBytes(salt);
		p.setProperty("salt", Base64.getEncoder().encodeToString(salt));
		p.setProperty("password", digest(p.getProperty("salt"), password));
	}

	private static void write(Properties p, File file) throws Exception {
		try (OutputStream out = new FileOutputStream(file)) {
			p.storeToXML(out, "seal");
		}
	}

	/**
	 * Makes the seal files of the new seal (its owner, text, type and password): the seal file at
	 * info's image path, the public key file at its key path. False where they cannot be written.
	 */
	public static boolean create(SignatureInfo info) {
		try {
			info.setDate(new Date());
			KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
			generator.initialize(2048);
			KeyPair keys = generator.generateKeyPair();
			Signature signer = Signature.getInstance("SHA256withRSA");
			signer.initSign(keys.getPrivate());
			signer.update(text(info).getBytes(StandardCharsets.UTF_8));
			Properties p = new Properties();
			p.setProperty("owner", info.getOwner() == null ? "" : info.getOwner());
			p.setProperty("name", info.getName());
			p.setProperty("type", String.valueOf(info.getType()));
			p.setProperty("date", String.valueOf(info.getDate().getTime()));
			p.setProperty("signature", Base64.getEncoder().encodeToString(signer.sign()));
			setPassword(p, info.getPassword());
			write(p, new File(info.getImagePath()));
			try (OutputStream out = new FileOutputStream(info.getKeyPath())) {
				out.write(keys.getPublic().getEncoded());
			}
			return true;
		} catch (Exception e) {
			ErrorLog.log(e);
			return false;
		}
	}

	/** The seal of the file (owner, text, type, date); a new id each time, for the seal placed with it. */
	public static SignatureInfo readInfo(File file) {
		Properties p = read(file);
		SignatureInfo info = new SignatureInfo();
		info.setId(++lastId);
		info.setImagePath(file.getPath());
		if (p == null) {
			return info;
		}
		info.setOwner(p.getProperty("owner"));
		info.setName(p.getProperty("name"));
		info.setType(Integer.parseInt(p.getProperty("type", "0")));
		info.setDate(new Date(Long.parseLong(p.getProperty("date", "0"))));
		return info;
	}

	/** Whether the password is the seal file's. */
	public static boolean checkPassword(File file, String password) {
		Properties p = read(file);
		try {
			return p != null && password != null && digest(p.getProperty("salt", ""), password.toCharArray()).equals(p.getProperty("password"));
		} catch (Exception e) {
			return false;
		}
	}

	/** Gives the seal file a new password: 0 done, -1 the old password is wrong or the file cannot be written. */
	public static int changePassword(File file, char[] oldPassword, char[] newPassword) {
		Properties p = read(file);
		try {
			if (p == null || !digest(p.getProperty("salt", ""), oldPassword).equals(p.getProperty("password"))) {
				return -1;
			}
			setPassword(p, newPassword);
			write(p, file);
			return 0;
		} catch (Exception e) {
			return -1;
		}
	}

	/** Whether the public key file verifies the seal (the seal as its file signed it). */
	public static boolean verifyWithKey(SignatureInfo info, File keyFile) {
		Properties p = info == null || info.getImagePath() == null ? null : read(new File(info.getImagePath()));
		try {
			if (p == null) {
				return false;
			}
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Files.readAllBytes(keyFile.toPath())));
			Signature verifier = Signature.getInstance("SHA256withRSA");
			verifier.initVerify(key);
			verifier.update(text(info).getBytes(StandardCharsets.UTF_8));
			return verifier.verify(Base64.getDecoder().decode(p.getProperty("signature", "")));
		} catch (Exception e) {
			return false;
		}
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
