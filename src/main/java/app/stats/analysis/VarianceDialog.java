/*
 * Shows a modal list of six analysis tools for the current sheet. OK hides this dialog and opens a
 * VarianceAnalysisDialog for the chosen tool and the sheet's first selected range; any other
 * action closes it. The chosen index is kept in a static field, so the next dialog opens on the
 * same tool.
 */
package app.stats.analysis;

import emo.ss1.Sheet;
import app.editor.IWorkbook;
import app.editor2.SheetView;
import app.ui.PushButton;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.SearchableList;

import app.paste.CellRange;
import app.system.AppSystem;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class VarianceDialog extends KeyNavDialog implements ActionListener {

	/**
	 * Shared by all instances: it is passed to init and replaced by init's result, so each new
	 * dialog starts from the height the last one got.
	 */
	private static int lastHeight;

	private SearchableList methodList;

	static int selectedMethod;

	CellRange document;

	AppSystem host;

	IWorkbook appContext;

	Sheet bookContext;

	public VarianceDialog(AppSystem host, Frame owner) {
		super(owner, true);

		// Requires the current page to be a SheetView and the sheet to have at least one selected
		// range.
		bookContext = ((SheetView) host.getCurrentPage()).getSheet();
		appContext = bookContext.getWorkbook();

		this.host = host;

		// The sheet's first selected range fills the input fields.
		document = (CellRange) bookContext.getSelectedRanges().get(0);
		
		setTitle("数据分析");
		
		String[] analysisTypes = { "方差分析：单因素方差分析", "方差分析：可重复双因素分析", "方差分析：无重复双因素分析", "相关系数", "F- 检验 双样本方差", "回归" };

		methodList = new SearchableList(analysisTypes, 250, 96, true);
		
		MnemonicLabel label = new MnemonicLabel("分析工具(A):", 'A');
		methodList.addWithMenu(contentPanel, 0, 0, label, -1, this);

		// 确定按扭
		defaultButton = new PushButton("确定");
		// 所有者，位置赋予
		int x = 95, y =123;
		defaultButton.added(contentPanel, x, y, this);

		// 取消按扭
		altButton = new PushButton("取消");
		altButton.added(contentPanel, x + 74 + 7, y, this);

		defaultButton.addActionListener(this);
		methodList.setSelectedIndex(selectedMethod);

		y+=22;
		setButton(defaultButton, altButton);
		
		lastHeight=init(lastHeight, 250, y);
	}

	public void actionPerformed(ActionEvent evt) {
		if (evt.getSource() == defaultButton) {
			selectedMethod = methodList.getSelectedIndex();
			setVisible(false);
			// This dialog is passed as owner of the next one and stays hidden rather than closed.
			new VarianceAnalysisDialog(host, host.getHostFrame(), true, this, selectedMethod, document).show();
		}
		else
			close();
	}

	@Override
	public void close() {
		super.close();
	}
}
