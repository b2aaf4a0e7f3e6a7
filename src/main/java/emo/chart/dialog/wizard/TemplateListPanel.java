/*
 * List of template names, each shown with the same icon, inside the chart wizard. Every selection
 * change is reported to the owning dialog through setFileIndex, and focus returns to the list. A
 * plain left double-click with nothing selected is swallowed; every other mouse event goes to the
 * base list.
 */
package emo.chart.dialog.wizard;

import app.ui.KeyNavDialog;
import emo.file.io.newbook.IconListPanel;
import app.system.IconLoader;

import java.awt.event.MouseEvent;

public class TemplateListPanel extends IconListPanel {

	/** 模板名字集合。 */
	private String[] names;

	/** 对话框。 */
	private ChartWizardDialog dialog;

	public TemplateListPanel(KeyNavDialog dialog, String[] names) {
		super(365, 280, true, dialog);
		this.names = names;
		this.dialog = (ChartWizardDialog) dialog;
		addItems();
	}
	
	/**
	 * 选中项改变时，把当前选中索引通知对话框。
	 * @param n 新选择的项目索引值
	 */
	@Override
	public void selectItem(int n) {
		super.selectItem(n);
		// Passes the index the base list actually settled on rather than n.
		dialog.setFileIndex(getSelectedIndex());
		requestFocus();
	}
	
	/** 不做处理。 */
	@Override
	public void notifyItemChanged(boolean fireItemChanged) {
	}

	/**
	 * 加载列表项目数据。
	 */
	private void addItems() {
		// A null name array leaves the list empty.
		if (names != null) {
			for (int i = 0; i < names.length; i++) {
				this.addItem(IconLoader.getIcon(2345), names[i]);
			}
		}
	}

	/** 未选中项目时忽略左键双击。 */
	@Override
	protected void processMouseEvent(MouseEvent e) {
		if(e.getID() == MouseEvent.MOUSE_CLICKED
				&& e.getClickCount() == 2) {
			// The equality test matches button 1 with no modifier keys held; double-clicks with
			// other modifiers pass through.
			if(e.getModifiers() == MouseEvent.BUTTON1_MASK
					&& super.getSelectedIndex() == -1) {
				return;
			}
		}
		super.processMouseEvent(e);
	}
	
	
}
