package app.shape.doc.csv;

import java.util.ArrayList;
import java.util.List;

/**
 * The style a shape's records are written with when they are embedded in another document: the
 * base URL relative links are resolved against, and the colour table the embedded colours are
 * written as indexes of.
 */
public class CsvStyle {

	/** The address relative hyperlinks are resolved against; null for none. */
	public String baseUrl;

	private final List<Integer> colors = new ArrayList<Integer>();

	/** The index of the colour (RGB) in the colour table; a colour not there yet is added. */
	public int mapColor(int rgb) {
		Integer key = Integer.valueOf(rgb & 0xFFFFFF);
		int index = colors.indexOf(key);
		if (index < 0) {
			colors.add(key);
			index = colors.size() - 1;
		}
		return index;
	}
}
