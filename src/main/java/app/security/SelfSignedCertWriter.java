package app.security;

import java.io.File;

/**
 * Writes a new self-signed certificate with its key pair into a PKCS#12 file (CertificateCreateDialog).
 * The JDK has no public API to sign a certificate, so its keytool makes the file; a failure leaves
 * no file (the chooser then reads nothing).
 */
public final class SelfSignedCertWriter {

	private SelfSignedCertWriter() {
	}

	public static boolean create(String fileName, String name, String password) {
		String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
		String cn = name.replace("\\", "\\\\").replace(",", "\\,");
		ProcessBuilder pb = new ProcessBuilder(keytool, "-genkeypair", "-alias", "signature", "-keyalg", "RSA",
				"-keysize", "2048", "-validity", "365", "-dname", "CN=" + cn, "-storetype", "PKCS12",
				"-keystore", fileName, "-storepass", password, "-keypass", password);
		pb.redirectErrorStream(true);
		pb.redirectOutput(ProcessBuilder.Redirect.DISCARD);
		try {
			return pb.start().waitFor() == 0 && new File(fileName).isFile();
		} catch (Exception e) {
			return false;
		} 
	}
}
