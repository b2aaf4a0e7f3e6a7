package app.dialog4;

import java.awt.Component;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

import app.system.AppSystem;
import app.system.SystemPaths;

/**
 * The program's file chooser for opening: shows the program's file dialog (FileChooserDialog) in
 * its open mode; the filters, title, approve text and the files chosen are kept and given back.
 * Every caller opens (or inserts, imports, adds) files; Save As has its own dialog (SaveAsDialog,
 * the same dialog in its save mode). The mode tells the kind of files (2 pictures, 3 audio, 4
 * video, 7 add-ins, 11 import...). The last folder is remembered between choosers where
 * setRemember(true) was called.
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
	 * (labels with mnemonics). The dialog shown offers files (a folder named is shown) and no options
	 * after them: all but resizable are only kept. */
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

	/** Sets bit 1 of the mode (an open chooser); the dialog shown opens either way. */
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

	/** Shows the chooser (modal): the program's file dialog in open mode; gives getResult(). */
	public int show() {
		java.awt.Window window = owner instanceof java.awt.Window ? (java.awt.Window) owner
				: owner == null ? null : SwingUtilities.getWindowAncestor(owner);
		OpenDialog dialog = window instanceof JDialog ? new OpenDialog((JDialog) window)
				: new OpenDialog(JOptionPane.getFrameForComponent(window));
		dialog.show();
		url = dialog.url;
		if (dialog.chosen != null) {
			selected = dialog.chosen;
			for (int i = 0; i < selected.length; i++) {
				// a network path typed (\\host\share\... or smb://...): its file, fetched with the user's name and password
				String url = selected[i] == null || selected[i].exists() ? null : NetPathResolver.toNetworkUrl(selected[i].getPath());
				if (url != null) {
					selected[i] = NetPathResolver.fetch(JOptionPane.getFrameForComponent(owner), url);
				}
			}
			Object type = dialog.getSelectedFilter();
			selectedFilter = filters.contains(type) ? (javax.swing.filechooser.FileFilter) type : null;
			lastFolder = folder;
			result = 1 + Math.max(0, filters.indexOf(selectedFilter));
		} else {
			selected = new File[0];
			result = url != null ? 1 : 0;
		}
		return result;
	}

	/** The web or FTP address chosen in place of a file (getUrl), null where a file was. */
	private String url;

	/** The folder the dialog showed last (null before it was shown). */
	private File folder;

	/**
	 * FileChooserDialog in its open mode (places bar, location bar with its FTP sites and network
	 * places, 查看 with the preview) over this chooser's filters, title, approve text and folder. 打开
	 * (or a double click on a file, or Enter in the name field) takes the files named in the name
	 * field, else those selected in the list; a folder named or selected is shown instead; in an FTP
	 * folder, or where an address is typed, the address is taken (getUrl).
	 */
	private class OpenDialog extends FileChooserDialog {
		File[] chosen;
		String url;

		OpenDialog(Frame frame) {
			super(system, frame, true, true);
			build();
		}

		OpenDialog(JDialog dialog) {
			super(system, dialog, true, true);
			build();
		}

		private void build() {
			// the list 12 pixels shorter than FileChooserDialog's open mode makes it, so that the name
			// and type rows with 打开 and 取消 below it fit the dialog's smallest height
			dialogHeight -= 2 * GAP;
			multiSelect = multiSelection;
			buildDialog(false);
			setResizable(resizable);
			fileList.getTable().setSelectionMode(multiSelection ? ListSelectionModel.MULTIPLE_INTERVAL_SELECTION
					: ListSelectionModel.SINGLE_SELECTION);
			if (title != null) {
				setTitle(title);
			}
			if (approveText != null) {
				defaultButton.setText(approveText);
				defaultButton.setMnemonic(approveMnemonic);
			}
			for (javax.swing.filechooser.FileFilter f : filters) {
				fileTypeCombo.addItem(f);
			}
			if (!filters.isEmpty()) {
				fileTypeCombo.setSelectedItem(selectedFilter != null ? selectedFilter : filters.get(0));
			}
			fileList.setFileFilter((javax.swing.filechooser.FileFilter) getSelectedFilter());
			File start = directory != null ? new File(directory)
					: remember && lastFolder != null ? lastFolder : new File(SystemPaths.getPath(0));
			toolBar.showPath(start.getPath());
			fileList.getListing().setCurrentPath(start.getPath());
			folder = start;
			if (proposedName != null) {
				fileNameCombo.getEditor().setItem(proposedName);
			}
			fileList.getTable().addMouseListener(new java.awt.event.MouseAdapter() {
				public void mouseClicked(java.awt.event.MouseEvent e) {
					String path = fileList.getSelectedPath();
					if (e.getClickCount() == 2 && path != null && new File(path).isFile()) {
						accept();
					}
				}
			});
		}

		/** The name field and the type list below the file list, beside 打开 and 取消. */
		protected void layoutControls(int x, int y, int width) {
			fileNameLabel.layoutIn(contentPanel6, x, y);
			fileTypeLabel.layoutIn(contentPanel6, x, y + BUTTON_HEIGHT);
			fileNameCombo.attachAt(contentPanel6, x + MARGIN + FIELD_WIDTH, y);
			fileTypeCombo.attachAt(contentPanel6, x + MARGIN + FIELD_WIDTH, y + BUTTON_HEIGHT);
		}

		/** The list's selection changed: the files selected are named in the name field. */
		public void onDialogClosing() {
			StringBuilder names = new StringBuilder();
			String[] paths = fileList.getSelectedPaths();
			for (String path : paths) {
				if (path != null && new File(path).isFile()) {
					String name = new File(path).getName();
					names.append(names.length() > 0 ? " " : "").append(paths.length > 1 ? "\"" + name + "\"" : name);
				}
			}
			if (names.length() > 0) {
				fileNameCombo.getEditor().setItem(names.toString());
			}
		}

		public void actionPerformed(ActionEvent e) {
			Object source = e.getSource();
			if (source == fileTypeCombo) {
				fileList.setFileFilter((javax.swing.filechooser.FileFilter) getSelectedFilter());
			} else if (source == defaultButton || source == fileNameCombo && "comboBoxEdited".equals(e.getActionCommand())) {
				accept();
			} else if (source == altButton) {
				close();
			}
		}

		/** Esc closes the dialog (as in 另存为), Alt+1 to Alt+7 act the location bar's tools. */
		public void keyPressed(java.awt.event.KeyEvent e) {
			if (handleAltShortcut(e) || e.getKeyCode() == java.awt.event.KeyEvent.VK_ESCAPE && !fileNameCombo.isPopupVisible()) {
				e.consume();
				if (e.getKeyCode() == java.awt.event.KeyEvent.VK_ESCAPE) {
					close();
				}
			}
		}

		/** Takes the files (or the address) named, or shows the folder named; closes where it took them. */
		void accept() {
			String typed = String.valueOf(fileNameCombo.getEditor().getItem()).trim();
			String dir = toolBar.getCurrentPath();
			int type = toolBar.getCurrentType();
			if (typed.length() == 0) {
				fileList.openSelected();
				return;
			}
			String lower = typed.toLowerCase();
			if (lower.startsWith("ftp://") && typed.indexOf('/', 6) < 0) {
				// an FTP site: shown (logged in to) in the list, as 另存为 shows it
				toolBar.showFtpSite(typed.substring(6));
				fileNameCombo.getEditor().setItem("");
				return;
			} else if (lower.startsWith("ftp://") || lower.startsWith("http://") || lower.startsWith("https://")) {
				url = typed;
			} else if (type == 11 || type == 7) {
				// a file of the FTP folder shown
				String path = dir.indexOf("/") < 0 ? dir : ftpSession.getRemoteRoot().concat(dir);
				url = (path.toLowerCase().startsWith("ftp://") ? path : "ftp://".concat(path)).concat("/").concat(typed);
			} else {
				List<File> files = new ArrayList<File>();
				java.util.regex.Matcher quoted = java.util.regex.Pattern.compile("\"([^\"]+)\"").matcher(typed);
				while (quoted.find()) {
					files.add(fileIn(dir, quoted.group(1)));
				}
				if (files.isEmpty()) {
					files.add(fileIn(dir, typed));
				}
				if (files.size() == 1 && files.get(0).isDirectory()) {
					toolBar.showPath(files.get(0).getPath());
					fileNameCombo.getEditor().setItem("");
					return;
				}
				chosen = files.toArray(new File[0]);
				dir = files.get(0).getParent();
			}
			folder = dir != null && new File(dir).isDirectory() ? new File(dir) : folder;
			close();
		}

		/** The file of the name: a full path (or a network path) as it is, else in the folder. */
		private File fileIn(String dir, String name) {
			File file = new File(name);
			return file.isAbsolute() || name.startsWith("\\\\") || name.contains("://") || dir == null ? file : new File(dir, name);
		}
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
		folder = null;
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
		return folder != null ? folder : lastFolder != null ? lastFolder : new File(SystemPaths.getPath(0));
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

	/** The web or FTP address chosen in place of a file, or null. */
	public String getUrl() {
		return url;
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
    // Member callers use that the class lacked (was a generated stand-in)
    /** Forgets the last choice: nothing is chosen (as init). */
    public void reset() {
        init();
    }
}
