/*
 * A modal dialog whose title depends on the type code: 37 to 40 each get their own title and any
 * other code gets the plot-area title. It holds one BorderStylePanel in a single tab with OK and
 * Cancel buttons. The caller reads isConfirmed once the dialog closes.
 */
package app.chart.axis;

import app.ui.PushButton;
import app.ui.KeyNavDialog;
import app.ui.TabbedPane;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ChartFormatDialog extends KeyNavDialog implements ActionListener {

	private TabbedPane tabbedPane;
	/**
	 * Shared by all instances: it is passed to init and replaced by its result, so each new dialog
	 * starts from the position the last one left.
	 */
	private static int lastPosition;
	private BorderStylePanel stylePanel;
	private boolean confirmed;
	private AxisSettingsSource model;

	public ChartFormatDialog(Frame parent, AxisSettingsSource model, int type){
		super(parent, true);
		this.model = model;
		initLayout(type);
	}

	private void initLayout(int type){

		switch (type) {
		case 37:
			setTitle("基底格式");
			break;
		case 38:
			setTitle("背景墙格式");
			break;
		case 39:
			setTitle("侧面墙格式");
			break;
		case 40:
			setTitle("背面墙格式");
			break;
		default:
			setTitle("绘图区格式");
			break;
		}


		tabbedPane = new TabbedPane();
		stylePanel = new BorderStylePanel(model, this, 0);
		stylePanel.setOpaque(false);
		tabbedPane.add("图案", stylePanel);

		tabbedPane.setBounds(0, 0, 400, 390);
		contentPanel.add(tabbedPane);

		defaultButton = new PushButton("确定", contentPanel, 245, 398, this);
		defaultButton.addActionListener(this);

		altButton = new PushButton("取消", contentPanel, 326, defaultButton.getY(), this);

		lastPosition = init(lastPosition, 400, defaultButton.getY() + 22);
	}

	/**
	 * Both buttons close the dialog and only OK sets confirmed. The panel has already written its
	 * edits to the model while they were made.
	 */
	public void actionPerformed(ActionEvent action) {
		if (action.getSource().equals(defaultButton)) confirmed = true;
		close();
	}

	public boolean isConfirmed() {
		return confirmed;
	}

}
