package app.dialog4;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumnModel;

import app.dialogs.file.chooser.FileListTableModel;
import app.system.AppSystem;
import app.ui.BasePanel;

/**
 * The file list of the file dialogs: the folders and files of a directory (File.listFiles) in a
 * table over a FileListTableModel (name, size, type, date; see FileListTableModel for the row layout). The
 * directory is the location the dialog's location bar shows (reload), or a network host
 * (connectHost). Folders come first, then the files the file filter accepts; in list mode 0
 * (folder choosers) folders only. A double click (or openSelected) opens a folder.
 */
public class FileListPanel extends BasePanel {

	/** Entry types of column 4 (those of the location bar: 4 a folder, 13 a path/file). */
	public static final int ENTRY_FOLDER = 4, ENTRY_FILE = 13;

	/** The extension of the program's own picture files, which the preview decodes itself. */
	public static final String PICTURE_EXTENSION = ".eip";

	/** Whether the file is one of the program's own picture files (decoded by ImagePreview before its thumbnail is shown). */
	public static boolean isPreviewFile(String path) {
		return path != null && path.toLowerCase().endsWith(PICTURE_EXTENSION);
	}

	protected final AppSystem appContext;
	protected final FileChooserDialog dialog;
	protected final FileListTableModel dataSource = new FileListTableModel();
	protected final FileTable table;
	protected final JScrollPane scroller;

	/** The view type (0 to 3, the location bar's view menu), as setViewType stored it. */
	protected int viewMode;
	/** 0: folders only; 1: folders and files. */
	protected int listMode = 1;
	/** The entry type of the row last chosen (column 4), -1 before. */
	protected int fileType = -1;
	protected javax.swing.filechooser.FileFilter fileFilter;
	/** The directory listed, null before the first listing. */
	protected File directory;

	public FileListPanel(AppSystem appContext, FileChooserDialog dialog) {
		super(new BorderLayout());
		this.appContext = appContext;
		this.dialog = dialog;
		this.table = new FileTable(this.dataSource) {
			public boolean isCellEditable(int row, int column) {
				return column == 0 && row == renamingRow;
			}

			public void setValueAt(Object value, int row, int column) {
				renameEntry(row, String.valueOf(value));
			}
		};
		this.table.setSelectionMode(dialog != null && dialog.openMode
				? ListSelectionModel.MULTIPLE_INTERVAL_SELECTION : ListSelectionModel.SINGLE_SELECTION);
		this.table.setShowGrid(false);
		this.table.setRowHeight(FileListMetrics.rowHeight);
		this.table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				dataSource.setSelection(table.getSelectedRows());
				// the dialog follows the selection (Save As: OK and the tools' delete/rename by its count)
				if (dialog != null && !e.getValueIsAdjusting()) {
					dialog.onDialogClosing();
				}
				if (preview != null && !e.getValueIsAdjusting()) {
					showPreview();
				}
			}
		});
		this.table.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {
					openSelected();
				}
			}
		});
		this.scroller = new JScrollPane(this.table);
		add(this.scroller, BorderLayout.CENTER);
	}

	public FileTable getFileTable() {
		return table;
	}

	public JTable getTable() {
		return table;
	}

	public FileListTableModel getDataSource() {
		return dataSource;
	}

	/** The component that takes the focus for the list. */
	public Component getFocusTarget() {
		return table;
	}

	public int getViewMode() {
		return viewMode;
	}

	public void setViewType(int viewType) {
		this.viewMode = viewType;
		// view type 2 (查看 > 预览) shows the preview of the selected file beside the list
		if (viewType == 2 && preview == null) {
			add(preview = new FilePreviewPanel(appContext), BorderLayout.EAST);
			showPreview();
		} else if (viewType != 2 && preview != null) {
			remove(preview);
			preview.dispose();
			preview = null;
		}
		revalidate();
		repaint();
	}

	/** The preview of view type 2, null in the other views. */
	protected FilePreviewPanel preview;

	/** Shows the selected file in the preview: a picture (or a document's picture) as its thumbnail, a text file as its text. */
	protected void showPreview() {
		int row = table.getSelectedRow();
		File file = row < 0 ? null : new File(dataSource.getPathAt(row));
		String name = file == null ? "" : file.getName().toLowerCase();
		if (file == null || file.isDirectory()) {
			preview.clear();
		} else if (isPreviewFile(name) || appContext.getViewManager().isDocFile(name, 1)
				|| Arrays.asList(javax.imageio.ImageIO.getReaderFileSuffixes()).contains(name.substring(name.lastIndexOf('.') + 1))) {
			preview.showImage(file);
		} else if (name.matches(".*\\.(txt|csv|prn|htm|html|xml|java|log)")) {
			preview.showText(file);
		} else {
			preview.showFailure();
		}
	}

	/** 0 lists folders only, any other value folders and files; the list is made again. */
	public void setListMode(int mode) {
		this.listMode = mode;
		reload();
	}

	/** The entry type of the row the dialog took (column 4). */
	public void setFileType(int type) {
		this.fileType = type;
	}

	public int getFileType() {
		return fileType;
	}

	/** The filter the files must pass (null: all files); the list is made again. */
	public void setFileFilter(javax.swing.filechooser.FileFilter filter) {
		this.fileFilter = filter;
		reload();
	}

	/** Lists the location the dialog's location bar shows (the last directory when it has none). */
	public void reload() {
		String path = null;
		if (dialog != null && dialog.toolBar != null) {
			try {
				path = dialog.toolBar.getCurrentPath();
			} catch (RuntimeException e) {
				path = null; // no location chosen yet
			}
		}
		if (path != null && path.length() > 0 && new File(path).isDirectory()) {
			list(new File(path));
		} else if (directory != null) {
			list(directory);
		}
	}

	/** Lists the shares of a network host (\\host). */
	public void connectHost(String host) {
		if (host != null && host.length() > 0) {
			list(new File("\\\\" + host));
		}
	}

	/** Lists the directory: folders first, then the accepted files, each group by name. */
	public void list(File dir) {
		this.directory = dir;
		File[] files = dir == null ? null : dir.listFiles();
		List<Object[]> rows = new ArrayList<Object[]>();
		if (files != null) {
			File[] sorted = files.clone();
			Arrays.sort(sorted, (a, b) -> a.isDirectory() != b.isDirectory() ? (a.isDirectory() ? -1 : 1)
					: a.getName().compareToIgnoreCase(b.getName()));
			SimpleDateFormat dates = new SimpleDateFormat("yyyy/MM/dd HH:mm");
			for (File f : sorted) {
				boolean folder = f.isDirectory();
				if (f.isHidden() || (!folder && (listMode == 0 || (fileFilter != null && !fileFilter.accept(f))
						|| (namePattern != null && !matchesPattern(f.getName()))))) {
					continue;
				}
				int kb = folder ? 0 : (int) Math.min(Integer.MAX_VALUE, (f.length() + 1023) / 1024);
				rows.add(new Object[] { f.getName(), folder ? "" : kb + " KB",
						FileUtils.getTypeDescription(f, f.getName(), folder, fileFilter),
						dates.format(new Date(f.lastModified())),
						new int[] { folder ? ENTRY_FOLDER : ENTRY_FILE, kb }, f.getAbsolutePath() });
			}
		}
		dataSource.setRows(rows);
	}

	/** Lists the directory's entries as rows (name, size, type, date, {entry type, KB}, path). */
	protected Vector<Object[]> rowsOf(File dir) {
		File keep = this.directory;
		list(dir);
		Vector<Object[]> rows = new Vector<Object[]>();
		for (int i = 0; i < dataSource.getRowCount(); i++) {
			Object[] row = new Object[6];
			for (int c = 0; c < 5; c++) {
				row[c] = dataSource.getValueAt(i, c);
			}
			row[5] = dataSource.getPathAt(i);
			rows.add(row);
		}
		if (keep != null) {
			list(keep);
		} else {
			this.directory = null;
			dataSource.clear();
		}
		return rows;
	}

	// ---- the list as the location bar drives it (FileLocationBar: dialogContext.fileView) ----

	/** The location type of what the list shows (the location bar's types; updateState). */
	protected int contentType;
	/** 1: an FTP folder is shown; -1 or 0: a local or network location. */
	protected int mode;
	protected boolean detailView;
	/** Wildcard pattern ("*.doc;*.txt") the files must match, null for all. */
	protected String namePattern;
	/** The find criteria of the options dialog besides name and type, kept as given (null: none). */
	protected Object[] criteria;
	protected boolean desktopMode;

	private final Listing listing = new Listing();
	private final ListingHelper listingHelper = new ListingHelper(this);
	private final FtpView ftpView = new FtpView();

	public Listing getListing() {
		return listing;
	}

	public ListingHelper getListingHelper() {
		return listingHelper;
	}

	public FtpView getFtpView() {
		return ftpView;
	}

	public javax.swing.JComponent getListComponent() {
		return table;
	}

	public void clear() {
		dataSource.clear();
	}

	public int getContentType() {
		return contentType;
	}

	/** The location type of what the list now shows. */
	public void updateState(int type) {
		this.contentType = type;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public boolean isFtpView() {
		return mode == 1;
	}

	/** The details view (1) or the list view (0). */
	public void setDetailView(boolean detail) {
		this.detailView = detail;
		setViewType(detail ? 1 : 0);
	}

	public void setFilter(javax.swing.filechooser.FileFilter filter) {
		setFileFilter(filter);
	}

	/** Only files matching the pattern are listed (see matchesPattern); null lists all. */
	public void setNamePattern(String pattern) {
		this.namePattern = pattern;
		refresh();
	}

	public void setCriteria(Object[] criteria) {
		this.criteria = criteria;
	}

	/** True when the name matches one of the ';'-separated wildcard patterns (* any text, ? one character). */
	protected boolean matchesPattern(String name) {
		for (String part : namePattern.split(";")) {
			String p = part.trim();
			if (p.length() == 0) {
				continue;
			}
			StringBuilder regex = new StringBuilder();
			for (char ch : p.toCharArray()) {
				regex.append(ch == '*' ? ".*" : ch == '?' ? "." : java.util.regex.Pattern.quote(String.valueOf(Character.toLowerCase(ch))));
			}
			if (name.toLowerCase().matches(regex.toString())) {
				return true;
			}
		}
		return false;
	}

	/** Shows the rows the location bar made (name, size, type, date, {entry type, ...}). */
	public void setItems(Vector items) {
		List<Object[]> rows = new ArrayList<Object[]>();
		if (items != null) {
			for (Object item : items) {
				if (item instanceof Object[]) {
					rows.add((Object[]) item);
				}
			}
		}
		dataSource.setRows(rows);
	}

	/** Shows the network rows; kind is the location type they are of. */
	public void setNetworkItems(Vector items, int kind) {
		setItems(items);
		this.contentType = kind;
	}

	/** Lists the shown directory again (the location bar's one when none is shown yet). */
	public void refresh() {
		if (directory != null) {
			list(directory);
		} else {
			reload();
		}
	}

	/** Selects the row of the name (case ignored); nothing when there is none. */
	public void selectByName(String name) {
		for (int i = 0; i < dataSource.getRowCount(); i++) {
			Object n = dataSource.getValueAt(i, 0);
			if (n != null && name != null && n.toString().equalsIgnoreCase(name)) {
				table.setSelectedRow(i);
				refreshSelection();
				return;
			}
		}
	}

	/** The path of the selected entry, null when none is selected. */
	public String getSelectedPath() {
		return dataSource.getPathAt(table.getSelectedRow());
	}

	/** The paths of the selected entries. */
	public String[] getSelectedPaths() {
		int[] rows = table.getSelectedRows();
		String[] paths = new String[rows.length];
		for (int i = 0; i < rows.length; i++) {
			paths[i] = dataSource.getPathAt(rows[i]);
		}
		return paths;
	}

	/** The row whose name is being edited (Tools > 重命名), -1 when none. */
	protected int renamingRow = -1;

	/** Starts the edit of the selected entry's name in the list (the location bar's rename); a local folder's only. */
	public void editSelectedName() {
		int row = table.getSelectedRow();
		if (row >= 0 && !isFtpView() && dataSource.getPathAt(row) != null) {
			renamingRow = row;
			table.editCellAt(row, 0);
			if (table.getEditorComponent() != null) {
				table.getEditorComponent().requestFocusInWindow();
			}
		}
	}

	/**
	 * Renames the row's file or folder to the name typed in the list. A name the folder already has
	 * is refused (message w10185, as the location bar's checkFileNameAvailable does); the list is
	 * made again with the renamed entry selected.
	 */
	protected void renameEntry(int row, String name) {
		renamingRow = -1;
		String path = dataSource.getPathAt(row);
		name = name.trim();
		if (path == null || name.length() == 0 || name.equals(new File(path).getName())) {
			return;
		}
		File target = new File(new File(path).getParentFile(), name);
		if (target.exists()) {
			app.system.MessageDialog.showTitledMessageIn(dialog, "w10185", name, "");
			return;
		}
		if (new File(path).renameTo(target)) {
			refresh();
			selectByName(name);
		}
	}

	/** Ends a name edit in the list (the typed name is kept). */
	public void stopEditing() {
		if (table.isEditing()) {
			table.getCellEditor().stopCellEditing();
		}
	}

	/** The list's location: its path, desktop mode, selection and sorting. */
	public class Listing {

		public int getSelectedCount() {
			return dataSource.getSelectionCount();
		}

		/** Lists the folder at the path; "" (no folder, e.g. My Computer) empties the list. */
		public void setCurrentPath(String path) {
			if (path == null || path.length() == 0) {
				directory = null;
				dataSource.clear();
			} else {
				list(new File(path));
			}
		}

		/** The desktop is shown (its entries come from the location bar's rows). */
		public void setDesktopMode(boolean desktop) {
			desktopMode = desktop;
		}

		/** Selects the row; -1 clears the selection. */
		public void setSelectedRow(int row) {
			if (row < 0) {
				table.clearSelection();
			} else {
				table.setSelectedRow(row);
			}
		}

		public void sort(int column, boolean reversed) {
			dataSource.sort(column, reversed);
		}

		/** Back to the listing order (folders first, by name). */
		public void resetSort() {
			refresh();
		}
	}

	/**
	 * The FTP side of the list: the FTP folder shown. The dialogs' FtpClient has no listing
	 * command, so an FTP folder is shown empty (its path is kept); sorting works on what is shown.
	 */
	public class FtpView {

		private File folder;

		/** Shows the FTP folder (connect: a new connection was made for it). */
		public void open(File folder, boolean connect) {
			this.folder = folder;
			mode = 1;
			directory = null;
			dataSource.clear();
		}

		public File getFolder() {
			return folder;
		}

		public void sort(int column, boolean reversed) {
			dataSource.sort(column, reversed);
		}
	}

	/** Opens the selected folder: the location bar shows it (and the list follows), else it is listed. */
	public void openSelected() {
		String path = dataSource.getPathAt(table.getSelectedRow());
		Object kind = dataSource.getValueAt(table.getSelectedRow(), 4);
		// the FTP list's rows (FileLocationBar.buildFtpItems): the add/change row opens the site
		// dialog, a site row logs in to the site
		if (kind instanceof int[] && dialog != null && dialog.toolBar != null) {
			if (((int[]) kind)[0] == FileLocationBar.TYPE_ADD_FTP) {
				dialog.toolBar.addFtpAction.actionPerformed(null);
				return;
			} else if (((int[]) kind)[0] == FileLocationBar.TYPE_FTP_SITE) {
				dialog.toolBar.showFtpSite(path);
				return;
			}
		}
		if (path == null || !new File(path).isDirectory()) {
			return;
		}
		if (dialog != null && dialog.toolBar != null) {
			dialog.toolBar.showPath(path);
		}
		list(new File(path));
	}

	/** Shows the data source's current row as the selection (none when it is -1). */
	public void refreshCurrent() {
		int row = dataSource.getCurrentRow();
		if (row >= 0 && row < dataSource.getRowCount()) {
			table.setSelectedRow(row);
		} else {
			table.clearSelection();
		}
		refreshSelection();
	}

	/** Scrolls the selected row into view and paints the list again. */
	public void refreshSelection() {
		int row = table.getSelectedRow();
		if (row >= 0) {
			table.scrollRectToVisible(table.getCellRect(row, 0, true));
		}
		table.repaint();
	}

	/** The rows per column changed (FileListMetrics.rowCount): the rows are laid out again. */
	public void refreshRows() {
		table.setRowHeight(FileListMetrics.rowHeight);
		updateView();
	}

	/** Paints the list again, keeping the rows and the selection. */
	public void updateView() {
		table.revalidate();
		table.repaint();
	}

	/** The widths of the four columns. */
	public int[] getColumnWidths() {
		TableColumnModel columns = table.getColumnModel();
		int[] widths = new int[4];
		for (int i = 0; i < widths.length && i < columns.getColumnCount(); i++) {
			widths[i] = columns.getColumn(i).getWidth();
		}
		return widths;
	}

	/** Sets the widths of the columns (0 or less leaves a column as it is). */
	public void setColumnWidths(int[] widths) {
		if (widths == null) {
			return;
		}
		TableColumnModel columns = table.getColumnModel();
		for (int i = 0; i < widths.length && i < columns.getColumnCount(); i++) {
			if (widths[i] > 0) {
				columns.getColumn(i).setPreferredWidth(widths[i]);
			}
		}
	}

	/** Empties the list and drops its components. */
	public void release() {
		dataSource.clear();
		directory = null;
		removeAll();
	}

	/** The list's table: its rows are the FileListTableModel's in order (no sorting), so row = model row. */
	public static class FileTable extends JTable {

		public FileTable(FileListTableModel model) {
			super(model);
		}

		/** The row's column 0 to 4 (4: the int[] {entry type, size in KB}), read from the model. */
		@Override
		public Object getValueAt(int row, int column) {
			return getModel().getValueAt(row, column);
		}

		/** The full paths of the entries, in row order. */
		public String[] getItemNames() {
			return ((FileListTableModel) getModel()).getPaths();
		}

		/** The number of entries the list shows. */
		public int getVisibleCount() {
			return getRowCount();
		}

		public void setSelectedRow(int row) {
			if (row >= 0 && row < getRowCount()) {
				setRowSelectionInterval(row, row);
			}
		}
	}
}
