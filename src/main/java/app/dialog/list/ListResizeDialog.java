/*
 * Shows a modal dialog for changing the cell range of an existing ClickContext, with the field
 * starting at that object's current range. On confirm the typed reference is parsed against the
 * active sheet. It is accepted only when it keeps the original start column and overlaps the
 * original rows. An accepted range goes to resizeTo, and the dialog closes only if that call
 * reports success; every refusal returns focus to the field.
 */
package app.dialog.list;

import app.drawing.objects.ClickContext;
import app.dialog.wizard.AutoFill;
import app.editor2.SheetView;
import app.sheet.util.SheetUtil;
import app.ui.PushButton;
import app.ui.FormulaField;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.TextLabel;

import app.paste.CellRange;
import emo.doors.event.DoorEvent;
import app.system.AppSystem;
import app.system.MessageDialog;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ListResizeDialog extends KeyNavDialog implements ActionListener{ 
	
	private AppSystem app;
	/**
	 * The list object being resized. Its range is read at construction for the initial text and
	 * again on confirm for the checks.
	 */
	private ClickContext sourceDialog;
	private FormulaField panel;
	/**
	 * Static, so dialogs of this class share it: init receives it and its return replaces it.
	 */
	private static int savedPosition = 0;
	
	public ListResizeDialog(AppSystem app,Frame owner,ClickContext sourceDialog){
		super(owner, true);
		this.app=app;
		setTitle("\u8c03\u6574\u5217\u8868\u5927\u5c0f");
		this.sourceDialog=sourceDialog;
		CellRange range = sourceDialog.getRange();
		
		panel=new FormulaField("",118,48);
		panel.bindTo(contentPanel, 0, 0, new MnemonicLabel("\u4e3a\u8868\u9009\u62e9\u65b0\u7684\u6570\u636e\u533a\u57df(S):",'S'), -1, this);
		panel.setText(SheetUtil.formatRange(range.getStartColumn(), range.getStartRow(), range.getColumnCount(), range.getRowCount()));
		
		// Layout: y runs 43, 58, 86, 116 and x runs 84, 165, 268; the last pair goes to init.
		int yy = 43;
		new TextLabel("\u6ce8\u91ca\uff1a\u6807\u9898\u5fc5\u987b\u4fdd\u6301\u5728\u540c\u4e00\u884c\u4e0a\uff0c\u7ed3\u679c\u8868\u533a\u57df\u5fc5\u987b\u91cd\u53e0\u539f\u59cb\u8868\u533a\u57df\u3002", contentPanel, 0, yy, 0xfc, 36);
		yy += 15;
		defaultButton = new PushButton("\u786e\u5b9a");
		altButton = new PushButton("\u53d6\u6d88");
		yy += 28;
		int xx = 84;
		defaultButton.added(contentPanel, xx, yy, this);
		defaultButton.addActionListener(this);
		xx+=81;
		altButton.added(contentPanel, xx, yy, this);
		setButton(defaultButton, altButton);		
		yy = yy+30;
		xx+=103;
		savedPosition = init(savedPosition, xx, yy);
	}
	
	public void actionPerformed(ActionEvent e){
		if (e.getSource() != defaultButton)
			return;
		String s = panel.editor.getText();
		DoorEvent range = AutoFill.fromFormulaQuiet(s, ((SheetView)app.getCurrentPage()).getActiveSheet());
		if (range == null) {
			panel.editor.requestFocus();
			return;
		}
		// Example: a list at start column 2, rows 3 to 10, accepts a new range at column 2, rows 1
		// to 4, since 4 >= 3 and 1 <= 10. It refuses rows 11 to 12, since 11 > 10, and any range
		// starting in another column.
		CellRange unitRange = sourceDialog.getRange();
		int startCol=unitRange.getStartColumn();
		int startRow = unitRange.getStartRow();
		int endRow=unitRange.getEndRow();
		int selStartCol= range.getStartColumn();
		int selEndCol = range.getEndColumn();
		int selStartRow =range.getStartRow();
		int selEndRow = range.getEndRow();
		// the new range must start in the same column and overlap the original rows
		if(selStartCol==startCol&& selEndRow>=startRow && selStartRow<=endRow){
			
		}else{
			MessageDialog.showErrorCode("w11430");
			panel.editor.requestFocus();
			return;
		}
		// A false result leaves the dialog open for another try.
		boolean boo=sourceDialog.resizeTo(selStartCol, selStartRow, selEndCol, selEndRow);
		if(boo)
			close();
	}
	
}
