package app.shape.doc.csv;

import app.core.io.RandomWriter;
import app.util.link.HyperlinkRecord;

import java.io.IOException;

/**
 * Writes the hyperlink of a shape into its record stream. Stand-in: the maker's hyperlink record
 * layout is not in this tree; the parts are written as a count of characters (with the end mark)
 * and the UTF-16LE characters with a 0 end mark: the address, the place in the document and the
 * title, in that order.
 */
public final class HyperlinkWriter {

	private HyperlinkWriter() {
	}

	/**
	 * Writes the link; a relative address is resolved against baseURL when one is given. The
	 * output type is that of the record writer (1, 2, 3 or 103); all write the same parts.
	 */
	public static void writeHyperlink(byte outputType, RandomWriter out, HyperlinkRecord link, String baseURL)
			throws IOException {
		String address = link.getValue(0);
		if (address != null && baseURL != null && address.indexOf(':') < 0 && !address.startsWith("/")) {
			address = baseURL.endsWith("/") ? baseURL + address : baseURL + "/" + address;
		}
		writePart(out, address);
		writePart(out, link.getValue(1));
		writePart(out, link.getTitle());
	}

	private static void writePart(RandomWriter out, String text) {
		if (text == null) {
			out.writeInt(0);
			return;
		}
		out.writeInt(text.length() + 1);
		out.writeUnicode(text);
		out.writeShort(0);
	}
}
