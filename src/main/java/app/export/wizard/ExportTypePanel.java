/*
 * Builds the first wizard page, where the user chooses between exporting to a new database file in
 * a chosen format and exporting into an existing database through a chosen connection kind, and
 * also chooses whether the first row supplies field names. The constructor places every control by
 * hand, stacking them with a running y offset, and registers the panel as listener on each one.
 * Each event becomes a call on the shared ExportController. The two radio buttons switch which
 * combo is enabled and re-send that combo's current type, and a combo change maps the selected
 * item's text to a TYPE_ constant.
 */
package app.export.wizard;

import app.database.sync.ExportController;
import app.ui.AutoCompleteComboBox;
import app.ui.IconCheckBox;
import app.ui.KeyNavDialog;
import app.ui.RadioGroup;
import app.ui.RadioIconButton;
import app.ui.ComponentUtil2;
import app.ui.TextLabel;
import app.ui.ThemeManager;

import emo.commonkit.font.FontUtil;

import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

/**
 * 导出向导中选择导出方式的面板
 */

public class ExportTypePanel extends JPanel implements ActionListener {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Shared with the wizard dialog; each selection made here is written into it, and the dialog
	 * reads it back to decide which page comes next.
	 */
	private ExportController controller;
	
	private RadioIconButton exportDbButton;
	private RadioIconButton existingDbButton;
	private RadioGroup formatGroup;
	/**
	 * Items are matched by their exact text (ignoring case) in actionPerformed, so renaming an
	 * item means changing both the addItem call and the comparisons.
	 */
	private AutoCompleteComboBox formatCombo;
	private AutoCompleteComboBox dbTypeCombo;
	
	//将首行作为字段名
	private IconCheckBox headerCheckBox; 
	
	public ExportTypePanel(KeyNavDialog dialog,
			ExportController controller, int preferredWidth,
			int preferredHeight) {
		super();
		this.setSize(preferredWidth, preferredHeight);
		// With a null layout, every child gets explicit bounds, so each position below depends on
		// the running timesY value.
		this.setLayout(null);
		this.setOpaque(true);
		this.controller = controller;

		int timesY = 0;
		int dheight = 0;
		FontMetrics fm = null;
		
		String findInfoS = "请选择导出数据的方式:";
		TextLabel tText = new TextLabel(findInfoS, this, 0, 0, 0, 0);
		// The label's width is measured in its own font and rounded up so the text is not clipped;
		// 8 px of padding is added when it is placed.
		int sw = (int) Math.ceil(FontUtil.getFontMetrics(tText.getFont()).stringWidth(findInfoS));
		tText.setText(findInfoS);
		ComponentUtil2.addPreferred(tText, this, 8, timesY, sw + 8, 20);
		timesY += tText.getHeight() + 6;
		
		// Created selected, so the new-file mode is active at start and dbTypeCombo starts
		// disabled further down.
		exportDbButton = new RadioIconButton("导出为数据库文件(F)", true, 'F');
		exportDbButton.placeIn(this, 8, timesY);
		dheight = exportDbButton.getHeight();
		exportDbButton.addActionListener(this);
		timesY += dheight + 6;

		formatCombo = new AutoCompleteComboBox();
		// DBF and the web page are listed everywhere; the Access formats MDB and ACCDB only when
		// ThemeManager.osType is 0.
		formatCombo.addItem("DBF 4（dBase IV）");
		if (ThemeManager.osType == 0) {
			formatCombo.addItem("mdb Access 数据库");
			formatCombo.addItem("accdb Access 数据库");
		}
		formatCombo.addItem("网页文件");
		fm = FontUtil.getFontMetrics(formatCombo.getFont());
		// The width is sized for the ACCDB label plus 30 px for padding and the arrow, even when
		// osType leaves that entry out.
		sw = (int) Math.ceil(fm.stringWidth("accdb Access 数据库"));
		formatCombo.setBounds(8 * 2, timesY, sw + 16 + 14, 20);
		this.add(formatCombo);
		formatCombo.addActionListener(this);
		timesY += 20 + 6;
		
		existingDbButton = new RadioIconButton("导出到现有的数据库中(D)", false, 'D');
		existingDbButton.placeIn(this, 8, timesY);
		dheight = existingDbButton.getHeight();
		existingDbButton.addActionListener(this);
		timesY += dheight + 6;
		
		dbTypeCombo = new AutoCompleteComboBox();
		if (ThemeManager.osType == 0) {
			dbTypeCombo.addItem("用户 ODBC");
		}
		dbTypeCombo.addItem("JDBC");
		dbTypeCombo.addItem("查询");

		// Measured with the format combo's font metrics, taking the wider of the ODBC and JDBC
		// labels.
		sw = Math.max(
				(int) Math.ceil(fm.stringWidth("用户 ODBC")),
				(int) Math.ceil(fm.stringWidth("JDBC")));
		dbTypeCombo.setBounds(8 * 2, timesY, sw + 16 + 14, 20);
		this.add(dbTypeCombo);
		dbTypeCombo.setEnabled(false);
		dbTypeCombo.addActionListener(this);
		timesY += dbTypeCombo.getHeight() + 12;

		// The group makes the two radio buttons mutually exclusive; index 0 matches
		// exportDbButton, which was created selected.
		formatGroup = new RadioGroup(new RadioIconButton[]{exportDbButton, existingDbButton}, dialog, null);
		formatGroup.selectIndex(0);

		headerCheckBox = new IconCheckBox();
		headerCheckBox.setText("将首行作为字段名(T)");
		headerCheckBox.setMnemonic('T');
		// Checked at start; the controller receives the checkbox state only through
		// actionPerformed, when the box is toggled.
		headerCheckBox.setSelected(true);
		sw = (int) Math.ceil(FontUtil.getFontMetrics(headerCheckBox.getFont())
				.stringWidth("将首行作为字段名(T)"));
		headerCheckBox.setBounds(8 * 1, timesY, sw + 20 * 2, 20);
		this.add(headerCheckBox);
		headerCheckBox.addActionListener(this);
		
	}
	
	/**
	 * Dispatches on the event source. A radio click switches which combo is active and at once
	 * reports that combo's current item, so switching modes alone updates the controller. For
	 * example, choosing the existing-database radio while dbTypeCombo shows JDBC sets TYPE_JDBC.
	 * Text that matches none of the literals leaves the controller's type as it was.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		if (source == exportDbButton) {
			dbTypeCombo.setEnabled(false);
			formatCombo.setEnabled(true);
			String eType = formatCombo.getSelectedText();
			if ("DBF 4（dBase IV）".equalsIgnoreCase(eType)) {
				controller.setExportType(controller.TYPE_DBF);
			}
			else if ("mdb Access 数据库".equalsIgnoreCase(eType)) {
				controller.setExportType(controller.TYPE_MDB);
			}
			else if ("accdb Access 数据库".equalsIgnoreCase(eType)) {
				controller.setExportType(controller.TYPE_ACCDB);
			}
			else if ("网页文件".equalsIgnoreCase(eType)) {
				controller.setExportType(controller.TYPE_HTML);
			}
		}
		else if (source == existingDbButton) {
			formatCombo.setEnabled(false);
			dbTypeCombo.setEnabled(true);
			String eType = dbTypeCombo.getSelectedText();
			if ("用户 ODBC".equalsIgnoreCase(eType)) {
				controller.setExportType(controller.TYPE_ODBC);
			}
			else if ("JDBC".equalsIgnoreCase(eType)) {
				controller.setExportType(controller.TYPE_JDBC);
			}
			else if ("查询".equalsIgnoreCase(eType)) {
				controller.setExportType(controller.TYPE_QUERY);
			}
		}
		else if (source == formatCombo) {
			String eType = formatCombo.getSelectedText();
			if ("DBF 4（dBase IV）".equalsIgnoreCase(eType)) {
				controller.setExportType(controller.TYPE_DBF);
			}
			else if ("mdb Access 数据库".equalsIgnoreCase(eType)) {
				controller.setExportType(controller.TYPE_MDB);
			}
			else if ("accdb Access 数据库".equalsIgnoreCase(eType)) {
				controller.setExportType(controller.TYPE_ACCDB);
			}
			else if ("网页文件".equalsIgnoreCase(eType)) {
				controller.setExportType(controller.TYPE_HTML);
			}
		}
		else if (source == dbTypeCombo) {
			String eType = dbTypeCombo.getSelectedText();
			if ("用户 ODBC".equalsIgnoreCase(eType)) {
				controller.setExportType(controller.TYPE_ODBC);
			}
			else if ("JDBC".equalsIgnoreCase(eType)) {
				controller.setExportType(controller.TYPE_JDBC);
			}
			else if ("查询".equalsIgnoreCase(eType)) {
				controller.setExportType(controller.TYPE_QUERY);
			}
		}
		else if (source == headerCheckBox) {
			controller.setFirstRowAsHeader(headerCheckBox.isSelected());
		}
	}

}
