package uof.uof_doc;

import app.docinfo.DocumentProperties;
import app.editor.toolstate.AppLookup;
import app.editor.toolstate.TextDocumentView;
import app.export.DocumentFileManager;
import app.system.AppSystem;
import app.table.selection.DocumentModel;
import emo.commonkit.font.FontMapper;
import emo.doors.AppDocument;
import emo.doors.settings.DocumentFormatter;
import uof.uof_text.UserDataField;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * A document of the office as an embedding page sees it: its file, the summary properties kept
 * with it (AppDocument.getProperty(600001, 1, key): 2 edit count, 5 created, 8 title, 9 subject,
 * 10 author, 11 manager, 12 company, 13 category, 14 keywords, 15 summary), statistics of its text,
 * printing, saving (UOF through DocumentFileManager), its user data (OA) fields, its tracked
 * changes and its seals.
 * <p>
 * The user data fields are kept with the document here: the text engine's field anchors are not
 * in this tree (stand-in: a field keeps its name and text).
 */
public class Document {

	private static final Map<AppDocument, List<UserDataField>> FIELDS = new WeakHashMap<AppDocument, List<UserDataField>>();

	private final AppSystem system;

	private final AppDocument document;

	public Document(AppSystem system, AppDocument document) {
		this.system = system;
		this.document = document;
	}

	public AppDocument getDocument() {
		return document;
	}

	public String getPath() {
		return document.getPath();
	}

	public String getName() {
		return document.getName();
	}

	private String property(int key) {
		Object v = document.getProperty(600001, 1, key);
		return v == null ? "" : v.toString();
	}

	private void setProperty(int key, String value) {
		document.setProperty(600001, 1, key, value);
	}

	public String getTitle() {
		return property(8);
	}

	public void setTitle(String s) {
		setProperty(8, s);
	}

	public String getSubject() {
		return property(9);
	}

	public void setSubject(String s) {
		setProperty(9, s);
	}

	/** The author the document was made by (the summary's author). */
	public String getCreator() {
		String author = DocumentProperties.getAuthor(document);
		return author == null ? "" : author;
	}

	public String getAuthor() {
		return property(10);
	}

	public void setAuthor(String s) {
		setProperty(10, s);
	}

	public String getLastAuthor() {
		String saver = DocumentFormatter.getLastSaver(document);
		return saver == null ? "" : saver;
	}

	/** The summary (comments) of the document. */
	public String getBrief() {
		return property(15);
	}

	public void setBrief(String s) {
		setProperty(15, s);
	}

	public String getCreateDate() {
		Object time = document.getProperty(600001, 1, 5);
		if (time instanceof Long) {
			return DateFormat.getDateTimeInstance().format(new Date(((Long) time).longValue()));
		}
		return time == null ? "" : time.toString();
	}

	/** How many times the document was saved (its revision count). */
	public int getEditTimes() {
		Object count = document.getProperty(600001, 1, 2);
		return count instanceof Integer ? ((Integer) count).intValue() : 0;
	}

	public String getEditDuration() {
		return DocumentFormatter.formatEditTime(DocumentFormatter.getTotalEditTime(document));
	}

	public String getCategory() {
		return property(13);
	}

	public void setCategory(String s) {
		setProperty(13, s);
	}

	/** The template of the office's new documents ("" when none), as the macro interface gives it. */
	public String getModel() {
		String path = system.getTemplateManager().getTemplatePath();
		return path == null ? "" : path;
	}

	public String getKeywords() {
		return property(14);
	}

	public void setKeywords(String s) {
		setProperty(14, s);
	}

	public String getCompanyName() {
		return property(12);
	}

	public void setCompanyName(String s) {
		setProperty(12, s);
	}

	public String getManager() {
		return property(11);
	}

	public void setManager(String s) {
		setProperty(11, s);
	}

	/** The text view of the document when it is the active one, else null. */
	private TextDocumentView view() {
		return system.getDoorManager().getActiveDocument() == document ? AppLookup.getActiveView(system) : null;
	}

	public String getPages() {
		TextDocumentView view = view();
		return String.valueOf(view == null ? 1 : Math.max(1, view.getPageCount()));
	}

	/** The text of the document's text body ("" for documents without one). */
	private String text() {
		Object model = AppLookup.getInstance().findModel(document.getChangeLog());
		String text = model instanceof DocumentModel ? ((DocumentModel) model).getText() : null;
		return text == null ? "" : text;
	}

	/** Words: each Chinese character, and each run of other letters or digits. */
	public String getNumOfWords() {
		String text = text();
		int words = 0;
		boolean inWord = false;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (FontMapper.isCJKChar(c, false)) {
				words++;
				inWord = false;
			} else if (Character.isLetterOrDigit(c)) {
				if (!inWord) {
					words++;
				}
				inWord = true;
			} else {
				inWord = false;
			}
		}
		return String.valueOf(words);
	}

	/** Characters that are neither Chinese nor white space. */
	public String getNumOfWestChars() {
		String text = text();
		int count = 0;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (!FontMapper.isCJKChar(c, true) && !Character.isWhitespace(c)) {
				count++;
			}
		}
		return String.valueOf(count);
	}

	/** Chinese characters, punctuation included. */
	public String getNumOfChineseChars() {
		String text = text();
		int count = 0;
		for (int i = 0; i < text.length(); i++) {
			if (FontMapper.isCJKChar(text.charAt(i), true)) {
				count++;
			}
		}
		return String.valueOf(count);
	}

	/** Lines of the text (its line breaks; the laid-out lines are the text engine's). */
	public String getNumOfLines() {
		String text = text();
		return String.valueOf(text.length() == 0 ? 0 : text.split("\r\n|\r|\n", -1).length);
	}

	/** Paragraphs that have text. */
	public String getNumOfParagraphs() {
		int count = 0;
		for (String paragraph : text().split("\r\n|\r|\n")) {
			if (paragraph.trim().length() > 0) {
				count++;
			}
		}
		return String.valueOf(count);
	}

	/** Drawn objects of the document's sheets. */
	public int getNumOfObjs() {
		app.editor.IWorkbook book = document.getWorkbook();
		int count = 0;
		for (int i = 0; book != null && i < book.getSheetCount(); i++) {
			emo.ss1.Sheet sheet = book.getSheet(i);
			emo.interfaces.graphics.ISolidObject[] objects = sheet == null || sheet.getObjectHandler() == null ? null
					: sheet.getObjectHandler().getLayers();
			count += objects == null ? 0 : objects.length;
		}
		return count;
	}

	/** Closes the document without saving it. */
	public void close() {
		system.getDocumentState().closeDocument(document, false, false);
	}

	/** Shows the print preview of the document (command 131). */
	public void preview() {
		system.getDoorManager().activate(document);
		system.systemConfig.getAction(131).actionPerformed(null);
	}

	/** Opens the print dialog of the document (command 9). */
	public void showPrintDialog() {
		system.getDoorManager().activate(document);
		system.systemConfig.getAction(9).actionPerformed(null);
	}

	/**
	 * Prints the document. The page printing engine is not in this tree: the print dialog of the
	 * program (command 9) is opened for the printer, copies and pages to be confirmed there.
	 */
	public void print(String printerName, int copies, String pageRange) {
		showPrintDialog();
	}

	/**
	 * Saves the document to the path in the format of its extension (UOF for .uof): 0 saved, 1 not.
	 * A password is not applied (UOF files are not encrypted here).
	 */
	public int saveAs(String path, String password) throws java.io.IOException {
		DocumentFileManager manager = new DocumentFileManager();
		manager.setContext(system);
		return manager.saveFile(document, path, "") ? 0 : 1;
	}

	/** Saves the document to its file. */
	public void save() throws java.io.IOException {
		saveAs(document.getPath(), null);
	}

	private List<UserDataField> fields() {
		synchronized (FIELDS) {
			List<UserDataField> list = FIELDS.get(document);
			if (list == null) {
				list = new ArrayList<UserDataField>();
				FIELDS.put(document, list);
			}
			return list;
		}
	}

	/** Adds a user data field of the name (once). */
	public void insertOAField(String name) {
		if (getField(name) == null) {
			fields().add(new UserDataField(name));
		}
	}

	public void deleteDocumentField(String name) {
		fields().remove(getField(name));
	}

	/** The user data fields, or null when there are none. */
	public UserDataField[] getFields() {
		List<UserDataField> list = fields();
		return list.isEmpty() ? null : list.toArray(new UserDataField[list.size()]);
	}

	public UserDataField getField(String name) {
		for (UserDataField field : fields()) {
			if (field.getName().equals(name)) {
				return field;
			}
		}
		return null;
	}

	public Track getTrack() {
		return new Track(system, document);
	}

	public Signature getSignature() {
		return new Signature(system, document);
	}

	public void setReadOnly(boolean readOnly) {
		document.setReadOnly(readOnly);
	}

	/** Locks the document against changes (the electronic stamp is on it). */
	public void estamperLock() {
		document.setReadOnly(true);
	}

	public void estamperUnlock() {
		document.setReadOnly(false);
	}
}
