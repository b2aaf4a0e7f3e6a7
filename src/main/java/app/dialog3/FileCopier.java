package app.dialog3;

import java.awt.Image;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.WeakHashMap;

import javax.imageio.ImageIO;

import app.system.AppSystem;
import app.system.ErrorLog;
import app.system.MessageDialog;
import app.system.SystemPaths;
import emo.doors.AppDocument;
import emo.doors.ChangeLog;

/**
 * Opening, saving and copying the files of documents: the file operations (copy, write, checks of
 * names and folders) and the save state of one document (an instance: active, locked, passwords).
 * Stand-in for the product's document file engine: the reader and writer of the program's own
 * binary format are not part of this tree; documents are read and written in the plain stand-in
 * format of DocumentFile (XML of the document type, properties, sheets and cells), and a new
 * document without a template file is made blank (a workbook, a text document or a presentation).
 */
public class FileCopier {
	/** The extensions of the program's own formats (documents and templates). */
	private static final String[] NATIVE = { ".eio", ".eit", ".uof", ".uos", ".uot", ".uop" };
	private static final String[] TEMPLATE = { ".eit", ".xlt", ".xltx", ".dot", ".dotx", ".pot", ".potx", ".uot" };
	private static final String[] SUPPORTED = { ".eio", ".eit", ".uof", ".uos", ".uot", ".uop", ".xls", ".xlsx", ".xlt",
			".xltx", ".doc", ".docx", ".dot", ".dotx", ".ppt", ".pptx", ".pot", ".potx", ".txt", ".csv", ".htm", ".html",
			".rtf", ".pdf" };
	/** The files the documents were last saved to or opened from. */
	private static final Map<AppDocument, File> files = new WeakHashMap<AppDocument, File>();
	private static final Map<AppDocument, String> titles = new WeakHashMap<AppDocument, String>();
	private static int documentCount;
	private static String currentPath;

	public static final String tempDirectory = SystemPaths.getPath(6) + File.separator + "Temp";
	public static final String tempDir = tempDirectory;
	/** False while some document has unsaved changes (set by the save-all run). */
	public static boolean allSaved = true;
	public static boolean enabled = true;

	/** Whether documents of the mode (2: spreadsheet) can be opened now (copying is enabled). */
	public static boolean isAvailable(AppSystem app, int mode) {
		return app != null && enabled;
	}
	public static boolean inProgress;
	public static boolean pendingFlag;
	/** The copier of the save running now, or null. */
	public static FileCopier current;
	/** The document used where no other is open. */
	public static AppDocument defaultDocument;

	protected AppSystem system;
	protected File file;
	protected AppDocument document;
	public boolean loading;
	public boolean locked;
	public boolean protectedFlag;
	public boolean readOnlyFlag;
	private boolean active;
	private boolean on = true;
	private boolean copying;
	private boolean promptEnabled = true;
	private boolean removeMemory;
	private boolean suppressed;
	private boolean cellsVisible = true;
	private boolean embedded;
	private int saveMode;
	private int saveState;
	private int state;
	private int count;
	private int protectionMode;
	private String openPassword;
	private String editPassword;
	private ChangeLog changeLog;

	public FileCopier(AppSystem system) {
		this.system = system;
	}

	/** The log with the given id of the document being saved, or null. */
	public ChangeLog findLog(int logId) {
		return document != null ? document.findChangeLog(logId) : null;
	}

	// ---- copies of drawn objects (SheetShapeConverter.getObjectText / loadClipObject)

	/** The clip items of copied drawn objects of each book, by their key text. */
	private static final Map<app.editor.IWorkbook, Map<String, emo.system.link.ClipItem>> objectClips = new WeakHashMap<app.editor.IWorkbook, Map<String, emo.system.link.ClipItem>>();
	private static int objectClipCount;

	/**
	 * Copies drawn objects of the book's log with the id into a clip item kept for the book and
	 * gives the key text that finds it again (findClipItem), or null when there is nothing to copy.
	 * The clip's document holds the objects in its log of the same id (table 49) and, as clip data,
	 * one root record per object {1, 0x1B0000, log id, 49, index, -1, -1}; the text bodies of the
	 * members with text content are the clip's text nodes, in member order.
	 */
	public static synchronized String copyObjects(AppDocument book, int logId, emo.interfaces.graphics.ISolidObject[] objects) {
		if (book == null || objects == null || objects.length == 0) {
			return null;
		}
		AppDocument binder = new AppDocument(book.getSystem(), book.getBinder());
		ChangeLog log = binder.createChangeLog(logId);
		int[][] records = new int[objects.length][];
		java.util.List<app.editor.content.TextNode> nodes = new java.util.ArrayList<app.editor.content.TextNode>();
		for (int i = 0; i < objects.length; i++) {
			log.putEntry(49, i, objects[i]);
			records[i] = new int[] { 1, 0x1B0000, logId, 49, i, -1, -1 };
			emo.interfaces.graphics.ISolidObject[] members = objects[i] == null ? null : objects[i].getObjects();
			if (members != null) {
				for (emo.interfaces.graphics.ISolidObject member : members) {
					Object content = member == null ? null : member.getDataByPointer();
					if (content instanceof app.editor.content.ContentSource) {
						nodes.add(new app.editor.content.TextNode(binder, ((app.editor.content.ContentSource) content).getFormula()));
					}
				}
			}
		}
		int[][][] roots = new int[][][] { records };
		binder.setClipData(roots);
		emo.system.link.ClipItem item = new emo.system.link.ClipItem(binder);
		item.setDataBinder(book.getSystem(), binder);
		item.setRoots(roots);
		item.setTextObjectNodes(nodes.toArray(new app.editor.content.TextNode[nodes.size()]));
		item.setID();
		String key = "objects:" + book.getId() + ":" + (++objectClipCount);
		Map<String, emo.system.link.ClipItem> clips = objectClips.get(book.getBinder());
		if (clips == null) {
			clips = new java.util.HashMap<String, emo.system.link.ClipItem>();
			objectClips.put(book.getBinder(), clips);
		}
		clips.put(key, item);
		return key;
	}

	/** The clip item copyObjects kept for the book under the key text, or null. */
	public static synchronized emo.system.link.ClipItem findClipItem(app.editor.IWorkbook book, String text) {
		Map<String, emo.system.link.ClipItem> clips = objectClips.get(book);
		return clips == null || text == null ? null : clips.get(text);
	}

	// ---- files and names

	private static boolean endsWith(String name, String[] suffixes) {
		if (name == null) {
			return false;
		}
		String lower = name.toLowerCase();
		for (String suffix : suffixes) {
			if (lower.endsWith(suffix)) {
				return true;
			}
		}
		return false;
	}

	public static boolean isNativeFormat(String name) {
		return endsWith(name, NATIVE);
	}

	public static boolean isTemplatePath(String path) {
		return endsWith(path, TEMPLATE);
	}

	public static boolean isSupportedFile(File file) {
		return file != null && endsWith(file.getName(), SUPPORTED);
	}

	/** True for a file on a network share (a UNC path). */
	public static boolean isNetworkFile(File file) {
		String path = file == null ? "" : file.getPath();
		return path.startsWith("\\\\") || path.startsWith("//");
	}

	/** True where the folder exists or could be made. */
	public static boolean checkDirectory(File dir) {
		return dir != null && (dir.isDirectory() || dir.mkdirs());
	}

	public static boolean isWritableDir(File dir) {
		return dir != null && dir.isDirectory() && dir.canWrite();
	}

	/** Forgets cached listings of the folder (the file dialogs list it anew). */
	public static void refreshFolder(File dir) {
		if (dir != null) {
			currentPath = dir.getPath();
		}
	}

	public static void setCurrentPath(String path) {
		currentPath = path;
	}

	public static String getCurrentPath() {
		return currentPath;
	}

	/** Copies the file; offset bytes are skipped and at most length bytes copied (length < 0: all). */
	public static boolean copyFile(File source, File target, int offset, long length) {
		if (source == null || target == null || !source.isFile()) {
			return false;
		}
		if (target.getParentFile() != null) {
			target.getParentFile().mkdirs();
		}
		try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
			in.skip(offset);
			byte[] buffer = new byte[65536];
			long left = length < 0 ? Long.MAX_VALUE : length;
			int n;
			while (left > 0 && (n = in.read(buffer, 0, (int) Math.min(buffer.length, left))) > 0) {
				out.write(buffer, 0, n);
				left -= n;
			}
			return true;
		} catch (IOException e) {
			ErrorLog.log(e);
			return false;
		}
	}

	public static boolean copyFile(File source, File target, int offset, int length) {
		return copyFile(source, target, offset, (long) length);
	}

	public static boolean copy(File source, File target, int offset, long length) {
		return copyFile(source, target, offset, length);
	}

	/**
	 * Copies the file into the temporary folder for the file dialog's preview (ImagePreview); gives the
	 * copy, or the file itself where that fails. Of a file of the program's own format the copy is the
	 * preview picture it holds (DocumentFile.readPreview; a .png), null where it holds none.
	 */
	public static File copyFile(AppSystem system, File file) {
		// the file's first bytes tell its format; only a file of the program's own is read whole
		byte[] head = new byte[DocumentFile.SIGNATURE.length()];
		try (InputStream in = new FileInputStream(file)) {
			in.readNBytes(head, 0, head.length);
		} catch (IOException e) {
			head = null;
		}
		if (DocumentFile.isDocumentData(head)) {
			byte[] preview = DocumentFile.readPreview(readBytes(file));
			File target = new File(tempDir, file.getName() + ".png");
			return preview != null && writeFile(preview, target, 0, -1L) ? target : null;
		}
		File target = new File(tempDir, file.getName());
		return copyFile(file, target, 0, -1L) ? target : file;
	}

	/** Writes length bytes of data from offset into the file (length < 0: to the end). */
	public static boolean writeFile(byte[] data, File file, int offset, long length) {
		if (data == null || file == null) {
			return false;
		}
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		int len = length < 0 ? data.length - offset : (int) Math.min(length, data.length - offset);
		try (OutputStream out = new FileOutputStream(file)) {
			out.write(data, offset, Math.max(0, len));
			return true;
		} catch (IOException e) {
			ErrorLog.log(e);
			return false;
		}
	}

	/**
	 * The template file of the kind (0 spreadsheet, 1 text, 2 presentation) in the templates folder; any other
	 * kind (-1) is the working copy of a chosen template, kept in the user's Temp folder.
	 */
	public static File getTemplateFile(AppSystem system, int kind, boolean template) {
		if (kind < 0 || kind > 2) {
			return new File(SystemPaths.getPath(6) + File.separator + "Temp" + File.separator + "Template"
					+ (template ? ".eit" : ".eio"));
		}
		String name = kind == 1 ? "Normal" : kind == 2 ? "Blank" : "Book";
		return new File(SystemPaths.getPath(7) + File.separator + "Templates" + File.separator + name
				+ (template ? ".eit" : ".eio"));
	}

	/** The file kept for the category in the user's data folder. */
	public static File getTargetFile(AppSystem system, int category) {
		return new File(SystemPaths.getPath(6) + File.separator + "Temp" + File.separator + "doc" + category + ".eio");
	}

	/** The preview picture kept beside a template file (same name, .png), or null. */
	public static File resolvePreview(AppSystem system, File file) {
		if (file == null) {
			return null;
		}
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		File preview = new File(file.getParentFile(), (dot > 0 ? name.substring(0, dot) : name) + ".png");
		return preview.isFile() ? preview : null;
	}

	public static File getPreviewImage(AppSystem system, File file) {
		return resolvePreview(system, file);
	}

	public static Image readImage(File file) {
		try {
			return file == null ? null : ImageIO.read(file);
		} catch (IOException e) {
			return null;
		}
	}

	/** A new name for an untitled document: "Document1", "Document2"... */
	public static synchronized String createDocumentName(AppSystem system) {
		return "Document" + (++documentCount);
	}

	public static String getDocTitle(AppSystem system) {
		return createDocumentName(system);
	}

	// ---- documents and their files

	public static synchronized void recordSave(AppDocument doc, File file) {
		if (doc != null && file != null) {
			files.put(doc, file);
			// the document's copier (made when it was read, before it had a file) saves to it from now on
			doc.getFileCopier().file = file;
		}
	}

	/** Records the file the document was saved to and clears the pending state of the save run. */
	public static void afterSave(AppDocument doc, File file) {
		recordSave(doc, file);
		inProgress = false;
		pendingFlag = false;
	}

	public static synchronized void updateTitle(AppDocument doc, String title) {
		if (doc != null) {
			titles.put(doc, title);
		}
	}

	public static synchronized String getTitle(AppDocument doc) {
		return titles.get(doc);
	}

	public static synchronized File getFile(AppDocument doc) {
		return files.get(doc);
	}

	/** True where the document came from (or goes to) a file of the program's own format. */
	public static boolean isNativeDocument(AppDocument doc) {
		File f = getFile(doc);
		return f == null || isNativeFormat(f.getName());
	}

	public static boolean needsNativeSave(AppDocument doc) {
		return !isNativeDocument(doc);
	}

	/** True for a document whose file is a template. */
	public static boolean isSpecialFile(AppDocument doc) {
		File f = getFile(doc);
		return f != null && isTemplatePath(f.getPath());
	}

	/** True for a document embedded in another one (it has no file of its own). */
	public static boolean isEmbeddedDoc(AppDocument doc) {
		return false;
	}

	/** True where the document's file may be written. */
	public static boolean isWritable(AppDocument doc, int mode) {
		File f = getFile(doc);
		return f == null || !f.exists() || f.canWrite();
	}

	public static boolean canConvert(AppDocument doc, int type) {
		return doc != null;
	}

	public static boolean canCopy(AppDocument doc, int type) {
		return doc != null;
	}

	public static boolean canImport(AppDocument doc, int type) {
		return doc != null;
	}

	public static boolean canOpen(AppDocument doc, int type) {
		return doc != null;
	}

	/**
	 * Whether a document or sheet of the kind may be made (into doc, or on its own where doc is
	 * null: Insert Worksheet without a template): this build makes every kind.
	 */
	public static boolean checkTypeAllowed(AppDocument doc, int type) {
		return true;
	}

	/** Asks nothing (merging needs no confirmation in this build); true lets the merge go on. */
	public static boolean confirmMerge(AppDocument doc, int mode) {
		return doc != null;
	}

	public static boolean checkState(AppDocument doc, int mode) {
		return doc != null;
	}

	/** Drops the signatures of the document (its content changed). */
	public static void resign(AppDocument doc) {
	}

	/** Ends the save run: nothing is pending any more. */
	public static void resetState(boolean all) {
		inProgress = false;
		pendingFlag = false;
		if (all) {
			current = null;
		}
	}

	public static int getPasteMode() {
		return 0;
	}

	public static int getLoadOptions() {
		return 0;
	}

	/**
	 * Reads the document of the file (DocumentFile's format); visible: it is registered as an open
	 * document and shown in a window. Null where it cannot be read.
	 */
	public static AppDocument loadDocument(AppSystem system, String path, boolean visible) {
		if (path == null || !new File(path).isFile()) {
			return null;
		}
		File file = new File(path);
		byte[] data = isUof(path) ? null : readBytes(file);
		String[] password = new String[1];
		if (DocumentFile.isEncrypted(data)) {
			data = decrypt(system, path, data, password);
			if (data == null) {
				return null;
			}
		}
		AppDocument doc = isUof(path) ? readUof(system, file) : DocumentFile.read(system, data);
		if (doc == null) {
			ErrorLog.logText("Cannot read the document: " + path);
			return null;
		}
		// kept, so that the document is saved with its passwords again
		doc.getProperties().setOpenPassword(password[0]);
		if (data != null && DocumentFile.hasModifyPassword(data)) {
			// the password to modify, else the document opens read-only
			Object author = doc.getProperty(600001, 1, 10);
			PasswordDialog modify = new PasswordDialog(system == null ? null : system.getHostFrame(), true, path,
					author == null ? "" : author.toString());
			modify.show();
			if (modify.getChoice() == 0) {
				return null;
			}
			if (modify.getChoice() == 1 && DocumentFile.isModifyPassword(data, modify.getPassword())) {
				doc.getProperties().setEditPassword(modify.getPassword());
			} else {
				if (modify.getChoice() == 1) {
					MessageDialog.showErrorCode("e10053");
				}
				doc.setReadOnly(true);
			}
		}
		doc.setPath(file.getPath());
		recordSave(doc, file);
		doc.setModified(false);
		if (visible) {
			show(system, doc);
		}
		return doc;
	}

	/**
	 * Asks the password to open the file (OpenPasswordDialog) until it decrypts the data (three times at
	 * most, a wrong one told with e10053); the XML of the file, or null when none fits or the user cancels.
	 */
	private static byte[] decrypt(AppSystem system, String path, byte[] data, String[] password) {
		for (int i = 0; i < 3; i++) {
			OpenPasswordDialog dialog = new OpenPasswordDialog(system == null ? null : system.getHostFrame(), true, new File(path).getName());
			dialog.show();
			if (dialog.getPassword() == null) {
				return null;
			}
			byte[] plain = DocumentFile.decrypt(data, dialog.getPassword());
			if (plain != null) {
				password[0] = dialog.getPassword();
				return plain;
			}
			MessageDialog.showErrorCode("e10053");
		}
		return null;
	}

	/** True for a UOF document (.uof, .uos, .uot, .uop): it is read and written by the UOF filters (emo.fc.uof). */
	private static boolean isUof(String path) {
		return endsWith(path, new String[] { ".uof", ".uos", ".uot", ".uop" });
	}

	/** The document of the UOF file, or null where it cannot be read. */
	private static AppDocument readUof(AppSystem system, File file) {
		app.office.filter.DocumentSource reader = app.export.DocumentFactory.create(system, 1, file);
		try {
			reader.parse(system, 0);
			reader.finish();
			return reader.getDocument();
		} catch (Exception e) {
			ErrorLog.log(e);
			return null;
		} finally {
			reader.release();
		}
	}

	/** Writes the workbook of the document as a UOF spreadsheet. */
	private static boolean writeUof(AppDocument doc, String path) {
		app.office.filter.ExportHandler writer = app.export.DocumentFactory.createExporter(doc.getSystem(), 0, path);
		try {
			return writer.write(app.export.DocumentFactory.getSource(doc, 5), new File(path), path);
		} catch (Exception e) {
			ErrorLog.log(e);
			return false;
		} finally {
			writer.release();
		}
	}

	/** The bytes of the file, or null where it cannot be read. */
	private static byte[] readBytes(File file) {
		try {
			return java.nio.file.Files.readAllBytes(file.toPath());
		} catch (IOException e) {
			ErrorLog.log(e);
			return null;
		}
	}

	/**
	 * Registers the document as an open one and shows it in a window (the document window of a
	 * workbook, view 1 or 2 for a text document or a presentation), as AppSystem.executeCommand does.
	 */
	public static void show(AppSystem system, AppDocument doc) {
		if (system == null) {
			return;
		}
		system.getDoorManager().activate(doc);
		int mode = doc.getWorkbook() != null ? 0 : doc.getViewMode();
		emo.doors.ChangeLog content = mode == 1 || mode == 2 ? doc.findLogByType(mode) : null;
		if (content != null && doc.getRows() == null) {
			// A text document or presentation opens through a row of its content log (as
			// DocNode.openItem makes them: ids, window state with the open bit, name): DocNode.rebuild
			// enters the document in the tree and opens the rows marked open (DocNode.addWindow gives
			// no window to a document not in the tree).
			int[] state = new int[8];
			state[1] = 1;
			doc.setRows(new Object[][] { { new int[] { 0, mode, content.getId(), -1, -1, -1 }, state,
					system.getViewManager().defaultName(doc, mode) } });
			system.getViewManager().rebuild(doc, null);
			return;
		}
		if (mode == 0 && doc.getRows() == null) {
			system.getViewManager().rebuild(doc, null);
			return;
		}
		system.getViewManager().openWindow(doc, null, mode, 0, false);
	}

	/**
	 * A new blank document of the kind (1 text document, 2 presentation, else a workbook of three
	 * sheets), named as an untitled document; not yet shown. Its path is its name (as the save
	 * handler expects of a new document: it finds it by getPath and proposes getFileName).
	 */
	/** A new blank document of the kind (see createBlank), not yet shown. */
	public static AppDocument newBlank(AppSystem system, int kind) {
		return createBlank(system, kind);
	}

	/** Shows the document in a window of the application (as a new or opened one). */
	public static void showDocument(AppSystem system, AppDocument doc) {
		if (doc != null) {
			show(system, doc);
		}
	}

	private static AppDocument createBlank(AppSystem system, int kind) {
		String name = createDocumentName(system);
		AppDocument doc;
		if (system != null && (kind == 1 || kind == 2)) {
			doc = (kind == 1 ? system.getDoorManager().createTextDocument(name)
					: system.getDoorManager().createPresentation(name)).getDocument();
		} else {
			// a workbook's document is a DoorsDocument (the sheet code reads its notes and records tables)
			doc = new emo.doors.DoorsDocument(system);
		}
		doc.setPath(name);
		if (kind == 1 || kind == 2) {
			doc.setViewMode(kind);
		} else {
			createWorkbook(doc);
		}
		doc.setModified(false);
		return doc;
	}

	/** Gives the document the workbook of a new one: three sheets, 工作表1 to 工作表3, the first active. */
	public static void createWorkbook(AppDocument doc) {
		emo.ss1.Sheet book = new emo.ss1.Sheet(doc, 3);
		for (int i = 0; i < book.getSheetCount(); i++) {
			book.getSheet(i).setName("\u5de5\u4f5c\u8868" + (i + 1));
		}
		book.setActiveSheet(0);
	}

	public static AppDocument loadDocument(AppSystem system, String path) {
		return loadDocument(system, path, false);
	}

	public static AppDocument openDocument(AppSystem system, String path, boolean visible) {
		return loadDocument(system, path, visible);
	}

	public static AppDocument openDocument(AppSystem system, String path) {
		return loadDocument(system, path, true);
	}

	/**
	 * Reads the document of the data (DocumentFile's format) under the name; null where it cannot be read. Like a new
	 * document, its path is its name (its windows are named from its file name).
	 */
	public static AppDocument loadFromBytes(AppSystem system, byte[] data, String name, boolean visible) {
		AppDocument doc = DocumentFile.read(system, data);
		if (doc == null) {
			ErrorLog.logText("Cannot read the document: " + name);
			return null;
		}
		if (name != null) {
			doc.setPath(getShortName(name));
		}
		doc.setModified(false);
		if (visible) {
			show(system, doc);
		}
		return doc;
	}

	/** Opens a copy of the file (read-only use); false where it cannot be opened. */
	public static boolean openCopy(AppSystem system, String path) {
		return loadDocument(system, path, true) != null;
	}

	/** The properties (summary) stored in the document's file, or null. */
	public static app.docinfo.DocumentProperties loadProperties(AppSystem system, String path) {
		if (path == null || !new File(path).isFile()) {
			return null;
		}
		File file = new File(path);
		return DocumentFile.readProperties(readBytes(file), file.getName());
	}

	/** Writes the properties (summary) into the document's file; false where it cannot be written. */
	public static boolean saveProperties(app.editor.IWorkbook book, String path, app.docinfo.DocumentProperties info) {
		if (path == null || !new File(path).isFile()) {
			return false;
		}
		File file = new File(path);
		byte[] data = DocumentFile.writeProperties(readBytes(file), info);
		return data != null && writeFile(data, file, 0, -1L);
	}

	/** Writes the document to the file (DocumentFile's format); false where it cannot be written. */
	public static boolean writeFile(AppDocument doc, String path) {
		if (path != null && isUof(path) && doc != null && doc.getWorkbook() != null) {
			return writeUof(doc, path);
		}
		byte[] data = path == null ? null : DocumentFile.write(doc);
		return data != null && writeFile(data, new File(path), 0, -1L);
	}

	// ---- the save state of one document

	public AppDocument createDocument(File template) {
		return template == null ? null : openTemplate(template, 0);
	}

	public AppDocument newDocument(File template) {
		return createDocument(template);
	}

	/**
	 * A new document from the template (an untitled copy of its content), shown in a window; where
	 * the template is missing or empty (20 bytes or less, as the callers test) a blank document of the
	 * kind (viewMode: 1 text, 2 presentation, else workbook).
	 */
	public AppDocument openTemplate(File template, int viewMode) {
		this.file = template;
		if (template == null) {
			return null;
		}
		AppDocument doc = template.length() > 20 ? loadDocument(system, template.getPath(), false) : null;
		if (doc == null) {
			doc = createBlank(system, viewMode);
		} else {
			// a copy of the template: untitled, saved with Save As
			synchronized (FileCopier.class) {
				files.remove(doc);
			}
			doc.setPath(createDocumentName(system));
		}
		this.document = doc;
		show(system, doc);
		return doc;
	}

	public AppDocument createFromTemplate(File template, int viewMode) {
		return openTemplate(template, viewMode);
	}

	/** A new document from the template file named (the New dialog's choice; "": none), else from the template. */
	public AppDocument openFromTemplate(File template, int viewMode, String name) {
		return openTemplate(name != null && new File(name).isFile() ? new File(name) : template, viewMode);
	}

	public AppDocument openLarge(File file, int viewMode, int options) {
		return openTemplate(file, viewMode);
	}

	public AppDocument openLegacyBytes(String name, byte[] data, int mode) {
		return loadFromBytes(system, data, name, true);
	}

	public boolean save(AppDocument doc) {
		File f = getFile(doc);
		return f != null && saveAs(f, doc, null, 0, 0, true);
	}

	public boolean save(File target, AppDocument doc, String suffix, int type, int mode, boolean record) {
		return saveAs(target, doc, suffix, type, mode, record);
	}

	public boolean saveAs(File target, AppDocument doc, String suffix, int type, int mode, boolean record) {
		this.file = target;
		this.document = doc;
		// writeFile writes the own format and a workbook's UOF; the UOF of a text or presentation (a .uop: the presentation
		// of a document that has a workbook too) goes through the converter
		boolean own = isNativeFormat(target.getName()) && (doc.getWorkbook() != null && !endsWith(target.getPath(), new String[] { ".uop" })
				|| !isUof(target.getPath()));
		boolean done = own ? writeFile(doc, target.getPath()) : writeOther(doc, target.getPath(), suffix);
		if (done && record) {
			markSaved(doc, target);
		}
		saveState = done ? 0 : 1;
		return done;
	}

	/** Records the file the document was saved to; the document's content is now that of its file. */
	public static void markSaved(AppDocument doc, File target) {
		afterSave(doc, target);
		// the next edit of its book tells the document again
		// (Sheet.setEditing tells it on the first edit after the book's editing bits are cleared)
		doc.setModified(false);
		if (doc.getWorkbook() instanceof emo.ss1.Sheet) {
			((emo.ss1.Sheet) doc.getWorkbook()).resetFlags(1);
		}
	}

	/** A file of another format (.xlsx, .docx...), written by the converter the file commands export with. */
	private boolean writeOther(AppDocument doc, String path, String suffix) {
		try {
			return system.fileHandler.exportOther(doc, path, suffix == null ? "" : suffix);
		} catch (java.io.IOException e) {
			ErrorLog.log(e);
			return false;
		}
	}

	/**
	 * The sheets of the book as an Adobe PDF file or, for another name, a web page: what 文件 > 输出为 Adobe PDF
	 * 文件... (its export task; its progress window, not shown, is only told the pages) and the export wizard's 网页文件 write.
	 */
	public static boolean writeSheetExport(AppSystem system, app.editor.IWorkbook book, File file) throws IOException {
		if (!file.getName().toLowerCase().endsWith(".pdf")) {
			app.database.sync.ExportController web = new app.database.sync.ExportController(book);
			web.setExportType(app.database.sync.ExportController.TYPE_HTML);
			return web.exportToFile(file, null);
		}
		return app.export.TextFormatWriter.writePdf(system, 0, book, file);
	}

	public boolean save(File target, AppDocument doc) {
		this.file = target;
		return false;
	}

	public boolean saveTo(AppDocument doc, String name, int mode) throws java.io.IOException {
		// mode 1: the document is being closed; what was to be saved was saved at the prompt, and this
		// copier keeps no working copy to hand back, so nothing is written
		if (mode == 1) {
			return true;
		}
		return saveAs(new File(name), doc, null, 0, mode, true);
	}

	/** The document in the program's own format (DocumentFile); null where it cannot be written. */
	public byte[] saveToBytes(String name, AppDocument doc, String suffix, int type, int mode, boolean record) {
		this.document = doc;
		byte[] data = DocumentFile.write(doc);
		saveState = data != null ? 0 : 1;
		return data;
	}

	/** Writes the document as files of the given base name; gives the names written. */
	public String[] exportDocument(AppDocument doc, String baseName) {
		return new String[0];
	}

	public String[] exportPages(String baseName) {
		return new String[0];
	}

	public ChangeLog newChangeLog() {
		if (changeLog == null) {
			changeLog = new ChangeLog();
		}
		return changeLog;
	}

	/** Starts a save or load run of this copier. */
	public void begin() {
		state = 1;
		count++;
		current = this;
	}

	public void finish() {
		state = 0;
		if (current == this) {
			current = null;
		}
	}

	public void prepare() {
		state = 0;
		saveState = 0;
	}

	public void reset() {
		state = 0;
		count = 0;
		copying = false;
		locked = false;
	}

	/** Sets the save mode and prompting; gives whether the save mode was on before. */
	public boolean check(boolean save, boolean prompt) {
		boolean wasOn = this.saveMode == 1;
		this.saveMode = save ? 1 : 0;
		this.promptEnabled = prompt;
		return wasOn;
	}

	public void clearHistory() {
		changeLog = null;
	}

	/** The format version of the document's file, by part (0: the book); new documents are current. */
	public static final int CURRENT_VERSION = 39;

	private final java.util.HashMap<Integer, Integer> versions = new java.util.HashMap<Integer, Integer>();

	public int getVersion(int part) {
		Integer v = versions.get(part);
		return v == null ? CURRENT_VERSION : v;
	}

	/** Notes the format version of a part of the file read. */
	public void setVersion(int part, int version) {
		versions.put(part, version);
	}

	/** The view mode the document was saved with (its document's view mode). */
	public int getViewMode() {
		return document != null ? document.getViewMode() : 0;
	}

	private boolean splitView;

	/** Whether the document's window was split when it was saved. */
	public boolean isSplitView() {
		return splitView;
	}

	public void setSplitView(boolean splitView) {
		this.splitView = splitView;
	}

	/** The cells written since the last clearRecordedCells, by sheet index, row and column (SheetModel.putCell). */
	private final java.util.LinkedHashMap<String, Object> recordedCells = new java.util.LinkedHashMap<String, Object>();

	/** Records that the cell (row, col) of the sheet was written with the given cell (null: emptied). */
	public void recordCell(int sheetIndex, int row, int col, Object cell) {
		recordedCells.put(sheetIndex + ":" + row + ":" + col, cell);
	}

	/** The cells recorded since the last clearRecordedCells, keyed "sheet:row:col". */
	public java.util.Map<String, Object> getRecordedCells() {
		return java.util.Collections.unmodifiableMap(recordedCells);
	}

	public void clearRecordedCells() {
		recordedCells.clear();
	}

	/**
	 * The document's file is in another program's format (.xls, .doc...) and the document has changes
	 * that are in no file (declined at the close): on closing the program offers a copy in its own
	 * format (FrameDesktopManager.saveBeforeClose asks with the name ending in ".eio"). A file in the
	 * program's own format needs none, nor a document saved into its file (Save As .docx, then Close).
	 */
	public boolean needsBackup() {
		return file != null && file.exists() && !isNativeFormat(file.getName()) && document != null && document.isModified();
	}

	public File getFile() {
		return file;
	}

	public String getPath() {
		return file == null ? null : file.getPath();
	}

	public int getCount() {
		return count;
	}

	public int getState() {
		return state;
	}

	public int getSaveState() {
		return saveState;
	}

	public int getSaveMode() {
		return saveMode;
	}

	public int getProtectionMode() {
		return protectionMode;
	}

	public String getOpenPassword() {
		return openPassword;
	}

	public void setOpenPassword(String password) {
		this.openPassword = password;
	}

	public boolean hasOpenPassword() {
		return openPassword != null && openPassword.length() > 0;
	}

	public String getEditPassword() {
		return editPassword;
	}

	public void setEditPassword(String password) {
		this.editPassword = password;
	}

	public boolean hasEditPassword() {
		return editPassword != null && editPassword.length() > 0;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public boolean isEnabled() {
		return on;
	}

	public void setEnabled(boolean on) {
		this.on = on;
	}

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public boolean isCopying() {
		return copying;
	}

	public void setCopying(boolean copying) {
		this.copying = copying;
	}

	public boolean isPromptEnabled() {
		return promptEnabled;
	}

	public void setPromptEnabled(boolean enabled) {
		this.promptEnabled = enabled;
	}

	public boolean isRemoveMemory() {
		return removeMemory;
	}

	public void setRemoveMemory(boolean remove) {
		this.removeMemory = remove;
	}

	public boolean isQuiet() {
		return suppressed;
	}

	public void setSuppressed(boolean suppressed) {
		this.suppressed = suppressed;
	}

	public void setCellsVisible(boolean visible) {
		this.cellsVisible = visible;
	}

	public boolean isCellsVisible() {
		return cellsVisible;
	}

	public boolean isEmbedded() {
		return embedded;
	}

	public boolean isReadOnly() {
		return readOnlyFlag;
	}

	// ---- the properties and file state of one document (AppDocument.getProperties/getFileSupport)

	/** True where the document was taken out of its file (its content lives on elsewhere). */
	public boolean detached;
	private String comment;
	private String title;
	private boolean propertiesShown;
	private boolean signed;
	private boolean unsupported;
	private boolean imageExport;
	private boolean openReadOnly;
	private boolean opened;
	private File backupFile;

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setPropertiesShown(boolean shown) {
		this.propertiesShown = shown;
	}

	public boolean isPropertiesShown() {
		return propertiesShown;
	}

	public boolean hasSignature() {
		return signed;
	}

	/** Marks the signatures as renewed after the document's content was signed again. */
	public void updateSignatures() {
		signed = true;
	}

	/** True where the document is kept with an open password. */
	public boolean isEncrypted() {
		return hasOpenPassword();
	}

	public boolean checkOpenPassword(String text) {
		return openPassword == null || openPassword.equals(text);
	}

	public boolean checkEditPassword(String text) {
		return editPassword == null || editPassword.equals(text);
	}

	/** Checks the password of the kind (bit 1: open, bit 8: edit). */
	public boolean checkPassword(String text, int kind) {
		boolean ok = true;
		if ((kind & 1) != 0) {
			ok = checkOpenPassword(text);
		}
		if ((kind & 8) != 0) {
			ok = ok && checkEditPassword(text);
		}
		return ok;
	}

	/** False where the document may not be written (read-only; prompt: tell the user). */
	public boolean checkWritable(boolean prompt, boolean save) {
		return !readOnlyFlag && (file == null || !file.exists() || file.canWrite());
	}

	public void setOpenReadOnly(boolean readOnly) {
		this.openReadOnly = readOnly;
		this.readOnlyFlag = readOnly;
	}

	public boolean isOpenReadOnly() {
		return openReadOnly;
	}

	public void markOpened() {
		opened = true;
	}

	public boolean isOpened() {
		return opened;
	}

	public void setBackupFile(File backup) {
		this.backupFile = backup;
	}

	public File getBackupFile() {
		return backupFile;
	}

	public void setImageExport(boolean on) {
		this.imageExport = on;
	}

	public boolean isImageExport() {
		return imageExport;
	}

	public void setUnsupported(boolean unsupported) {
		this.unsupported = unsupported;
	}

	public boolean isUnsupported() {
		return unsupported;
	}

	/** The folder of the document's file ("" for a new document). */
	public String getBaseDirectory() {
		return file != null && file.getParent() != null ? file.getParent() : "";
	}

	/** The extension of the document's file ("eio" for a new document). */
	public String getExtension() {
		String name = file != null ? file.getName() : "";
		int dot = name.lastIndexOf('.');
		return dot >= 0 ? name.substring(dot + 1) : "eio";
	}

	/** Records the document as this copier's (its file, once saved). */
	public void register(AppDocument doc) {
		this.document = doc;
		File f = getFile(doc);
		if (f != null) {
			this.file = f;
		}
	}

	public boolean saveNative(File target, AppDocument doc) {
		return saveAs(target, doc, null, 0, 0, true);
	}

	public boolean exportNative(File target, AppDocument doc, int type, int command) {
		return saveAs(target, doc, null, type, command, false);
	}

	/** The document in the program's own format (null where it cannot be written). */
	public byte[] toBytes(AppDocument doc) {
		return saveToBytes(null, doc, null, 0, 0, false);
	}

	public AppDocument openLegacy(File file, java.awt.Frame owner, int mode) {
		this.file = file;
		return file == null ? null : loadDocument(system, file.getPath(), true);
	}

	/** Opens the backup of the file in place of the file. */
	public AppDocument restoreBackup(File backup, File target, int mode, java.awt.Frame owner) {
		this.file = target;
		AppDocument doc = backup == null ? null : loadDocument(system, backup.getPath(), true);
		if (doc != null) {
			recordSave(doc, target);
			doc.setPath(target.getPath());
		}
		return doc;
	}

	/**
	 * Writes the document into the folder under the name (its own title where none is given) with the
	 * extension, in that file type (writeFile); gives the paths of the files made, null when it could not be written.
	 */
	public String[] copyToTemp(String dir, String name, String extension) {
		if (document == null) {
			return null;
		}
		if (name == null || name.length() == 0) {
			name = new File(document.getTitle()).getName().replaceFirst("\\.[^.]*$", "");
		}
		File target = new File(dir, name + (extension != null && extension.length() > 0 ? "." + extension : ""));
		target.getParentFile().mkdirs();
		return writeFile(document, target.getPath()) ? new String[] { target.getPath() } : null;
	}

	// ---- static helpers

	/** The name of the file of the path (without the folders). */
	public static String getShortName(String path) {
		return path == null ? "" : new File(path).getName();
	}

	public static String displayName(String path) {
		return getShortName(path);
	}

	/** The backup kept for the file (NAME.bak beside it), or null. */
	public static File findBackup(AppSystem system, File file, String name) {
		File backup = file == null ? null : new File(file.getPath() + ".bak");
		return backup != null && backup.isFile() ? backup : null;
	}

	public static File getDefaultTemplate(AppSystem system, int kind, boolean template) {
		return getTemplateFile(system, kind, template);
	}

	public static File getTemplateFile(AppSystem system, int kind) {
		return getTemplateFile(system, kind, true);
	}

	/** Records the file the document was exported to (it stays the document's own file). */
	public static void recordExport(AppDocument doc, String path) {
		if (doc != null && path != null) {
			updateTitle(doc, getShortName(path));
		}
	}

	/** Builds the recent files menu of the application again. */
	public static void updateRecentMenu(AppSystem system) {
		if (system != null && system.getToolStates() != null) {
			system.getToolStates().post(1);
		}
	}

	/** The document in the program's own format (null where it cannot be written). */
	public byte[] saveToBytes(AppDocument doc) {
		return toBytes(doc);
	}

    /** The document-data entries handed to the file manager to be written with the document, by log, group and entry. */
    private final java.util.Map<String, Object> properties = new java.util.HashMap<String, Object>();

    public void setProperty(int logId, int group, int entry, Object value) {
        properties.put(logId + ":" + group + ":" + entry, value);
    }

    public Object getProperty(int logId, int group, int entry) {
        return properties.get(logId + ":" + group + ":" + entry);
    }

	/** Whether the flag bits hold the flag (a bit mask). */
	public static boolean hasFlag(int flags, int flag) {
		return (flags & flag) != 0;
	}
}
