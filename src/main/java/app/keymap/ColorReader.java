package app.keymap;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Element;

/**
 * Reads a DrawingML colour (srgbClr, schemeClr, sysClr, prstClr, scrgbClr) given as an element or as
 * the first colour child of an element (a fill, a gradient stop...). It holds only its last read: the
 * colour (RGB colours), the scheme index (scheme colours, -1 otherwise), the transparency (percent,
 * from the alpha modifier) and the other modifiers (lumMod, tint, shade...) as the colour transform.
 */
public class ColorReader {

	/** The scheme colour names by scheme index. */
	public static final String[] SCHEME_NAMES = { "bg1", "tx1", "bg2", "tx2", "accent1", "accent2", "accent3",
			"accent4", "accent5", "accent6", "hlink", "folHlink", "dk1", "lt1", "dk2", "lt2", "phClr" };

	private Color color;
	private int colorIndex = -1;
	private int transparency;
	private final List<Object[]> transform = new ArrayList<Object[]>();

	/** Reads the colour of the element (itself a colour or holding one); palette and defaultIndex are kept for a missing colour. */
	public void read(Element element, Object palette, int defaultIndex) {
		color = null;
		colorIndex = defaultIndex;
		transparency = 0;
		transform.clear();
		Element c = findColor(element);
		if (c == null) {
			return;
		}
		String name = c.getName();
		String val = c.attributeValue("val");
		if ("srgbClr".equals(name)) {
			color = app.xml.handlers.XmlUtil.parseColor(val);
			colorIndex = -1;
		} else if ("sysClr".equals(name)) {
			String last = c.attributeValue("lastClr");
			color = app.xml.handlers.XmlUtil.parseColor(last != null ? last : "windowText".equals(val) ? "000000" : "FFFFFF");
			colorIndex = -1;
		} else if ("schemeClr".equals(name)) {
			colorIndex = -1;
			for (int i = 0; i < SCHEME_NAMES.length; i++) {
				if (SCHEME_NAMES[i].equals(val)) {
					colorIndex = i;
					break;
				}
			}
		} else if ("prstClr".equals(name)) {
			int ix = emo.fc.uof.ArrayUtil.indexOf(DocxConstants.colorNames, val == null ? null : val.toLowerCase());
			color = ix < 0 ? null : app.xml.handlers.XmlUtil.parseColor(DocxConstants.colorHexValues[ix]);
			colorIndex = -1;
		} else if ("scrgbClr".equals(name)) {
			color = new Color(pct(c, "r"), pct(c, "g"), pct(c, "b"));
			colorIndex = -1;
		}
		for (Iterator<Element> it = c.elementIterator(); it.hasNext();) {
			Element m = it.next();
			int v = b.g.format.IntParser.parseInt(m.attributeValue("val"), 0);
			if ("alpha".equals(m.getName())) {
				transparency = 100 - v / 1000;
			} else {
				transform.add(new Object[] { m.getName(), Integer.valueOf(v) });
			}
		}
	}

	/** Same as read. */
	public void readColor(Element element, Object palette, int defaultIndex) {
		read(element, palette, defaultIndex);
	}

	private static int pct(Element c, String attr) {
		int v = b.g.format.IntParser.parseInt(c.attributeValue(attr), 0);
		return Math.max(0, Math.min(255, Math.round(v / 100000f * 255)));
	}

	private static boolean isColor(String name) {
		return "srgbClr".equals(name) || "schemeClr".equals(name) || "sysClr".equals(name) || "prstClr".equals(name)
				|| "scrgbClr".equals(name) || "hslClr".equals(name);
	}

	private static Element findColor(Element e) {
		if (e == null) {
			return null;
		}
		if (isColor(e.getName())) {
			return e;
		}
		for (Iterator<Element> it = e.elementIterator(); it.hasNext();) {
			Element c = it.next();
			if (isColor(c.getName())) {
				return c;
			}
		}
		return null;
	}

	/** The RGB colour read, null for a scheme colour or none. */
	public Color getColor() {
		return color;
	}

	/** The scheme colour index read, -1 for an RGB colour. */
	public int getColorIndex() {
		return colorIndex;
	}

	/** The transparency read (percent, 0 opaque). */
	public int getTransparency() {
		return transparency;
	}

	/** The colour modifiers read other than alpha, as {name, value} pairs in order. */
	public Object getColorTransform() {
		return new ArrayList<Object[]>(transform);
	}
}
