/*
 * Holds the dom4j namespaces that qualify UOF names; the word processing reader and writer build
 * their QNames from them, so changing a URI changes what they write and find.
 */
package emo.fc.uof;

import org.dom4j.Namespace;

/** The XML namespaces of UOF (Uniform Office Format) documents, by part. */
public final class UofConstants {

	private UofConstants() {
	}

	/**
	 * Qualifies root-level names, such as the mimetype attribute and 文字处理.
	 */
	public static final Namespace UOF_NAMESPACE = Namespace.get("uof", "http://schemas.uof.org/cn/2003/uof");
	/**
	 * Qualifies 主体, 段落, 句 and 文本串 inside 文字处理.
	 */
	public static final Namespace TEXT_NAMESPACE = Namespace.get("t", "http://schemas.uof.org/cn/2003/uof-wordproc");
	public static final Namespace PRESENTATION_NAMESPACE = Namespace.get("p", "http://schemas.uof.org/cn/2003/uof-slideshow");
	public static final Namespace SPREADSHEET_NAMESPACE = Namespace.get("s", "http://schemas.uof.org/cn/2003/uof-spreadsheet");
	public static final Namespace GRAPHICS_NAMESPACE = Namespace.get("g", "http://schemas.uof.org/cn/2003/graph");
}
