package app.ui.fill;

import app.ui.DialogButtons;
import app.editor.StyleTable;
import app.solid.image.FormatResult;
import app.system.AppSystem;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * 图案 (fill pattern) dialog of the find and replace dialog and of a conditional format's rule: the
 * pattern index of a cell style (CellStyle.pattern, 0 = none) and the cells' shading colour (from
 * the fill colour swatches), started from the panel's current pattern (getPattern). On OK the
 * pattern and colour go back through setPattern; Cancel changes nothing. The pattern samples of
 * the full dialog are not drawn: the index is chosen as a number.
 */
public class FormatDialog extends JDialog {

	private final AppSystem system;
	private final StyleTable styleTable;
	private final PatternTarget panel;
	private final int page;
	private final JSpinner patternSpinner;
	/** The shading colour chosen (or given by the panel), null for none. */
	private Color color;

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
		color = current == null ? null : current.getColor();
		JPanel colors = new JPanel(null);
		JLabel label = new JLabel("单元格底纹颜色(C):");
		label.setBounds(6, 2, 220, 18);
		colors.add(label);
		ColorPreview sample = new ColorPreview(null);
		sample.setColor(color);
		sample.setBounds(232, 22, 60, 60);
		colors.add(sample);
		FillColorPanel swatches = new FillColorPanel(FillColors.colors, null, color, new Rectangle(6, 22, 220, 80));
		swatches.buildPanel(this, colors, 8, e -> {
			color = (Color) swatches.getCurrentPaint();
			sample.setColor(color);
		});
		colors.setPreferredSize(new Dimension(300, 108));
		JPanel buttons = DialogButtons.okCancel(this, this::accept);
		getContentPane().add(fields, BorderLayout.NORTH);
		getContentPane().add(colors, BorderLayout.CENTER);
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

	/** The shading colour chosen, null for none. */
	public Color getColor() {
		return color;
	}

	private void accept() {
		FormatResult result = new FormatResult(getPatternIndex());
		result.setColor(color);
		panel.setPattern(result);
		dispose();
	}
}
