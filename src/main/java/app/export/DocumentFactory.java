package app.export;

import app.collab.PresentationSlides;
import app.editor.toolstate.AppLookup;
import app.office.filter.DocumentSource;
import app.office.filter.ExportHandler;
import app.system.AppSystem;
import emo.doors.AppDocument;
import emo.fc.uof.UofDocumentReader;
import emo.fc.uof.UofFileWriter;

import java.io.File;

/**
 * Makes the readers and writers of the file formats of DocumentFileManager by the file's name:
 * UOF documents (.uof) and templates (.uot text, .uos spreadsheet, .uop presentation) are read by
 * UofDocumentReader and written by UofFileWriter; Office Open XML workbooks and text (.xlsx, .docx) are
 * read by app.ooxml.OoxmlReader, and .xlsx/.docx written by app.ooxml.OoxmlWriter, which also read and write
 * Excel 97-2003 workbooks (.xls, .xlt); comma-separated text (format 12) is read by CsvExporter and dBase
 * tables (format 11) by DbfReader. A text document's PDF, RTF and web page are written by TextFormatWriter, and
 * Word 97-2003 (.doc, .dot), RTF and web pages read into text documents by TextFormatReader; a text's .doc and .dot
 * are written as RTF by the stand-in WordRtfWriter. PowerPoint files (.ppt,
 * .pot, .pptx) are read and written, and a presentation's PDF and web page written, by PresentationFile. The maker's
 * other binary, Office, RTF, HTML and PDF filters are not in this tree: for those there is no reader or writer (null).
 */
public final class DocumentFactory {

	private DocumentFactory() {
	}

	private static boolean isUofTemplate(String name) {
		String n = name.toLowerCase();
		return n.endsWith(".uot") || n.endsWith(".uos") || n.endsWith(".uop");
	}

	private static boolean isUof(String name) {
		return name.toLowerCase().endsWith(".uof") || isUofTemplate(name);
	}

	/** The reader of the file (format: the caller's format number; the reader is chosen by the name, CSV, dBase and Office 2003 XML by the format), or null. */
	public static DocumentSource create(AppSystem context, int format, File file) {
		if (TextFormatReader.reads(file)) {
			return new TextFormatReader(context, file);
		}
		if (file.getName().toLowerCase().matches(".*\\.(ppt|pot|pptx)")) {
			return new PresentationFile(context, file);
		}
		if ((file.getName().toLowerCase().endsWith(".xlsx") || file.getName().toLowerCase().endsWith(".docx")) && app.ooxml.OoxmlReader.isPackage(file)) {
			return new app.ooxml.OoxmlReader(context, file);
		}
		if (format == FilterIoFactory.FORMAT_CSV) {
			return new app.export.csv.CsvExporter(context, file);
		}
		if (format == FilterIoFactory.FORMAT_DBF) {
			return new app.export.dbf.DbfReader(context, file);
		}
		if (file.getName().toLowerCase().endsWith(".xls") || file.getName().toLowerCase().endsWith(".xlt")) {
			return new app.ooxml.OoxmlReader(context, file);
		}
		if (format == 30 || format == 35) {
			// Office 2003 XML (the open's kinds: 30 spreadsheet, 35 Word; DocumentTools.detectType)
			return new app.docx.read.XmlDocumentSource(file, format);
		}
		return isUof(file.getName()) ? new UofDocumentReader(context, file, isUofTemplate(file.getName())) : null;
	}

	/** The reader of the file's bytes (name: the file's path), or null. */
	public static DocumentSource createFromBytes(AppSystem context, int format, byte[] data, String name, boolean open) {
		return isUof(name) ? new UofDocumentReader(context, data, name, isUofTemplate(name)) : null;
	}

	/**
	 * The writer for the name (a file name or an extension) of a document of the application type
	 * (0 spreadsheet, 1 and 3 text, 2 presentation; -1: unknown), or null when there is none.
	 */
	public static ExportHandler createExporter(AppSystem context, int appType, String name) {
		if (name.toLowerCase().endsWith("xlsx") || name.toLowerCase().endsWith("docx") || name.toLowerCase().endsWith("xls")
				|| name.toLowerCase().endsWith("xlt")) {
			return new app.ooxml.OoxmlWriter();
		}
		// a text document's PDF and web page; RTF (DocumentFileManager asks for it by "rtf" alone) is a text's
		if ((appType == 1 || appType == 3 || name.toLowerCase().endsWith("rtf")) && TextFormatWriter.writes(name)) {
			return new TextFormatWriter(context);
		}
		if (name.toLowerCase().matches("(.*\\.)?(doc|dot)")) {
			return new WordRtfWriter(context);
		}
		if (name.toLowerCase().matches("(.*\\.)?(ppt|pot|pptx)") || appType == 2 && name.toLowerCase().matches(".*\\.(pdf|htm|html)")) {
			return new PresentationFile(context);
		}
		if (!isUof(name.indexOf('.') < 0 ? "." + name : name)) {
			return null;
		}
		// UofFileWriter's types: 0 spreadsheet, 1 presentation, 2 text
		return new UofFileWriter(context, appType == 0 ? 0 : appType == 2 ? 1 : 2);
	}

	/**
	 * The model a writer takes: the workbook (kinds 5, 21, 27), the text document (4, 22, 28) or
	 * the presentation (6, 23, 29) of the document's main log.
	 */
	public static Object getSource(AppDocument document, int kind) {
		switch (kind) {
		case 5:
		case 21:
		case 27:
			return document.getWorkbook();
		case 6:
		case 23:
		case 29:
			// the slides are those of the presentation's content log (type 2), which its window shows
			return PresentationSlides.find(document.findLogByType(2));
		default:
			// the text model is kept for the log of the text, which need not be the first log
			for (Object log : document.getChangeLogs()) {
				Object model = AppLookup.getInstance().findModel((emo.doors.ChangeLog) log);
				if (model != null) {
					return model;
				}
			}
			return null;
		}
	}
}
