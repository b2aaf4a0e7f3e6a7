package emo.file.print;

import java.util.HashMap;

/**
 * The settings of a print job: the options of each kind of document (index 0 the spreadsheet).
 */
public class PrintSettings {

	private final HashMap<Integer, PrintOptions> options = new HashMap<Integer, PrintOptions>();

	public PrintSettings() {
	}

	/** The options of the kind of document; made on first use. */
	public PrintOptions getOptions(int kind) {
		PrintOptions o = options.get(Integer.valueOf(kind));
		if (o == null) {
			o = new PrintOptions();
			options.put(Integer.valueOf(kind), o);
		}
		return o;
	}
}
