/*
 * Shows a modal dialog with three radio options in one group: all, contents or formats. The
 * constructor builds the layout and then shows the dialog itself. The action handler closes the
 * dialog first and then asks SheetFill to fill across sheets, passing the selected option's index
 * (0, 1 or 2, in the order the buttons were created).
 */
package app.find;

import app.editor.IWorkbook;
import app.ui.PushButton;
import app.ui.KeyNavDialog;
import app.ui.RadioGroup;
import app.ui.RadioIconButton;
import app.ui.GroupTitleLabel;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class CrossSheetFillDialog extends KeyNavDialog implements ActionListener {
	private IWorkbook workbook;
	private RadioGroup fillOptions;
	/**
	 * Static, so the window state that init returns is fed back in the next time the dialog opens.
	 */
	private static int savedWindowState;

	public CrossSheetFillDialog(Frame frame, IWorkbook doc) {
		super(frame, true);
		workbook = doc;
		setTitle("跨工作表填充");

		contentPanel.setSize(155, 0);
		GroupTitleLabel label = new GroupTitleLabel("填充", 155);
		label.added(contentPanel, 0, 0);

		RadioIconButton radio1 = new RadioIconButton(" 全部(A)", true, 'A');
		radio1.placeIn(contentPanel, 12, 20);
		RadioIconButton radio2 = new RadioIconButton(" 内容(C)", false, 'C');
		radio2.placeIn(contentPanel, 12, 40);
		RadioIconButton radio3 = new RadioIconButton(" 格式(T)", false, 'T');
		radio3.placeIn(contentPanel, 12, 60);

		// The group's selected index, read later in actionPerformed, follows the array order, so
		// reordering this array changes which fill mode each button asks for.
		fillOptions = new RadioGroup(new RadioIconButton[] { radio1, radio2, radio3 }, this, null);

		defaultButton = new PushButton("确定", contentPanel, 0, 88, this);
		defaultButton.addActionListener(this);

		altButton = new PushButton("取消", contentPanel, 81, 88, this);

		savedWindowState = init(savedWindowState, 155, 110);
		show();
	}

	public void actionPerformed(ActionEvent event) {
		this.close();
		// The dialog is closed before the fill runs, so the fill happens with the dialog already
		// gone.
		app.editor.sheet.fill.SheetFill.fillAcrossSheets(workbook, fillOptions.getSelectedIndex());
	}
}
