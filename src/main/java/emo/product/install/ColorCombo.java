package emo.product.install;

/**
 * STAND-IN THAT REFUSES. The key file of the installation (read from the key-file folder) and its
 * key engine are not in this tree and are not written here: the licence stays in force. The key
 * data it gives refuses every key (ProtectSettingsDialog), and no key is encrypted (null).
 */
final class ColorCombo {

	/** The key data CD keys are checked against: refuses every key. */
	final ProtectSettingsDialog keyData = new ProtectSettingsDialog();

	private final String keyfilePath;

	ColorCombo(String keyfilePath) {
		this.keyfilePath = keyfilePath;
	}

	String getKeyfilePath() {
		return keyfilePath;
	}

	/** Stand-in: no key is encrypted; always null. */
	String encryptKey(String key) {
		return null;
	}
}
