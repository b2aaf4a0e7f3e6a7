package app.ui.fill;

import app.ui.DialogButtons;
import app.editor.StyleTable;
import app.solid.image.FormatResult;
import app.system.AppSystem;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * 图案 (fill pattern) dialog of the find and replace dialog: the pattern index of a cell style
 * (CellStyle.pattern, 0 = none), started from the panel's current pattern (getPattern). On OK the
 * pattern goes back through setPattern; Cancel changes nothing. The pattern samples of the full
 * dialog are not drawn: the index is chosen as a number.
 */
public class FormatDialog extends JDialog {

	private final AppSystem system;
	private final StyleTable styleTable;
	private final PatternTarget panel;
	private final int page;
	private final JSpinner patternSpinner;

	public FormatDialog(AppSystem system, Dialog owner, boolean modal, StyleTable styleTable, PatternTarget panel,
			int page) {
		super(owner, "图案", modal);
		this.system = system;
		this.styleTable = styleTable;
		this.panel = panel;
		this.page = page;
		FormatResult current = panel.getPattern();
		int index = current == null ? 0 : Math.max(0, Math.min(255, current.getPatternIndex()));
		patternSpinner = new JSpinner(new SpinnerNumberModel(index, 0, 255, 1));
		JPanel fields = new JPanel(new FlowLayout(FlowLayout.LEFT));
		fields.add(new JLabel("图案"));
		fields.add(patternSpinner);
		JPanel buttons = DialogButtons.okCancel(this, this::accept);
		getContentPane().add(fields, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(owner);
	}

	public AppSystem getSystem() {
		return system;
	}

	public StyleTable getStyleTable() {
		return styleTable;
	}

	public int getPage() {
		return page;
	}

	public int getPatternIndex() {
		return ((Number) patternSpinner.getValue()).intValue();
	}

	private void accept() {
		panel.setPattern(new FormatResult(getPatternIndex()));
		dispose();
	}
}
