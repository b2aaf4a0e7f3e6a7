package emo.file.io.newbook;

import app.ui.BasePanel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Detail view of the New dialog: the blank documents (general tab) and the folders or template
 * files of the tab in a table (name, size, type, modified; NewDialogTableModel). Selecting a row tells the
 * dialog (actionPerformed: the preview follows), a double click confirms (okActionPerformed).
 */
public class NewDialogDetailPanel extends BasePanel {

	public JTable table;

	private final NewDialogTableModel model = new NewDialogTableModel();

	private final NewDialog dialog;

	private boolean quiet;

	/**
	 * @param names the display names of the entries (files without extension)
	 * @param files the entries, in the order of names
	 */
	public NewDialogDetailPanel(NewDialog dialog, String[] names, File[] files) {
		super(new BorderLayout());
		this.dialog = dialog;
		String[] blanks = TemplateIconView.blankItems(dialog,
				app.resource.bundle.names.TemplateNames.defaultNames[0]);
		for (int i = 0; i < blanks.length; i++) {
			model.addRow(new Object[] { blanks[i], "", "", "" });
		}
		DateFormat format = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
		int n = names == null || files == null ? 0 : Math.min(names.length, files.length);
		for (int i = 0; i < n; i++) {
			File f = files[i];
			String size, type;
			if (f.isDirectory()) {
				size = "";
				type = "文件夹";
			} else {
				size = ((f.length() + 1023) / 1024) + " KB";
				String fileName = f.getName();
				int dot = fileName.lastIndexOf('.');
				type = dot >= 0 ? fileName.substring(dot + 1).toUpperCase() : "";
			}
			model.addRow(new Object[] { names[i], size, type, format.format(new Date(f.lastModified())) });
		}
		table = new JTable(model);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setShowGrid(false);
		table.getTableHeader().setReorderingAllowed(false);
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				if (!e.getValueIsAdjusting() && !quiet) {
					NewDialogDetailPanel.this.dialog.actionPerformed(new ActionEvent(NewDialogDetailPanel.this,
							ActionEvent.ACTION_PERFORMED, "select"));
				}
			}
		});
		table.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2 && table.getSelectedRow() >= 0) {
					NewDialogDetailPanel.this.dialog.okActionPerformed(new ActionEvent(NewDialogDetailPanel.this,
							ActionEvent.ACTION_PERFORMED, "open"));
				}
			}
		});
		if (model.getRowCount() > 0) {
			quiet = true;
			table.changeSelection(0, 0, false, false);
			quiet = false;
		}
		add(new JScrollPane(table), BorderLayout.CENTER);
	}

	public NewDialogTableModel getModel() {
		return model;
	}

	/** The row whose name is name, -1 when none. */
	public int indexOf(String name) {
		for (int i = 0; i < model.getRowCount(); i++) {
			if (model.getValueAt(i, 0).equals(name)) {
				return i;
			}
		}
		return -1;
	}

	public int getSelectedIndex() {
		return table.getSelectedRow();
	}

	public void requestFocus() {
		table.requestFocus();
	}
}
