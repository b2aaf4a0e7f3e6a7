/*
 * Shows a modal dialog with two independent checkboxes for where the active sheet's outline
 * summaries sit, and on OK writes them back through two OutlineGroup objects built over the
 * sheet's change log. The constructor reads the current settings into the boxes and then shows the
 * dialog, returning only after it closes. Cancel closes it and writes nothing.
 */
package app.sheet.dialog.group;

import app.editor.IWorkbook;
import emo.doors.ChangeLog;
import sheet.outline.OutlineGroup;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * The outline settings of the active sheet: whether summary rows are below their detail and
 * summary columns right of it. It shows itself when made.
 */
public class GroupSettingsDialog extends JDialog {

	private final OutlineGroup rowGroup;

	private final OutlineGroup columnGroup;

	private final JCheckBox below = new JCheckBox("\u660e\u7ec6\u6570\u636e\u7684\u4e0b\u65b9");

	private final JCheckBox right = new JCheckBox("\u660e\u7ec6\u6570\u636e\u7684\u53f3\u4fa7");

	public GroupSettingsDialog(Frame frame, IWorkbook workbook) {
		super(frame, "\u8bbe\u7f6e", true);
		// Both groups share the change log of the active sheet, looked up by the sheet's index;
		// true builds the row group and false the column group.
		ChangeLog log = workbook.getChangeLog(workbook.getActiveSheet().getIndex());
		rowGroup = new OutlineGroup(log, true);
		columnGroup = new OutlineGroup(log, false);
		// The boxes start from the stored settings, so OK with no changes writes the same values
		// back.
		below.setSelected(rowGroup.isSummaryBelow());
		right.setSelected(columnGroup.isSummaryRight());
		JPanel options = new JPanel(new GridLayout(2, 1));
		options.setBorder(BorderFactory.createEmptyBorder(8, 12, 8, 12));
		options.add(below);
		options.add(right);
		JButton ok = new JButton("\u786e\u5b9a");
		JButton cancel = new JButton("\u53d6\u6d88");
		ok.addActionListener(e -> apply());
		cancel.addActionListener(e -> dispose());
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(ok);
		buttons.add(cancel);
		getContentPane().add(options, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(ok);
		pack();
		setLocationRelativeTo(frame);
		setVisible(true);
	}

	private void apply() {
		rowGroup.setSummaryBelow(below.isSelected());
		columnGroup.setSummaryBelow(right.isSelected());
		dispose();
	}
}
