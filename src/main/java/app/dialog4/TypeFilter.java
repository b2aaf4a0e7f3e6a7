package app.dialog4;

/**
 * A file type entry of the file dialogs: the ';'-separated wildcard patterns of the type ("*" all
 * files, "*.doc;*.docx" ...) with the type's description.
 */
public class TypeFilter {
	private final String patterns;
	private final String description;

	public TypeFilter(String patterns, String description) {
		this.patterns = patterns == null ? "*" : patterns;
		this.description = description;
	}

	public String getPatterns() {
		return patterns;
	}

	public String getDescription() {
		return description;
	}

	/** True when the file name matches one of the patterns (* any text, ? one character; case ignored). */
	public boolean accept(String fileName) {
		if (fileName == null) {
			return false;
		}
		for (String part : patterns.split(";")) {
			String p = part.trim();
			if (p.equals("*") || p.equals("*.*")) {
				return true;
			}
			if (p.length() == 0) {
				continue;
			}
			StringBuilder regex = new StringBuilder();
			for (char ch : p.toCharArray()) {
				regex.append(ch == '*' ? ".*" : ch == '?' ? "." : java.util.regex.Pattern.quote(String.valueOf(ch)));
			}
			if (fileName.toLowerCase().matches(regex.toString().toLowerCase())) {
				return true;
			}
		}
		return false;
	}

	/** The entry as the type list shows it: "description (patterns)". */
	public String toString() {
		return description == null ? patterns : description + " (" + patterns + ")";
	}
}
