package emo.product.install;

/**
 * STAND-IN THAT REFUSES. The key data InstallKit.validateCDKey hands a CD key to (the product's
 * key-file engine) is not in this tree and is not written here: the licence stays in force.
 * transform gives null for every key, so every key check answers false.
 */
public class ProtectSettingsDialog {

	/** Stand-in: no key transform; always null, so the key is refused. */
	public String transform(String key) {
		return null;
	}
}
