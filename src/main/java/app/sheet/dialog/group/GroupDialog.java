/*
 * Shows a modal dialog with two exclusive choices, rows or columns, and on OK groups or ungroups
 * the workbook's selection along that axis through OutlineManager. The constructor builds the
 * dialog and then shows it. Because the dialog is modal, the constructor returns only after OK or
 * Cancel has closed it, so any outline change is already done by then.
 */
package app.sheet.dialog.group;

import app.editor.IWorkbook;
import sheet.outline.OutlineManager;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * The group (or ungroup) dialog of a sheet: asks whether the rows or the columns of the
 * selection are grouped, then does it. It shows itself when made.
 */
public class GroupDialog extends JDialog {

	private final IWorkbook workbook;

	private final boolean grouping;

	private final JRadioButton rows = new JRadioButton("\u884c", true);

	private final JRadioButton columns = new JRadioButton("\u5217");

	/** grouping true groups, false ungroups. */
	public GroupDialog(Frame frame, IWorkbook workbook, boolean grouping) {
		super(frame, grouping ? "\u7ec4\u5408" : "\u53d6\u6d88\u7ec4\u5408", true);
		// Both fields must be set before the setVisible call below, because apply can run while
		// the constructor is still waiting on the modal dialog.
		this.workbook = workbook;
		this.grouping = grouping;
		// The button group lets only one choice be selected at a time, and rows starts selected,
		// so apply always finds one axis chosen.
		ButtonGroup bg = new ButtonGroup();
		bg.add(rows);
		bg.add(columns);
		JPanel choice = new JPanel(new GridLayout(2, 1));
		choice.setBorder(BorderFactory.createEmptyBorder(8, 12, 8, 12));
		choice.add(rows);
		choice.add(columns);
		JButton ok = new JButton("\u786e\u5b9a");
		JButton cancel = new JButton("\u53d6\u6d88");
		ok.addActionListener(e -> apply());
		cancel.addActionListener(e -> dispose());
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(ok);
		buttons.add(cancel);
		getContentPane().add(choice, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(ok);
		pack();
		setLocationRelativeTo(frame);
		setVisible(true);
	}

	private void apply() {
		boolean isRow = rows.isSelected();
		dispose();
		// Grouping is applied to the workbook's selection ranges, while ungrouping is applied to
		// the selection of the active sheet.
		if (grouping) {
			OutlineManager.groupSelectionRanges(workbook, isRow);
		} else {
			OutlineManager.ungroupSelection(workbook.getActiveSheet(), isRow);
		}
	}
}
