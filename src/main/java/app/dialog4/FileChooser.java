package app.dialog4;

import java.awt.Component;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFileChooser;

import app.system.AppSystem;
import app.system.SystemPaths;

/**
 * The program's file chooser for opening and saving. Stand-in over javax.swing.JFileChooser: the
 * filters, title, approve text and the files chosen are kept and given back. The mode tells the
 * kind of files (odd: open, even: save; 3 audio, 4 video, 7 add-ins, 11 import...). The last folder
 * is remembered between choosers where setRemember(true) was called.
 */
public class FileChooser {
	private static boolean remember;
	private static boolean multiSelection;
	private static boolean importing;
	private static File lastFolder;

	/** The location bar selects the item of a path shown by the item itself (true) or by its index (false). */
	public static boolean selectByItem;

	protected AppSystem system;
	protected Component owner;
	protected int mode;
	protected final List<javax.swing.filechooser.FileFilter> filters = new ArrayList<javax.swing.filechooser.FileFilter>();
	protected javax.swing.filechooser.FileFilter selectedFilter;
	protected String title;
	protected String approveText;
	protected char approveMnemonic;
	protected File[] selected = new File[0];
	protected int result;
	private JFileChooser chooser;

	public FileChooser(AppSystem system, Component owner) {
		this(system, owner, 1);
	}

	public FileChooser(AppSystem system, Component owner, int mode) {
		this.system = system;
		this.owner = owner;
		this.mode = mode;
	}

	public FileChooser(AppSystem system, Component owner, FileFilter[] filters, int mode) {
		this(system, owner, mode);
		for (int i = 0; filters != null && i < filters.length; i++) {
			addFilter(filters[i]);
		}
	}

	/**
	 * An open chooser over the filters, with its title, the file name it proposes and the
	 * extension whose filter is selected first (a macro's open dialog; id: the caller's key).
	 */
	public FileChooser(AppSystem system, Component owner, FileFilter[] filters, Object id, String title, String fileName, String extension) {
		this(system, owner, filters, 1);
		this.title = title;
		this.proposedName = fileName;
		for (int i = 0; extension != null && filters != null && i < filters.length; i++) {
			if (filters[i] != null && filters[i].accept("a." + extension)) {
				selectedFilter = filters[i];
				break;
			}
		}
	}

	/**
	 * Shows an open chooser over the filters at once (the caller reads the file chosen). The
	 * network-file button is not offered by this chooser, so showNetButton changes nothing.
	 */
	public FileChooser(AppSystem system, Component owner, FileFilter[] filters, boolean showNetButton) {
		this(system, owner, filters, 1);
		show();
	}

	/** The file name proposed when the chooser is shown; null: none. */
	private String proposedName;

	public static void setRemember(boolean on) {
		remember = on;
	}

	/** Marks the choosers shown next as import choosers (templates and other files brought in). */
	public static void setImportMode(boolean on) {
		importing = on;
	}

	/** True after setImportMode(true) until it is set back. */
	public static boolean isImporting() {
		return importing;
	}

	public static void setMultiSelection(boolean on) {
		multiSelection = on;
	}

	public static void setMultiSelectionEnabled(boolean on) {
		multiSelection = on;
	}

	public void addFilter(javax.swing.filechooser.FileFilter filter) {
		if (filter != null && !filters.contains(filter)) {
			filters.add(filter);
		}
	}

	/** Whether the chooser's window may be resized, the file selection mode (2: files and folders)
	 * with its option, whether it shows itself busy, and the options it offers after the files
	 * (labels with mnemonics). STAND-IN: the plain Swing chooser shown does not use them; they are kept. */
	protected boolean resizable = true;
	protected int selectionMode;
	protected int selectionOption;
	protected boolean busy;
	protected String[] optionLabels;
	protected char[] optionMnemonics;

	public void setResizable(boolean resizable) {
		this.resizable = resizable;
	}

	/** The window the chooser is shown over. */
	public void setOwner(Component owner) {
		this.owner = owner;
	}

	public void setSelectionMode(int mode, int option) {
		this.selectionMode = mode;
		this.selectionOption = option;
	}

	public void setBusy(boolean busy) {
		this.busy = busy;
	}

	public void setOptions(String[] labels, char[] mnemonics) {
		this.optionLabels = labels;
		this.optionMnemonics = mnemonics;
	}

	/** Makes the filter the one selected (added where missing). */
	public void setFilter(javax.swing.filechooser.FileFilter filter) {
		addFilter(filter);
		selectedFilter = filter;
	}

	public void setSelectedFilter(javax.swing.filechooser.FileFilter filter) {
		setFilter(filter);
	}

	public void setDefaultFilter(javax.swing.filechooser.FileFilter filter) {
		setFilter(filter);
	}

	/** Filters the files by the extensions ("doc", "txt"...). */
	public void setFilter(String[] extensions) {
		setFilter(new FileFilter(extensions, null));
	}

	public javax.swing.filechooser.FileFilter getSelectedFilter() {
		return selectedFilter;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/** Drops every filter added (and the selected one). */
	public void clearFilters() {
		filters.clear();
		selectedFilter = null;
	}

	/** Makes the chooser an open (true) or a save (false) chooser: bit 1 of its mode. */
	public void setOpenMode(boolean open) {
		this.mode = open ? (this.mode | 1) : (this.mode & ~1);
	}

	public void setApproveText(String text) {
		this.approveText = text;
	}

	public void setApproveMnemonic(String text, char mnemonic) {
		this.approveText = text;
		this.approveMnemonic = mnemonic;
	}

	private boolean isOpen() {
		return (mode & 1) != 0 || mode == 0 || mode == 4;
	}

	/** Shows the chooser (modal); gives getResult(). */
	public int show() {
		chooser = new JFileChooser(remember && lastFolder != null ? lastFolder : new File(SystemPaths.getPath(0)));
		chooser.setMultiSelectionEnabled(multiSelection);
		if (directory != null)
			chooser.setCurrentDirectory(new File(directory));
		if (title != null) {
			chooser.setDialogTitle(title);
		}
		if (proposedName != null && proposedName.length() > 0) {
			chooser.setSelectedFile(new File(chooser.getCurrentDirectory(), proposedName));
		}
		if (!filters.isEmpty()) {
			chooser.setAcceptAllFileFilterUsed(true);
			for (javax.swing.filechooser.FileFilter f : filters) {
				chooser.addChoosableFileFilter(f);
			}
			chooser.setFileFilter(selectedFilter != null ? selectedFilter : filters.get(0));
		}
		if (approveMnemonic != 0) {
			chooser.setApproveButtonMnemonic(approveMnemonic);
		}
		int r = approveText != null ? chooser.showDialog(owner, approveText)
				: isOpen() ? chooser.showOpenDialog(owner) : chooser.showSaveDialog(owner);
		if (r == JFileChooser.APPROVE_OPTION) {
			File[] files = chooser.isMultiSelectionEnabled() ? chooser.getSelectedFiles() : null;
			selected = files != null && files.length > 0 ? files : new File[] { chooser.getSelectedFile() };
			for (int i = 0; i < selected.length; i++) {
				// a network path typed (\\host\share\... or smb://...): its file, fetched with the user's name and password
				String url = selected[i] == null || selected[i].exists() ? null : NetPathResolver.toNetworkUrl(selected[i].getPath());
				if (url != null) {
					selected[i] = NetPathResolver.fetch(javax.swing.JOptionPane.getFrameForComponent(owner), url);
				}
			}
			selectedFilter = chooser.getFileFilter();
			lastFolder = chooser.getCurrentDirectory();
			result = 1 + Math.max(0, filters.indexOf(selectedFilter));
		} else {
			selected = new File[0];
			result = 0;
		}
		return result;
	}

	/** 0 where cancelled, else 1 + the index of the filter chosen. */
	public int getResult() {
		return result;
	}

	public File getSelectedFile() {
		return selected.length > 0 ? selected[0] : null;
	}

	public File[] getSelectedFiles() {
		return selected.clone();
	}

	/** The text encoding chosen for the file at the index (null: the default). */
	public String getEncoding(int index) {
		return null;
	}

	public void closeChooser() {
		chooser = null;
	}

	public void close() {
		closeChooser();
	}

	public void dispose() {
		closeChooser();
	}

	public void release() {
		closeChooser();
	}

	// ---- further settings of the chooser

	private int openMode;
	private int importMode;

	public void setApproveButton(String text, char mnemonic) {
		setApproveMnemonic(text, mnemonic);
	}

	public void setDialogTitle(String title) {
		setTitle(title);
	}

	/** Makes the chooser ready to show (nothing is chosen yet). */
	public void init() {
		selected = new File[0];
		result = 0;
	}

	/** The folder the chooser showed last. */
	public File getCurrentDirectory() {
		return chooser != null ? chooser.getCurrentDirectory() : lastFolder != null ? lastFolder : new File(SystemPaths.getPath(0));
	}

	/** How the files chosen are opened: 0 normally, 1 read-only, 2 as a copy. */
	public int getOpenMode() {
		return openMode;
	}

	public void setOpenMode(int mode) {
		this.openMode = mode;
	}

	/** How the file chosen is imported: 0 into a new document, 1 into the active one. */
	public int getImportMode() {
		return importMode;
	}

	/** The folder this chooser opens in (null: the remembered or default folder). */
	private String directory;

	public void setDirectory(String path) {
		this.directory = path;
	}

	public void setImportMode(int mode) {
		this.importMode = mode;
	}

	/** The web address typed in place of a file, or null. */
	public String getUrl() {
		return null;
	}

	/** True where text encodings were chosen for the files (see getEncoding). */
	public boolean hasEncodings() {
		return false;
	}

	/** Frees what the chooser holds (closes it, as dispose). */
	public void disposeResources() {
		closeChooser();
	}

	/** Adds the filter to the chooser's list (addFilter). */
	public void addFileFilter(javax.swing.filechooser.FileFilter filter) {
		addFilter(filter);
	}

	/** Adds the filter and makes it the chosen one (setFilter). */
	public void setFileFilter(javax.swing.filechooser.FileFilter filter) {
		setFilter(filter);
	}

	private static boolean skipPreview;
	private String message;

	/** Whether the choosers shown next show no preview of the chosen file. */
	public static void setSkipPreview(boolean skip) {
		skipPreview = skip;
	}

	public static boolean isSkipPreview() {
		return skipPreview;
	}

	/** The message the chooser shows above its list (what the files are chosen for). */
	public void setMessage(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
	/** Offers the file type (addFilter). */
	public void addFileType(app.dialog4.FileFilter a0) {
		addFilter(a0);
	}

	/** The paths of the files chosen. */
	public java.util.ArrayList getSelectedPaths() {
		java.util.ArrayList<String> paths = new java.util.ArrayList<String>();
		for (File f : getSelectedFiles()) {
			paths.add(f.getPath());
		}
		return paths;
	}

	/** Makes the file type the one selected (setSelectedFilter). */
	public void selectFileType(app.dialog4.FileFilter a0) {
		setSelectedFilter(a0);
	}
    // (R4R) member callers use that the class lacked (was an R4J stand-in)
    /** Forgets the last choice: nothing is chosen (as init). */
    public void reset() {
        init();
    }
}
