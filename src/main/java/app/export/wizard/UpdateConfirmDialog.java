/*
 * Asks the user to confirm a write to the database table named by the TableDbUpdater host, listing
 * how many rows were deleted, inserted and updated. The dialog width is a quarter of the main
 * frame's width, and the message height is estimated from the text width. This class listens only
 * to the 完成(F) button, which calls host.deleteRows and closes the dialog.
 */
package app.export.wizard;

import app.table.dbsync.TableDbUpdater;
import app.ui.PushButton;
import app.ui.BasePanel;
import app.ui.KeyNavDialog;

import emo.commonkit.font.FontUtil;

import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class UpdateConfirmDialog extends KeyNavDialog implements ActionListener {

	private static final long serialVersionUID = 1L;
	private BasePanel messagePane;
	private InfoTextArea messageText;
	
	private TableDbUpdater host;
	
	public UpdateConfirmDialog(TableDbUpdater host, int[] rowsCount) {
		super(host.getContext().getWorkbook().getDocument().getMainControl().getFrame(), true);
		this.host = host;
		this.setTitle("示例套件");
		
		buildMessage(rowsCount);
	}
	
	/**
	 * 创建确认信息文本区
	 * @param rowsCount 删除、插入、更新的行数
	 */
	private void buildMessage(int[] rowsCount){
		int w = host.getContext().getWorkbook().getDocument().getMainControl().getFrame()
		.getWidth() / 4;
		
		messagePane = new BasePanel();
		
		//设置区域提示文字
		String message = "您本次更新到数据库对应的表是\"" + host.getTableName() + "\",具体情况如下:\n";

		// rowsCount must hold at least three entries, read in order as the deleted, inserted and
		// updated counts; a count of zero or less drops its line from the message.
		if(rowsCount[0] > 0){
			message += "   * 删除了" + rowsCount[0] + "行;\n";
		}
		
		if(rowsCount[1] > 0){
			message += "   * 插入了" + rowsCount[1] + "行;\n";
		}
		
		if(rowsCount[2] > 0){
			message += "   * 更新了" + rowsCount[2] + "行;\n";
		}
		
		message += "您是否更新到数据表中，本次操作确定后，数据库表中对应的数据将发生改变，" +
				"将无法恢复到原来的情况,确定前先请做好数据库备份，您是否确定?";
		
		messageText = new InfoTextArea(message, messagePane, 0, 0, 0, 0);
		messageText.setOpaque(false);
		
		int timesY = 6;
		FontMetrics fm = FontUtil.getFontMetrics(messageText.getFont());
		// The line count is estimated from the width of the whole message, newlines included,
		// divided by the dialog width. With w 300 and sw 700 this gives 26 × 3 = 78 px.
		int sw = (int)Math.ceil(fm.stringWidth(message));
		int h = 26 * (sw / w + 1);	//每行高26
		
		messagePane.setBounds(8, timesY, w - 8 * 2, h);
		this.contentPanel.add(messagePane);
		messageText.setSize(w - 8 * 2, h);
		
		timesY += h + 6;
		
		this.altButton = new PushButton("确定");
		this.altButton.added(this.contentPanel, w - 8 - 74, timesY);
		
		this.defaultButton = new PushButton("完成(F)", 'F');
		// Placed to the left of the 确定 button with an 8 px gap, using that button's actual width.
		this.defaultButton.added(this.contentPanel,
				w - (8 + altButton.getWidth() + 8) - 74, timesY);
		this.defaultButton.addActionListener(this);
		
		timesY += 22 + 6;
		
		this.init(-1, w, timesY);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if(e.getSource() == defaultButton){
			this.host.deleteRows();
			this.close();
		}
	}
}
