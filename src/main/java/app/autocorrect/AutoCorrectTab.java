package app.autocorrect;

import app.ui.PushButton;
import app.ui.BasePanel;
import app.ui.IconCheckBox;
import app.ui.InputField;
import app.ui.MnemonicLabel;
import app.ui.ThemeManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JScrollPane;
import javax.swing.table.DefaultTableModel;

/**
 * The "auto correct" tab of AutoCorrectDialog: the list of replacements typed text gets (replace
 * -> with) and the switch that turns replacing on. The panel edits a copy; applyChanges stores it
 * as the list in force (kept for the session: getEntries/isReplaceText).
 */
public class AutoCorrectTab extends BasePanel implements ActionListener {

	private static final long serialVersionUID = 1L;

	/** The replacements in force: rows of {replace, with}. */
	private static final Vector ENTRIES = new Vector();
	private static boolean replaceText = true;

	/** The field that gets the focus when the tab is shown (the "replace" text). */
	public InputField focusField;
	private InputField withField;
	private IconCheckBox replaceBox;
	private NoEnterTable table;
	private DefaultTableModel tableModel;
	private PushButton addButton, deleteButton;
	private AutoCorrectDialog owner;
	private final int mode;

	public AutoCorrectTab(AutoCorrectDialog dialog, int mode) {
		this.owner = dialog;
		this.mode = mode;
		setLayout(null);
		setBorder(null);
		int y = 6;
		replaceBox = new IconCheckBox(" 键入时自动替换(T)", replaceText, 't', dialog);
		replaceBox.showAt(this, 8, y);
		y += 26;
		focusField = new InputField("", 120);
		focusField.addWithLabel(this, 8, y, new MnemonicLabel("替换(R):", 'R'), -1, dialog);
		withField = new InputField("", 240);
		withField.addWithLabel(this, 136, y, new MnemonicLabel("替换为(W):", 'W'), -1, dialog);
		y += 47;
		Vector rows = new Vector();
		for (int i = 0; i < ENTRIES.size(); i++) {
			rows.addElement(new Vector((Vector) ENTRIES.elementAt(i)));
		}
		Vector columns = new Vector();
		columns.addElement(" ");
		columns.addElement(" ");
		tableModel = new DefaultTableModel(rows, columns) {
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};
		table = new NoEnterTable(0, 2);
		table.setModel(tableModel);
		table.setTableHeader(null);
		table.setRowHeight(17);
		table.getSelectionModel().setSelectionMode(0);
		table.setBackground(ThemeManager.frameBackgroundColor);
		table.addMouseListener(new MouseAdapter() {
			public void mouseReleased(MouseEvent e) {
				int row = table.getSelectedRow();
				if (row >= 0) {
					focusField.setText((String) tableModel.getValueAt(row, 0));
					withField.setText((String) tableModel.getValueAt(row, 1));
				}
			}
		});
		JScrollPane scroll = new JScrollPane(table);
		add(scroll);
		scroll.setBounds(8, y, 364, 220);
		y += 226;
		addButton = new PushButton("添加(A)", 'A', this, 372 - 148, y, dialog);
		deleteButton = new PushButton("删除(D)", 'D', this, 372 - 66, y, dialog);
		addButton.addActionListener(this);
		deleteButton.addActionListener(this);
	}

	public int getMode() {
		return mode;
	}

	/** Add puts (or replaces) the row of the typed text; delete drops the selected row. */
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		if (source == addButton) {
			String from = focusField.getText();
			if (from == null || from.length() == 0) {
				return;
			}
			String to = withField.getText() == null ? "" : withField.getText();
			for (int i = 0; i < tableModel.getRowCount(); i++) {
				if (from.equals(tableModel.getValueAt(i, 0))) {
					tableModel.setValueAt(to, i, 1);
					return;
				}
			}
			tableModel.addRow(new Object[] { from, to });
		} else if (source == deleteButton) {
			int row = table.getSelectedRow();
			if (row >= 0) {
				tableModel.removeRow(row);
			}
		}
	}

	/** Stores the edited list and the switch as the ones in force. */
	public void applyChanges() {
		ENTRIES.clear();
		Vector rows = tableModel.getDataVector();
		for (int i = 0; i < rows.size(); i++) {
			ENTRIES.addElement(new Vector((Vector) rows.elementAt(i)));
		}
		replaceText = replaceBox.isSelected();
	}

	/** The replacements in force (rows of {replace, with}). */
	public static Vector getEntries() {
		return ENTRIES;
	}

	public static boolean isReplaceText() {
		return replaceText;
	}

	/** What the typed text is replaced with ("replace" of an entry in force), or null (none, or replacing off). */
	public static String getReplacement(String typed) {
		for (int i = 0; replaceText && i < ENTRIES.size(); i++) {
			Vector row = (Vector) ENTRIES.elementAt(i);
			if (row.elementAt(0).equals(typed)) {
				return (String) row.elementAt(1);
			}
		}
		return null;
	}

	/** Drops the listeners and parts; the panel is not used afterwards. */
	public void releaseResources() {
		if (addButton != null) {
			addButton.removeActionListener(this);
			deleteButton.removeActionListener(this);
		}
		addButton = null;
		deleteButton = null;
		table = null;
		tableModel = null;
		focusField = null;
		withField = null;
		replaceBox = null;
		owner = null;
	}
}
