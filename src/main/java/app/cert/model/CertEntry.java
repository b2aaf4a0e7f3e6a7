package app.cert.model;

import java.io.File;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Date;

/**
 * One certificate of the signature dialogs (CertChooserDialog, SignDialog, SignatureListPanel): the
 * certificate, its file and key, the detail table the dialogs build, and, once used to sign, the
 * signer's purpose and date and the signature value over the document's content (DocumentFile
 * makes it when the signed document is written, and checks it when the document is read).
 */
public class CertEntry extends app.signature.SignatureInfo {

	/** Kind of a certificate read from a file (.cer or .p12). */
	public static final int FILE_KIND = 1;

	private File file;
	private String storeType;
	private int kind;
	private X509Certificate certificate;
	/** 0 valid, 1 expired, -1 not yet valid. */
	private int validity;
	private PrivateKey privateKey;
	private boolean hasPrivateKey;
	private char[] password;
	private String issuerName;
	private String[][] details;
	private String purpose;
	private Date signDate;
	private boolean read;
	private boolean revoked;
	private boolean readOnly;
	private boolean locked;
	private byte[] signatureValue;
	/** True where the content read no longer matches the signature value. */
	private boolean altered;

	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}

	public String getStoreType() {
		return storeType;
	}

	public void setStoreType(String storeType) {
		this.storeType = storeType;
	}

	public int getKind() {
		return kind;
	}

	public void setKind(int kind) {
		this.kind = kind;
	}

	public X509Certificate getCertificate() {
		return certificate;
	}

	public void setCertificate(X509Certificate certificate) {
		this.certificate = certificate;
	}

	public int getValidity() {
		return validity;
	}

	public void setValidity(int validity) {
		this.validity = validity;
	}

	public PrivateKey getPrivateKey() {
		return privateKey;
	}

	public void setPrivateKey(PrivateKey privateKey) {
		this.privateKey = privateKey;
	}

	public boolean hasPrivateKey() {
		return hasPrivateKey;
	}

	public void setHasPrivateKey(boolean hasPrivateKey) {
		this.hasPrivateKey = hasPrivateKey;
	}

	public char[] getPassword() {
		return password;
	}

	public void setPassword(char[] password) {
		this.password = password;
	}

	public String getIssuerName() {
		return issuerName;
	}

	public void setIssuerName(String issuerName) {
		this.issuerName = issuerName;
	}

	public String[][] getDetails() {
		return details;
	}

	public void setDetails(String[][] details) {
		this.details = details;
	}

	public String getPurpose() {
		return purpose;
	}

	public void setPurpose(String purpose) {
		this.purpose = purpose;
	}

	public Date getSignDate() {
		return signDate;
	}

	public void setSignDate(Date signDate) {
		this.signDate = signDate;
	}

	/** The name the certificate was issued to (CN of the subject), else the whole subject. */
	public String getSignerName() {
		if (certificate == null) {
			return issuerName;
		}
		String dn = certificate.getSubjectX500Principal().getName();
		int i = dn.indexOf("CN=");
		if (i < 0) {
			return dn;
		}
		int j = dn.indexOf(',', i);
		return dn.substring(i + 3, j < 0 ? dn.length() : j);
	}

	public String getDisplayName() {
		return getSignerName();
	}

	/** The purpose given when signing, else a short word on the certificate's state. */
	public String getDescription() {
		if (purpose != null && purpose.length() > 0) {
			return purpose;
		}
		return isInvalid() ? "该证书无效。" : "该证书有效。";
	}

	public boolean isExpired() {
		return validity == 1;
	}

	public boolean isNotYetValid() {
		return validity == -1;
	}

	public boolean isRevoked() {
		return revoked;
	}

	public void setRevoked(boolean revoked) {
		this.revoked = revoked;
	}

	public boolean isInvalid() {
		return revoked || altered || validity != 0;
	}

	public byte[] getSignatureValue() {
		return signatureValue;
	}

	public void setSignatureValue(byte[] signatureValue) {
		this.signatureValue = signatureValue;
	}

	public void setAltered(boolean altered) {
		this.altered = altered;
	}

	public void markRead() {
		read = true;
	}

	public boolean isRead() {
		return read;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	/** Two entries are the same when they hold the same certificate. */
	public boolean equals(Object o) {
		if (!(o instanceof CertEntry)) {
			return false;
		}
		CertEntry e = (CertEntry) o;
		return certificate != null ? certificate.equals(e.certificate) : e.certificate == null && file != null && file.equals(e.file);
	}

	public int hashCode() {
		return certificate != null ? certificate.hashCode() : file != null ? file.hashCode() : 0;
	}
}
