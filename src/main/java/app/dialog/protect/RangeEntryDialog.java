/*
 * Edits one row of the owner's ranges table in a modal window that the constructor opens. When
 * adding, it starts from a numbered default title and the sheet's first selected range; when
 * modifying, it starts from the selected row and that row's stored password. The owner's table
 * model, its title-keyed password map and its title-keyed entry-id map are shared state, and
 * accept keeps all three in step when a title changes.
 */
package app.dialog.protect;

import app.editor.IWorkbook;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The New / Modify range dialog of the allow-users-to-edit-ranges dialog: the range's title, the
 * cells it refers to ("A1:B5") and its password (empty: none), which unlocks the range while the
 * sheet is protected. OK puts them into the owner's table (a new row, or the selected one) and its
 * passwords, then the owner shows again with Apply enabled; Cancel only shows the owner again.
 */
class RangeEntryDialog extends JDialog {

	private final RangeEditDialog owner;
	private final boolean adding;
	private final JTextField titleField = new JTextField(20);
	private final JTextField refField = new JTextField(20);
	private final javax.swing.JPasswordField passwordField = new javax.swing.JPasswordField(20);

	RangeEntryDialog(Frame frame, IWorkbook book, RangeEditDialog owner, boolean adding) {
		super(frame, adding ? "\u65b0\u533a\u57df" : "\u4fee\u6539\u533a\u57df", true);
		this.owner = owner;
		this.adding = adding;
		javax.swing.table.DefaultTableModel model = owner.getTableModel();
		// Read once here to prefill the fields; accept reads the selection again when OK is
		// pressed.
		int row = owner.getTable().getSelectedRow();
		if (adding) {
			// The default title numbers the new range after the existing rows: with 2 rows the
			// suffix is 3.
			titleField.setText("\u533a\u57df" + (model.getRowCount() + 1));
			// A null book, no active sheet or an empty selection leaves the reference field empty;
			// otherwise only the first selected range is used.
			app.paste.CellRange sel = book == null || book.getActiveSheet() == null
					|| book.getActiveSheet().getSelectedRanges().isEmpty() ? null
							: (app.paste.CellRange) book.getActiveSheet().getSelectedRanges().get(0);
			if (sel != null) {
				refField.setText(app.sheet.util.SheetUtil.formatRangeRef(sel.getStartRow(), sel.getStartCol(), sel.getEndRow(), sel.getEndCol()));
			}
		} else if (row >= 0) {
			titleField.setText(String.valueOf(model.getValueAt(row, 0)));
			refField.setText(String.valueOf(model.getValueAt(row, 1)));
			// Passwords are keyed by title, so the stored one is found through the title just put
			// in the field.
			Object password = owner.getPasswords().get(titleField.getText());
			passwordField.setText(password == null ? "" : password.toString());
		}
		JPanel fields = new JPanel(new GridLayout(3, 2, 6, 6));
		fields.add(new JLabel("\u6807\u9898(T):"));
		fields.add(titleField);
		fields.add(new JLabel("\u5f15\u7528\u5355\u5143\u683c(R):"));
		fields.add(refField);
		fields.add(new JLabel("\u533a\u57df\u5bc6\u7801(P):"));
		fields.add(passwordField);
		JButton ok = new JButton("\u786e\u5b9a");
		JButton cancel = new JButton("\u53d6\u6d88");
		ok.addActionListener(e -> accept());
		cancel.addActionListener(e -> finish());
		JPanel buttons = new JPanel();
		buttons.add(ok);
		buttons.add(cancel);
		getContentPane().add(fields, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(ok);
		pack();
		setLocationRelativeTo(frame);
		setVisible(true);
	}

	private void accept() {
		String title = titleField.getText().trim();
		String ref = refField.getText().trim();
		// Both fields are required after trimming; the dialog stays open so the user can complete
		// them.
		if (title.length() == 0 || ref.length() == 0) {
			JOptionPane.showMessageDialog(this, "\u8bf7\u8f93\u5165\u6807\u9898\u548c\u5f15\u7528\u5355\u5143\u683c\u3002");
			return;
		}
		// A leading "=" is dropped, so "=A1:B5" is stored as "A1:B5".
		if (ref.startsWith("=")) {
			ref = ref.substring(1);
		}
		javax.swing.table.DefaultTableModel model = owner.getTableModel();
		int row = owner.getTable().getSelectedRow();
		// Modify with no selected row falls back to adding a row.
		if (adding || row < 0) {
			model.addRow(new Object[] { title, ref });
		} else {
			// The entry id is moved from the old title to the new one so a renamed range keeps its
			// id, and the old title's password is dropped before the new one is stored.
			Object oldTitle = model.getValueAt(row, 0);
			Object id = owner.getEntryIds().remove(oldTitle);
			if (id != null) {
				owner.getEntryIds().put(title, id);
			}
			owner.getPasswords().remove(oldTitle);
			model.setValueAt(title, row, 0);
			model.setValueAt(ref, row, 1);
		}
		String password = new String(passwordField.getPassword());
		// Any password under the new title is removed first, so an empty password field leaves the
		// range with none.
		owner.getPasswords().remove(title);
		if (password.length() > 0) {
			owner.getPasswords().put(title, password);
		}
		if (!owner.getEntryIds().containsKey(title)) {
			// A title seen for the first time gets the next id: with 2 ids stored it gets 3.
			owner.getEntryIds().put(title, Integer.valueOf(owner.getEntryIds().size() + 1));
		}
		owner.updateButtonStates(true);
		finish();
	}

	/**
	 * Both OK and Cancel end here, and the owner is made visible after this dialog is disposed.
	 */
	private void finish() {
		dispose();
		owner.setVisible(true);
	}
}
