package app.util.format;

/**
 * Number and list format settings of the default locale.
 */
public final class FormatSettings {

	private FormatSettings() {
	}

	/** The separator of function arguments and list items: ';' where ',' is the decimal separator, else ','. */
	public static char getListSeparator() {
		char decimal = java.text.DecimalFormatSymbols.getInstance().getDecimalSeparator();
		return decimal == ',' ? ';' : ',';
	}
}
