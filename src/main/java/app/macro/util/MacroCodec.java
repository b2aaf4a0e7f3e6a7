package app.macro.util;

/**
 * Names of macros as the macro editor keeps them: the stored name ("module.macro" with spaces
 * trimmed), the file name (the macro part, characters unfit for a file replaced by '_') and the key
 * (the stored name in lower case).
 */
public final class MacroCodec {

	private MacroCodec() {
	}

	public static String toStoredName(String name) {
		return name == null ? "" : name.trim();
	}

	public static String toFileName(String name) {
		String s = toStoredName(name);
		int dot = s.lastIndexOf('.');
		if (dot >= 0) {
			s = s.substring(dot + 1);
		}
		return s.replaceAll("[\\\\/:*?\"<>|]", "_");
	}

	public static String toKey(String name) {
		return toStoredName(name).toLowerCase();
	}

	/** The name as it is kept in a cell's macro assignment (the stored name). */
	public static String encode(String name) {
		return toStoredName(name);
	}
}
