/*
 * Collects a start, an end and a step (plus a unit index when grouping dates) for one pivot field,
 * and fills start and end in advance with the smallest and largest numeric items of that field in
 * the table's source. The constructor calls fillBounds before building the form. On OK, apply
 * parses and checks the three fields, passes the values to the source's resolveNewId for the
 * field, reloads the source and lays the table out again. Both steps reach the source through
 * source(), which gives null when the table or its model is missing; then the bounds stay blank
 * and OK only closes the dialog.
 */
package emo.ss.dialog.pivot;

import app.formula.eval.BorderPainter;
import app.sheet.model.FilterColumn;
import app.sheet.model.FilterSet;
import app.system.MessageDialog;
import emo.ss1.Sheet;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The group dialog of a pivot table field whose items are numbers or dates: the items are grouped
 * into ranges from a start to an end value by a step (for dates also by a unit). OK hands the
 * ranges {start, end, step[, unit]} to the table's source (FilterSet.resolveNewId) and lays the
 * table out again.
 */
public class GroupDialog extends JDialog {

	private static final String[] UNITS = { "\u79d2", "\u5206", "\u5c0f\u65f6", "\u65e5", "\u6708", "\u5b63\u5ea6", "\u5e74" };

	private final Sheet sheet;
	private final BorderPainter table;
	private final FilterColumn column;
	private final boolean dateGrouping;
	private final JTextField startField = new JTextField(12);
	private final JTextField endField = new JTextField(12);
	private final JTextField stepField = new JTextField(12);
	private final JComboBox unitBox = new JComboBox(UNITS);

	public GroupDialog(Frame frame, Sheet sheet, BorderPainter table, FilterColumn column, boolean dateGrouping) {
		super(frame, "\u7ec4\u5408", true);
		this.sheet = sheet;
		this.table = table;
		this.column = column;
		this.dateGrouping = dateGrouping;
		fillBounds();
		// Three label/field rows, or four when the unit box is added for date grouping.
		JPanel fields = new JPanel(new GridLayout(dateGrouping ? 4 : 3, 2, 6, 6));
		fields.setBorder(BorderFactory.createEmptyBorder(8, 12, 8, 12));
		fields.add(new JLabel("\u8d77\u59cb\u4e8e:"));
		fields.add(startField);
		fields.add(new JLabel("\u7ec8\u6b62\u4e8e:"));
		fields.add(endField);
		fields.add(new JLabel("\u6b65\u957f:"));
		fields.add(stepField);
		if (dateGrouping) {
			unitBox.setSelectedIndex(4);
			fields.add(new JLabel("\u5355\u4f4d:"));
			fields.add(unitBox);
		}
		JButton ok = new JButton("\u786e\u5b9a");
		JButton cancel = new JButton("\u53d6\u6d88");
		ok.addActionListener(e -> apply());
		cancel.addActionListener(e -> dispose());
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(ok);
		buttons.add(cancel);
		getContentPane().add(fields, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(ok);
		pack();
		setLocationRelativeTo(frame);
	}

	/** Start and end default to the smallest and largest number of the field, the step to 1. */
	private void fillBounds() {
		FilterSet set = source();
		int field = column.getFieldIndex();
		double min = Double.NaN;
		double max = Double.NaN;
		// Counts down over the field's items; a null source gives a count of zero, so the loop
		// does not run.
		for (int i = set == null ? 0 : set.getItemCount(field); i-- > 0; ) {
			Object value = set.getCellValue(field, i);
			// Only Double items take part, so text items of the field never widen the bounds.
			if (value instanceof Double) {
				double d = ((Double) value).doubleValue();
				// NaN means no number has been seen yet, so the first Double sets both min and
				// max; if none is found, both fields are left empty.
				min = Double.isNaN(min) ? d : Math.min(min, d);
				max = Double.isNaN(max) ? d : Math.max(max, d);
			}
		}
		startField.setText(Double.isNaN(min) ? "" : format(min));
		endField.setText(Double.isNaN(max) ? "" : format(max));
		stepField.setText("1");
	}

	private static String format(double d) {
		// Whole finite values print without a fraction: 5.0 gives "5", while 2.5 stays "2.5";
		// infinities are excluded because rint leaves them unchanged and the long cast would not
		// show them.
		return d == Math.rint(d) && !Double.isInfinite(d) ? String.valueOf((long) d) : String.valueOf(d);
	}

	private FilterSet source() {
		return table == null || table.getModel() == null ? null : table.getModel().getModel();
	}

	private void apply() {
		double start;
		double end;
		double step;
		try {
			start = Double.parseDouble(startField.getText().trim());
			end = Double.parseDouble(endField.getText().trim());
			step = Double.parseDouble(stepField.getText().trim());
		} catch (NumberFormatException e) {
			MessageDialog.showErrorCode("w11103");
			return;
		}
		// A reversed range or a step that is not positive is refused: start 10 with end 5 fails,
		// and so does step 0.
		if (end < start || step <= 0) {
			MessageDialog.showErrorCode("w11103");
			return;
		}
		// The unit is passed as its combo box index, stored as a double after start, end and step.
		double[] values = dateGrouping ? new double[] { start, end, step, unitBox.getSelectedIndex() }
				: new double[] { start, end, step };
		FilterSet set = source();
		if (set != null) {
			set.resolveNewId(column.getFieldIndex(), values);
			// The source is reloaded before the table is laid out again, so the layout is built
			// from the regrouped items.
			set.reload(sheet.getWorkbook());
			table.layoutOn(null, null);
		}
		// Reached only when parsing and checks pass; on an error the dialog stays open so the
		// values can be corrected.
		dispose();
	}
}
