package app.xml.handlers;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Iterator;
import java.util.LinkedList;

import org.dom4j.Element;
import org.dom4j.Node;

/** Small helpers of the XML (OOXML/DOCX) readers and writers: text tests, child lookup, colours, files. */
public final class XmlUtil {

	private XmlUtil() {
	}

	/** True where the text is not null and not empty. */
	public static boolean hasText(String s) {
		return s != null && s.length() > 0;
	}

	/**
	 * The value of the element's attribute of that name; with qualified the name is matched as written
	 * (prefix:name), else by local name (any prefix). Null where the element or attribute is absent.
	 */
	public static String attributeValue(Element e, String name, boolean qualified) {
		if (e == null || name == null) {
			return null;
		}
		if (!qualified) {
			return e.attributeValue(name);
		}
		for (Iterator<org.dom4j.Attribute> it = e.attributeIterator(); it.hasNext();) {
			org.dom4j.Attribute a = it.next();
			if (name.equals(a.getQualifiedName()) || name.equals(a.getName())) {
				return a.getValue();
			}
		}
		return null;
	}

	/** The first child element of the node whose local name (prefix ignored) is the name given; null if none. */
	public static Node getChild(Node parent, String name) {
		if (!(parent instanceof Element) || name == null) {
			return null;
		}
		for (Iterator<Element> it = ((Element) parent).elementIterator(); it.hasNext();) {
			Element e = it.next();
			if (name.equals(e.getName())) {
				return e;
			}
		}
		return null;
	}

	/** The first element under the node (children first, then deeper, breadth first) of that local name; null if none. */
	public static Node findChild(Node parent, String name) {
		if (!(parent instanceof Element) || name == null) {
			return null;
		}
		LinkedList<Element> queue = new LinkedList<Element>();
		queue.add((Element) parent);
		while (!queue.isEmpty()) {
			Element cur = queue.removeFirst();
			for (Iterator<Element> it = cur.elementIterator(); it.hasNext();) {
				Element e = it.next();
				if (name.equals(e.getName())) {
					return e;
				}
				queue.add(e);
			}
		}
		return null;
	}

	/** The colour of a hex text "RRGGBB" (a leading '#' allowed); null where it is no colour. */
	public static Color parseColor(String s) {
		if (s == null) {
			return null;
		}
		s = s.trim();
		if (s.startsWith("#")) {
			s = s.substring(1);
		}
		if (s.length() == 0 || s.length() > 8) {
			return null;
		}
		try {
			int v = (int) Long.parseLong(s, 16);
			if (s.length() == 8) {
				return new Color(v, true);
			}
			return new Color(v & 0xFFFFFF);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** Copies the file src to dest (folders made, dest replaced); with move the source is deleted after. False on failure. */
	public static boolean copyFile(String src, String dest, boolean move) {
		try {
			File to = new File(dest);
			if (to.getParentFile() != null) {
				to.getParentFile().mkdirs();
			}
			Files.copy(new File(src).toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
			if (move) {
				new File(src).delete();
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** The file of a path read against a base folder (absolute paths as they are); with mustExist null where it is absent. */
	public static File resolveFile(String basePath, String path, boolean mustExist) {
		File f = new File(path);
		if (!f.isAbsolute() && basePath != null) {
			f = new File(basePath, path);
		}
		try {
			f = f.getCanonicalFile();
		} catch (IOException e) {
			f = f.getAbsoluteFile();
		}
		if (mustExist && !f.exists()) {
			return null;
		}
		return f;
	}
}
