package app.customize;

import javax.swing.JLabel;

/**
 * The symbol field of the shortcut-key panel in symbol mode: shows the symbol (its title) the
 * new shortcut is for and keeps the symbol's key.
 */
class ShortcutSymbolLabel extends JLabel {

	/** The key of the symbol the shortcut is assigned to. */
	private final String symbolKey;

	ShortcutSymbolLabel(String title, String key) {
		super(title);
		this.symbolKey = key;
		setToolTipText(title);
	}

	String getSymbolKey() {
		return symbolKey;
	}
}
