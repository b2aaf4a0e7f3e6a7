package app.dialog3;

import java.awt.Color;
import java.awt.Font;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HexFormat;
import java.util.Iterator;
import java.util.Vector;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;

import app.actions.StyleSet;
import app.base.text.model.CalcContext;
import app.base.text.model.FormulaDescriptor;
import app.cert.model.CertEntry;
import app.comment.CellExtension;
import app.data.security.core.PasswordChecker;
import app.core.layout.style.CellText;
import app.docinfo.DocumentProperties;
import app.door.check.Region;
import app.door.check.ValidationRange;
import app.door.check.ValidationRule;
import app.editor.content.ContentSource;
import app.editor.FilterItem;
import app.editor.FormulaValue;
import app.editor.toolstate.AppLookup;
import app.editor.StyleTable;
import app.editor.IWorkbook;
import app.formula.CellFormulaEngine;
import app.formula.ColumnNames;
import app.formula2.FormulaEvaluator;
import app.link.area.CellFormatRule;
import app.link.area.ElementList;
import app.link.area.EmbeddedObject;
import app.link.area.RuleFactory;
import app.paste.CellRange;
import app.shape.impl.ShapeObject;
import app.sheet.util.SheetUtil;
import app.spreadsheet.tools.CommentText;
import app.spreadsheet.tools.CommentUtil;
import app.solid.image.CellStyle;
import app.system.AppSystem;
import app.system.ErrorLog;
import app.word.fields.codes.MergeView;
import emo.doors.ChangeLog;
import emo.doors.AppDocument;
import emo.doors.KeyedValues;
import emo.doors.value.ErrorValue;
import emo.interfaces.graphics.ISolidObject;
import emo.ss1.Sheet;
import emo.ss1.cells.CellIterator;

/**
 * The content of a document in a file of the program's own format (.eio/.eit), read and written for
 * FileCopier. Stand-in for the maker's binary format, which is not part of this tree: the file is a
 * small UTF-8 XML document (no XML declaration, so it starts with "&lt;eio-document", which
 * DocumentTools.detectBytesType recognizes):
 *
 * <pre>
 * &lt;eio-document version="1" type="0|1|2" activeSheet="n"&gt;   (type: 0 workbook, 1 text, 2 presentation)
 *   &lt;properties&gt;&lt;property key="8"&gt;title&lt;/property&gt; ... &lt;/properties&gt;
 *   &lt;preview&gt;the picture of the document's window, PNG, base64&lt;/preview&gt;   (where 保存预览图片 (key 16) is ticked, not in a version's content; the file dialog's preview shows it)
 *   &lt;styles&gt;&lt;style bold="true" fillColor="ffff0000" .../&gt; ...&lt;/styles&gt;   (type 0: the book's style table in its order)
 *   &lt;sheet name="..." style="n" columnWidth="72" rowHeight="19"&gt;   (its style index, standard width and height)
 *     &lt;column index="2" width="100" hidden="true" style="n"/&gt;   (columns of another width, hidden, or with a style)
 *     &lt;row index="0" height="30" hidden="true" style="n"/&gt;   (rows likewise)
 *     &lt;merge row="0" col="0" endRow="0" endCol="2"/&gt;   (the merged ranges)
 *     &lt;cell row="0" col="0" type="formula|text|double|integer|long|boolean|error" style="n"&gt;content&lt;/cell&gt;   (a formula's value: attributes value and valueType; a styled cell with no value has no type)
 *     &lt;comment .../&gt;&lt;validation .../&gt;&lt;format .../&gt;   (its comments, data validations and conditional formats: writeSheetItems)
 *     (after the sheets: &lt;name name="Total" sheet="-1"&gt;=工作表1!$A$1:$A$3&lt;/name&gt;, the book's defined names; sheet: the index of the sheet a name is local to)
 *   &lt;/sheet&gt;
 *   &lt;text&gt;body text&lt;run font="..." asianFont="..." style="1" size="20.0" color="ffff0000" underline="1"&gt;formatted text&lt;/run&gt;&lt;field code=" MergeField &amp;quot;Name&amp;quot; "/&gt;...&lt;/text&gt;   (type 1; in a document of another type, its text part; a run's formats of 格式 &gt; 字体... as StyleSet gives them, writeRuns; a paragraph's end '\r' as &amp;#13;)
 *   &lt;slides name="..."&gt;&lt;slide layout="n" title="..." hidden="true|false"&gt;&lt;text placeholder="n" x y width height&gt;...&lt;/text&gt;&lt;/slide&gt;&lt;/slides&gt;   (type 2, or a part as text is; DocumentModel.writeSlides)
 *   &lt;macros&gt;&lt;module name="..."&gt;&lt;macro name="..."&gt;code&lt;/macro&gt;&lt;/module&gt;&lt;/macros&gt;   (DocumentModel.writeMacros)
 *   &lt;versions&gt;&lt;version time="..." saver="..."&gt;&lt;note&gt;...&lt;/note&gt;&lt;content&gt;the version's document, base64&lt;/content&gt;&lt;/version&gt;&lt;/versions&gt;   (AppDialog.writeVersions)
 * &lt;/eio-document&gt;
 * </pre>
 *
 * Properties are the summary keys 8..16 the properties dialog keeps with AppDocument.setProperty(600001,
 * 1, key, value) (8 title, 9 subject, 10 author, 11 manager, 12 unit, 13 category, 14 keywords,
 * 15 comments: texts; 16 the preview flag: "true"/"false"). Cells: the formula text ("=A1+B1") for
 * formulas, else the value with its type. Kept are the sheets' names and cell contents and the body
 * text of text documents with their merge fields (MergeView: the code; the results are computed again
 * when read), the slides of presentations with their texts (titles, placeholders' and text boxes' text) and hidden flags;
 * the sheets' cell styles, sizes, hidden columns and rows, merged ranges, comments, data validations and conditional
 * formats and the book's defined names. A style is a CellStyle record of the book's
 * StyleTable, written as its attributes that are set (public fields not null, false or 0) by their field names (colours
 * as ARGB hex, a font as "name,style,size"), read back into the table as the format commands put styles there; cells,
 * rows, columns and sheets refer to a style by its place in &lt;styles&gt;. Absent elements and attributes leave the
 * defaults (files written before keep reading). The sheets' other objects (pictures, charts), the text's
 * other formats and the slides' formats are not kept. A document with a
 * password to open is written encrypted (ENCRYPTED);
 * one with a password to modify keeps its digest in the root's attribute "modify". The digital
 * signatures (CertEntry) close the root: &lt;signatures&gt;&lt;signature certificate="X.509, base64"
 * algorithm="SHA256withRSA" purpose="..." date="ms" value="base64"/&gt;&lt;/signatures&gt;, each value
 * signing the bytes written before "&lt;signatures&gt;" followed by the root's end tag.
 */
public final class DocumentFile {

	/** The first bytes of every file this class writes. */
	public static final String SIGNATURE = "<eio-document";
	private static final String ROOT = "eio-document";
	private static final int PROPERTY_LOG = 600001;
	private static final int FIRST_PROPERTY = 8;
	private static final int LAST_PROPERTY = 16;

	/** The attributes of a cell style (its public fields), written by their names. */
	private static final Field[] STYLE_FIELDS = java.util.Arrays.stream(CellStyle.class.getFields())
			.filter(field -> !Modifier.isStatic(field.getModifiers())).toArray(Field[]::new);

	private DocumentFile() {
	}

	/** True where the data begins as a file of this format. */
	public static boolean isDocumentData(byte[] data) {
		if (data == null || data.length < SIGNATURE.length()) {
			return false;
		}
		return new String(data, 0, SIGNATURE.length(), StandardCharsets.ISO_8859_1).equals(SIGNATURE);
	}

	// ---- writing

	/** The document in this format; null where it cannot be written. */
	public static byte[] write(AppDocument doc) {
		return write(doc, true);
	}

	/** The document in this format, with its versions (AppDialog) or without (a version's own content). */
	static byte[] write(AppDocument doc, boolean versions) {
		if (doc == null) {
			return null;
		}
		Document xml = DocumentHelper.createDocument();
		Element root = xml.addElement(ROOT);
		root.addAttribute("version", "1");
		FileCopier copier = doc.getProperties();
		if (copier != null && copier.hasEditPassword()) {
			root.addAttribute("modify", digest(copier.getEditPassword()));
		}
		IWorkbook book = doc.getWorkbook();
		root.addAttribute("type", String.valueOf(book != null ? 0 : doc.getViewMode()));
		writeProperties(doc, root.addElement("properties"));
		if (versions && Boolean.TRUE.equals(doc.getProperty(PROPERTY_LOG, 1, LAST_PROPERTY))) {
			writePreview(doc, root);
		}
		if (book != null) {
			root.addAttribute("activeSheet", String.valueOf(book.getActiveSheetIndex()));
			writeStyles(book.getStyleTable(), root.addElement("styles"));
			for (int i = 0; i < book.getSheetCount(); i++) {
				Sheet sheet = book.getSheet(i);
				if (sheet != null) {
					writeSheet(sheet, root.addElement("sheet"));
				}
			}
			writeNames(book, root);
		}
		// each part the document holds (a workbook converted to a text document keeps both: DocNode.convert)
		if (doc.findLogByType(1) != null) {
			writeText(doc, root.addElement("text"));
		}
		if (doc.findLogByType(2) != null) {
			app.collab.DocumentModel.writeSlides(doc, root.addElement("slides"));
		}
		app.macro.desktop.AppContext.getDocumentModel().writeMacros(doc, root.addElement("macros"));
		if (versions) {
			AppDialog.writeVersions(doc, root.addElement("versions"));
		}
		byte[] data = writeSignatures(doc, toBytes(xml));
		return data != null && copier != null && copier.hasOpenPassword() ? encrypt(data, copier.getOpenPassword()) : data;
	}

	// ---- digital signatures over the content

	private static final byte[] SIGNATURES = "<signatures>".getBytes(StandardCharsets.ISO_8859_1);
	private static final byte[] END = ("</" + ROOT + ">").getBytes(StandardCharsets.ISO_8859_1);

	private static int indexOf(byte[] data, byte[] part) {
		for (int i = 0; i + part.length <= data.length; i++) {
			if (Arrays.equals(data, i, i + part.length, part, 0, part.length)) {
				return i;
			}
		}
		return -1;
	}

	private static String algorithm(Key key) {
		return "SHA256with" + ("EC".equals(key.getAlgorithm()) ? "ECDSA" : key.getAlgorithm());
	}

	/**
	 * The content with the document's signatures put before the root's end tag; a signature not made
	 * yet (signed since the last save) is made now with its certificate's private key.
	 */
	private static byte[] writeSignatures(AppDocument doc, byte[] content) {
		int end = content == null || doc.getSignatures() == null ? -1 : content.length - END.length;
		if (end < 0) {
			return content;
		}
		Element list = DocumentHelper.createElement("signatures");
		for (Object signature : doc.getSignatures()) {
			CertEntry entry = signature instanceof CertEntry ? (CertEntry) signature : null;
			if (entry == null || entry.getCertificate() == null) {
				continue;
			}
			try {
				if (entry.getSignatureValue() == null && entry.getPrivateKey() != null) {
					Signature signer = Signature.getInstance(algorithm(entry.getPrivateKey()));
					signer.initSign(entry.getPrivateKey());
					signer.update(content);
					entry.setSignatureValue(signer.sign());
				}
				if (entry.getSignatureValue() != null) {
					list.addElement("signature")
							.addAttribute("certificate", Base64.getEncoder().encodeToString(entry.getCertificate().getEncoded()))
							.addAttribute("algorithm", algorithm(entry.getCertificate().getPublicKey()))
							.addAttribute("purpose", entry.getPurpose() == null ? "" : entry.getPurpose())
							.addAttribute("date", String.valueOf(entry.getSignDate() == null ? 0 : entry.getSignDate().getTime()))
							.addAttribute("value", Base64.getEncoder().encodeToString(entry.getSignatureValue()));
				}
			} catch (GeneralSecurityException e) {
				ErrorLog.log(e);
			}
		}
		if (list.elements().isEmpty()) {
			return content;
		}
		byte[] tail = (list.asXML() + new String(END, StandardCharsets.ISO_8859_1)).getBytes(StandardCharsets.UTF_8);
		byte[] data = Arrays.copyOf(content, end + tail.length);
		System.arraycopy(tail, 0, data, end, tail.length);
		return data;
	}

	/**
	 * The signatures of the file as the document's (CertEntry); a signature whose value does not verify
	 * the content with its certificate's key is marked altered, one outside its certificate's dates not valid.
	 */
	private static void readSignatures(Element root, byte[] data, AppDocument doc) {
		Element list = root.element("signatures");
		int at = indexOf(data, SIGNATURES);
		if (list == null || at < 0 || root.elements().get(root.elements().size() - 1) != list) {
			return;
		}
		byte[] content = Arrays.copyOf(data, at + END.length);
		System.arraycopy(END, 0, content, at, END.length);
		Vector signatures = new Vector();
		for (Iterator<?> it = list.elementIterator("signature"); it.hasNext();) {
			Element element = (Element) it.next();
			CertEntry entry = new CertEntry();
			try {
				X509Certificate certificate = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(
						new ByteArrayInputStream(Base64.getDecoder().decode(element.attributeValue("certificate", ""))));
				entry.setCertificate(certificate);
				entry.setPurpose(element.attributeValue("purpose"));
				entry.setSignDate(new Date(Long.parseLong(element.attributeValue("date", "0"))));
				entry.setSignatureValue(Base64.getDecoder().decode(element.attributeValue("value", "")));
				Signature verifier = Signature.getInstance(element.attributeValue("algorithm", "SHA256withRSA"));
				verifier.initVerify(certificate.getPublicKey());
				verifier.update(content);
				entry.setAltered(!verifier.verify(entry.getSignatureValue()));
				certificate.checkValidity(entry.getSignDate());
			} catch (java.security.cert.CertificateExpiredException e) {
				entry.setValidity(1);
			} catch (java.security.cert.CertificateNotYetValidException e) {
				entry.setValidity(-1);
			} catch (GeneralSecurityException | IllegalArgumentException e) {
				ErrorLog.log(e);
				continue;
			}
			signatures.add(entry);
		}
		doc.setSignatures(signatures.isEmpty() ? null : signatures);
	}

	// ---- the password to modify: kept in the file as its SHA-256 digest (attribute "modify" of the root)

	private static String digest(String password) {
		return HexFormat.of().formatHex(PasswordChecker.hash(password));
	}

	/** Whether the document of the data has a password to modify. */
	public static boolean hasModifyPassword(byte[] data) {
		Element root = readRoot(data);
		return root != null && root.attributeValue("modify") != null;
	}

	/** Whether the password is the one to modify the document of the data. */
	public static boolean isModifyPassword(byte[] data, String password) {
		Element root = readRoot(data);
		return root != null && password != null && digest(password).equals(root.attributeValue("modify"));
	}

	// ---- the password to open: the file is the XML encrypted (AES-GCM, key of the password by PBKDF2)

	/** The first bytes of a file written with a password to open; the salt, the IV and the encrypted XML follow. */
	public static final String ENCRYPTED = "<eio-encrypted>";

	/** True where the data is a file of this format written with a password to open. */
	public static boolean isEncrypted(byte[] data) {
		return data != null && data.length > ENCRYPTED.length()
				&& new String(data, 0, ENCRYPTED.length(), StandardCharsets.ISO_8859_1).equals(ENCRYPTED);
	}

	private static Cipher cipher(int mode, String password, byte[] salt, byte[] iv) throws Exception {
		PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, 65536, 128);
		byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
		Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
		cipher.init(mode, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
		return cipher;
	}

	private static byte[] encrypt(byte[] data, String password) {
		try {
			byte[] salt = new byte[16];
			byte[] iv = new byte[12];
			SecureRandom random = new SecureRandom();
			random.nextBytes(salt);
			random.nextBytes(iv);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(ENCRYPTED.getBytes(StandardCharsets.ISO_8859_1));
			out.write(salt);
			out.write(iv);
			out.write(cipher(Cipher.ENCRYPT_MODE, password, salt, iv).doFinal(data));
			return out.toByteArray();
		} catch (Exception e) {
			ErrorLog.log(e);
			return null;
		}
	}

	/** The XML of a file written with a password to open, decrypted with the password; null where it is wrong. */
	public static byte[] decrypt(byte[] data, String password) {
		if (!isEncrypted(data) || password == null) {
			return null;
		}
		int head = ENCRYPTED.length();
		try {
			byte[] salt = Arrays.copyOfRange(data, head, head + 16);
			byte[] iv = Arrays.copyOfRange(data, head + 16, head + 28);
			return cipher(Cipher.DECRYPT_MODE, password, salt, iv).doFinal(data, head + 28, data.length - head - 28);
		} catch (Exception e) {
			return null;
		}
	}

	private static void writeProperties(AppDocument doc, Element properties) {
		for (int key = FIRST_PROPERTY; key <= LAST_PROPERTY; key++) {
			Object value = doc.getProperty(PROPERTY_LOG, 1, key);
			if (value != null) {
				properties.addElement("property").addAttribute("key", String.valueOf(key)).setText(value.toString());
			}
		}
	}

	/** The picture of the document's first window as it shows (PNG, base64), where it has a window shown. */
	private static void writePreview(AppDocument doc, Element root) {
		app.system.DocumentWindow[] windows = doc.getSystem().getDocumentState().getFrames(doc, -1, null);
		java.awt.Container view = windows.length > 0 ? windows[0].getContentPane() : null;
		if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
			return;
		}
		java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(view.getWidth(), view.getHeight(),
				java.awt.image.BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics2D g = image.createGraphics();
		view.printAll(g);
		g.dispose();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		try {
			javax.imageio.ImageIO.write(image, "png", png);
		} catch (IOException e) {
			ErrorLog.log(e);
			return;
		}
		root.addElement("preview").setText(Base64.getEncoder().encodeToString(png.toByteArray()));
	}

	/** The preview picture (PNG) the data of this format holds, null where it holds none. */
	public static byte[] readPreview(byte[] data) {
		Element root = readRoot(data);
		String text = root == null ? null : root.elementText("preview");
		return text == null ? null : Base64.getDecoder().decode(text.trim());
	}

	private static void writeSheet(Sheet sheet, Element element) {
		element.addAttribute("name", sheet.getName() == null ? "" : sheet.getName());
		element.addAttribute("style", String.valueOf(sheet.getSheetAttrId()))
				.addAttribute("columnWidth", String.valueOf(sheet.getDefaultWidth()))
				.addAttribute("rowHeight", String.valueOf(sheet.getDefaultHeight()));
		writeLines(sheet, element, false);
		writeLines(sheet, element, true);
		for (Object range : sheet.getMergedRanges()) {
			if (range instanceof CellRange) {
				CellRange merged = (CellRange) range;
				element.addElement("merge").addAttribute("row", String.valueOf(merged.getStartRow()))
						.addAttribute("col", String.valueOf(merged.getStartCol())).addAttribute("endRow", String.valueOf(merged.getEndRow()))
						.addAttribute("endCol", String.valueOf(merged.getEndCol()));
			}
		}
		java.util.Set<Long> written = new java.util.HashSet<Long>();
		for (CellIterator it = sheet.cells(); it.hasNext();) {
			Object value = it.next();
			int row = it.getRow();
			int col = it.getColumn();
			String[] typed;
			Object result = null;
			if (value instanceof FormulaValue) {
				typed = new String[] { "formula", ColumnNames.toText((FormulaValue) value, sheet, row, col) };
				result = ((FormulaValue) value).getResult();
			} else if ((typed = typed(value)) == null) {
				continue;
			}
			Element cell = element.addElement("cell").addAttribute("row", String.valueOf(row)).addAttribute("col", String.valueOf(col))
					.addAttribute("type", typed[0]);
			cell.setText(typed[1] == null ? "" : typed[1]);
			String[] kept = typed(result);
			if (kept != null) {
				// the formula's value, kept for links that cannot be updated when read
				cell.addAttribute("valueType", kept[0]).addAttribute("value", kept[1] == null ? "" : kept[1]);
			}
			if (sheet.getCellAttrId(row, col) >= 0) {
				cell.addAttribute("style", String.valueOf(sheet.getCellAttrId(row, col)));
			}
			written.add(((long) row << 32) | col);
		}
		// the styled cells with no value
		for (int[] styled : sheet.getStyledCells()) {
			if (!written.contains(((long) styled[0] << 32) | styled[1])) {
				element.addElement("cell").addAttribute("row", String.valueOf(styled[0])).addAttribute("col", String.valueOf(styled[1]))
						.addAttribute("style", String.valueOf(styled[2]));
			}
		}
		writeSheetItems(sheet, element);
	}

	/**
	 * The columns (or rows) that have a size other than the sheet's standard one, are hidden or have a style of
	 * their own: &lt;column index width hidden style/&gt;.
	 */
	private static void writeLines(Sheet sheet, Element element, boolean rows) {
		int last = rows ? app.door.check.CellRangeOps.MAX_ROW : app.door.check.CellRangeOps.MAX_COL;
		int standard = rows ? sheet.getDefaultHeight() : sheet.getDefaultWidth();
		Object[] lines = sheet.captureLines(0, last, rows);
		java.util.Map<?, ?> styles = (java.util.Map<?, ?>) lines[0];
		java.util.Map<?, ?> sizes = (java.util.Map<?, ?>) lines[1];
		boolean[] hidden = (boolean[]) lines[2];
		java.util.TreeSet<Integer> indexes = new java.util.TreeSet<Integer>();
		for (Object index : styles.keySet()) {
			indexes.add((Integer) index);
		}
		for (java.util.Map.Entry<?, ?> size : sizes.entrySet()) {
			if (((Integer) size.getValue()).intValue() != standard) {
				indexes.add((Integer) size.getKey());
			}
		}
		for (int i = 0; i <= last; i++) {
			if (hidden[i]) {
				indexes.add(i);
			}
		}
		for (int index : indexes) {
			Element line = element.addElement(rows ? "row" : "column").addAttribute("index", String.valueOf(index));
			if (sizes.get(index) != null) {
				line.addAttribute(rows ? "height" : "width", String.valueOf(sizes.get(index)));
			}
			if (hidden[index]) {
				line.addAttribute("hidden", "true");
			}
			if (styles.get(index) != null) {
				line.addAttribute("style", String.valueOf(styles.get(index)));
			}
		}
	}

	/** The style records of the book's table, in its order (their index is the one cells, lines and sheets refer to). */
	private static void writeStyles(StyleTable table, Element element) {
		for (int i = 0; table != null && i < table.size(); i++) {
			Element written = element.addElement("style");
			CellStyle style = table.getStyle(i);
			for (Field field : style == null ? new Field[0] : STYLE_FIELDS) {
				Object value;
				try {
					value = field.get(style);
				} catch (IllegalAccessException e) {
					continue;
				}
				String text = null;
				if (value instanceof Color) {
					text = toText((Color) value);
				} else if (value instanceof Font) {
					text = ((Font) value).getName() + "," + ((Font) value).getStyle() + "," + ((Font) value).getSize();
				} else if (value instanceof String || Boolean.TRUE.equals(value)
						|| value instanceof Number && ((Number) value).doubleValue() != 0) {
					text = value.toString();
				}
				if (text != null) {
					written.addAttribute(field.getName(), text);
				}
			}
		}
	}

	/** A colour as this format writes it: its ARGB in hex. */
	private static String toText(Color color) {
		return Integer.toHexString(color.getRGB());
	}

	/** The colour of its text (toText). */
	private static Color toColor(String text) {
		return new Color((int) Long.parseLong(text, 16), true);
	}

	/** A cell's value as its type and content in this format (see the class comment); null for none. */
	private static String[] typed(Object value) {
		if (value instanceof Double || value instanceof Float) {
			return new String[] { "double", value.toString() };
		} else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
			return new String[] { "integer", value.toString() };
		} else if (value instanceof Long) {
			return new String[] { "long", value.toString() };
		} else if (value instanceof Number) {
			return new String[] { "double", String.valueOf(((Number) value).doubleValue()) };
		} else if (value instanceof Boolean) {
			return new String[] { "boolean", value.toString() };
		} else if (value instanceof ErrorValue) {
			return new String[] { "error", String.valueOf(((ErrorValue) value).getCode()) };
		} else if (value instanceof CellText) {
			return new String[] { "text", SheetUtil.getCellText((CellText) value) };
		} else if (value != null) {
			return new String[] { "text", value.toString() };
		}
		return null;
	}

	/**
	 * The body text of the text document; its fields (begin mark, code, separator mark, result, end mark:
	 * marks XML cannot hold; only merge fields are written with marks, MergeView) as field elements of their code.
	 */
	private static void writeText(AppDocument doc, Element element) {
		CalcContext context = AppLookup.getInstance().findModel(doc.findLogByType(1));
		String text = context == null ? "" : context.getText(0L, context.getLength(0L));
		int at = 0;
		for (int begin = text.indexOf(MergeView.FIELD_BEGIN); begin >= 0; begin = text.indexOf(MergeView.FIELD_BEGIN, at)) {
			int separator = text.indexOf(MergeView.FIELD_SEPARATOR, begin);
			int end = separator < 0 ? -1 : text.indexOf(MergeView.FIELD_END, separator);
			if (end < 0) {
				break;
			}
			writeRuns(context, at, begin, element);
			element.addElement("field").addAttribute("code", text.substring(begin + 1, separator));
			at = end + 1;
		}
		writeRuns(context, at, text.length(), element);
	}

	private static byte[] toBytes(Document xml) {
		// compact (no indenting): cell texts are kept as they are, spaces and line breaks included
		OutputFormat format = new OutputFormat();
		format.setEncoding("UTF-8");
		format.setSuppressDeclaration(true);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			XMLWriter writer = new XMLWriter(out, format) {
				@Override
				protected String escapeElementEntities(String text) {
					// a carriage return (a paragraph's end) as its reference: XML reading turns a plain one into a line feed
					return super.escapeElementEntities(text).replace("\r", "&#13;");
				}
			};
			writer.write(xml);
			writer.close();
		} catch (IOException e) {
			ErrorLog.log(e);
			return null;
		}
		return out.toByteArray();
	}

	// ---- reading

	private static Element readRoot(byte[] data) {
		if (!isDocumentData(data)) {
			return null;
		}
		try {
			Element root = new SAXReader().read(new ByteArrayInputStream(data)).getRootElement();
			return ROOT.equals(root.getName()) ? root : null;
		} catch (DocumentException e) {
			ErrorLog.log(e);
			return null;
		}
	}

	/**
	 * A new document with the content of the data (not yet shown nor registered as open); null where
	 * the data is not of this format.
	 */
	public static AppDocument read(AppSystem system, byte[] data) {
		Element root = readRoot(data);
		if (root == null) {
			return null;
		}
		int type = toInt(root.attributeValue("type"), 0);
		// every document is a DoorsDocument (the sheet code reads its notes and records tables, the
		// properties dialog its custom properties)
		AppDocument doc = new emo.doors.DoorsDocument(system);
		doc.setViewMode(type);
		readProperties(root, doc);
		readSignatures(root, data, doc);
		if (type == 0) {
			readWorkbook(root, doc);
		}
		if (type == 1 || root.element("text") != null) {
			readText(root, doc);
		}
		if (type == 2 || root.element("slides") != null) {
			app.collab.DocumentModel.readSlides(doc, root.element("slides"));
		}
		app.macro.desktop.AppContext.getDocumentModel().readMacros(doc, root.element("macros"));
		AppDialog.readVersions(doc, root.element("versions"));
		return doc;
	}

	/** Makes the body of the text document (as DocumentManager.createTextDocument does) with the text and fields read. */
	private static void readText(Element root, AppDocument doc) {
		ChangeLog log = doc.ensureChangeLog(1 << 24 | 1);
		log.setType(1);
		CalcContext context = AppLookup.getInstance().createContext(log);
		Element text = root.element("text");
		for (int i = 0; text != null && i < text.nodeCount(); i++) {
			Node node = text.node(i);
			if (node instanceof Element && "run".equals(node.getName())) {
				context.insert(context.getLength(0L), node.getText(), readRun((Element) node, context.getStyleSet()));
			} else if (node instanceof Element) {
				((MergeView) context.getHandler(4)).insertField(context.getLength(0L), 117, ((Element) node).attributeValue("code"));
			} else {
				context.insert(context.getLength(0L), node.getText(), null);
			}
		}
	}

	/**
	 * The text between the offsets, run by run: a run with formats of 格式 &gt; 字体... (StyleSet's font, Asian font,
	 * style bits of bold and italic, size, colour, underline) as a run element with them as attributes, one without as text.
	 */
	private static void writeRuns(CalcContext context, long start, long end, Element element) {
		StyleSet keys = context == null ? null : context.getStyleSet();
		for (long at = start; at < end;) {
			FormulaDescriptor style = context.getItemAt(at).getStyle();
			long stop = at;
			// the runs of the same formats that follow go with it (a character typed is a run of its own)
			do {
				stop = Math.min(end, Math.max(stop + 1, context.getItemAt(stop).endOf(context)));
			} while (stop < end && Arrays.equals(style.getAttributes(), context.getItemAt(stop).getStyle().getAttributes()));
			Element run = DocumentHelper.createElement("run");
			if (style.hasValue(1)) {
				run.addAttribute("font", keys.getFontName(style));
			}
			if (style.hasValue(2)) {
				run.addAttribute("asianFont", keys.getAsianFontName(style));
			}
			if (style.hasValue(3)) {
				run.addAttribute("style", String.valueOf(keys.getFontStyle(style)));
			}
			if (style.hasValue(6)) {
				run.addAttribute("size", String.valueOf(keys.getFontSize(style)));
			}
			if (style.hasValue(7)) {
				run.addAttribute("color", toText(keys.getColor(style)));
			}
			if (style.hasValue(8)) {
				run.addAttribute("underline", String.valueOf(keys.getUnderline(style)));
			}
			if (run.attributeCount() > 0) {
				element.add(run.addText(context.getText(at, stop - at)));
			} else {
				element.addText(context.getText(at, stop - at));
			}
			at = stop;
		}
	}

	/** The formats of a run element (writeRuns) as the run's attributes. */
	private static FormulaDescriptor readRun(Element run, StyleSet keys) {
		FormulaDescriptor style = new FormulaDescriptor();
		if (run.attributeValue("font") != null) {
			keys.setFontName(style, run.attributeValue("font"));
		}
		if (run.attributeValue("asianFont") != null) {
			keys.setAsianFontName(style, run.attributeValue("asianFont"));
		}
		if (run.attributeValue("style") != null) {
			keys.setFontStyle(style, toInt(run.attributeValue("style"), 0));
		}
		if (run.attributeValue("size") != null) {
			keys.setFontSize(style, Float.parseFloat(run.attributeValue("size")));
		}
		if (run.attributeValue("color") != null) {
			keys.setColor(style, toColor(run.attributeValue("color")));
		}
		if (run.attributeValue("underline") != null) {
			keys.setUnderline(style, toInt(run.attributeValue("underline"), 0));
		}
		return style;
	}

	private static void readProperties(Element root, AppDocument doc) {
		Element properties = root.element("properties");
		if (properties == null) {
			return;
		}
		for (Iterator<Element> it = properties.elementIterator("property"); it.hasNext();) {
			Element property = it.next();
			int key = toInt(property.attributeValue("key"), -1);
			if (key == LAST_PROPERTY) {
				doc.setProperty(PROPERTY_LOG, 1, key, Boolean.parseBoolean(property.getText()));
			} else if (key >= FIRST_PROPERTY && key < LAST_PROPERTY) {
				doc.setProperty(PROPERTY_LOG, 1, key, property.getText());
			}
		}
	}

	/** Makes the workbook of the document (as MacroRunner does: new Sheet(doc, count)) and fills its sheets. */
	private static void readWorkbook(Element root, AppDocument doc) {
		java.util.List<Element> sheets = root.elements("sheet");
		Sheet book = new Sheet(doc, Math.max(sheets.size(), 1));
		for (int i = 0; i < sheets.size(); i++) {
			Sheet sheet = book.getSheet(i);
			Element element = sheets.get(i);
			String name = element.attributeValue("name");
			if (name != null && name.length() > 0) {
				sheet.setName(name);
			}
			readCells(element, sheet, false);
		}
		// the names before the formulas that use them
		readNames(root, book);
		// formulas after the values, so that they compute with the cells they read
		for (int i = 0; i < sheets.size(); i++) {
			readCells(sheets.get(i), book.getSheet(i), true);
		}
		int[] styles = readStyles(root.element("styles"), book.getStyleTable(), doc);
		for (int i = 0; i < sheets.size(); i++) {
			readFormats(sheets.get(i), book.getSheet(i), styles);
			readSheetItems(sheets.get(i), book.getSheet(i), styles);
		}
		int active = toInt(root.attributeValue("activeSheet"), 0);
		if (active >= 0 && active < book.getSheetCount()) {
			book.setActiveSheet(active);
		}
	}

	/** Puts the style records read into the book's table (as the format commands do); gives the table's index of each. */
	private static int[] readStyles(Element element, StyleTable table, AppDocument doc) {
		java.util.List<Element> read = element == null ? java.util.List.of() : element.elements("style");
		int[] indexes = new int[read.size()];
		for (int i = 0; i < indexes.length; i++) {
			CellStyle style = new CellStyle(doc);
			for (Iterator<org.dom4j.Attribute> it = read.get(i).attributeIterator(); it.hasNext();) {
				org.dom4j.Attribute attribute = it.next();
				String text = attribute.getValue();
				try {
					Field field = CellStyle.class.getField(attribute.getName());
					Class<?> type = field.getType();
					if (type == Font.class) {
						int at = text.lastIndexOf(',', text.lastIndexOf(',') - 1);
						String[] parts = text.substring(at + 1).split(",");
						field.set(style, new Font(text.substring(0, at), Integer.parseInt(parts[0]), Integer.parseInt(parts[1])));
					} else {
						field.set(style, type == boolean.class ? Boolean.valueOf(text) : type == int.class ? Integer.valueOf(text)
								: type == float.class ? Float.valueOf(text) : type == byte.class ? Byte.valueOf(text)
								: type == Color.class ? toColor(text) : type == String.class ? text : null);
					}
				} catch (ReflectiveOperationException | RuntimeException e) {
					// an attribute this version has no field for (or of another type) is left out
				}
			}
			indexes[i] = table == null ? -1 : table.getIndex(style);
		}
		return indexes;
	}

	private static int styleOf(Element element, int[] styles) {
		int index = toInt(element.attributeValue("style"), -1);
		return index >= 0 && index < styles.length ? styles[index] : -1;
	}

	/**
	 * The sheet's standard sizes and style, its columns' and rows' sizes, hidden flags and styles, its merged ranges and
	 * its cells' styles, set as the format commands set them (列宽, 行高, 隐藏, 合并单元格, Format Cells).
	 */
	private static void readFormats(Element element, Sheet sheet, int[] styles) {
		if (element.attributeValue("style") != null) {
			sheet.setSheetAttrId(styleOf(element, styles));
		}
		sheet.setDefaultWidth(toInt(element.attributeValue("columnWidth"), sheet.getDefaultWidth()));
		sheet.setDefaultHeight(toInt(element.attributeValue("rowHeight"), sheet.getDefaultHeight()));
		for (Iterator<Element> it = element.elementIterator("column"); it.hasNext();) {
			Element column = it.next();
			int index = toInt(column.attributeValue("index"), -1);
			if (index < 0) {
				continue;
			}
			if (column.attributeValue("width") != null) {
				sheet.setColumnWidth(index, toInt(column.attributeValue("width"), sheet.getDefaultWidth()));
			}
			sheet.setColumnHidden(index, Boolean.parseBoolean(column.attributeValue("hidden")));
			sheet.setColumnAttrId(index, styleOf(column, styles), 0);
		}
		for (Iterator<Element> it = element.elementIterator("row"); it.hasNext();) {
			Element row = it.next();
			int index = toInt(row.attributeValue("index"), -1);
			if (index < 0) {
				continue;
			}
			if (row.attributeValue("height") != null) {
				sheet.setRowHeight(index, toInt(row.attributeValue("height"), sheet.getDefaultHeight()));
			}
			sheet.setRowHidden(index, Boolean.parseBoolean(row.attributeValue("hidden")));
			sheet.setRowAttrId(index, styleOf(row, styles), 0);
		}
		for (Iterator<Element> it = element.elementIterator("merge"); it.hasNext();) {
			Element merge = it.next();
			int row = toInt(merge.attributeValue("row"), -1);
			int col = toInt(merge.attributeValue("col"), -1);
			if (row >= 0 && col >= 0) {
				sheet.merge(row, col, toInt(merge.attributeValue("endRow"), row), toInt(merge.attributeValue("endCol"), col), false, false, 0);
			}
		}
		for (Iterator<Element> it = element.elementIterator("cell"); it.hasNext();) {
			Element cell = it.next();
			int row = toInt(cell.attributeValue("row"), -1);
			int col = toInt(cell.attributeValue("col"), -1);
			if (row >= 0 && col >= 0 && styleOf(cell, styles) >= 0) {
				sheet.setCellAttrId(row, col, styleOf(cell, styles), 0);
			}
		}
	}

	private static void readCells(Element element, Sheet sheet, boolean formulas) {
		for (Iterator<Element> it = element.elementIterator("cell"); it.hasNext();) {
			Element cell = it.next();
			int row = toInt(cell.attributeValue("row"), -1);
			int col = toInt(cell.attributeValue("col"), -1);
			String type = cell.attributeValue("type");
			String text = cell.getText();
			if (row < 0 || col < 0 || type == null || formulas != "formula".equals(type)) {
				continue;
			}
			if (formulas) {
				Object value = FormulaEvaluator.computeQuiet(text, sheet, row, col);
				if (value instanceof FormulaValue) {
					CellFormulaEngine.applyFormulaValue((FormulaValue) value, sheet, row, col);
					// a formula reading a book whose file is gone shows the value saved with it
					if (cell.attributeValue("value") != null && sheet.getWorkbook() instanceof emo.ss1.Workbook
							&& ((emo.ss1.Workbook) sheet.getWorkbook()).readsLostRefs((FormulaValue) value)) {
						((FormulaValue) value).setValue(toValue(cell.attributeValue("valueType"), cell.attributeValue("value")));
					}
				} else {
					// a formula text that no longer compiles is kept as text
					sheet.setValueAt(row, col, text);
				}
			} else {
				sheet.setValueAt(row, col, toValue(type, text));
			}
		}
	}

	/** The book's defined names (插入 > 名称 > 定义...: DefinedNameManager): &lt;name name sheet="index, -1 the book's"&gt;refers to&lt;/name&gt;. */
	private static void writeNames(IWorkbook book, Element root) {
		app.autofill.DefinedNameManager names = app.autofill.DefinedNameManager.findFor(book);
		for (Object name : names == null ? new Vector() : names.getNames()) {
			FilterItem item = (FilterItem) name;
			if (item.getContext() != null) {
				root.addElement("name").addAttribute("name", item.getName()).addAttribute("sheet", String.valueOf(item.getIndex()))
						.setText(ColumnNames.toText(item.getContext(), book.getSheet(0), 0, 0));
			}
		}
	}

	/** Defines the names read in the book as the name dialog does (DefinedNameManager.setName). */
	private static void readNames(Element root, Sheet book) {
		for (Element name : root.elements("name")) {
			app.autofill.DefinedNameManager.getOrCreate(book, true).addName(new EmbeddedObject(name.attributeValue("name"),
					toInt(name.attributeValue("sheet"), -1), app.autofill.DefinedNameManager.buildRefRange(book.getSheet(0), name.getText())));
		}
	}

	/**
	 * The sheet's comments (插入 > 批注: &lt;comment row col&gt;text&lt;/comment&gt;), data validations (数据 > 有效性...:
	 * &lt;validation row col rows cols allow ...&gt;&lt;minimum type&gt;..&lt;/minimum&gt;&lt;maximum/&gt;&lt;/validation&gt;) and conditional
	 * formats (格式 > 条件格式...: &lt;format row col rows cols&gt;&lt;rule type&gt;&lt;value part key type&gt;..&lt;/value&gt;&lt;/rule&gt;&lt;/format&gt;,
	 * each value the rule keeps by its key; formulas written for the range's first cell).
	 */
	private static void writeSheetItems(Sheet sheet, Element element) {
		Object layer = sheet.getExtension();
		for (Object comment : layer instanceof CellExtension ? ((CellExtension) layer).getComments() : new Vector()) {
			int row = ((ISolidObject) comment).getCommentRow();
			int col = ((ISolidObject) comment).getCommentColumn();
			element.addElement("comment").addAttribute("row", String.valueOf(row)).addAttribute("col", String.valueOf(col))
					.addAttribute("x", String.valueOf((int) ((ISolidObject) comment).getX()))
					.addAttribute("y", String.valueOf((int) ((ISolidObject) comment).getY()))
					.addAttribute("width", String.valueOf((int) ((ISolidObject) comment).getWidth()))
					.addAttribute("height", String.valueOf((int) ((ISolidObject) comment).getHeight()))
					.setText(CommentText.getText(sheet, row, col));
		}
		for (Object range : sheet.getValidationRanges() == null ? new Vector() : sheet.getValidationRanges()) {
			ValidationRange at = (ValidationRange) range;
			ValidationRule rule = at.getValidation();
			Element written = element.addElement("validation").addAttribute("row", String.valueOf(at.getTop()))
					.addAttribute("col", String.valueOf(at.getLeft())).addAttribute("rows", String.valueOf(at.getHeight()))
					.addAttribute("cols", String.valueOf(at.getWidth())).addAttribute("allow", String.valueOf(rule.getAllow()))
					.addAttribute("dataType", String.valueOf(rule.getDataType())).addAttribute("alertStyle", String.valueOf(rule.getAlertStyle()))
					.addAttribute("ignoreBlank", String.valueOf(rule.isIgnoreBlank())).addAttribute("dropDown", String.valueOf(rule.isDropDown()))
					.addAttribute("showMessage", String.valueOf(rule.isShowMessage())).addAttribute("showErrorAlert", String.valueOf(rule.isShowErrorAlert()))
					.addAttribute("title", rule.getTitle()).addAttribute("message", rule.getMessage())
					.addAttribute("alertTitle", rule.getAlertTitle()).addAttribute("alertMessage", rule.getAlertMessage());
			writeValue(written, "minimum", rule.getMinimum(), sheet, at.getTop(), at.getLeft());
			writeValue(written, "maximum", rule.getMaximum(), sheet, at.getTop(), at.getLeft());
		}
		for (Object region : sheet.getConditionalRegions() == null ? new Vector() : sheet.getConditionalRegions()) {
			Region at = (Region) region;
			Element written = element.addElement("format").addAttribute("row", String.valueOf(at.getRow()))
					.addAttribute("col", String.valueOf(at.getCol())).addAttribute("rows", String.valueOf(at.getRows()))
					.addAttribute("cols", String.valueOf(at.getCols()));
			for (CellFormatRule rule : at.getElements().getRules()) {
				Element kept = written.addElement("rule").addAttribute("type", String.valueOf(rule.getType()));
				for (Field field : keyedFields(rule)) {
					KeyedValues values = keyed(field, rule);
					for (String key : values.keys()) {
						Element value = writeValue(kept, "value", values.get(key), sheet, at.getRow(), at.getCol());
						if (value != null) {
							value.addAttribute("part", field.getDeclaringClass().getSimpleName()).addAttribute("key", key);
						}
					}
				}
			}
		}
	}

	/** The comments, validations and conditional formats of the sheet read, put on it as their dialogs put them. */
	private static void readSheetItems(Element element, Sheet sheet, int[] styles) {
		for (Element comment : element.elements("comment")) {
			if (!(sheet.getExtension() instanceof CellExtension)) {
				sheet.setExtension(new CellExtension(sheet));
			}
			// the comment object (type 10 with its text) in the sheet's layer and the cell's id of it, as 插入 > 批注 puts them
			int row = toInt(comment.attributeValue("row"), 0);
			int col = toInt(comment.attributeValue("col"), 0);
			ISolidObject made = new ShapeObject(sheet.getChangeLog(), 10, 1, null, null);
			made.setColumnNumber(sheet.getChangeLog().nextId());
			made.setDataByPointer(new ContentSource());
			((ContentSource) made.getDataByPointer()).setText(comment.getText());
			made.setCommentRow(row);
			made.setCommentColumn(col);
			made.setBounds(toInt(comment.attributeValue("x"), 0), toInt(comment.attributeValue("y"), 0),
					toInt(comment.attributeValue("width"), 130), toInt(comment.attributeValue("height"), 80));
			// a comment's fill, as 插入 > 批注 gives it (CommentMediator.layoutCommentText)
			made.setFillAttLib(made.getFillInfo().applyColor(made.getShareAttLib(), made.getFillAttRow(), made.getFillAttLib(),
					new Color(255, 255, 225)));
			((CellExtension) sheet.getExtension()).addObject(made);
			CommentUtil.addComment(sheet.getWorkbook(), sheet.getIndex(), row, col, made.getColumnNumber());
		}
		for (Element validation : element.elements("validation")) {
			int row = toInt(validation.attributeValue("row"), 0);
			int col = toInt(validation.attributeValue("col"), 0);
			sheet.setValidation(row, col, toInt(validation.attributeValue("rows"), 1), toInt(validation.attributeValue("cols"), 1),
					new ValidationRule(sheet.getWorkbook(), toInt(validation.attributeValue("allow"), 0),
							toInt(validation.attributeValue("dataType"), 0), toInt(validation.attributeValue("alertStyle"), 0),
							Boolean.parseBoolean(validation.attributeValue("ignoreBlank")), Boolean.parseBoolean(validation.attributeValue("dropDown")),
							Boolean.parseBoolean(validation.attributeValue("showMessage")),
							Boolean.parseBoolean(validation.attributeValue("showErrorAlert")), validation.attributeValue("title", ""),
							validation.attributeValue("message", ""), validation.attributeValue("alertTitle", ""),
							validation.attributeValue("alertMessage", ""), readValue(validation.element("minimum"), sheet, row, col),
							readValue(validation.element("maximum"), sheet, row, col)),
					false);
		}
		Vector regions = new Vector();
		for (Element format : element.elements("format")) {
			int row = toInt(format.attributeValue("row"), 0);
			int col = toInt(format.attributeValue("col"), 0);
			java.util.List<CellFormatRule> rules = new java.util.ArrayList<CellFormatRule>();
			for (Element kept : format.elements("rule")) {
				CellFormatRule rule = RuleFactory.create(sheet, toInt(kept.attributeValue("type"), 4));
				for (Element value : kept.elements("value")) {
					Object read = readValue(value, sheet, row, col);
					// a rule's format is a style of the book's table, by its place in <styles>
					if ("StyleIndex".equals(value.attributeValue("key")) && read instanceof Integer && (Integer) read >= 0) {
						read = (Integer) read < styles.length ? styles[(Integer) read] : -1;
					}
					for (Field field : keyedFields(rule)) {
						if (field.getDeclaringClass().getSimpleName().equals(value.attributeValue("part"))) {
							keyed(field, rule).put(value.attributeValue("key"), read);
						}
					}
				}
				rules.add(rule);
			}
			regions.add(new Region(row, col, toInt(format.attributeValue("rows"), 1), toInt(format.attributeValue("cols"), 1),
					new ElementList(rules.toArray(new CellFormatRule[0]))));
		}
		if (!regions.isEmpty()) {
			sheet.setConditionalRegions(regions);
		}
	}

	/** The fields of the rule's classes that keep its values (KeyedValues; a subclass keeps its own besides the rule's). */
	private static java.util.List<Field> keyedFields(CellFormatRule rule) {
		java.util.List<Field> fields = new java.util.ArrayList<Field>();
		for (Class<?> type = rule.getClass(); type != Object.class; type = type.getSuperclass()) {
			for (Field field : type.getDeclaredFields()) {
				if (field.getType() == KeyedValues.class) {
					field.setAccessible(true);
					fields.add(field);
				}
			}
		}
		return fields;
	}

	private static KeyedValues keyed(Field field, CellFormatRule rule) {
		try {
			return (KeyedValues) field.get(rule);
		} catch (IllegalAccessException e) {
			return new KeyedValues();
		}
	}

	/**
	 * A value of a validation or rule as an element of the parent: its type as a cell's (see the class comment), a formula
	 * written for the cell (row, col), a colour as ARGB hex; none (null) for no value or one of another kind.
	 */
	private static Element writeValue(Element parent, String name, Object value, Sheet sheet, int row, int col) {
		String[] typed = value instanceof FormulaValue ? new String[] { "formula", ColumnNames.toText((FormulaValue) value, sheet, row, col) }
				: value instanceof Color ? new String[] { "color", toText((Color) value) }
				: value instanceof Number || value instanceof Boolean || value instanceof String ? typed(value) : null;
		return typed == null ? null : parent.addElement(name).addAttribute("type", typed[0]).addText(typed[1]);
	}

	/** The value written by writeValue (a formula computed for the cell (row, col) as the dialogs compute it); null for none. */
	private static Object readValue(Element element, Sheet sheet, int row, int col) {
		if (element == null) {
			return null;
		}
		String type = element.attributeValue("type");
		if ("formula".equals(type)) {
			return FormulaEvaluator.computeRecalc(element.getText(), sheet, row, col);
		}
		return "color".equals(type) ? toColor(element.getText()) : toValue(type, element.getText());
	}

	private static Object toValue(String type, String text) {
		try {
			if ("double".equals(type)) {
				return Double.valueOf(text);
			}
			if ("integer".equals(type)) {
				return Integer.valueOf(text);
			}
			if ("long".equals(type)) {
				return Long.valueOf(text);
			}
		} catch (NumberFormatException e) {
			return text;
		}
		if ("boolean".equals(type)) {
			return Boolean.valueOf(text);
		}
		if ("error".equals(type)) {
			return ErrorValue.forCode(toInt(text, 0));
		}
		return text;
	}

	private static int toInt(String text, int otherwise) {
		try {
			return text == null ? otherwise : Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	// ---- the properties of a file

	/** The summary properties and sheet names stored in the data; null where it is not of this format. */
	public static DocumentProperties readProperties(byte[] data, String fileName) {
		Element root = readRoot(data);
		if (root == null) {
			return null;
		}
		DocumentProperties info = new DocumentProperties();
		info.setFileName(fileName);
		Element properties = root.element("properties");
		if (properties != null) {
			for (Iterator<Element> it = properties.elementIterator("property"); it.hasNext();) {
				Element property = it.next();
				String text = property.getText();
				switch (toInt(property.attributeValue("key"), -1)) {
				case 8:
					info.setTitle(text);
					break;
				case 9:
					info.setSubject(text);
					break;
				case 10:
					info.setAuthor(text);
					break;
				case 11:
					info.setManager(text);
					break;
				case 12:
					info.setUnit(text);
					break;
				case 13:
					info.setCategory(text);
					break;
				case 14:
					info.setKeywords(text);
					break;
				case 15:
					info.setComments(text);
					break;
				default:
					break;
				}
			}
		}
		java.util.List<Element> sheets = root.elements("sheet");
		String[] names = new String[sheets.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = sheets.get(i).attributeValue("name", "");
		}
		info.setWorksheets(names);
		return info;
	}

	/** The data with the summary properties replaced by those of info; null where it is not of this format. */
	public static byte[] writeProperties(byte[] data, DocumentProperties info) {
		Element root = readRoot(data);
		if (root == null || info == null) {
			return null;
		}
		Element old = root.element("properties");
		if (old != null) {
			root.remove(old);
		}
		Element properties = DocumentHelper.createElement("properties");
		root.elements().add(0, properties);
		String[] texts = { info.getTitle(), info.getSubject(), info.getAuthor(), info.getManager(), info.getUnit(),
				info.getCategory(), info.getKeywords(), info.getComments() };
		for (int i = 0; i < texts.length; i++) {
			if (texts[i] != null) {
				properties.addElement("property").addAttribute("key", String.valueOf(FIRST_PROPERTY + i)).setText(texts[i]);
			}
		}
		if (old != null) {
			// the preview flag is no field of DocumentProperties: it stays as stored
			for (Iterator<Element> it = old.elementIterator("property"); it.hasNext();) {
				Element property = it.next();
				if (toInt(property.attributeValue("key"), -1) == LAST_PROPERTY) {
					properties.add(property.createCopy());
				}
			}
		}
		return toBytes(root.getDocument());
	}
}
