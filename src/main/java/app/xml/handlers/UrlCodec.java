package app.xml.handlers;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/** Decodes %-escaped text of addresses (a path given as a URL). */
public final class UrlCodec {

	private UrlCodec() {
	}

	/** The text with %xx escapes (UTF-8) and '+' decoded; the text as is where it is not valid. */
	public static String decode(String s) {
		if (s == null) {
			return null;
		}
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (UnsupportedEncodingException | IllegalArgumentException e) {
			return s;
		}
	}
}
