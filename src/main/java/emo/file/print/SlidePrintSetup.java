package emo.file.print;

import emo.doors.AppDocument;

import java.awt.Frame;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Page setup of the slides of a presentation by a print style (StyleManageDialog): shows the
 * style's page settings (orientation and scale) for editing.
 */
public class SlidePrintSetup {

	private final AppDocument doc;

	public SlidePrintSetup(AppDocument doc) {
		this.doc = doc;
	}

	public AppDocument getDocument() {
		return doc;
	}

	/** Lets the user edit the page settings of the style; true when they were changed. */
	public boolean showDialog(Frame owner, PrintSettings settings) {
		return editPageSettings(owner, settings);
	}

	/** The editor both page setups share: orientation and scale of the settings. */
	static boolean editPageSettings(Frame owner, PrintSettings settings) {
		if (settings == null) {
			return false;
		}
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		JCheckBox landscape = new JCheckBox("横向", settings.landscape);
		int initialScale = Math.max(10, Math.min(400, settings.scale));
		JSpinner scale = new JSpinner(new SpinnerNumberModel(initialScale, 10, 400, 5));
		panel.add(landscape);
		panel.add(new JLabel("缩放比例(%)"));
		panel.add(scale);
		if (JOptionPane.showConfirmDialog(owner, panel, "页面设置", JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) {
			return false;
		}
		settings.landscape = landscape.isSelected();
		settings.setFlag(1, !settings.landscape);
		int newScale = ((Number) scale.getValue()).intValue();
		if (settings.scale != 0 || newScale != initialScale) {
			settings.scale = newScale;
		}
		settings.setModified(true);
		return true;
	}
}
