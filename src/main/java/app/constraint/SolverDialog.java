/*
 * Keeps every setting in one Solver built for the sheet and its workbook; the Swing fields are
 * only a view of it. loadFields copies the solver's state into the fields, and storeFields writes
 * the fields back before each action that needs them, returning the solver's check status. Add and
 * Change open a ConstraintDialog, which calls back through ConstraintListView's addItem or
 * replaceItem, so the list is always rebuilt from the solver's constraints. Solve checks the
 * status and the changing cells, runs the sensitivity solver, recalculates the workbook and
 * repaints the sheet. Close, and any Solve that passes the checks, save the settings and dispose
 * the dialog.
 */
package app.constraint;

import app.calc.Recalc;
import app.system.MessageDialog;
import emo.ss1.Sheet;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * 规划求解参数: the solver parameters of the active sheet (Tools > Solver). It edits the sheet's Solver
 * (target cell, maximum / minimum / value, changing cells, constraints), opens the constraint dialog to
 * add or change a constraint, and on 求解 runs the solver, whose answer stays in the changing cells.
 * The settings are kept with the sheet when the dialog closes.
 */
public class SolverDialog extends JDialog implements ConstraintListView, ActionListener {

	private final Frame frame;

	private final Solver solver;

	private final JTextField targetField = new JTextField(12);

	private final JRadioButton maxButton = new JRadioButton("最大值(M)");

	private final JRadioButton minButton = new JRadioButton("最小值(N)");

	private final JRadioButton valueButton = new JRadioButton("值为(V):");

	private final JTextField valueField = new JTextField(8);

	private final JTextField changingField = new JTextField(20);

	private final DefaultListModel<String> constraintModel = new DefaultListModel<>();

	private final JList<String> constraintList = new JList<>(constraintModel);

	private final JButton solveButton = new JButton("求解(S)");

	private final JButton closeButton = new JButton("关闭");

	private final JButton guessButton = new JButton("推测(G)");

	private final JButton addButton = new JButton("添加(A)...");

	private final JButton changeButton = new JButton("更改(C)...");

	private final JButton deleteButton = new JButton("删除(D)");

	private final JButton resetButton = new JButton("全部重设(R)");

	public SolverDialog(Frame frame, Sheet sheet, boolean modal) {
		super(frame, "规划求解参数", modal);
		this.frame = frame;
		solver = new Solver(sheet.getWorkbook(), sheet);

		JPanel fields = new JPanel();
		fields.setLayout(new BoxLayout(fields, BoxLayout.Y_AXIS));
		fields.add(row(new JLabel("设置目标单元格(E):"), targetField));
		ButtonGroup modes = new ButtonGroup();
		modes.add(maxButton);
		modes.add(minButton);
		modes.add(valueButton);
		fields.add(row(new JLabel("等于:"), maxButton, minButton, valueButton, valueField));
		fields.add(row(new JLabel("可变单元格(B):"), changingField, guessButton));
		JPanel constraints = new JPanel(new BorderLayout(4, 4));
		constraints.add(new JLabel("约束(U):"), BorderLayout.NORTH);
		constraints.add(new JScrollPane(constraintList), BorderLayout.CENTER);
		JPanel listButtons = new JPanel(new GridLayout(3, 1, 4, 4));
		listButtons.add(addButton);
		listButtons.add(changeButton);
		listButtons.add(deleteButton);
		constraints.add(listButtons, BorderLayout.EAST);
		fields.add(constraints);

		JPanel buttons = new JPanel(new GridLayout(0, 1, 4, 4));
		buttons.add(solveButton);
		buttons.add(closeButton);
		buttons.add(resetButton);
		JPanel side = new JPanel(new BorderLayout());
		side.add(buttons, BorderLayout.NORTH);

		JPanel content = new JPanel(new BorderLayout(8, 8));
		content.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		content.add(fields, BorderLayout.CENTER);
		content.add(side, BorderLayout.EAST);
		setContentPane(content);

		for (JButton button : new JButton[] {solveButton, closeButton, guessButton, addButton, changeButton,
				deleteButton, resetButton}) {
			button.addActionListener(this);
		}
		// Pressing Enter in any field runs Solve.
		getRootPane().setDefaultButton(solveButton);
		// Filling the fields before pack lets the constraint list's rows count toward the packed
		// size.
		loadFields();
		pack();
		setLocationRelativeTo(frame);
	}

	private static JPanel row(java.awt.Component... parts) {
		JPanel row = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 2));
		for (java.awt.Component part : parts) {
			row.add(part);
		}
		row.add(Box.createHorizontalGlue());
		return row;
	}

	/** Shows the solver's settings in the fields and its constraints in the list. */
	private void loadFields() {
		targetField.setText(solver.targetFormula);
		(solver.targetMode == 0 ? maxButton : solver.targetMode == 1 ? minButton : valueButton).setSelected(true);
		valueField.setText(solver.targetValueText);
		changingField.setText(solver.changingText);
		refreshList(-1);
	}

	/** Lists the solver's constraints as "ref op value" and selects the row (none for -1). */
	private void refreshList(int selected) {
		constraintModel.clear();
		for (Constraint constraint : solver.constraints) {
			constraintModel.addElement(solver.formatConstraint(constraint));
		}
		// clear has already emptied the list, so -1 leaves no row selected.
		constraintList.setSelectedIndex(selected);
	}

	/** Puts the fields into the solver and checks them: the status of Solver.checkStatus. */
	private int storeFields() {
		// stripEquals drops one leading ASCII or full-width equals sign, so "=A1" and "＝A1" are
		// both stored as "A1".
		solver.targetFormula = stripEquals(targetField.getText());
		solver.targetMode = maxButton.isSelected() ? 0 : minButton.isSelected() ? 1 : 2;
		solver.targetValueText = valueField.getText().trim();
		solver.changingText = stripEquals(changingField.getText());
		return solver.checkStatus();
	}

	private static String stripEquals(String text) {
		text = text.trim();
		return text.startsWith("=") || text.startsWith("＝") ? text.substring(1) : text;
	}

	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		if (source == closeButton) {
			// Close saves the fields even when checkStatus reports faults, because its status is
			// ignored here.
			storeFields();
			solver.saveSettings();
			dispose();
		} else if (source == solveButton) {
			if (solve()) {
				dispose();
			}
		} else if (source == guessButton) {
			storeFields();
			// A result of 0 means the solver filled in changingText, which is shown in the field.
			// Any other result reports that no changing cells were found.
			if (solver.solve() == 0) {
				changingField.setText(solver.changingText);
			} else {
				MessageDialog.showMessageInDialog(this, "规划求解找不到可变单元格。", getTitle(), MessageDialog.FLAG_DEFAULT);
			}
		} else if (source == addButton || source == changeButton) {
			boolean adding = source == addButton;
			// Change needs a selected row; without one the button does nothing.
			if (!adding && getSelectedIndex() < 0) {
				return;
			}
			// the constraint dialog checks integer and binary ranges against the changing cells
			storeFields();
			new ConstraintDialog(frame, this, solver, adding, true).show();
		} else if (source == deleteButton) {
			int index = getSelectedIndex();
			if (index >= 0) {
				solver.removeConstraint(index);
				// Keeps the selection on the same row, or on the new last row when the last row
				// was deleted. Example: deleting row 2 of 3 leaves 2 rows and selects min(2, 1) =
				// 1. Deleting the only constraint gives -1, so nothing is selected.
				refreshList(Math.min(index, solver.constraints.size() - 1));
			}
		} else if (source == resetButton) {
			solver.reset();
			// After a reset the target field is filled from buildStartFormula instead of being
			// left empty.
			solver.targetFormula = solver.buildStartFormula();
			loadFields();
		}
	}

	/**
	 * Runs the solver with the settings of the fields. The answer is left in the changing cells (the
	 * start values are put back when no answer is found). Gives false when the settings are refused.
	 */
	private boolean solve() {
		int status = storeFields();
		String fault = null;
		// The status packs three fault bytes: bits 0 to 7 for the target cell, bits 8 to 15 for
		// the "value of" text (checked only in mode 2), and bits 16 to 23 for the changing cells.
		// Example: 0x010000 passes the first two tests and fails the changing-cell test.
		if ((status & 0xff) != 0) {
			fault = "目标单元格必须是活动工作表上的单个单元格。";
		} else if (solver.targetMode == 2 && ((status >> 8) & 0xff) != 0) {
			fault = "“值为”中须输入一个数值。";
		} else if (((status >> 16) & 0xff) != 0) {
			fault = "可变单元格的引用无效。";
		} else {
			// The cells themselves are checked only after the references are valid. 4 means the
			// target holds no formula, 8 means too many changing cells, and any other nonzero code
			// means a changing cell holds a formula.
			int cells = solver.prepareChangingCells();
			if (cells == 4) {
				fault = "目标单元格必须包含公式。";
			} else if (cells == 8) {
				fault = "可变单元格太多(至多 400 个)。";
			} else if (cells != 0) {
				fault = "可变单元格必须是不含公式的单元格。";
			}
		}
		if (fault != null) {
			MessageDialog.showMessageInDialog(this, fault, getTitle(), MessageDialog.FLAG_DEFAULT);
			return false;
		}
		// The sensitivity step is set up only after every check has passed. A negative result from
		// its solve means no answer was found.
		solver.initSensitivity();
		int result = solver.sensitivity.solve();
		if (result < 0) {
			// On failure the engine puts the start values back into the changing cells, so the
			// sheet is left as it was before the run.
			solver.engine.evaluate(solver.engine.getInitialValues());
		}
		solver.solved = result >= 0;
		solver.saveSettings();
		// A full recalculation makes every formula that depends on the changing cells show the
		// values left there.
		Recalc.recalcFull(solver.workbook);
		solver.sheet.repaintAll();
		if (result < 0) {
			MessageDialog.showMessageInDialog(this, "规划求解找不到有用的解。", getTitle(), MessageDialog.FLAG_DEFAULT);
		}
		// Returns true even when no answer was found, so the dialog still closes after the
		// message.
		return true;
	}

	public int getSelectedIndex() {
		return constraintList.getSelectedIndex();
	}

	public void addItem(Constraint constraint) {
		refreshList(solver.insertConstraint(constraint));
	}

	public void replaceItem(Constraint constraint) {
		// The selected row is removed first. insertConstraint then returns the new constraint's
		// position, which becomes the selection, so the edited constraint may move to a different
		// row.
		solver.removeConstraint(getSelectedIndex());
		refreshList(solver.insertConstraint(constraint));
	}
}
