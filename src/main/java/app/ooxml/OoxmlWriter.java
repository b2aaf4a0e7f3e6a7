package app.ooxml;

import app.editor.Workbook2;
import app.office.filter.ExportHandler;
import app.table.selection.DocumentModel;
import emo.ss1.Sheet;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Writes an Office Open XML package: a workbook (.xlsx) with its sheets' names and cell values
 * (numbers as numbers, the rest as inline text), or a text document (.docx) with its text, a
 * paragraph a line. Formatting, styles and drawings are not written (no engine for them here).
 */
public class OoxmlWriter implements ExportHandler {

	private static final String REL = "http://schemas.openxmlformats.org/officeDocument/2006/relationships";
	private static final String PKG_REL = "http://schemas.openxmlformats.org/package/2006/relationships";
	private static final String CT = "http://schemas.openxmlformats.org/package/2006/content-types";

	public boolean write(Object document, File file, String headInfo) throws Exception {
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
			if (document instanceof Workbook2) {
				writeWorkbook(zip, (Workbook2) document);
				return true;
			}
			if (document instanceof DocumentModel) {
				writeText(zip, ((DocumentModel) document).getText());
				return true;
			}
		}
		return false;
	}

	private static void writeWorkbook(ZipOutputStream zip, Workbook2 book) throws IOException {
		int count = book.getSheetCount();
		StringBuilder types = new StringBuilder("<Types xmlns=\"" + CT + "\">"
				+ "<Default Extension=\"rels\" ContentType=\"application/vnd.openxmlformats-package.relationships+xml\"/>"
				+ "<Default Extension=\"xml\" ContentType=\"application/xml\"/>"
				+ "<Override PartName=\"/xl/workbook.xml\" ContentType=\"application/vnd.openxmlformats-officedocument.spreadsheetml.sheet.main+xml\"/>");
		StringBuilder sheets = new StringBuilder();
		StringBuilder rels = new StringBuilder("<Relationships xmlns=\"" + PKG_REL + "\">");
		for (int i = 0; i < count; i++) {
			Sheet sheet = book.getSheet(i);
			String part = "worksheets/sheet" + (i + 1) + ".xml";
			types.append("<Override PartName=\"/xl/").append(part)
					.append("\" ContentType=\"application/vnd.openxmlformats-officedocument.spreadsheetml.worksheet+xml\"/>");
			sheets.append("<sheet name=\"").append(escape(sheet.getName())).append("\" sheetId=\"").append(i + 1)
					.append("\" r:id=\"rId").append(i + 1).append("\"/>");
			rels.append("<Relationship Id=\"rId").append(i + 1).append("\" Type=\"" + REL + "/worksheet\" Target=\"")
					.append(part).append("\"/>");
			put(zip, "xl/" + part, sheetXml(sheet));
		}
		put(zip, "[Content_Types].xml", types.append("</Types>").toString());
		put(zip, "_rels/.rels", "<Relationships xmlns=\"" + PKG_REL + "\"><Relationship Id=\"rId1\" Type=\"" + REL
				+ "/officeDocument\" Target=\"xl/workbook.xml\"/></Relationships>");
		put(zip, "xl/workbook.xml", "<workbook xmlns=\"http://schemas.openxmlformats.org/spreadsheetml/2006/main\" xmlns:r=\""
				+ REL + "\"><sheets>" + sheets + "</sheets></workbook>");
		put(zip, "xl/_rels/workbook.xml.rels", rels.append("</Relationships>").toString());
	}

	private static String sheetXml(Sheet sheet) {
		StringBuilder xml = new StringBuilder("<worksheet xmlns=\"http://schemas.openxmlformats.org/spreadsheetml/2006/main\"><sheetData>");
		for (int r = 0; r <= sheet.getLastRow(); r++) {
			StringBuilder row = new StringBuilder();
			for (int c = 0; c <= sheet.getLastColumn(); c++) {
				Object v = sheet.getCellValue(r, c);
				if (v == null) {
					continue;
				}
				String ref = column(c) + (r + 1);
				if (v instanceof Number) {
					row.append("<c r=\"").append(ref).append("\"><v>").append(v).append("</v></c>");
				} else if (v instanceof Boolean) {
					row.append("<c r=\"").append(ref).append("\" t=\"b\"><v>").append((Boolean) v ? 1 : 0).append("</v></c>");
				} else {
					row.append("<c r=\"").append(ref).append("\" t=\"inlineStr\"><is><t xml:space=\"preserve\">")
							.append(escape(String.valueOf(v))).append("</t></is></c>");
				}
			}
			if (row.length() > 0) {
				xml.append("<row r=\"").append(r + 1).append("\">").append(row).append("</row>");
			}
		}
		return xml.append("</sheetData></worksheet>").toString();
	}

	private static void writeText(ZipOutputStream zip, String text) throws IOException {
		StringBuilder body = new StringBuilder();
		for (String line : (text == null ? "" : text).split("\r\n|\r|\n", -1)) {
			body.append("<w:p><w:r><w:t xml:space=\"preserve\">").append(escape(line)).append("</w:t></w:r></w:p>");
		}
		put(zip, "[Content_Types].xml", "<Types xmlns=\"" + CT + "\">"
				+ "<Default Extension=\"rels\" ContentType=\"application/vnd.openxmlformats-package.relationships+xml\"/>"
				+ "<Default Extension=\"xml\" ContentType=\"application/xml\"/>"
				+ "<Override PartName=\"/word/document.xml\" ContentType=\"application/vnd.openxmlformats-officedocument.wordprocessingml.document.main+xml\"/>"
				+ "</Types>");
		put(zip, "_rels/.rels", "<Relationships xmlns=\"" + PKG_REL + "\"><Relationship Id=\"rId1\" Type=\"" + REL
				+ "/officeDocument\" Target=\"word/document.xml\"/></Relationships>");
		put(zip, "word/document.xml", "<w:document xmlns:w=\"http://schemas.openxmlformats.org/wordprocessingml/2006/main\"><w:body>"
				+ body + "</w:body></w:document>");
	}

	/** The column's letters (0: A, 26: AA). */
	private static String column(int c) {
		String s = "";
		for (c++; c > 0; c = (c - 1) / 26) {
			s = (char) ('A' + (c - 1) % 26) + s;
		}
		return s;
	}

	private static String escape(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static void put(ZipOutputStream zip, String name, String xml) throws IOException {
		zip.putNextEntry(new ZipEntry(name));
		zip.write(("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>" + xml).getBytes(StandardCharsets.UTF_8));
		zip.closeEntry();
	}

	public void close() {
	}

	public void flush() {
	}

	public void release() {
	}

	/** Only files are written: no bytes. */
	public byte[] getBytes() {
		return null;
	}
}
