/*
 * The dialog's controls are filled from the settings' current handler before it is shown. accept,
 * run through the OK button, stores a fresh Cell2 holding the three choices.
 */
package app.filter;

import app.ui.DialogButtons;
import app.events.RenderOptions;
import emo.sheet.Cell2;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * 自动筛选前 N 个对话框: top or bottom, how many, items or percent. On OK the choice goes to the
 * settings as a new handler (Cell2 top/count/percent) and the pending flag is cleared; Cancel
 * leaves both as they are.
 */
public class TopTenFilterDialog extends JDialog {

	private final RenderOptions settings;
	private final JComboBox topCombo = new JComboBox(new String[] {"最大", "最小"});
	private final JSpinner countSpinner = new JSpinner(new SpinnerNumberModel(10, 1, 500, 1));
	private final JComboBox unitCombo = new JComboBox(new String[] {"项", "百分比"});

	public TopTenFilterDialog(Frame parent, RenderOptions settings) {
		super(parent, "自动筛选前 10 个", true);
		this.settings = settings;
		// Only a handler with a positive count prefills the fields; otherwise the defaults stay
		// (largest, 10, items).
		Cell2 cell = settings.getHandler();
		if (cell != null && cell.getCount() > 0) {
			topCombo.setSelectedIndex(cell.isTop() ? 0 : 1);
			// The spinner model only allows 1 to 500, and setValue outside that range throws, so a
			// stored count of 800 shows as 500.
			countSpinner.setValue(Integer.valueOf(Math.min(500, cell.getCount())));
			unitCombo.setSelectedIndex(cell.isPercent() ? 1 : 0);
		}
		JPanel fields = new JPanel(new FlowLayout(FlowLayout.LEFT));
		fields.add(topCombo);
		fields.add(countSpinner);
		fields.add(unitCombo);
		JPanel buttons = DialogButtons.okCancel(this, this::accept);
		getContentPane().add(fields, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(parent);
	}

	public boolean isTop() {
		return topCombo.getSelectedIndex() == 0;
	}

	public int getCount() {
		// The number model gives an Integer; reading it through Number avoids relying on that
		// exact type.
		return ((Number) countSpinner.getValue()).intValue();
	}

	public boolean isPercent() {
		return unitCombo.getSelectedIndex() == 1;
	}

	private void accept() {
		// The trailing arguments are zero, null or false; only top, count and percent come from
		// the dialog.
		settings.setHandler(new Cell2(isTop(), getCount(), isPercent(), 0, null, false, 0, null));
		settings.setDialogPending(false);
		dispose();
	}
}
