package app.base.info;

/**
 * The program's default entry texts of the style and size boxes of the toolbars (command ids 520,
 * 521: the style entries; 522: the size entry), as the tool-state controllers show them before a
 * document gives its own. STAND-IN: the texts are kept as set (none by default: empty).
 */
public class SystemInfo {

	private static final SystemInfo INSTANCE = new SystemInfo();

	private String primaryText = "";

	private String secondaryText = "";

	public static SystemInfo getInstance() {
		return INSTANCE;
	}

	/** The default text of the style entries. */
	public String primaryText() {
		return primaryText;
	}

	public void setPrimaryText(String text) {
		primaryText = text == null ? "" : text;
	}

	/** The default text of the size entry. */
	public String secondaryText() {
		return secondaryText;
	}

	public void setSecondaryText(String text) {
		secondaryText = text == null ? "" : text;
	}
}
