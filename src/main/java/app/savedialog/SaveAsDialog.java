/*
 * A save-as file chooser built on FileChooserDialog that lets the user pick a local, UNC, FTP or
 * network-store location, a file name and a file type. It leaves its outcome in selectedFile, or
 * for the network store in resultPath marked with a trailing '>' or '<'. Constructors set
 * modeFlags, record the initial path and document, build the controls and in many cases fill the
 * type list through loadFileTypes. onShow picks the starting folder, and updateFileNameFromFilter,
 * onFileTypeChanged and updateFileNameForType keep the name's extension in step with the chosen
 * filter. Enter or the default button runs confirmFileName, which validates through
 * validateFileName and hands a surviving name to saveFile; static helpers move FTP files through
 * the temp directory.
 */
package app.savedialog;

import app.dialogs.file.chooser.FileListTableModel;
import app.dialog4.FileListMetrics;
import app.dialog4.FileChooserDialog;
import app.dialog4.FileFilter;
import app.dialog4.FileUtils;
import app.awt.AwtContext;
import app.dialog4.FtpLoginDialog;
import app.dialog4.FtpSite;
import app.dialog4.ShortcutResolver;
import app.dialog4.ftp.FtpClient;
import app.dialog3.FileCopier;
import app.ui.MouseOpenListener;
import app.editor.LayoutElement;
import app.event.Dismissible;
import app.pageview.control.ProxyEditorContext;
import app.editor.toolstate.DocumentChange;
import app.formula.shared.TextExtractor;
import app.sketch.ctx.SketchServices;
import app.ui.PushButton;
import app.ui.InputField;
import app.ui.MenuButton;
import app.ui.MnemonicLabel;
import app.ui.RadioGroup;
import app.ui.RadioIconButton;
import app.ui.ThemeManager;
import app.sheet.util.DocumentTools;

import emo.doors.ChangeLog;
import emo.doors.AppDocument;
import emo.doors.DoorsDocument;
import emo.enative.ENativeMethods;
import emo.net.NetStoreClient;
import emo.net.SimpleFileinfo;
import app.system.AppSystem;
import app.system.MessageDialog;
import app.system.SystemPaths;
import emo.system.action.DocumentFileHandler;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JSeparator;
import javax.swing.JTable;

/**
 * Acts as its own action, focus and key listener, so events from the name editor, the type combo
 * and the buttons all come back into this object. As a Runnable, the first run() focuses and
 * selects the name field and every later run() refreshes the view.
 */
public class SaveAsDialog extends FileChooserDialog implements ActionListener,
		FocusListener, KeyListener, Dismissible, Runnable {
	/**
	 * Set once makeCopyFileName has added the 副本 prefix, so later name rewrites for a read-only
	 * document do not stack the prefix.
	 */
	boolean copyPrefixApplied = false;
	/**
	 * Flips to true on the first run(); after that, run() refreshes instead of focusing the field
	 * again.
	 */
	private boolean fileNameEdited;
	/**
	 * Set only by setDefaultButton (the 确定 mode). While true, Enter in the name editor goes to
	 * acceptInput and the folder path, focus gain re-enables OK, an emptied field keeps OK
	 * enabled, and onSelectionChanged caps the name length.
	 */
	private boolean fileNameNotEmpty;
	/**
	 * Mnemonic and caption that onEnableChanged puts back on the default button when it is not
	 * showing 打开(O); onFileTypeChanged and the button setters change both together.
	 */
	private char saveKeyChar = 'S';
	private String saveButtonText = "保存(S)";
	/**
	 * Static, so a height resolved by one dialog through onHeightResolved becomes the top margin
	 * returned by getTopMargin for later instances too.
	 */
	private static int lastPopupCount = 0;
	private MnemonicLabel fileNameFieldMenu;
	private RadioIconButton saveDataCheckBox;
	private RadioIconButton saveLinkCheckBox;
	/**
	 * Result of the last validateFileName call, true only for result 1; saveFile stops quietly
	 * before creating a new file while it is false.
	 */
	private boolean nameValid = true;
	/**
	 * When cleared through setDirectoryMode, saving onto originalPath (compared ignoring case)
	 * skips the overwrite prompt.
	 */
	private boolean confirmOverwrite = true;
	/**
	 * Set by setAllowNewFile; when false, saveFile does not show the overwrite prompt, option
	 * stays 0 and the existing file is accepted as the target.
	 */
	private boolean allowOverwrite = true;
	/**
	 * True once loadFileTypes(0) has filled the list; it lets onFileTypeChanged switch the title
	 * and button between 另存为/保存(S) and 导出/导出(E).
	 */
	private boolean exportFormats = false;
	private String originalPath;
	private AppDocument currentDocument;
	private String currentFileName;
	private String initialPath;
	/**
	 * Last value passed to onEnableChanged; while true, saveFile and acceptSelection open the
	 * selected list entry instead of saving.
	 */
	private boolean folderOnly;
	private boolean backupFlag;
	/**
	 * When true, name rewrites go through updateFileNameForOfficeType, which reads fileOptions,
	 * instead of updateFileNameForType.
	 */
	private boolean fromOpenMode;
	private boolean saveAsPending;
	/**
	 * Two entries read by updateFileNameForOfficeType and saveFile: [0] a part index (0 to 2 map
	 * to fixed names, 3 and up to a change log, -1 none) and [1] a change-log id or -1. Open mode
	 * needs it set before any name rewrite.
	 */
	private int[] fileOptions;
	/**
	 * In loadFileTypes, 0 lets addFileTypeAndSelect preselect the filter matching the document's
	 * extension, 8 forces the view mode's legacy filter and 3 the combined 全部 filter; other
	 * nonzero values leave the eio filter selected.
	 */
	private int formatCode;
	/**
	 * Folder shown before choosing an eit type moved the view into the user directory (kept in
	 * tempDirectory); choosing a non-eit type afterwards returns to it once.
	 */
	private String lastDirectory;
	private String tempDirectory;
	/**
	 * -1 by default, 0 after setDefaultButton and 1 after setOpenButton; 1 makes
	 * updateFileNameFromFilter work only on pendingFileName.
	 */
	private int selectedIndex = -1;
	/**
	 * Set to "/" only when the network-store constructor receives account data; onShow then shows
	 * the network location instead of a local folder.
	 */
	private String remotePath;
	/**
	 * Autocompletion state for onKeyReleased: the length of the last completed text and the text
	 * last completed from, so a release on unchanged text does no work.
	 */
	private int previousLength;
	private String previousText;
	/**
	 * Name passed to setSelectedFile; in open-button mode updateFileNameFromFilter gives it the
	 * filter's extension and puts it in the history.
	 */
	private String pendingFileName;
	/**
	 * Extensions that appendExtension treats as already chosen, so a name such as "book.pdf" typed
	 * under another type does not get a second extension.
	 */
	private static String[] knownExtensions = { "eio", "htm", "html", "xlsx",
			"docx", "pptx", "xls", "txt", "emc", "tst", "csv", "pdf", "frm",
			"java", "eit", "doc", "ppt", "eiw", "jpg", "gif", "png", "bmp",
			"tiff", "rtf", "xml", "prn", "uof", "uot", "uos", "uop", "dot",
			"xlt", "pot", "ees", "ect", "dbf", "esg", "esp", "mdb", "accdb",
			"p12" };
	/**
	 * Indexed by the view mode in loadFileTypes, each extension pairing with the description at
	 * the same index in officeFilterNames.
	 */
	public static final String[] officeExtensions = new String[] { "xls", "doc",
			"ppt" };
	private static final String[] officeFilterNames = new String[] {
			"Microsoft Excel 97/2000/XP/2003 文件",
			"Microsoft Word 97/2000/XP/2003 文件",
			"Microsoft PowerPoint 97/2000/XP/2003 文件" };
	/**
	 * Outcome for the network-store location (type 15): the resolved path plus '>' when an
	 * existing remote file is to be replaced, plus '<' for a new one, or "" when replacement was
	 * refused.
	 */
	private String resultPath = null;

	/**
	 * Builds the whole dialog with buildDialog(false) and disables the first path-panel button;
	 * among the constructors only the network-store one can enable that button.
	 */
	public SaveAsDialog(AppSystem system, Frame hostFrame, String path) {
		super(system, hostFrame, true, false);
		modeFlags = 1;
		initialPath = path;
		buildDialog(false);
		pathPanel.setFirstButtonEnabled(false);
	}

	/**
	 * Same as the path-only form but keeps the document, which getSaveOption, isHtmlExportTarget
	 * and the name rewrites read.
	 */
	public SaveAsDialog(AppSystem system, Frame hostFrame, String path,
			AppDocument doc) {
		super(system, hostFrame, true, false);
		modeFlags = 1;
		initialPath = path;
		currentDocument = doc;
		buildDialog(false);
		pathPanel.setFirstButtonEnabled(false);
	}

	/**
	 * directoryOnly is stored in filesSelected, which isDirectoryOnly reports, which keeps the
	 * save caption in onEnableChanged and which allows an empty name in addFileNameToHistory;
	 * disableSpecialButtons then greys the save-options and security actions.
	 */
	public SaveAsDialog(AppSystem system, JDialog hostDialog, String path,
			boolean directoryOnly) {
		super(system, hostDialog, true, false);
		modeFlags = 1;
		filesSelected = directoryOnly;
		initialPath = path;
		buildDialog(true);
		disableSpecialButtons();
		pathPanel.setFirstButtonEnabled(false);
	}

	public SaveAsDialog(AppSystem system, Frame hostFrame, String path,
			boolean directoryOnly) {
		super(system, hostFrame, true, false);
		modeFlags = 1;
		filesSelected = directoryOnly;
		initialPath = path;
		buildDialog(true);
		disableSpecialButtons();
		pathPanel.setFirstButtonEnabled(false);
	}

	public SaveAsDialog(AppSystem system, Frame hostFrame) {
		super(system, hostFrame, true, false);
		modeFlags = 1;
		buildDialog(false);
		pathPanel.setFirstButtonEnabled(false);
	}

	/**
	 * Multi-select form: fills the type list with loadFileTypes(0), adds a custom path-panel
	 * button from the text and three labels, and shows the dialog from within the constructor.
	 */
	public SaveAsDialog(AppSystem system, Frame hostFrame, Object text,
			String label1, String label2, String label3) {
		super(system, hostFrame, true, false);
		multiSelect = true;
		modeFlags = 1;
		buildDialog(false);
		loadFileTypes(0);
		pathPanel.addButton(text, label1, label2, label3);
		pathPanel.setFirstButtonEnabled(false);
		show();
	}

	/**
	 * Single-filter form: builds components without buildDialog, adds and selects the one filter
	 * (which also sets the name through updateFileNameFromFilter), rebuilds the button area with
	 * resetButtons and wires listeners before showing.
	 */
	public SaveAsDialog(AppSystem system, Frame hostFrame, FileFilter fileFilter,
			String title) {
		super(system, hostFrame, true, false);
		modeFlags = 1;
		buildComponents(false, false);
		setTitle(title);
		addFileType(fileFilter);
		selectFileType(fileFilter);
		resetButtons();
		addListeners();
		pathPanel.setFirstButtonEnabled(false);
		show();
	}

	/**
	 * With disablePath false and fileTypeIndex 0, setDirectoryMode(false, the document's path)
	 * lets saving back onto the document's own path skip the overwrite prompt, so doc must be
	 * non-null in that case. setRestoreState(true) is called before show(), whose list clearing
	 * and state restore depend on restoreState.
	 */
	public SaveAsDialog(AppSystem system, Frame hostFrame, FileFilter fileFilter,
			String path, AppDocument doc, boolean disablePath,
			int fileTypeIndex) {
		super(system, hostFrame, true, false);
		modeFlags = 1;
		initialPath = path;
		currentDocument = doc;
		buildComponents(false, false);
		addFileType(fileFilter);
		selectFileType(fileFilter);
		if (!disablePath && fileTypeIndex == 0)
			setDirectoryMode(false, currentDocument.getPath());
		setRestoreState(true);
		addListeners();
		pathPanel.setFirstButtonEnabled(false);
		show();
	}

	/**
	 * Like the filter form, but fills the full type list with loadFileTypes(0); formatCode is
	 * stored first because loadFileTypes reads it to choose the preselected type.
	 */
	public SaveAsDialog(AppSystem system, Frame hostFrame, String path, AppDocument doc,
			boolean disablePath, int fileTypeIndex, int formatCode) {
		super(system, hostFrame, true, false);
		modeFlags = 1;
		this.formatCode = formatCode;
		initialPath = path;
		currentDocument = doc;
		buildComponents(false, false);
		loadFileTypes(0);
		if (!disablePath && fileTypeIndex == 0)
			setDirectoryMode(false, currentDocument.getPath());
		setRestoreState(true);
		addListeners();
		pathPanel.setFirstButtonEnabled(false);
		show();
	}

	/**
	 * Delegates with no document, so the type list later falls back to the active or default
	 * document.
	 */
	public SaveAsDialog(AppSystem system, Frame hostFrame, String path, int fileTypeIndex) {
		this(system, null, hostFrame, path, fileTypeIndex);
	}

	public SaveAsDialog(AppSystem system, AppDocument doc, Frame hostFrame, String path,
			int fileTypeIndex) {
		super(system, hostFrame, true, false);
		currentDocument = doc;
		modeFlags = 1;
		initialPath = path;
		this.fileTypeIndex = fileTypeIndex;
		buildDialog(false);
		// fileTypeIndex 2 and 10 skip loadFileTypes and keep the type list buildDialog produced.
		if (this.fileTypeIndex != 2 && this.fileTypeIndex != 10)
			loadFileTypes(0);
		pathPanel.setFirstButtonEnabled(false);
	}

	public SaveAsDialog(AppSystem system, Frame hostFrame, String path, int fileTypeIndex, String path1,
			String path2) {
		super(system, hostFrame, true, false);
		// path1 must hold at least two commas, and a non-empty part after the last comma must
		// contain '/'. Example: "x,u@a,u@b/files" gives domain "u_a" and domain2 "u_b"; they
		// differ, so path1 becomes "x,u@a,u_a/Document".
		if ((path1 != null) && (path1.length() > 0)) {
			int index1 = path1.indexOf(",");
			String domain = path1.substring(index1 + 1, path1.indexOf(",",
					index1 + 1));
			String pathPart = path1.substring(path1.lastIndexOf(',') + 1);
			domain = domain.replace('@', '_');
			String domain2;
			if ((pathPart != null) && (!"".equals(pathPart)))
				domain2 = pathPart.substring(0, pathPart.indexOf('/'));
			else
				domain2 = "";
			domain2 = domain2.replace('@', '_');
			// The path is rewritten only when the folder's owner is a different, non-empty domain
			// other than DOC_PUBLIC; a matching or empty owner keeps path1 as given.
			if ((!domain.equals(domain2)) && (domain2 != null)
					&& (domain2.length() != 0) && (!"DOC_PUBLIC".equals(domain2))) {
				String sub = path1.substring(0, path1.lastIndexOf(',') + 1);
				sub = sub + domain + "/Document";
				path1 = sub;
			}
		}
		NetStoreClient nsClient = null;
		// A client is created for any non-null path1, even an empty one; remotePath "/" then sends
		// onShow to the network view.
		if (path1 != null) {
			nsClient = new NetStoreClient(path1, path2);
			remotePath = "/";
		}
		modeFlags = 1;
		initialPath = path;
		this.fileTypeIndex = fileTypeIndex;
		buildDialog(false);
		loadFileTypes(0);
		// The toolbar takes the client as its network file service, which saveFile uses for the
		// type-15 listing and onFileTypeChanged checks before enabling the store button.
		if (nsClient != null) {
			toolBar.setNetFileService(nsClient);
			pathPanel.setFirstButtonEnabled(true);
		}
	}

	public SaveAsDialog(AppSystem system, JDialog hostDialog, int fileTypeIndex) {
		super(system, hostDialog, true, false);
		modeFlags = 1;
		this.fileTypeIndex = fileTypeIndex;
		buildDialog(false);
		pathPanel.setFirstButtonEnabled(false);
	}

	public SaveAsDialog(AppSystem system, Frame hostFrame, int fileTypeIndex) {
		super(system, hostFrame, true, false);
		modeFlags = 1;
		this.fileTypeIndex = fileTypeIndex;
		buildDialog(false);
		pathPanel.setFirstButtonEnabled(false);
	}

	/**
	 * Greys the toolbar's save-options and security actions; the directory-only constructors call
	 * it after building.
	 */
	public void disableSpecialButtons() {
		toolBar.saveOptionsAction.setEnabled(false);
		toolBar.securityAction.setEnabled(false);
	}

	/**
	 * Derives the name field from the selected filter. In open-button mode it only reworks
	 * pendingFileName; otherwise it takes the last segment of initialPath (or the current or last
	 * document's path), swaps in the filter's extension, may replace the name with the document's
	 * title, and hands the result to the office-type or normal rewrite.
	 */
	public void updateFileNameFromFilter() {
		// Runs only while restoreEnabled is set or in open-button mode; setOpenButton and
		// setDefaultButton both clear restoreEnabled.
		if ((!restoreEnabled) && selectedIndex != 1)
			return;
		Object selectedFilter = fileTypeCombo.getSelectedItem();
		String extension = "";
		if ((selectedFilter instanceof FileFilter))
			extension = ((FileFilter) selectedFilter).getExtension();
		// Example: pendingFileName "a.txt" with extension "xls" becomes "a.xls"; a name without a
		// dot, or whose only dot is at index 0, keeps its text, and the "*" extension leaves every
		// name unchanged.
		if (selectedIndex == 1) {
			if (pendingFileName != null) {
				String dotExt = pendingFileName;
				int dotIndex = dotExt.lastIndexOf(".");
				if (!extension.equals("*")) {
					if (!pendingFileName.endsWith(extension)) {
						if (dotIndex > 0) {
							pendingFileName = pendingFileName.substring(0,
									dotIndex + 1);
							pendingFileName = pendingFileName + extension;
						}
					}
				}
				currentFileName = pendingFileName;
				addFileNameToHistory(pendingFileName);
			}
			return;
		}
		String fileName;
		try {
			// With no initial path, the door manager's current path and then the last open
			// document's path supply it; the value is kept in initialPath for later calls.
			if (initialPath == null) {
				initialPath = appContext.getDoorManager().getCurrentPath();
				if (initialPath == null)
					initialPath = ((AppDocument) appContext.getDoorManager()
							.getDocuments().lastElement()).getPath();
			}
			// FTP URLs are split on '/' only, local paths on whichever of the platform separator
			// and '/' comes last.
			if (initialPath.toLowerCase().startsWith("ftp://")) {
				int slashIndex = initialPath.lastIndexOf("/");
				fileName = initialPath.substring(slashIndex + 1);
			} else {
				int sepIndex = Math.max(initialPath.lastIndexOf(File.separator),
						initialPath.lastIndexOf('/'));
				fileName = initialPath.substring(sepIndex + 1);
			}
		} catch (Exception ex) {
			fileName = "集成文件";
		}
		// Example: "report.eio" with extension "xls" becomes "report.xls"; a name already ending
		// in the extension, or without a dot after index 0, is kept.
		int dotIndex = fileName.lastIndexOf(".");
		if (!fileName.endsWith(extension)) {
			if (dotIndex > 0) {
				String prefix = fileName.substring(0, dotIndex + 1);
				fileName = prefix + extension;
			}
		}
		currentFileName = fileName;
		AppDocument activeDoc = appContext.getDocumentState().activeDocument;
		// Title substitution happens only when restoring outside open mode, with a host frame and
		// an active document whose copier state is 0, and only for eio names, empty embedded
		// documents, or eio/eit names in view mode 3.
		if (restoreEnabled && !fromOpenMode)
			if (appContext.getHostFrame() != null
					&& activeDoc.getCopier().getState() == 0)
				if (fileName.endsWith("eio")
						|| ((activeDoc.getRoot() == null || rootElements(activeDoc)
								.size() == 0) && FileCopier
								.isEmbeddedDoc(activeDoc))
						|| (appContext.getViewMode() == 3 && (fileName
								.endsWith("eio") || fileName.endsWith("eit")))) {
					// View mode 1 uses the extracted text of the document's name with .eio or
					// .doc, mode 2 a value queried from the action router with .eio, and mode 3
					// the proxied document's name with .eit or .eio.
					if (appContext.getViewMode() == 1) {
						String titleText = TextExtractor
								.extractText(activeDoc.getName());
						if ((titleText != null) && (titleText.length() > 0))
							fileName = fileName.endsWith(".eio") ? titleText
									.concat(".eio") : titleText
									.concat(".doc");
					} else if (appContext.getViewMode() == 2) {
						String titleText = (String) appContext
								.getActionRouterState()
								.queryValue(45, null);
						if ((titleText != null) && (titleText.length() > 0))
							fileName = titleText.concat(".eio");
					} else if (appContext.getViewMode() == 3) {
						String titleText = TextExtractor
								.extractText(((ProxyEditorContext) appContext
										.getActionRouterState())

										.getDocument().getName());
						if (titleText != null)
							fileName = fileName.endsWith("eit") ? titleText
									.concat(".eit") : titleText
									.concat(".eio");
					}
				}
		// Open mode rewrites even an empty name; otherwise an empty name is left as it is.
		if (fromOpenMode)
			updateFileNameForOfficeType(selectedFilter, fileName);
		else if (!fileName.equals(""))
			updateFileNameForType(selectedFilter, fileName);
	}

	/**
	 * Splits a path into folder and name: a directory is shown and leaves an empty pending name, a
	 * bare name goes straight into the field, and otherwise the parent is shown and the last
	 * segment typed in. A null argument changes nothing; otherwise pendingFileName and
	 * currentFileName end equal.
	 */
	public void setSelectedFile(String fileName) {
		if (fileName == null)
			return;
		File file = new File(fileName);
		if (file.isDirectory()) {
			toolBar.showPath(file.getPath());
			pendingFileName = "";
		} else if (file.getParent() == null) {
			fileNameCombo.getEditor().setItem(fileName);
			pendingFileName = fileName;
		} else {
			toolBar.showPath(file.getParent());
			fileNameCombo.getEditor().setItem(file.getName());
			pendingFileName = file.getName();
		}
		currentFileName = pendingFileName;
	}

	/**
	 * Chooses the folder to open. A given initialPath is dropped when its open document's copier
	 * state is 0; the current path is then used unless its document also has copier state 0, in
	 * which case the last saved folder or the default directory is. FTP paths and the network
	 * store return early after showing their location.
	 */
	@Override
	public void onShow(boolean restoring) {
		// Kept so that clearing initialPath for the folder choice does not lose it; it is put back
		// at the end and in the catch.
		String originalInitialPath = initialPath;
		String currentPath;
		if (initialPath != null) {
			AppDocument foundDoc = appContext.getDoorManager()
					.findDocument(initialPath);
			if (foundDoc != null) {
				FileCopier copier = foundDoc.getCopier();
				if (copier != null) {
					if (copier.getState() == 0) {
						initialPath = null;
					}
				}
			}
		}
		if (initialPath == null) {
			try {
				currentPath = appContext.getDoorManager()
						.getCurrentPath();
				AppDocument currentDoc = appContext.getDoorManager()
						.findDocument(currentPath);
				if (currentDoc != null) {
					FileCopier copier = currentDoc.getCopier();
					if (copier != null) {
						int copierState = copier.getState();
						if (copierState == 0) {
							currentPath = DocumentFileHandler
									.getLastSavedDir();
							if (currentPath == null)
								currentPath = appContext.getOptions()
										.getDefaultDirectory();
						}
					}
				}
				// With restoring, the current path is cut to its parent, while a given initialPath
				// is used as it stands; without restoring the given path is cut to its parent
				// instead.
				if (restoring)
					currentPath = new File(currentPath).getParent();
			} catch (Exception ex) {
				// On any failure the folder comes from a stored door-manager option and
				// initialPath is put back.
				currentPath = (String) appContext
						.getDoorManager().getOption(0, 9,
								14);
				initialPath = originalInitialPath;
			}
		} else {
			if (initialPath.toLowerCase().startsWith("ftp://")) {
				int slashIndex = initialPath.lastIndexOf("/");
				openFtpDirectory(initialPath);
				toolBar.showFolderPath(initialPath.substring(6, slashIndex));
				toolBar.refreshButtons(20);
				setOkEnabled(true);
				return;
			}
			if (restoring)
				currentPath = initialPath;
			else
				currentPath = new File(initialPath).getParent();
		}
		if (remotePath != null) {
			// Example: remotePath "/" becomes 网络空间 followed by the platform separator, as the
			// network location's display path.
			remotePath = "网络空间".concat(remotePath.replace("/", File.separator));
			toolBar.showNetworkPath(remotePath);
			toolBar.refreshButtons(20);
			setOkEnabled(true);
			return;
		}
		// Falls back to system path 0 when no folder is known or the path names nothing on disk,
		// and steps up from a file to its folder.
		if (currentPath == null)
			currentPath = SystemPaths.getSystemPath(0);
		else if (new File(currentPath).isFile())
			currentPath = new File(currentPath).getParent();
		else if (new File(currentPath).isDirectory() == false)
			currentPath = SystemPaths.getSystemPath(0);
		// The host is the text between the two leading backslashes and the next separator, e.g.
		// "\\srv\share\docs" gives "srv"; with ChangeLog loaded and the share not yet reachable,
		// the list connects to the host before the path is shown.
		if (currentPath.startsWith("\\\\")) {
			String host = currentPath.substring(2, currentPath.indexOf(
					File.separator, 2));
			if (ChangeLog.isLoad()) {
				if (new File(currentPath).exists() == false) {
					toolBar.setOpenMode(openMode);
					fileList.connectHost(host);
				}
				toolBar.showPath(currentPath);
			} else {
				MessageDialog.showTitledMessageIn(this, "c10290", host,
						"");
			}
		} else if (currentPath.equals(ChangeLog.getDesktopDir().getPath()))
			toolBar.selectLocationIndex(0);
		else
			toolBar.showPath(currentPath);
		initialPath = originalInitialPath;
		toolBar.refreshButtons(20);
		setOkEnabled(true);
	}

	private void openFtpDirectory(String url) {
		int lastSlash = url.lastIndexOf("/");
		String urlPath = url.substring(6, lastSlash);
		int pathSlash = urlPath.indexOf("/");
		if (pathSlash < 0)
			return;
		String host = url.substring(6, lastSlash).substring(0, pathSlash);
		String user = "anonymous";
		String password = user;
		String[] credentials = findFtpCredentials(appContext, host);
		if ((credentials != null) && (credentials.length == 2)) {
			user = credentials[0];
			password = credentials[1];
		}
		ftpSession.connect(host, user, password);
	}

	/**
	 * Adds the 保存选项 label, a separator and the grouped save-data and save-link radio buttons
	 * before the base controls are created, then seeds the name list from stored options and
	 * routes Enter and focus on the name editor to this dialog.
	 */
	@Override
	protected void createButtons() {
		int width = DIALOG_WIDTH;
		fileNameFieldMenu = new MnemonicLabel();
		fileNameFieldMenu.setText("保存选项");
		separator = new JSeparator();
		separator.setBackground(ThemeManager.controlLightColor);
		separator.setForeground(ThemeManager.controlShadowColor);
		separator.setPreferredSize(new Dimension(width, 5));
		contentPanel.add(separator);
		// Save data starts selected; both buttons go into one RadioGroup with this dialog passed
		// in.
		saveDataCheckBox = new RadioIconButton(" ".concat("保存数据(A)"), true, 'A');
		saveLinkCheckBox = new RadioIconButton(" ".concat("保存链接(K)"), false, 'K');
		new RadioGroup(new RadioIconButton[] { saveDataCheckBox,
				saveLinkCheckBox }, this, null);
		super.createButtons();
		initOptionButtons();
		fileNameCombo.getEditor().addActionListener(this);
		fileNameCombo.getEditor().getEditorComponent().addFocusListener(this);
	}

	/**
	 * Returns -1 in every case.
	 */
	public int getSaveMode() {
		return -1;
	}

	/**
	 * 1 for save data and 2 for save link, except that a read-only document still gets 1 for save
	 * link; -1 when neither is selected. A non-null currentDocument is cast to DoorsDocument here.
	 */
	public int getSaveOption() {
		if (saveDataCheckBox.isSelected())
			return 1;
		if (saveLinkCheckBox.isSelected()) {
			if ((currentDocument == null)
					|| (!((DoorsDocument) currentDocument).isReadOnlyDoc()))
				return 2;
			return 1;
		}
		return -1;
	}

	/**
	 * With top 0, the option row sits at y 20, the separator at 42 and the name and type rows at
	 * 50 and 73. The buttons sit 84 in from the toolbar's right edge, or from DIALOG_WIDTH before
	 * the toolbar exists.
	 */
	@Override
	protected void layoutControls(int left, int top, int lineHeight) {
		int fieldTop = top + 20 + 20 + 10;
		fileNameFieldMenu.layoutIn(contentPanel, left, top + 20);
		saveLinkCheckBox.placeIn(contentPanel, left + 110, top + 20);
		saveDataCheckBox.placeIn(contentPanel, left + (DIALOG_WIDTH - 180) / 3
				+ 8 + 110, top + 20);
		separator.setBounds(left, top + 20 + 20 + 2, DIALOG_WIDTH, 8);
		fileNameLabel.layoutIn(contentPanel, left, fieldTop);
		fileTypeLabel.layoutIn(contentPanel, left, fieldTop + 20 + 3);
		fileNameCombo.attachAt(contentPanel, left + 8 + 110, fieldTop);
		fileTypeCombo.attachAt(contentPanel, left + 8 + 110, fieldTop + 20 + 3);
		int buttonX = (toolBar != null ? toolBar.getWidth()
				: FileChooserDialog.DIALOG_WIDTH) - 84;
		defaultButton.added(contentPanel, buttonX - 0, fieldTop - 0);
		altButton.added(contentPanel, buttonX - 0, fieldTop + 20 - 0 + 3);
	}

	/**
	 * Reads a count from option (0, 15, 13) and then that many entries from the following indexes,
	 * adding each non-null one to the name list. Example: a count of 2 reads indexes 14 and 15; a
	 * missing or zero count adds nothing.
	 */
	private void initOptionButtons() {
		Integer optionCount = (Integer) appContext
				.getDoorManager().getOption(0, 15, 13);
		if ((optionCount == null) || (optionCount.intValue() == 0))
			return;
		for (int i = 1; i <= optionCount.intValue(); i++) {
			String optionText = (String) appContext
					.getDoorManager().getOption(0, 15,
							i + 13);
			if (optionText != null) {
				fileNameCombo.addItem(optionText);
			}
		}
	}

	public void confirmFileName(boolean reportError) {
		// With the default button disabled, a reportError call only closes the dialog.
		if ((!defaultButton.isEnabled()) && (reportError)) {
			close();
			return;
		}
		String fileName = ((String) fileNameCombo.getEditor().getItem())
				.replaceAll("\t", " ").trim();
		if (!fileName.equals("")) {
			String dirPath = toolBar.getCurrentPath();
			// Result 0 gets a generic error here and stops; with -1 the message is already shown
			// and processing goes on with nameValid false, which saveFile checks before creating a
			// new file.
			int validationResult = validateFileName(fileName, dirPath);
			nameValid = (validationResult == 1);
			if ((!nameValid) && (validationResult == 0)) {
				MessageDialog.showErrorCode("e11015");
				return;
			}
			if (!dirPath.endsWith(File.separator))
				dirPath = dirPath + File.separator;
			String fullPath = dirPath.concat(fileName);
			if (fileName.toLowerCase().startsWith("ftp://")) {
				String site = fileName.substring(6);
				int slash = site.indexOf("/");
				// the site is shown (after a login where it is not known yet), then the folder after it
				if (toolBar.showFtpSite(slash > 0 ? site.substring(0, slash) : site) && slash > 0)
					toolBar.showFolderPath(site);
				((InputField) fileNameCombo.getEditor())
						.setText(currentFileName);
				fileNameCombo.getEditor().selectAll();
				return;
			}
			// Example: "\\srv" gives uncPathEnd equal to its length and host "srv". Without
			// ChangeLog loaded or the host known a message is shown; a name ending right after the
			// host, or one separator after it, clears the field and returns to the selected
			// location.
			if (fileName.startsWith("\\\\")) {
				int uncPathEnd = fileName.indexOf(File.separator, 2);
				if (uncPathEnd < 0)
					uncPathEnd = fileName.length();
				String hostPart = fileName.substring(2, uncPathEnd);
				if ((ChangeLog.isLoad() == false)
						|| (ChangeLog.hasNetName(hostPart) == false)) {
					MessageDialog.showTitledMessageIn(this, "c10290",
							fileName, "");
					fileNameCombo.getEditor().selectAll();
					return;
				}
				File tempFile = new File(fileName);
				if (tempFile.exists() == false) {
					toolBar.setOpenMode(openMode);
					fileList.connectHost(hostPart);
				}
				if ((tempFile.isDirectory()) && (tempFile.exists())) {
					toolBar.showPath(tempFile.getAbsolutePath());
					((InputField) fileNameCombo.getEditor()).setText("");
					return;
				}
				if (uncPathEnd + 1 >= fileName.length()) {
					((InputField) fileNameCombo.getEditor()).setText("");
					toolBar.showSelectedLocation();
					fileNameCombo.getEditor().getEditorComponent()
							.requestFocus();
					return;
				}
			}
			// On osType 0, a name on a partition that isNativeMethods reports as inaccessible is
			// refused before any file checks.
			if ((ThemeManager.osType == 0)
					&& (ENativeMethods.isPartitionAccessible(fileName) == false)) {
				MessageDialog.showErrorCode("c11194");
				fileNameCombo.getEditor().selectAll();
				return;
			}
			// A typed name that is itself an existing folder, such as a whole path, is opened
			// instead of saved and the previous name is put back.
			File tempFile = new File(fileName);
			if ((tempFile.isDirectory()) && (tempFile.exists())) {
				if (fileName.endsWith(":"))
					fileName = fileName + File.separator;
				toolBar.showPath(tempFile.getAbsolutePath());
				((InputField) fileNameCombo.getEditor())
						.setText(currentFileName);
				fileNameCombo.getEditor().selectAll();
				return;
			}
			// The name enters the history before the subfolder check below, so a subfolder name
			// typed here is remembered as well.
			addFileNameToHistory(fileName);
			// The name joined to the current folder: a subfolder typed relative to it is opened
			// rather than saved.
			tempFile = new File(fullPath);
			if ((tempFile.exists()) && (tempFile.isDirectory())) {
				toolBar.showPath(tempFile.getAbsolutePath());
				((InputField) fileNameCombo.getEditor())
						.setText(currentFileName);
				fileNameCombo.getEditor().selectAll();
				return;
			}
			if (reportError) {
				saveFile();
			}
		} else {
			handleEmptyInput();
			fileNameCombo.getEditor().getEditorComponent().requestFocus();
			fileNameCombo.getEditor().selectAll();
		}
	}

	/**
	 * A null name, or an empty one outside directory mode, disables OK and changes nothing. A new
	 * non-empty name is added and selected, an empty one only clears the editor, and a known one
	 * is reselected and enables OK.
	 */
	public void addFileNameToHistory(String fileName) {
		if ((fileName == null) || ((fileName.equals("")) && (!filesSelected))) {
			setOkEnabled(false);
			return;
		}
		int itemCount = fileNameCombo.getItemCount();
		boolean newItem = true;
		for (int i = 0; i < itemCount; i++) {
			String item = (String) fileNameCombo.getItemAt(i);
			if (item.equals(fileName)) {
				newItem = false;
				break;
			}
		}
		if (newItem) {
			if (!fileName.equals("")) {
				fileNameCombo.addItem(fileName);
				fileNameCombo.setSelectedItem(fileName);
			}
			fileNameCombo.getEditor().setItem(fileName);
		} else {
			fileNameCombo.getEditor().setItem(fileName);
			fileNameCombo.setSelectedItem(fileName);
			setOkEnabled(true);
		}
		// The count is taken on entry: when the list held 11 items, item 0 is removed after the
		// update, so this method keeps the list at 11.
		if (itemCount == 11)
			fileNameCombo.removeItemAt(0);
	}

	/**
	 * Drives the name field's OK state and autocompletion. Alt (18) and Enter (10) only reset
	 * previousText; keys outside the accepted set of letters, digits, punctuation, space and
	 * editing keys are ignored.
	 */
	@Override
	public void onKeyReleased(KeyEvent e) {
		int keyCode = e.getKeyCode();
		if ((keyCode == 18) || (keyCode == 10)) {
			previousText = "";
			return;
		}
		boolean validKey = ((keyCode >= 65) && (keyCode <= 90))
				|| ((keyCode >= 45) && (keyCode <= 57))
				|| ((keyCode >= 96) && (keyCode <= 105)) || (keyCode == 8)
				|| (keyCode == 32) || (keyCode == 35) || (keyCode == 36)
				|| (keyCode == 37) || (keyCode == 39)
				|| (keyCode == 59)
				|| (keyCode == 61)
				|| (keyCode == 91)
				|| (keyCode == File.separatorChar) || (keyCode == 93)
				|| (keyCode == 106) || (keyCode == 107) || (keyCode == 109)
				|| (keyCode == 110) || (keyCode == 111) || (keyCode == 127)
				|| (keyCode == 192) || (keyCode == 222);
		if (!validKey) {
			return;
		}
		InputField editor = (InputField) fileNameCombo
				.getEditor();
		String currentText = (String) editor.getText();
		// After a completion the text length equals previousLength, so the release that follows it
		// does not complete again.
		if (currentText.length() == previousLength)
			return;
		// An emptied field outside 确定 mode disables OK and refreshes the list and toolbar buttons.
		if ((currentText.equals("")) && (!fileNameNotEmpty)) {
			setOkEnabled(false);
			fileList.refreshCurrent();
			toolBar.refreshButtons(20);
		}
		// Backspace, Delete, Home, End and the arrow keys, keypad arrows included, only refresh
		// the list, so deleting text does not complete what remains.
		if ((keyCode == 8) || (keyCode == 127) || (keyCode == 36)
				|| (keyCode == 35) || (keyCode == 37)
				|| (keyCode == 39) || (keyCode == 40)
				|| (keyCode == 38) || (keyCode == 226) || (keyCode == 225)
				|| (keyCode == 224) || (keyCode == 227)) {
			fileList.refreshCurrent();
			return;
		}
		if (!currentText.equals("")) {
			fileList.refreshCurrent();
			setOkEnabled(true);
			toolBar.refreshButtons(20);
		}
		if (currentText.equals(previousText)) {
			return;
		}
		// Example: typing "rep" with a match "report.eio" puts the formatted match in the field,
		// moves the caret to its end and selects from index 3, so further typing replaces the
		// suggested tail.
		previousText = currentText;
		String matchedName = completeName(currentText);
		if (matchedName == null)
			return;
		String formattedName = FileUtils.formatName(matchedName);
		previousLength = formattedName.length();
		editor.setText(formattedName);
		editor.moveCaretTo(formattedName.length());
		editor.setSelectionStart(currentText.length());
	}

	/**
	 * The listeners are removed before the base close so the name editor no longer calls back into
	 * this dialog.
	 */
	@Override
	public void close() {
		removeListeners();
		fileNameCombo.getEditor().removeActionListener(this);
		super.close();
	}

	/**
	 * Resolves the typed name into a target and closes with selectedFile set, or shows a message
	 * and reselects the field. It appends the extension, length-checks the path, probes FTP write
	 * access, decides whether the name is already a whole path, sets resultPath for the network
	 * store, refuses read-only targets, asks about overwrite or registers a new path, and finally
	 * needs an existing target or writable folder.
	 */
	public void saveFile() {
		// While the default button reads 打开(O), the selected list entry is opened instead.
		if (folderOnly) {
			fileList.openSelected();
			selectedFile = null;
			return;
		}
		selectedFile = null;
		String dirPath2 = toolBar.getCurrentPath();
		String trimmedText = ((String) fileNameCombo.getEditor().getItem())
				.trim();
		trimmedText = appendExtension(dirPath2, trimmedText);
		int currentMode = toolBar.getCurrentType();
		String dirPath;
		String path;
		if ((currentMode == 7) || (currentMode == 11)) {
			if (dirPath2.indexOf("/") < 0)
				dirPath = dirPath2.concat("/");
			else
				dirPath = ftpSession.getRemoteRoot().concat(dirPath2)
						.concat("/");
			if (!dirPath.toLowerCase().startsWith("ftp://"))
				dirPath = "ftp://".concat(dirPath);
			path = dirPath.concat(trimmedText);
			if (path.length() > 215) {
				MessageDialog.showTitledMessageIn(this, "w10723", path, "");
				fileNameCombo.getEditor().getEditorComponent().requestFocus();
				fileNameCombo.getEditor().selectAll();
				return;
			}
		} else if ((currentMode == 4) || (currentMode == 2)
				|| (currentMode == 8) || (currentMode == 13)) {
			dirPath = dirPath2;
			String fullPath = dirPath.concat(String.valueOf(File.separatorChar))
					.concat(trimmedText);
			// Local types 4, 2, 8 and 13: the folder may hold at most 246 characters and folder,
			// separator and name together at most 256.
			if (dirPath.length() > 246) {
				MessageDialog.showErrorCode("w11637");
				fileNameCombo.getEditor().getEditorComponent().requestFocus();
				fileNameCombo.getEditor().selectAll();
				return;
			}
			if (fullPath.length() > 256) {
				MessageDialog.showTitledMessageIn(this, "c10621", fullPath,
						"");
				fileNameCombo.getEditor().getEditorComponent().requestFocus();
				fileNameCombo.getEditor().selectAll();
				return;
			}
		}
		// The FTP session enters a folder named temp and leaves it again; a nonzero last error
		// after entering stops the save with a message.
		if ((currentMode == 7) || (currentMode == 11)) {
			ftpSession.enterFolder("temp", true);
			if (ftpSession.getLastError() != 0) {
				MessageDialog.showTitledMessageIn(this, "w10040", trimmedText,
						"");
				selectedFile = null;
				fileNameCombo.getEditor().getEditorComponent().requestFocus();
				fileNameCombo.setPopupVisible(false);
				fileNameCombo.getEditor().selectAll();
				ftpSession.leaveFolder("temp", true);
				return;
			}
			ftpSession.leaveFolder("temp", true);
		}
		// Decides whether trimmedText is already a whole path: it exists and has a parent, or a
		// temp file can be created in its parent. A bare name like "a.eio" has no parent, so it is
		// joined to the current folder instead.
		boolean fileExists = false;
		File testFile = new File(trimmedText);
		fileExists = testFile.exists();
		if ((fileExists) && (testFile.getParent() == null))
			fileExists = false;
		if ((fileExists == false) && (testFile.getParentFile() != null))
			try {
				File tempFile = File.createTempFile("temp", "eio",
						testFile.getParentFile());
				fileExists = tempFile.exists();
				tempFile.delete();
			} catch (IOException ex) {
				fileExists = false;
			}
		if (fileExists) {
			dirPath = trimmedText;
			testFile = new File(dirPath);
		} else {
			// A new file with an invalid name stops without a further message, since
			// validateFileName or confirmFileName has already reported it.
			if (!nameValid) {
				return;
			}
			// A new file on location types 3, 9, 5, 1 or 6 is refused with a message.
			if ((currentMode == 3) || (currentMode == 9) || (currentMode == 5)
					|| (currentMode == 1) || (currentMode == 6)) {
				MessageDialog.showMessage(this, "w10039");
				fileNameCombo.getEditor().getEditorComponent().requestFocus();
				fileNameCombo.getEditor().selectAll();
				return;
			}
			// For FTP the local target moves to the temp directory, and the session's local
			// directory follows it; deleteSelectedFiles uploads from there.
			if ((currentMode == 11) || (currentMode == 7)) {
				dirPath2 = AwtContext.getTempDirectory();
				ftpSession
						.changeDirectory(AwtContext.getTempDirectory(), false);
			}
			if (dirPath2.endsWith(File.separator))
				dirPath = dirPath2.concat(trimmedText);
			else
				dirPath = dirPath2.concat(File.separator).concat(trimmedText);
		}
		// Network store: the name is looked up in the remote listing of the resolved folder; the
		// result goes to resultPath and selectedFile stays null.
		if (currentMode == 15) {
			String displayPath = toolBar.getCurrentPath();
			displayPath = toolBar.resolveNetPath(displayPath);
			if ((displayPath == null) || (displayPath.length() == 0)) {
				MessageDialog.showErrorCode("w11608");
				return;
			}
			List files = toolBar.getNetFileService().listFiles(displayPath);
			boolean fileExistsInPath = false;
			for (int k = 0; k < files.size(); k++) {
				SimpleFileinfo info = (SimpleFileinfo) files.get(k);
				String remoteFileName = info.getFileName();
				if (remoteFileName.equals(trimmedText)) {
					fileExistsInPath = true;
					break;
				}
			}
			dirPath = toolBar.resolveNetPath(dirPath);
			if (fileExistsInPath) {
				int option = MessageDialog.showTitledMessageIn(this, "w50041",
						trimmedText, "");
				if (option == 0) {
					setResultPath(dirPath + ">");
					close();
				} else {
					setResultPath("");
					fileNameCombo.getEditor().getEditorComponent()
							.requestFocus();
					fileNameCombo.setPopupVisible(false);
					fileNameCombo.getEditor().selectAll();
				}
			} else {
				// The split at the last '/' rejoins to dirPath itself; the trailing '<' marks a
				// new remote file.
				int lastIdx = dirPath.lastIndexOf("/");
				String toPath = dirPath.substring(0, lastIdx)
						+ dirPath.substring(lastIdx);
				toPath += "<";
				setResultPath(toPath);
				close();
			}
			selectedFile = null;
			return;
		}
		// The open-document lookup uses the path's document key, so a file open as a read-only
		// document is refused just like a file the system will not let this process write.
		File selectedFile2 = new File(dirPath);
		AppDocument openDoc = appContext.getDoorManager()
				.findDocument((String) DocumentTools
						.toDocumentKey(selectedFile2));
		if (((selectedFile2.exists()) && (!selectedFile2.canWrite()))
				|| ((openDoc != null) && (openDoc.isReadOnly()))) {
			MessageDialog.showTitledMessageIn(this, "w10625", dirPath, "");
			fileNameCombo.getEditor().getEditorComponent().requestFocus();
			fileNameCombo.setPopupVisible(false);
			fileNameCombo.getEditor().selectAll();
			return;
		}
		// An existing target (found by a case-insensitive folder listing or on disk) outside FTP
		// type 11 needs a decision. Type-5 dialogs accept at once; with backupFlag a flagged
		// message decides, and option 2 closes with no file; the combined 全部 filters skip the
		// prompt; otherwise the overwrite prompt appears when allowOverwrite holds and, in open
		// mode, fileOptions allow it.
		if (((fileExistsInFolder(dirPath2, trimmedText)) || (selectedFile2
				.exists())) && (currentMode != 11)) {
			int option = 0;
			// Saving back onto the original path, with confirmation switched off, is accepted
			// without a prompt.
			if ((!this.confirmOverwrite)
					&& (dirPath.equalsIgnoreCase(this.originalPath))) {
				option = 0;
			} else {
				if (fileTypeIndex == 5) {
					selectedFile = new File(dirPath);
					close();
					return;
				}
				if (trimmedText.length() != 0) {
					if (this.backupFlag) {
						option = MessageDialog.showCodedMessageWithFlags(this,
								"w60844", trimmedText, "", 2097152);
					} else {
						String desc = ((FileFilter) getSelectedFilter())
								.getDescription();
						if ((desc.indexOf("全部 Microsoft Office 格式") != -1)
								|| (desc.indexOf("全部 Microsoft Office 模板格式") != -1)) {
							option = 0;
						} else {
							if ((this.allowOverwrite)
									&& ((!this.fromOpenMode)
											|| (desc.indexOf("永中Office 文件") != -1)
											|| (this.fileOptions == null)
											|| (this.fileOptions[0] == 0) || (this.fileOptions[1] != -1))) {
								option = MessageDialog.showTitledMessageIn(
										this, "w50041", trimmedText, "");
							}
						}
					}
				} else {
					option = 0;
				}
				// Accepting still needs the door manager to register the target for the active
				// document (or currentFileName) and a writable parent; either failure turns option
				// into 1. With backups enabled outside FTP, the existing file is first copied
				// beside it, e.g. "a.eio" to "Backup of a.eio.ebk" in the current folder.
				if (option == 0) {
					AppDocument activeDoc = appContext.getDocumentState().activeDocument;
					selectedFile = new File(dirPath);
					if ((this.currentFileName != null)
							&& (!appContext
									.getDoorManager()
									.registerItem(activeDoc != null ? activeDoc.getPath()
											: this.currentFileName,
											this.selectedFile))) {
						MessageDialog.showMessage(this, "w10477");
						option = 1;
					} else if (!FileCopier.isWritableDir(selectedFile
							.getParentFile())) {
						MessageDialog.showTitledMessageIn(this, "w10625",
								selectedFile.getPath(), "");
						option = 1;
					} else {
						if ((isBackupEnabled()) && (currentMode != 11)
								&& (currentMode != 7)) {
							String selectedFilename = selectedFile.getName();
							String backupName = "Backup of "
									.concat(selectedFilename).concat(".ebk");
							File backupFile = new File(dirPath2
									.concat(File.separator).concat(backupName));
							FileCopier
									.copyFile(selectedFile, backupFile, 0,
											selectedFile.length());
						}
					}
				}
				if ((option == 2) && (this.backupFlag)) {
					close();
					return;
				}
			}
			// HTML and XML targets are refused in view mode 0 when isHtmlExportTarget finds a
			// visible locked element.
			if (option == 0) {
				if (isHtmlExportTarget(dirPath)) {
					MessageDialog.showMessage(this, "w11407");
					return;
				}
				selectedFile = new File(dirPath);
				close();
				return;
			}
			if (option != 0) {
				selectedFile = null;
				fileNameCombo.getEditor().getEditorComponent().requestFocus();
				fileNameCombo.setPopupVisible(false);
				fileNameCombo.getEditor().selectAll();
				return;
			}
		} else {
			if (isHtmlExportTarget(dirPath)) {
				MessageDialog.showMessage(this, "w11407");
				return;
			}
			// A new target must also be registered with the door manager; a failure with a
			// non-empty currentFileName is refused and the field reselected.
			selectedFile = new File(dirPath);
			AppDocument sourceDoc = this.currentDocument != null ? this.currentDocument
					: appContext.getDocumentState().activeDocument;
			String docPath = sourceDoc != null ? sourceDoc.getPath()
					: this.currentFileName;
			if ((!appContext.getDoorManager().registerItem(docPath, this.selectedFile))
					&& (this.currentFileName != null)
					&& (!this.currentFileName.equals(""))) {
				MessageDialog.showMessage(this, "w10477");
				selectedFile = null;
				fileNameCombo.getEditor().getEditorComponent().requestFocus();
				fileNameCombo.setPopupVisible(false);
				fileNameCombo.getEditor().selectAll();
				return;
			}
		}
		// Final check: the target must exist or its folder must accept a temp file. An existing
		// file is deleted before closing and a FileFilter is notified through onDeleted; otherwise
		// a message names the path and the dialog stays open.
		fileExists = selectedFile.exists();
		if ((fileExists == false) && (selectedFile.getParentFile() != null))
			try {
				File tempFile = File.createTempFile("temp", "eio",
						selectedFile.getParentFile());
				fileExists = tempFile.exists();
				tempFile.delete();
			} catch (IOException ex) {
				fileExists = false;
			}
		if ((fileExists) || ((!this.confirmOverwrite)
				&& (dirPath.equalsIgnoreCase(this.originalPath)))) {
			selectedFile.delete();
			Object selectedFilter = getSelectedFilter();
			if ((selectedFilter instanceof FileFilter)) {
				((FileFilter) selectedFilter).onDeleted();
			}
		} else {
			MessageDialog.showTitledMessageIn(this, "w10291", dirPath, "");
			selectedFile = null;
			fileNameCombo.getEditor().getEditorComponent().requestFocus();
			fileNameCombo.setPopupVisible(false);
			fileNameCombo.getEditor().selectAll();
			return;
		}
		close();
	}

	/** The elements of the document's layout root (a Vector of LayoutElement when it has one), else none. */
	private static Vector rootElements(AppDocument doc) {
		Object root = doc.getRoot();
		return root instanceof Vector ? (Vector) root : new Vector();
	}

	/**
	 * True only in view mode 0 for paths ending in .htm, .html or .xml when currentDocument's root
	 * holds a LayoutElement that is both visible and locked; the first such element ends the
	 * search.
	 */
	private boolean isHtmlExportTarget(String path) {
		boolean result = false;
		if ((appContext.getViewMode() == 0)
				&& ((path.endsWith(".htm")) || (path.endsWith(".html")) || (path
						.endsWith(".xml")))) {
			Vector elements = rootElements(currentDocument);
			for (int i = 0; i < elements.size(); i++) {
				LayoutElement element = (LayoutElement) elements.elementAt(i);
				if ((element.isVisible()) && (element.isLocked())) {
					result = true;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Returns 1 when the name may be used. Returns 0 when it is rejected without a message here,
	 * and -1 when a message was already shown and the field reselected. If FileUtils is not ready,
	 * and for blank, UNC and "ftp:\" or "ftp://" names, it returns 1 unchecked.
	 */
	private int validateFileName(String fileName, String dirPath) {
		if (!FileUtils.isReady()) {
			return 1;
		}
		if (fileName.trim().equals("")) {
			return 1;
		}
		if (fileName.startsWith("\\\\")) {
			return 1;
		}
		if (fileName.toLowerCase().startsWith("ftp:\\") || fileName.toLowerCase().startsWith("ftp://")) {
			return 1;
		}
		// Compares by character code 46, the dot: a name whose only dot is at index 0, like
		// ".eio", is refused, while "a.b" or ".a.b" pass.
		if (fileName.trim().lastIndexOf(46) == 0) {
			MessageDialog.showMessage(this, "e10860");
			fileNameCombo.getEditor().getEditorComponent().requestFocus();
			fileNameCombo.setPopupVisible(false);
			fileNameCombo.getEditor().selectAll();
			return -1;
		}
		// One trailing separator is dropped so that dirPath.concat(name) joins with the name's own
		// leading separator.
		if (dirPath.endsWith(File.separator))
			dirPath = dirPath.substring(0, dirPath.length() - 1);
		if ((fileName.startsWith(File.separator))
				|| (fileName.startsWith("/"))) {
			// On systems without drive letters a rooted name is a whole path: a folder is opened, a file
			// goes into its folder.
			if (new File(fileName).isAbsolute() && (new File(fileName).isDirectory()
					|| isDirectoryWritable(new File(fileName).getParentFile()))) {
				return 1;
			}
			File file = new File(dirPath.concat(fileName));
			if ((file.isDirectory()) && (file.exists())) {
				return 1;
			}
			// The drive root is tried next from dirPath's first two characters. Example:
			// "\docs\a.eio" in "C:\work" is accepted when "C:\docs" accepts a temp file.
			file = new File(dirPath.substring(0, 2).concat(fileName));
			file = file.getParentFile();
			if (isDirectoryWritable(file)) {
				return 1;
			}
			// the path refused: a whole path as typed, else the one under the drive letter
			MessageDialog.showTitledMessageIn(this, "w10291",
					new File(fileName).isAbsolute() ? fileName : dirPath.substring(0, 2).concat(fileName), "");
			fileNameCombo.getEditor().getEditorComponent().requestFocus();
			fileNameCombo.setPopupVisible(false);
			fileNameCombo.getEditor().selectAll();
			return -1;
		}
		if (fileName.startsWith("\\\\")) {
			return 1;
		}
		// Names with '*' or '?' return 0 without a message here; confirmFileName then shows its
		// generic error.
		if ((fileName.indexOf("*") >= 0) || (fileName.indexOf("?") >= 0)) {
			fileNameCombo.getEditor().getEditorComponent().requestFocus();
			fileNameCombo.getEditor().selectAll();
			return 0;
		}
		// Names holding a path character count as paths: accepted when they exist, when their
		// parent accepts a temp file, when they name a folder, or when their parent under the
		// current folder is writable. Example: "sub\a.eio" in "C:\work" passes if "C:\work\sub" is
		// writable.
		if ((fileName.indexOf("<") >= 0) || (fileName.indexOf(">") >= 0)
				|| (fileName.indexOf(File.separator) >= 0)
				|| (fileName.indexOf("|") >= 0)
				|| (fileName.indexOf("/") >= 0)) {
			File file = new File(fileName);
			if (file.exists()) {
				return 1;
			}
			File tempFile;
			tempFile = file.getParentFile();
			if ((isDirectoryWritable(tempFile) == false)
					&& (file.isDirectory() == false)) {
				tempFile = new File(dirPath + File.separator + fileName);
				tempFile = tempFile.getParentFile();
				if (isDirectoryWritable(tempFile)) {
					return 1;
				}
				// Type-10 dialogs get their own message, a bare drive root such as "Z:\" another,
				// and anything else a hint with a sample path for the platform.
				if (fileTypeIndex == 10) {
					MessageDialog.showTitledMessageIn(this, "w10247",
							fileName, "");
				} else if ((fileName.endsWith(":" + File.separator))
						&& (fileName.lastIndexOf(':') == 1))
					MessageDialog.showMessage(this, "e40043");
				else {
					String instruction = "D:\\location\\filename";
					if (ThemeManager.osType == 1) {
						instruction = "/usr/local/filename";
					}
					MessageDialog.showCheckMessageInDialog(this, "c10278",
							fileName, instruction, true);
				}

				fileNameCombo.getEditor().getEditorComponent().requestFocus();
				fileNameCombo.setPopupVisible(false);
				fileNameCombo.getEditor().selectAll();
				return -1;
			}
			return 1;
		}
		// "." or a lone separator empties the field, disables OK and returns 0.
		if ((fileName.equals("."))
				|| (fileName.equals(File.separator))) {
			((InputField) fileNameCombo.getEditor()).setText("");
			setOkEnabled(false);
			return 0;
		}
		// A name ending in ':' that exists, such as a present drive, is accepted; a missing drive
		// letter like "Z:" or any other trailing colon is refused with a message.
		if (fileName.endsWith(":")) {
			File tempFile = new File(fileName);
			if (tempFile.exists()) {
				return 1;
			}
			if (fileName.lastIndexOf(':') == 1)
				MessageDialog.showMessage(this, "e40043");
			else {
				String instruction = "D:\\location\\filename";
				if (ThemeManager.osType == 1) {
					instruction = "/usr/local/filename";
				}
				MessageDialog.showCheckMessageInDialog(this, "c10278",
						fileName, instruction, true);
			}

			fileNameCombo.getEditor().getEditorComponent().requestFocus();
			fileNameCombo.setPopupVisible(false);
			fileNameCombo.getEditor().selectAll();
			return -1;
		}
		return 1;
	}

	/**
	 * Tests writing by creating and then deleting a temp file in the folder; a null folder or any
	 * IOException gives false.
	 */
	private boolean isDirectoryWritable(File dir) {
		if (dir != null)
			try {
				File file = File.createTempFile("temp", "eio", dir);
				file.delete();
				return true;
			} catch (IOException ex) {
				return false;
			}
		return false;
	}

	/**
	 * Accepts the name without overwrite prompts. Location types 3, 9, 5 and 1 are refused, the
	 * name is validated, and a name that forms an existing folder (under the current folder or as
	 * typed) is opened; otherwise selectedFile gets the target with its extension and the dialog
	 * closes.
	 */
	public void acceptSelection() {
		if (folderOnly) {
			fileList.openSelected();
			selectedFile = null;
			return;
		}
		int currentMode = toolBar.getCurrentType();
		if ((currentMode == 3) || (currentMode == 9) || (currentMode == 5)
				|| (currentMode == 1)) {
			selectedFile = null;
			MessageDialog.showMessage(this, "w10039");
			return;
		}

		String dirPath = toolBar.getCurrentPath();
		String trimmedText = ((String) fileNameCombo.getEditor().getItem())
				.trim();
		int validationResult = validateFileName(trimmedText, dirPath);
		nameValid = (validationResult == 1);
		if (!nameValid)
			return;
		if ((currentMode == 11) || (currentMode == 7)) {
			String path = toolBar.getCurrentPath();
			String dirPath2;
			if (path.indexOf("/") < 0)
				dirPath2 = path.concat("/");
			else
				dirPath2 = ftpSession.getRemoteRoot().concat(path)
						.concat("/");
			if (!dirPath2.toLowerCase().startsWith("ftp://"))
				dirPath2 = "ftp://".concat(dirPath2);
			dirPath = dirPath2;
		}
		String fullPath;
		if (dirPath.endsWith(File.separator))
			fullPath = dirPath.concat(trimmedText);
		else
			fullPath = dirPath.concat(File.separator).concat(trimmedText);
		File myFile = new File(fullPath);
		if ((myFile.isDirectory()) && (myFile.exists())) {
			toolBar.showPath(fullPath);
			((InputField) fileNameCombo.getEditor()).setText("");
			fileNameCombo.getEditor().selectAll();
			return;
		}
		myFile = new File(trimmedText);

		boolean fileExists = false;
		fileExists = myFile.exists();
		if ((fileExists) && (myFile.isDirectory())) {
			if (trimmedText.endsWith(":"))
				trimmedText = trimmedText + File.separator;
			toolBar.showPath(trimmedText);
			((InputField) fileNameCombo.getEditor()).setText("");
			return;
		}
		if ((fileExists == false) && (myFile.getParentFile() != null))
			try {
				File tempFile = File.createTempFile("temp", "eio",
						myFile.getParentFile());
				fileExists = tempFile.exists();
				tempFile.delete();
			} catch (IOException ex) {
				fileExists = false;
			}
		// A whole path with a drive colon after index 0 is used as typed; any other name is joined
		// to the current folder and given its extension.
		if (fileExists) {
			if (trimmedText.indexOf(":") > 0) {
				this.selectedFile = myFile;
			} else {
				String targetPath = appendExtension(dirPath, fullPath);
				this.selectedFile = new File(targetPath);
			}
		} else {
			String targetPath = appendExtension(dirPath, fullPath);
			this.selectedFile = new File(targetPath);
		}
		close();
	}

	/**
	 * Accepts a folder. An empty field means the current folder, refused on FTP types, and a
	 * trailing ':' gets a separator. After validation the folder is taken as typed or under the
	 * current folder; choosing the current folder itself closes with no selection, and a name that
	 * is no existing folder shows a message.
	 */
	final void acceptFolderSelection() {
		fileNameCombo.getEditor().getEditorComponent().removeFocusListener(this);
		fileNameCombo.getEditor().getEditorComponent().addFocusListener(this);
		String trimmedText = ((String) fileNameCombo.getEditor().getItem())
				.trim();
		if ((trimmedText == null) || (trimmedText.length() == 0)) {
			if ((toolBar.getCurrentType() == 7) || (toolBar.getCurrentType() == 11)) {
				MessageDialog.showMessage(this, "c10678");
				return;
			}
			trimmedText = toolBar.getCurrentPath();
		}
		if (trimmedText.endsWith(":"))
			trimmedText = trimmedText.concat(File.separator);
		String dirPath = toolBar.getCurrentPath();
		int validationResult = validateFileName(trimmedText, dirPath);
		nameValid = (validationResult == 1);
		if (!nameValid)
			return;
		if (defaultButton.hasFocus()) {
			if ((trimmedText.toLowerCase().startsWith("http://"))
					|| (trimmedText.toLowerCase().startsWith("ftp://"))) {
				MessageDialog.showMessage(this, "c10678");
			} else {
				if ((trimmedText.endsWith(".lnk"))
						&& (ChangeLog.isLoad())) {
					trimmedText = ShortcutResolver.resolveName(trimmedText);
				}
				File file = new File(trimmedText);
				if ((file.isDirectory()) && (file.exists())) {
					this.selectedFile = file;
					close();
					return;
				}
				if ((!file.isDirectory()) || (!file.exists())) {
					String path = dirPath
							.concat(File.separator)
							.concat(trimmedText);
					if ((path.endsWith(".lnk"))
							&& (ChangeLog.isLoad())) {
						path = ShortcutResolver.resolveName(path);
					}
					file = new File(path);
					if ((file.isDirectory()) && (file.exists())) {
						this.selectedFile = file;
						close();
						return;
					}
					if (dirPath.equals(trimmedText)) {
						close();
						return;
					}
					MessageDialog.showTitledMessageIn(this, "c10266",
							trimmedText, "");
					fileNameCombo.getEditor().getEditorComponent()
							.requestFocus();
					fileNameCombo.getEditor().selectAll();
					return;
				}
			}
		}
		File myFile = new File(trimmedText);
		if ((myFile.isDirectory()) && (myFile.exists())) {
			this.selectedFile = myFile;
			close();
			return;
		}
		myFile = new File(dirPath.concat(String.valueOf(File.separatorChar))
				.concat(trimmedText));
		if ((myFile.isDirectory()) && (myFile.exists())) {
			this.selectedFile = myFile;
			close();
			return;
		}
		if (dirPath.equals(trimmedText)) {
			close();
			return;
		}
		MessageDialog.showTitledMessageIn(this, "c10266", trimmedText, "");
		fileNameCombo.getEditor().getEditorComponent().requestFocus();
		fileNameCombo.getEditor().selectAll();
	}

	/**
	 * On FTP types it uploads from the temp directory: each file from
	 * DocumentFileHandler.getLastFiles, asking first when the name is already listed, or else
	 * selectedFile alone, deleting each local copy once uploaded. For the network store it closes
	 * and disposes the dialog.
	 */
	public void deleteSelectedFiles() {
		int currentMode = toolBar.getCurrentType();
		if ((currentMode == 11) || (currentMode == 7)) {
			ftpSession.changeDirectory(AwtContext.getTempDirectory(), false);
			String[] fileNames = DocumentFileHandler.getLastFiles();
			if (fileNames != null) {
				int count = fileNames.length;
				for (int k = 0; k < count; k++) {
					File file = new File(fileNames[k]);
					int option = 0;
					String fileName = file.getName();
					if (fileExistsInFolder(file.getParent(), fileName))
						option = MessageDialog.showTitledMessage("w50041",
								fileName, "");
					if (option == 0) {
						ftpSession.upload(fileName);
						file.delete();
					}
				}
			} else {
				ftpSession.upload(selectedFile.getName());
				selectedFile.delete();
			}
		} else if (currentMode == 15) {
			close();
			this.dispose();
		}
	}

	public static boolean openRemoteFile(String path) {
		if (path == null) {
			return true;
		}
		String[] result = MouseOpenListener.instance.parseUrl(path);
		if ((result == null) || (result.length == 0)) {
			return true;
		}
		path = result[0].substring(6);
		String host = path.substring(0, path.indexOf("/"));
		String netPath = path.substring(path.indexOf("/"),
				path.lastIndexOf("/"));
		String netFileName = path.substring(path.lastIndexOf("/") + 1);
		String user = result[1];
		String password = result[2];
		if ((user == null) && (password == null)) {
			user = "anonymous";
			password = user;
		}
		if (password == null) {
			password = "";
		}
		if (user == null) {
			user = "";
		}
		FtpClient client = new FtpClient();
		client.connect(host, user, password);
		client.changeDirectory(netPath, true);
		client.changeDirectory(AwtContext.getTempDirectory(), false);
		client.enterFolder("temp", true);
		if (client.getLastError() != 0) {
			MessageDialog.showErrorCode("w10661");
			client.leaveFolder("temp", true);
			client.disconnect();
			return false;
		}
		client.upload(netFileName);
		client.leaveFolder("temp", true);
		client.disconnect();
		return true;
	}

	/**
	 * Searches row 19 of table 0: index 1 holds the entry count and entry i sits at indexes 3i-1,
	 * 3i and 3i+1 as host, user and password; entry 2 is read from 5, 6 and 7. The scan stops once
	 * i*3 exceeds 256 and returns the first host match (anonymous for both when the user is null),
	 * else null.
	 */
	private static String[] findFtpCredentials(AppSystem appCtx, String host) {
		if (host != null) {
			String user = null;
			String password = user;
			ChangeLog changeLog = appCtx.getDoorManager()
					.getTable(0);
			Integer entryCountInt = (Integer) changeLog.getValue(19, 1);
			int entryCount = entryCountInt == null ? 0 : entryCountInt
					.intValue();
			if ((entryCountInt != null) && (entryCount != 0)) {
				int i = 1;
				while (i <= entryCount) {
					if (i * 3 > 256) {
						break;
					}
					Object currentHost = changeLog.getValue(19,
							2 + (i - 1) * 3);
					if (host.equals(currentHost)) {
						user = (String) changeLog.getValue(19,
								3 + (i - 1) * 3);
						password = (String) changeLog.getValue(19, 4 + (i - 1)
								* 3);
						if (user == null) {
							user = "anonymous";
							password = user;
						}
						return new String[] { user, password };
					}
					i++;
				}
			}
		}
		return null;
	}

	/**
	 * Same as downloadFtpFileWithAccounts with no account list, so credentials come from the
	 * stored table or the login dialog.
	 */
	public static String downloadFtpFile(AppSystem appCtx, String ftpPath) {
		return downloadFtpFileWithAccounts(appCtx, ftpPath, null);
	}

	public static String downloadFtpFileWithAccounts(AppSystem appCtx, String ftpPath,
			Vector ftpAccounts) {
		if (AppSystem.exiting) {
			return "";
		}
		if ((ftpPath == null) || (!ftpPath.toLowerCase().startsWith("ftp://")))
			return "";
		String url = ftpPath;
		ftpPath = ftpPath.substring(6);
		int hostEndIndex = ftpPath.indexOf("/");
		int pathEndIndex = ftpPath.lastIndexOf("/");
		String host = hostEndIndex > 0 ? ftpPath.substring(0, hostEndIndex)
				: ftpPath;
		String netPath = "";
		String remoteDir = null;
		if (pathEndIndex > hostEndIndex) {
			netPath = ftpPath.substring(hostEndIndex + 1, pathEndIndex);
			remoteDir = ftpPath.substring(0, pathEndIndex);
		} else if (pathEndIndex == hostEndIndex) {
			remoteDir = host;
		}
		String netFileName = "";
		if (pathEndIndex > 0) {
			netFileName = ftpPath.substring(pathEndIndex + 1);
		}
		String user = null;
		String password = null;
		FtpClient client = new FtpClient();
		try {
		try {
			if (ftpAccounts != null) {
				int siteCount = ftpAccounts.size();
				int i = 0;
				while (i < siteCount) {
					FtpSite site = (FtpSite) ftpAccounts.get(i);
					String siteHost = site.getHost();
					if (host.equals(siteHost)) {
						user = site.getUserName();
						if (user == null) {
							user = "anonymous";
							password = user;
						} else
							password = site.getPassword();
						break;
					}
					i++;
				}
			}
			if (user == null) {
				String[] credentials = findFtpCredentials(appCtx, host);
				if ((credentials != null) && (credentials.length == 2)) {
					user = credentials[0];
					if (user == null) {
						user = "anonymous";
						password = user;
					} else {
						password = credentials[1];
					}
				}
			}
			if (user == null) {
				FtpSite site = new FtpSite(host, null, null);
				FtpLoginDialog dialog = new FtpLoginDialog(appCtx.getMainFrame(), site);
				dialog.show();
				// When isConfirmed() returns true the download is abandoned with a message naming
				// the URL; otherwise the dialog's user and password are used.
				if (dialog.isConfirmed()) {
					MessageDialog.showTitledMessage("w10056", url, "");
					return "";
				}
				user = dialog.getUser();
				password = dialog.getPassword();
				try {
					client.connect(host, user, password);
				} catch (Exception ex) {
					return "";
				}
				if (client.getLastError() != 0) {
					return "";
				}
			} else {
				client.connect(host, user, password);
				if (client.getLastError() != 0) {
					FtpSite site = new FtpSite(host, null, null);
					FtpLoginDialog dialog = new FtpLoginDialog(
							appCtx.getMainFrame(), site);
					dialog.show();
					if (dialog.isConfirmed()) {
						MessageDialog.showTitledMessage("w10056", url, "");
						return "";
					}
					user = dialog.getUser();
					password = dialog.getPassword();
					try {
						client.connect(host, user, password);
					} catch (Exception ex) {
						return "";
					}
					if (client.getLastError() != 0) {
						return "";
					}
				}
			}
		} catch (Exception ex) {
			return "";
		}
		// A folder that cannot be entered shows a message after changing back to the host
		// directory.
		client.changeDirectory(netPath, true);
		if (client.getLastError() != 0) {
			client.changeDirectory(host, true);
			MessageDialog.showTitledMessage("c10266", ftpPath, "");
			return "";
		}
		client.changeDirectory(AwtContext.getTempDirectory(), false);
		client.download(netFileName);
		File netFile = new File(AwtContext.getTempDirectory(), netFileName);
		// An empty file name means the URL named a folder, which is returned without its trailing
		// slashes.
		if ("".equals(netFileName)) {
			// strip trailing slashes from the remote folder
			while (remoteDir.lastIndexOf("/") == remoteDir.length() - 1)
				remoteDir = remoteDir.substring(0, remoteDir.length() - 1);

			return remoteDir;
		}
		// A downloaded file is stored with storeUrl under its canonical path together with the
		// URL, user and password; a result equal to the temp directory itself gives "".
		if (netFile.exists()) {
			try {
				String netPath2 = netFile.getCanonicalPath();
				String[] infoArray = { url, user, password };
				MouseOpenListener.instance.storeUrl(
						netPath2, infoArray);
				if (netPath2.equals(AwtContext.getTempDirectory()))
					return "";
				return netPath2;
			} catch (IOException ioe) {
				return "";
			}
		} else {
			client.changeDirectory(netFileName, true);
			if (client.getLastError() == 0)
				return remoteDir + "/" + netFileName;
		}
		return remoteDir;
		} finally {
			client.disconnect();
		}
	}

	/**
	 * Like openRemoteFile but without the temp-folder probe and taking credentials from the stored
	 * table, or "anonymous" for both, rather than from the parsed URL.
	 */
	public static void uploadFtpFile(AppSystem appCtx, String ftpPath) {
		if (ftpPath == null) {
			return;
		}
		String[] result = MouseOpenListener.instance.parseUrl(ftpPath);
		if ((result == null) || (result.length == 0)) {
			return;
		}
		ftpPath = result[0].substring(6);
		String host = ftpPath.substring(0, ftpPath.indexOf("/"));
		String netPath = ftpPath.substring(ftpPath.indexOf("/"),
				ftpPath.lastIndexOf("/"));
		String netFileName = ftpPath.substring(ftpPath.lastIndexOf("/") + 1);
		String password;
		String user = password = "anonymous";
		String[] credentials = findFtpCredentials(appCtx, host);
		if ((credentials != null) && (credentials.length == 2)) {
			user = credentials[0];
			password = credentials[1];
		}
		FtpClient client = new FtpClient();
		client.connect(host, user, password);
		client.changeDirectory(netPath, true);
		client.changeDirectory(AwtContext.getTempDirectory(), false);
		client.upload(netFileName);
		client.disconnect();
	}

	/**
	 * On FTP types it matches the first column of the list's rows ignoring case; locally it lists
	 * folderPath and matches only non-directories ignoring case. A folder that cannot be listed
	 * gives false.
	 */
	private boolean fileExistsInFolder(String folderPath, String fileName) {
		int currentMode = toolBar.getCurrentType();
		if ((currentMode == 11) || (currentMode == 7)) {
			FileListTableModel dataSource = fileList.getDataSource();
			int rowCount = dataSource.getRowCount();
			for (int index = 0; index < rowCount; index++) {
				String fileName2 = dataSource.getValueAt(index, 0).toString();
				if (fileName2.equalsIgnoreCase(fileName))
					return true;
			}
		} else {
			File file = new File(folderPath);
			File[] list = file.listFiles();
			if (list == null) {
				return false;
			}
			int count = list.length;
			for (int i = 0; i < count; i++) {
				File fileInList = list[i];
				if (fileInList.isDirectory() == false)
					if (fileInList.getName().equalsIgnoreCase(fileName)) {
						return true;
					}
			}
		}
		return false;
	}

	/**
	 * When the name editor gains focus, an empty field is refilled from the filter and the button
	 * returns to the save caption through onEnableChanged(false); in 确定 mode OK is enabled again.
	 */
	public void focusGained(FocusEvent e) {
		if ((fileNameCombo == null) || (fileNameCombo.getEditor() == null))
			return;
		if (e.getSource().equals(fileNameCombo.getEditor()
				.getEditorComponent())) {
			if (((String) fileNameCombo.getEditor().getItem()).equals("")) {
				updateFileNameFromFilter();
			}
			onEnableChanged(false);
			if (fileNameNotEmpty) {
				if (fileNameCombo == null)
					return;
				setOkEnabled(true);
			}
		}
	}

	public void focusLost(FocusEvent e) {
	}

	/**
	 * Alt shortcuts are handled and consumed for any source first. For the name editor, Enter with
	 * the popup open only closes the popup, and Escape with the popup closed consumes the key and
	 * closes the dialog.
	 */
	@Override
	public void keyPressed(KeyEvent e) {
		if (handleAltShortcut(e)) {
			e.consume();
			return;
		}
		if (!e.getSource().equals(
				fileNameCombo.getEditor().getEditorComponent())) {
			return;
		}
		int keyCode = e.getKeyCode();
		if (!fileNameCombo.isShowing())
			return;
		if (fileNameCombo.isPopupVisible()) {
			if (keyCode == 10)
				fileNameCombo.setPopupVisible(false);
			return;
		}
		if (keyCode == 27) {
			e.consume();
			close();
		}
		if (fileNameNotEmpty) {
			int keyCode2 = e.getKeyCode();
			if (!fileNameCombo.isShowing()) return;
			if (fileNameCombo.isPopupVisible()) {
				if (keyCode2 == 10) fileNameCombo.setPopupVisible(false);
				return;
			}
			if (keyCode2 == 27) {
				e.consume();
				close();
			}
		}
	}

	/**
	 * Runs when the type combo fires: it refilters the list, moves to a local folder for types the
	 * network store cannot take, handles the eit folder switch, enables the radios only for eio
	 * and eit, retitles in export mode, and finally rewrites the name with the new extension.
	 */
	final void onFileTypeChanged() {
		Object selectedFilter = fileTypeCombo.getSelectedItem();
		String typedText = (String) fileNameCombo.getEditor().getItem();
		fileList.setFileFilter(null);
		if ((selectedFilter instanceof FileFilter)) {
			FileFilter selectedFileFilter = (FileFilter) selectedFilter;
			fileList.setFileFilter(selectedFileFilter);
			String filterName = selectedFileFilter.getDescription();
			if (appContext.officeMode) {
				// formats that cannot be stored in the network space
				int n = filterName.indexOf(".tiff") > 0 ? 1 : 0;
				n |= (filterName.indexOf(".bmp") > 0 ? 1 : 0);
				n |= (filterName.indexOf(".jpg") > 0 ? 1 : 0);
				n |= (filterName.indexOf(".png") > 0 ? 1 : 0);
				n |= (filterName.indexOf(".html") > 0 ? 1 : 0);
				n |= (filterName.indexOf(".htm") > 0 ? 1 : 0);
				n |= (filterName.startsWith("全部 Microsoft Office 格式") ? 1
						: 0);
				n |= (filterName.startsWith("全部 Microsoft Office 模板格式") ? 1
						: 0);
				// Such a type chosen while the store is shown (path-panel index 0 or a path under
				// 网络空间) switches the path panel to system path 0 by a synthetic action; the store
				// button stays enabled only for other types and when a network service exists.
				if ((n != 0)
						&& ((pathPanel.getSelectedIndex() == 0) || (toolBar
								.getCurrentPath().startsWith("网络空间")))) {
					pathPanel.setCurrentFolder(SystemPaths
							.getSystemPath(0));
					pathPanel.actionPerformed(new ActionEvent(
							pathPanel.getSourceComponent(), 0, ""));
				}
				pathPanel.setFirstButtonEnabled(toolBar.getNetFileService() != null
						&& n == 0);
			}
			// An eit type remembers the current folder, forces save data and shows the user
			// directory, creating it if missing (one level only); a later non-eit type returns to
			// the remembered folder once.
			if (filterName.indexOf("eit") > 0) {
				lastDirectory = toolBar.getCurrentPath();
				saveDataCheckBox.setSelected(true);
				saveLinkCheckBox.setSelected(false);
				tempDirectory = appContext.getOptions()
						.getUserDirectory();
				File dir = new File(tempDirectory);
				if ((!dir.isDirectory()) || (!dir.exists())) {
					dir.mkdir();
				}
				setPath(tempDirectory);
			} else if ((lastDirectory != null) && (tempDirectory != null)) {
				tempDirectory = null;
				setPath(lastDirectory);
			}
			boolean eio = (filterName.indexOf(".eio") >= 0)
					|| (filterName.indexOf(".eit") >= 0);
			saveDataCheckBox.setEnabled(eio);
			saveLinkCheckBox.setEnabled(eio);
			// Applies only when loadFileTypes(0) filled the list and the document is not embedded.
			if ((this.exportFormats)
					&& (FileCopier.isEmbeddedDoc(this.currentDocument) == false)) {
				setTitle(eio ? "另存为" : "导出");
				this.saveButtonText = (eio ? "保存(S)" : "导出(E)");
				this.saveKeyChar = (eio ? 'S' : 'E');
				this.defaultButton.setCaption(this.saveButtonText,
						this.saveKeyChar);
			}
		} else {
			fileList.setFileFilter(null);
		}
		// Recording is switched off around re-showing the location, so that refresh for the new
		// filter is not added to the toolbar history.
		toolBar.setHistoryRecording(false);
		toolBar.showSelectedLocation();
		toolBar.setHistoryRecording(true);
		// With an empty field the current name is put back, while the extension rewrite works on
		// initialPath's last segment; if that is empty too, nothing more happens and OK is left as
		// it was.
		if (typedText.trim().equals("")) {
			fileNameCombo.getEditor().setItem(currentFileName);
			if (initialPath != null)
				typedText = initialPath.substring(initialPath
						.lastIndexOf(File.separator) + 1);
			if (typedText.trim().equals(""))
				return;
		}
		setOkEnabled(true);
		if (fromOpenMode) {
			updateFileNameForOfficeType(selectedFilter, typedText);
			return;
		}
		if (!filesSelected) {
			updateFileNameForType(selectedFilter, typedText);
		}
	}

	/**
	 * Rewrites the name field for a filter: the base name (directory part dropped in office mode)
	 * plus the filter's extension. The combined 全部 filters leave the name without an extension;
	 * for a document part with its own name, a name equal to the document's base name gains "_"
	 * and the part name, and the eio filters strip that suffix again. Read-only documents then get
	 * the 副本 prefix once.
	 */
	private void updateFileNameForType(Object filterObj, String fileName) {
		String onlyFn = null;
		if (appContext.officeMode) {
			int slashIdx = Math.max(fileName.lastIndexOf(File.separator),
					fileName.lastIndexOf('/'));
			onlyFn = fileName.substring(slashIdx + 1);
		} else {
			onlyFn = fileName;
		}
		if ((filterObj instanceof FileFilter)) {
			FileFilter selectedFilter = (FileFilter) filterObj;
			int index = fileName.lastIndexOf(".");
			String filterDesc = selectedFilter.getDescription();
			int curFileType = appContext.getViewMode();
			if (currentDocument == null) {
				currentDocument = appContext
						.getDocumentState().activeDocument;
			}
			if (index >= 0) {
				onlyFn = fileName.substring(0, index);
				// Example in view mode 0: "book.eio" under the xls filter becomes "book.xls",
				// under a combined 全部 filter "book", and under "*" stays "book.eio".
				if (curFileType == 0) {
					if ((filterDesc.indexOf("全部 Microsoft Office 格式") != -1)
							|| (filterDesc
									.indexOf("全部 Microsoft Office 模板格式") != -1)) {
						fileNameCombo.getEditor().setItem(onlyFn);
						return;
					}
					if (selectedFilter.getExtension().equals("*"))
						onlyFn = fileName;
					else
						onlyFn = onlyFn + ".".concat(selectedFilter
								.getExtension());
				} else {
					Object tabs = appContext
							.queryState(15, null);
					// a part without a name of its own (a text document's) takes the type's extension as below
					if ((tabs != null) && (((ChangeLog) tabs).getName() != null)) {
						String currentTabName = ((ChangeLog) tabs).getName();
						if (currentTabName != null) {
							String docPath = currentDocument.getPath();
							// the file's name without its extension (a new document's path is its name, with none)
							String subDocFn = TextExtractor.extractText(docPath);
							if ((filterDesc.indexOf("全部 Microsoft Office 格式") != -1)
									|| (filterDesc
											.indexOf("全部 Microsoft Office 模板格式") != -1)) {
								String subFileName = subDocFn.concat("_")
										.concat(currentTabName);
								if (onlyFn.equalsIgnoreCase(subFileName)) {
									onlyFn = onlyFn.substring(0, onlyFn.lastIndexOf('_'));
								}
								fileNameCombo.getEditor().setItem(onlyFn);
								return;
							}
							if ((filterDesc.indexOf("永中Office 文件") != -1)
									|| (filterDesc.indexOf("永中Office 模板文件") != -1)) {
								String subFileName = subDocFn.concat("_")
										.concat(currentTabName);
								if (onlyFn.equalsIgnoreCase(subFileName)) {
									onlyFn = onlyFn.substring(0, onlyFn.lastIndexOf('_'));
								}
								onlyFn = onlyFn + "." + selectedFilter.getExtension();
							} else if (!selectedFilter.getExtension().equals("*")) {
								String subFileName = onlyFn;
								if ((subFileName.equalsIgnoreCase(subDocFn))
										&& (!subFileName
												.equalsIgnoreCase(currentTabName)))
									onlyFn = subFileName
											.concat("_".concat(currentTabName)
													.concat(".".concat(selectedFilter
															.getExtension())));
								else
									onlyFn = subFileName.concat(".".concat(selectedFilter
											.getExtension()));
							}
						}
					} else {
						if ((filterDesc.indexOf("全部 Microsoft Office 格式") != -1)
								|| (filterDesc.indexOf("全部 Microsoft Office 模板格式") != -1)) {
							fileNameCombo.getEditor().setItem(onlyFn);
							return;
						}
						if (!selectedFilter.getExtension().equals("*"))
							onlyFn = onlyFn + ".".concat(selectedFilter
									.getExtension());
					}
				}
			} else if (curFileType == 0) {
				if ((filterDesc.indexOf("全部 Microsoft Office 格式") != -1)
						|| (filterDesc
								.indexOf("全部 Microsoft Office 模板格式") != -1)) {
					fileNameCombo.getEditor().setItem(onlyFn);
					return;
				}
				if (!selectedFilter.getExtension().equals("*"))
					onlyFn = onlyFn + ".".concat(selectedFilter.getExtension());
			} else {
				if ((filterDesc.indexOf("全部 Microsoft Office 格式") != -1)
						|| (filterDesc
								.indexOf("全部 Microsoft Office 模板格式") != -1)) {
					fileNameCombo.getEditor().setItem(onlyFn);
					return;
				}
				if ((filterDesc.indexOf("永中Office 文件") != -1)
						|| (filterDesc.indexOf("永中Office 模板文件") != -1)) {
					onlyFn = onlyFn + "." + selectedFilter.getExtension();
				} else if (!selectedFilter.getExtension().equals("*")) {
					Object tabs = appContext
							.queryState(15, null);
					// a part without a name of its own (a text document's) takes the type's extension as below
					if ((tabs != null) && (((ChangeLog) tabs).getName() != null)) {
						String currentTabName = ((ChangeLog) tabs).getName();
						if (currentTabName != null) {
							String docPath = currentDocument.getPath();
							// the file's name without its extension (a new document's path is its name, with none)
							String subDocFn = TextExtractor.extractText(docPath);
							String subFileName = onlyFn;
							if ((subFileName.equalsIgnoreCase(subDocFn))
									&& (!subFileName
											.equalsIgnoreCase(currentTabName)))
								subFileName = subFileName.concat("_".concat(currentTabName).concat(
										".").concat(selectedFilter.getExtension()));
							else
								subFileName = subFileName.concat(".".concat(selectedFilter
										.getExtension()));
							onlyFn = subFileName;
						}
					} else {
						onlyFn = onlyFn + "." + selectedFilter.getExtension();
					}
				}
			}
			// For csv in view mode 0 with a document whose copier state is 0, every occurrence of
			// the default name 集成文件 becomes 电子表格文档.
			if ((currentDocument != null)
					&& (currentDocument.getCopier() != null))
				if ((currentDocument.getCopier().getState() == 0)
						&& (appContext.getViewMode() == 0))
					if (selectedFilter.getDescription().toLowerCase()
							.indexOf("csv") != -1)
						onlyFn = onlyFn.replaceAll("集成文件", "电子表格文档");
		}
		if ((currentDocument != null) && (currentDocument.isReadOnly())) {
			onlyFn = makeCopyFileName(onlyFn);
		}
		fileNameCombo.getEditor().setItem(onlyFn);
		fileNameCombo.setSelectedItem(onlyFn);
	}

	/**
	 * Puts 副本 before the last path segment, once per dialog. Example: "d/plan.xls" becomes
	 * "d/副本plan.xls"; any later call returns its argument unchanged.
	 */
	private String makeCopyFileName(String onlyFn) {
		if (copyPrefixApplied) {
			return onlyFn;
		}
		int slashIndex = Math.max(onlyFn.lastIndexOf(File.separator),
				onlyFn.lastIndexOf('/'));
		String newFileName;
		if (slashIndex < 0) {
			newFileName = "副本".concat(onlyFn);
		} else {
			newFileName = onlyFn.substring(0, slashIndex + 1);
			newFileName += "副本";
			newFileName += onlyFn.substring(slashIndex + 1, onlyFn.length());
		}
		onlyFn = newFileName;
		copyPrefixApplied = true;
		return onlyFn;
	}

	/**
	 * Open-mode rewrite driven by fileOptions, which must be set, and by the document's file name
	 * between its last separator and last dot. A change log chosen by id names the part; otherwise
	 * index 0 to 2 gives 电子表格, 文字处理 or 简报制作 and 3 and up the change log's name. Examples with
	 * "plan": part "S1" by id turns "plan" into "plan_S1.xls"; non-eio index 0 turns "plan_电子表格"
	 * into "plan.xls".
	 */
	private void updateFileNameForOfficeType(Object filterObj, String fileName) {
		String onlyFn = fileName;
		if ((filterObj instanceof FileFilter)) {
			FileFilter selectedFilter = (FileFilter) filterObj;
			int index = fileName.lastIndexOf(".");
			String filterDesc = selectedFilter.getDescription();
			onlyFn = index > 0 ? onlyFn.substring(0, index) : onlyFn;
			String docPath = currentDocument.getPath();
			String docFn = docPath.substring(docPath.lastIndexOf(File.separator) + 1,
					docPath.lastIndexOf('.'));
			int workbookIndex = fileOptions[0];
			int workbookId = fileOptions[1];
			ChangeLog currentWorkbook = null;
			String sheetName = null;
			if (workbookId != -1) {
				currentWorkbook = currentDocument.getChangeLog(workbookId);
			} else if (workbookIndex >= 0) {
				if (workbookIndex >= 3) {
					ChangeLog part = currentDocument.getChangeLog(workbookIndex);
					sheetName = part != null ? part.getName() : null;
				} else {
					sheetName = workbookIndex == 0 ? "电子表格"
							: workbookIndex == 1 ? "文字处理" : "简报制作";
				}
			}
			if (filterDesc.indexOf("永中Office 文件") == -1) {
				if (currentWorkbook != null) {
					String wkbName = currentWorkbook.getName();
					String docWkbName = docFn + '_' + wkbName;
					if ((!onlyFn.equalsIgnoreCase(docWkbName))
							&& (onlyFn.equalsIgnoreCase(docFn)))
						onlyFn = onlyFn + '_' + wkbName + '.' + selectedFilter.getExtension();
					else
						onlyFn = onlyFn + '.' + selectedFilter.getExtension();
				} else {
					String docSheetName = docFn + '_' + sheetName;
					if (workbookIndex == 0) {
						if (onlyFn.equalsIgnoreCase(docSheetName))
							onlyFn = docFn + '.' + selectedFilter.getExtension();
						else
							onlyFn = onlyFn + '.' + selectedFilter.getExtension();
					} else if (onlyFn.equalsIgnoreCase(docSheetName))
						onlyFn = docFn;
				}
			} else {
				if (currentWorkbook != null) {
					String wkbName = currentWorkbook.getName();
					String docWkbName = docFn + '_' + wkbName;
					if ((!onlyFn.equalsIgnoreCase(docWkbName))
							&& (onlyFn.equalsIgnoreCase(docFn)))
						onlyFn = onlyFn + '_' + wkbName + '.' + selectedFilter.getExtension();
					else
						onlyFn = onlyFn + '.' + selectedFilter.getExtension();
				} else if (workbookIndex == -1) {
					onlyFn = onlyFn + '.' + selectedFilter.getExtension();
				}
				else {
					if ((!onlyFn.equalsIgnoreCase(docFn + '_' + sheetName))
							&& (onlyFn.equalsIgnoreCase(docFn)))
						onlyFn = onlyFn + '_' + sheetName + '.' + selectedFilter.getExtension();
					else {
						onlyFn = onlyFn + '.' + selectedFilter.getExtension();
					}
				}
			}
		}
		fileNameCombo.getEditor().setItem(onlyFn);
	}

	public void setDialogTitle(String title) {
		setTitle(title);
	}

	/**
	 * Replaces the default button with one carrying the label and mnemonic: the old button and the
	 * first four components of contentPanel are removed, the file list is laid out again, and the
	 * new button takes the old bounds. setOpenButton, setDefaultButton and setButtonText rebuild
	 * the same way.
	 */
	public void setConfirmButton(String buttonLabel, char buttonMnemonic) {
		this.saveKeyChar = buttonMnemonic;
		this.saveButtonText = buttonLabel;
		Rectangle buttonBounds = defaultButton.getBounds();
		contentPanel.remove(defaultButton);
		defaultButton.dispose();
		for (int i = 0; i < 4; i++) {
			contentPanel.remove(0);
		}
		defaultButton = new PushButton(buttonLabel, buttonMnemonic,
				contentPanel, 84, 0, 84, this);
		fileList.setPreferredSize(new Dimension(LIST_WIDTH, dialogHeight + 52));
		fileList.added(contentPanel, LEFT_PANEL_WIDTH + 8, BUTTON_HEIGHT + 6);
		defaultButton.addActionListener(this);
		defaultButton.setBounds(buttonBounds);
		setButton(defaultButton, altButton);
		defaultButton.setPreferredSize(new Dimension(84, 22));
	}

	/**
	 * Same rebuild but keeps the existing defaultButton object, which is added back to
	 * contentPanel after the file list.
	 */
	public void resetButtons() {
		Rectangle buttonBounds = defaultButton.getBounds();
		contentPanel.remove(defaultButton);
		defaultButton.dispose();
		for (int i = 0; i < 4; i++) {
			contentPanel.remove(0);
		}
		fileList.setPreferredSize(new Dimension(LIST_WIDTH, dialogHeight + 52));
		fileList.added(contentPanel, LEFT_PANEL_WIDTH + 8, BUTTON_HEIGHT + 6);
		defaultButton.setBounds(buttonBounds);
		setButton(defaultButton, altButton);
		defaultButton.setPreferredSize(new Dimension(84, 22));
		contentPanel.add(defaultButton);
	}

	/**
	 * Also sets selectedIndex 1 and clears restoreEnabled, so updateFileNameFromFilter only
	 * adjusts the pending name; the new button's mnemonic is 's'.
	 */
	public void setOpenButton(String buttonLabel) {
		selectedIndex = 1;
		restoreEnabled = false;
		this.saveButtonText = buttonLabel;
		Rectangle buttonBounds = defaultButton.getBounds();
		contentPanel.remove(defaultButton);
		defaultButton.dispose();
		for (int i = 0; i < 4; i++) {
			contentPanel.remove(0);
		}
		fileList.setPreferredSize(new Dimension(LIST_WIDTH, dialogHeight + 52));
		fileList.added(contentPanel, LEFT_PANEL_WIDTH + 8, BUTTON_HEIGHT + 6);
		defaultButton = new PushButton(buttonLabel, 's', contentPanel,
				84, 0, 84, this);
		defaultButton.addActionListener(this);
		defaultButton.setBounds(buttonBounds);
		setButton(defaultButton, altButton);
		defaultButton.setPreferredSize(new Dimension(84, 22));
	}

	/**
	 * Switches to the 确定 mode: selectedIndex 0, fileNameNotEmpty true, restoreEnabled off, and
	 * caption 确定 with a space mnemonic, kept in the fields so onEnableChanged puts them back.
	 */
	public void setDefaultButton() {
		selectedIndex = 0;
		fileNameNotEmpty = true;
		restoreEnabled = false;
		this.saveKeyChar = ' ';
		this.saveButtonText = "确定";
		Rectangle buttonBounds = defaultButton.getBounds();
		contentPanel.remove(defaultButton);
		defaultButton.dispose();
		for (int i = 0; i < 4; i++) {
			contentPanel.remove(0);
		}
		fileList.setPreferredSize(new Dimension(LIST_WIDTH, dialogHeight + 52));
		fileList.added(contentPanel, LEFT_PANEL_WIDTH + 8, BUTTON_HEIGHT + 6);
		defaultButton = new PushButton(this.saveButtonText, this.saveKeyChar,
				contentPanel, 84, 0, 84, this);
		defaultButton.addActionListener(this);
		defaultButton.setBounds(buttonBounds);
		setButton(defaultButton, altButton);
		defaultButton.setPreferredSize(new Dimension(84, 22));
	}

	/**
	 * Outside 确定 mode, or for another component, the default button follows the field: enabled for
	 * any text or while it reads 打开(O). In 确定 mode, text in the name editor longer than 255
	 * characters is cut to its first 254.
	 */
	@Override
	public void onSelectionChanged(DocumentChange e) {
		if (defaultButton == null)
			return;
		if ((fileNameNotEmpty == false)
				|| (e.getComponent() != fileNameCombo.getEditor()
						.getEditorComponent())) {
			if (!fileNameCombo.getEditor().getItem().equals("")) {
				defaultButton.setEnabled(true);
			} else if (defaultButton.getText().equals("打开(O)")) {
				defaultButton.setEnabled(true);
			} else
				defaultButton.setEnabled(false);
		} else {
			String currentText = (String) ((InputField) fileNameCombo.getEditor())
					.getText();
			if (currentText.length() > 255)
				fileNameCombo.getEditor().setItem(
						currentText.substring(0, 254));
		}
	}

	/**
	 * A disabled default button closes the dialog first; acceptFolderSelection still runs
	 * afterwards.
	 */
	public void acceptInput() {
		if (!defaultButton.isEnabled()) {
			close();
		}
		acceptFolderSelection();
	}

	/**
	 * Same rebuild with mnemonic 's', and then the name list is emptied.
	 */
	public void setButtonText(String buttonLabel) {
		Rectangle buttonBounds = defaultButton.getBounds();
		contentPanel.remove(defaultButton);
		defaultButton.dispose();
		for (int i = 0; i < 4; i++) {
			contentPanel.remove(0);
		}
		fileList.setPreferredSize(new Dimension(LIST_WIDTH, dialogHeight + 52));
		fileList.added(contentPanel, LEFT_PANEL_WIDTH + 8, BUTTON_HEIGHT + 6);
		defaultButton = new PushButton(buttonLabel, 's', contentPanel,
				84, 0, 84, this);
		defaultButton.addActionListener(this);
		defaultButton.setBounds(buttonBounds);
		setButton(defaultButton, altButton);
		defaultButton.setPreferredSize(new Dimension(84, 22));
		fileNameCombo.removeAllItems();
	}

	/**
	 * Selects the filter in the combo, filters the list by it and refreshes the name from it.
	 */
	public void selectFileType(FileFilter fileFilter) {
		fileTypeCombo.setSelectedItem(fileFilter);
		fileList.setFileFilter(fileFilter);
		updateFileNameFromFilter();
	}

	public void addFileType(FileFilter fileFilter) {
		fileTypeCombo.addItem(fileFilter);
	}

	/**
	 * Stores whether overwriting originalPath needs confirmation and which path counts as
	 * original; saveFile compares the two ignoring case.
	 */
	public void setDirectoryMode(boolean confirmOverwrite, String path) {
		this.confirmOverwrite = confirmOverwrite;
		originalPath = path;
	}

	public void setAllowNewFile(boolean allowNewFile) {
		this.allowOverwrite = allowNewFile;
	}

	/**
	 * Clears the name field and shows the folder only when it exists as a directory; a null path
	 * means system path 0.
	 */
	@Override
	public void setPath(String path) {
		if (path == null) {
			path = SystemPaths.getSystemPath(0);
		}
		((InputField) fileNameCombo.getEditor()).setText("");
		File file = new File(path);
		if ((file.isDirectory()) && (file.exists()))
			toolBar.showPath(path);
	}

	/**
	 * Routes events: the type combo to onFileTypeChanged, Enter in the name editor to acceptInput
	 * in 确定 mode or else confirmFileName(true), the default button to confirmFileName(true), the
	 * other button clears selectedFile, and any MenuButton source goes straight to saveFile.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		if (source == fileTypeCombo)
			onFileTypeChanged();
		else if (source.equals(fileNameCombo.getEditor().getEditorComponent()))
			if (fileNameNotEmpty)
				acceptInput();
			else
				confirmFileName(true);
		else if (source.equals(defaultButton))
			confirmFileName(true);
		else if (source.equals(altButton))
			selectedFile = null;
		else if ((source instanceof MenuButton))
			saveFile();
	}

	/**
	 * folderOnly true outside directory mode turns the default button into 打开(O) with mnemonic 'o'
	 * and enables it; false, or directory mode, puts back saveButtonText and saveKeyChar.
	 */
	@Override
	public void onEnableChanged(boolean folderOnly) {
		this.folderOnly = folderOnly;
		if ((!folderOnly) || (filesSelected)) {
			defaultButton.setText(this.saveButtonText);
			defaultButton.setMnemonic(this.saveKeyChar);
		} else {
			defaultButton.setText("打开(O)");
			defaultButton.setMnemonic('o');
			defaultButton.setEnabled(folderOnly);
		}
	}

	/** The name in the name field when the location began to change (beforeLocationChange). */
	private String nameBeforeLocationChange;

	/** Keeps the typed name before the location bar shows another location (its listing may change the field). */
	public void beforeLocationChange() {
		nameBeforeLocationChange = fileNameCombo == null ? null : (String) fileNameCombo.getEditor().getItem();
	}

	/** True when the name field no longer holds the name kept by beforeLocationChange. */
	public boolean isNameModified() {
		return nameBeforeLocationChange != null && fileNameCombo != null
				&& !nameBeforeLocationChange.equals(fileNameCombo.getEditor().getItem());
	}

	/** Puts the name kept by beforeLocationChange back into the name field. */
	public void restoreFileName() {
		if (nameBeforeLocationChange != null && fileNameCombo != null) {
			fileNameCombo.getEditor().setItem(nameBeforeLocationChange);
		}
	}

	public boolean isBackupEnabled() {
		return appContext.getOptions().isBackupEnabled();
	}

	/**
	 * The first call focuses and selects the name field with the popup closed; each later call
	 * refreshes, and any Throwable from the refresh is swallowed.
	 */
	@Override
	public void run() {
		if (fileNameEdited) {
			try {
				onRefresh();
			} catch (Throwable th) {
			}
			return;
		}
		fileNameEdited = true;
		if (fileNameCombo != null) {
			fileNameCombo.getEditor().getEditorComponent().requestFocus();
			fileNameCombo.setPopupVisible(false);
			fileNameCombo.getEditor().selectAll();
		}
	}

	/**
	 * Refreshes the toolbar view; while the toolbar reports refreshing, the list is updated and
	 * revalidated, otherwise the refresh action is disabled.
	 */
	@Override
	public void onRefresh() {
		toolBar.refreshView2();
		if (toolBar.isRefreshing()) {
			fileList.updateView();
			fileList.revalidate();
		} else {
			toolBar.setRefreshEnabled(false);
		}
	}

	/**
	 * Builds the save-type list, for index 0 only: eio first, then outside sketch mode the view
	 * mode's legacy and newer formats, the combined 全部 filters, standard formats, pdf, rtf, web
	 * page, template, dbf, text and image types as the view mode allows. Matching adds can
	 * preselect the type whose extension equals the document copier's; if none was selected eio
	 * is, and otherwise the save-data and save-link radios are disabled.
	 */
	public void loadFileTypes(int fileTypeIndex) {
		if (fileTypeIndex == 0) {
			int cacheType = AppSystem.modeCache;
			this.exportFormats = true;
			boolean flag = false;
			FileFilter eioFilter = new FileFilter("eio", "永中Office 文件");
			addFileType(eioFilter);
			if (!SketchServices.isCurrentApp(appContext)) {
				// The document falls back to the active and then the default one; its copier's
				// extension drives preselection, so it must have a copier.
				if (currentDocument == null)
					currentDocument = appContext
							.getDoorManager().getActiveDocument();
				if (currentDocument == null)
					currentDocument = appContext
							.getDoorManager().getDefaultDocument();
				String extension = currentDocument
						.getCopier().getExtension();
				int appType = appContext.getViewMode();
				// Example: view mode 1 adds the doc filter with the description at index 1.
				FileFilter fileFilter = new FileFilter(officeExtensions[appType],
						officeFilterNames[appType]);
				// formatCode 8 selects this legacy filter unconditionally; otherwise it is
				// selected only when it matches the document's extension.
				if (this.formatCode == 8) {
					addFileType(fileFilter);
					selectFileType(fileFilter);
					flag = true;
				} else {
					flag = addFileTypeAndSelect(fileFilter, extension, flag);
				}
				if (appType == 0) {
					flag = addFileTypeIfMatch("xlsx",
							"Microsoft Excel 2007/2010 文件", extension, flag);
				} else if (appType == 1) {
					flag = addFileTypeIfMatch("docx",
							"Microsoft Word 2007/2010 文件", extension, flag);
				} else if (appType == 2) {
					flag = addFileTypeIfMatch("pptx",
							"Microsoft PowerPoint 2007/2010 文件", extension, flag);
				}
				// The combined 全部 filter is added only outside office mode with a negative
				// modeCache; formatCode 3 selects it.
				if ((!appContext.officeMode) && (cacheType < 0)) {
					String[] extensions = { "doc", "xls", "ppt" };
					fileFilter = new FileFilter(extensions, "全部 Microsoft Office 格式");
					addFileType(fileFilter);
					if (this.formatCode == 3) {
						flag = true;
						selectFileType(fileFilter);
					}
				}
				// Chinese editions add uof except in view mode 3, and uos, uot or uop for view
				// modes 0, 1 and 2.
				if (DocumentTools.isChineseEdition()) {
					if (appContext.getViewMode() != 3) {
						flag = addFileTypeIfMatch("uof",
								"中文办公软件标准格式", extension, flag);
					}
					if (appContext.getViewMode() == 0)
						flag = addFileTypeIfMatch("uos",
								"中文办公软件标准格式 2.0", extension, flag);
					else if (appContext.getViewMode() == 1)
						flag = addFileTypeIfMatch("uot",
								"中文办公软件标准格式 2.0", extension, flag);
					else if (appContext.getViewMode() == 2) {
						flag = addFileTypeIfMatch("uop",
								"中文办公软件标准格式 2.0", extension, flag);
					}
				}
				flag = addFileTypeIfMatch("pdf", "Adobe PDF 文件", extension, flag);
				if (appContext.getViewMode() == 1) {
					flag = addFileTypeIfMatch("rtf", "RTF 格式", extension, flag);
				}
				if (appContext.getViewMode() != 3) {
					fileFilter = new FileFilter(new String[] { "htm", "html" }, "网页文件");
					flag = addFileTypeAndSelect(fileFilter, extension, flag);
				}
				fileFilter = new FileFilter("eit", "永中Office 模板文件");
				addFileType(fileFilter);
				if (appContext.getViewMode() == 0) {
					fileFilter = new FileFilter("xlt", "Microsoft Excel 97/2000/XP/2003 模板文件");

					addFileType(fileFilter);
				} else if (appContext.getViewMode() == 1) {
					fileFilter = new FileFilter("dot", "Microsoft Word 97/2000/XP/2003 模板文件");

					addFileType(fileFilter);
				} else if (appContext.getViewMode() == 2) {
					fileFilter = new FileFilter("pot", "Microsoft PowerPoint 97/2000/XP/2003 模板文件");

					addFileType(fileFilter);
				}
				if ((!appContext.officeMode) && (cacheType < 0)) {
					String[] extensions = { "dot", "xlt", "pot" };
					fileFilter = new FileFilter(extensions, "全部 Microsoft Office 模板格式");
					addFileType(fileFilter);
				}
				// Both dbf filters share an extension; the inner call runs first, so for a dbf
				// document the "DBF 4" filter is selected and "DBF 3" only added.
				if (appContext.getViewMode() == 0) {
					flag = addFileTypeIfMatch("dbf", "DBF 3（dBase III）", extension,
							addFileTypeIfMatch("dbf", "DBF 4（dBase IV）", extension, flag));
				}

				// View mode 0 adds two txt types with flag 0 and csv; other view modes add plain
				// and encoded text in mode 1, then four image types.
				if (appContext.getViewMode() == 0) {
					fileFilter = new FileFilter("txt", "文本文件（制表符分隔）");
					fileFilter.setFlag(0);
					flag = addFileTypeAndSelect(fileFilter, extension, flag);
					fileFilter = new FileFilter("txt", "Unicode 文本");
					fileFilter.setFlag(0);
					flag = addFileTypeAndSelect(fileFilter, extension, flag);
					flag = addFileTypeIfMatch("csv", "CSV （逗号分隔）", extension, flag);
				} else {
					if (appContext.getViewMode() == 1) {
						flag = addFileTypeIfMatch("txt", "纯文本", extension, flag);

						fileFilter = new FileFilter("txt", "编码文本");

						addFileType(fileFilter);
					}

					fileFilter = new FileFilter("jpg", "JPEG 文件交换格式");

					addFileType(fileFilter);

					fileFilter = new FileFilter("png", "PNG 可移植式网络图象格式");

					addFileType(fileFilter);

					fileFilter = new FileFilter("bmp", "与装置无关的位图格式");

					addFileType(fileFilter);

					fileFilter = new FileFilter("tiff", "TIFF 格式");

					addFileType(fileFilter);
				}
			}
			if (!flag)
				selectFileType(eioFilter);
			else {
				saveLinkCheckBox.setEnabled(false);
				saveDataCheckBox.setEnabled(false);
			}
		}
	}

	/**
	 * Wraps a new filter for the given extension and description for addFileTypeAndSelect.
	 */
	private boolean addFileTypeIfMatch(String extension, String description,
			String matchExt, boolean selected) {
		FileFilter fileFilter = new FileFilter(extension, description);
		return addFileTypeAndSelect(fileFilter, matchExt, selected);
	}

	/**
	 * Always adds the filter; selects it only while nothing is selected yet, formatCode is 0 and
	 * its extension matches matchExt ignoring case. Example: matchExt "xls" selects the first xls
	 * filter and returns true, so later xls filters are only added.
	 */
	private boolean addFileTypeAndSelect(FileFilter fileFilter, String matchExt,
			boolean selected) {
		addFileType(fileFilter);
		if ((!selected) && (formatCode == 0)
				&& (matchExt.equalsIgnoreCase(fileFilter.getExtension()))) {
			selectFileType(fileFilter);
			return true;
		}
		return selected;
	}

	/**
	 * Drops the list, toolbar, path panel, combos and document, disconnects the FTP session and
	 * resets FileUtils; methods such as saveFile dereference these fields, so the dialog is not
	 * usable afterwards.
	 */
	public void releaseResources() {
		defaultButton = null;
		selectedFile = null;
		if (fileList != null) {
			fileList.release();
			fileList = null;
			fileView = null;
		}
		if (toolBar != null) {
			toolBar.clearHistory();
			toolBar.release();
			toolBar = null;
		}
		if (pathPanel != null) {
			pathPanel.release();
			pathPanel = null;
		}
		if (ftpSession != null) {
			ftpSession.disconnect();
			ftpSession = null;
		}
		if (fileNameCombo != null)
			fileNameCombo = null;
		if (fileTypeCombo != null)
			fileTypeCombo = null;
		this.currentDocument = null;
		FileUtils.reset();
	}

	/**
	 * An empty field is refilled from the filter, and outside directory mode OK is disabled even
	 * when the refill supplied a name.
	 */
	public void handleEmptyInput() {
		if (((String) fileNameCombo.getEditor().getItem()).trim()
				.equals("")) {
			updateFileNameFromFilter();
			if (!filesSelected)
				setOkEnabled(false);
		}
	}

	/**
	 * Unless restoreState is set, clears the name list (except in open mode) and applies the
	 * stored view state for fileTypeIndex, skipping -1 and 5; then marks the dialog initialized
	 * and shows the location before the base show.
	 */
	@Override
	public void show() {
		if (restoreState == false) {
			if (fromOpenMode == false)
				fileNameCombo.removeAllItems();
			if ((fileTypeIndex != -1) && (fileTypeIndex != 5)) {
				applyState(app.dialogstate.ViewStateStore.instance
						.get(fileTypeIndex));
			}
		}
		initialized = true;
		toolBar.showSelectedLocation();
		super.show();
	}

	/**
	 * Switches to folder picking: toolbar and list mode 0, filter disabled, type row hidden and
	 * the name label changed to 文件夹(N):.
	 */
	public void setFolderMode() {
		toolBar.setFileMode(0);
		fileList.setListMode(0);
		toolBar.disableFilter();
		fileTypeCombo.setVisible(false);
		fileTypeLabel.setVisible(false);
		fileNameLabel.setText("文件夹(N):");
	}

	/**
	 * Reports fileNameNotEmpty, which is true only after setDefaultButton.
	 */
	public boolean isFileNameEditing() {
		return fileNameNotEmpty;
	}

	public void focusFileNameField() {
		fileNameCombo.getEditor().getEditorComponent().requestFocus();
		fileNameCombo.getEditor().selectAll();
	}

	/**
	 * Appends the selected filter's extension to a name typed without an extension: one that
	 * ends in none of the filter's extensions (for 网页文件 ".htm" or ".html") nor in another
	 * known extension; the 全部 Microsoft Office types add none. On osType 0, a name starting
	 * with a single separator or "/" is then rooted at the drive of dirPath.
	 */
	private String appendExtension(String dirPath, String fileName) {
		FileFilter filter = (FileFilter) getSelectedFilter();
		String lowerName = new File(fileName).getName().toLowerCase();
		int dotIndex = lowerName.lastIndexOf('.');
		// Example: "plainbook" with Microsoft Excel 97/2000/XP/2003 文件 becomes "plainbook.xls";
		// "book.xlsx" keeps its extension whatever the type. The 全部 Microsoft Office types write
		// each part with its own extension beside the name, so their names keep none (as choosing
		// them leaves the name).
		if ((filter.getDescription().indexOf("全部 Microsoft Office") == -1)
				&& (!filter.accept(fileName))
				&& ((dotIndex < 0) || (!Arrays.asList(knownExtensions).contains(
						lowerName.substring(dotIndex + 1)))))
			fileName = fileName + (".".concat(filter.getExtension()));

		if ((ThemeManager.osType == 0)
				&& (((fileName.startsWith(File.separator)) && (!fileName
						.startsWith("\\\\"))) || (fileName.startsWith("/")))) {
			// Example: "\docs\a" typed in "C:\work" becomes "C:\docs\a" once the extension is
			// appended.
			fileName = dirPath.substring(0, 2).concat(fileName);
		}
		return fileName;
	}

	@Override
	public boolean isDirectoryOnly() {
		return filesSelected;
	}

	/**
	 * Syncs OK and the toolbar with the list selection: with nothing selected OK is disabled,
	 * buttons refreshed with 20 and the current row cleared; otherwise OK is enabled, buttons
	 * refreshed with 4 and the last row made current.
	 */
	@Override
	public void onDialogClosing() {
		FileListTableModel dataSource = fileList.getDataSource();
		if (dataSource.getSelectionCount() == 0) {
			setOkEnabled(false);
			toolBar.refreshButtons(20);
			dataSource.setCurrentRow(-1);
		} else {
			setOkEnabled(true);
			toolBar.refreshButtons(4);
			dataSource.setCurrentRow(dataSource.getLastRow());
			fileList.updateView();
		}
	}

	/**
	 * Reflects the selected list cell in the name field. Entries of type 13, 10, 12 or 4 put their
	 * name in the field, other types clear it, and the button returns to the save caption; with no
	 * table the field is cleared.
	 */
	@Override
	public void onShown() {
		toolBar.setFilter(1, "*");
		JTable table = fileList.getTable();
		int selectedColumn = 0;
		int viewMode = fileList.getViewMode();
		if (((viewMode == 0) || (viewMode == 3)) && (table != null)) {
			selectedColumn = table.getSelectedColumn();
		}
		FileListTableModel dataSource = fileList.getDataSource();
		if (table == null) {
			addFileNameToHistory("");
			dataSource.setCurrentRow(-1);
			return;
		}
		int selectedRow = table.getSelectedRow();
		if (selectedRow < 0) return;
		setOkEnabled(true);
		// rows are laid out column by column in list views
		int row = selectedRow + FileListMetrics.rowCount * selectedColumn;
		if ((row < dataSource.getRowCount()) && (FileListMetrics.rowCount * selectedColumn >= 0)) {
			if (dataSource.getValueAt(row, 0).toString() == null) {
				addFileNameToHistory("");
				dataSource.setCurrentRow(-1);
				fileList.refreshCurrent();
				return;
			}
			dataSource.setCurrentRow(row);
			int fileType = ((int[]) dataSource.getValueAt(row, 4))[0];
			fileList.setFileType(fileType);
			String value = dataSource.getValueAt(row, 0).toString();
			toolBar.setFilter(fileType, value);
			if ((fileType != 13) && (fileType != 10) && (fileType != 12) && (fileType != 4)) {
				addFileNameToHistory("");
				setOkEnabled(true);
			} else {
				addFileNameToHistory(value);
			}
			onEnableChanged(false);
		}
	}

	@Override
	protected void onHeightResolved(int height) {
		lastPopupCount = height;
	}

	@Override
	protected int getTopMargin() {
		return lastPopupCount;
	}

	public void setBackupFlag(boolean flag) {
		this.backupFlag = flag;
	}

	public void setFromOpenMode(boolean flag) {
		this.fromOpenMode = flag;
	}

	public void setFileOptions(int[] options) {
		this.fileOptions = options;
	}

	public int getCurrentFileType() {
		return toolBar.getCurrentType();
	}

	/** The older file version chosen to save in; 0: the current version (the dialog offers no other). */
	public int getCompatibility() {
		return 0;
	}

	/** The save options chosen in the dialog; 0: none (the dialog offers none). */
	public int getOptions() {
		return 0;
	}

	/** The text encoding chosen to save in; null: the default (the dialog offers no choice). */
	public String getEncoding() {
		return null;
	}

	/**
	 * Returns the shared FTP session that openFtpDirectory connects and saveFile and
	 * deleteSelectedFiles use.
	 */
	public FtpClient getFtpClient() {
		return ftpSession;
	}

	public void setFormatCode(int formatCode) {
		this.formatCode = formatCode;
	}

	public boolean isSaveAsPending() {
		return saveAsPending;
	}

	public void setResultPath(String resultPath) {
		this.resultPath = resultPath;
	}

	public String getResultPath() {
		return resultPath;
	}

	/**
	 * Returns currentDocument, which loadFileTypes and updateFileNameForType may have filled from
	 * the active or default document.
	 */
	@Override
	public AppDocument getDoorsView() {
		return currentDocument;
	}

	/** The file the dialog was closed on (null when cancelled). */
	public File getResultFile() {
		return selectedFile;
	}
	/** The path the dialog was closed on (getResultPath). */
	public String getSelectedPath() {
		return getResultPath();
	}
}
